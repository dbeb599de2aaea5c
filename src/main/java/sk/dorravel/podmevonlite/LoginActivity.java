/*
 * Signs the user in, either with email and password or with a social account whose profile JSON
 * comes back from SocialLoginWebActivity, and offers registration when the server returns no user.
 * Each request runs in LoginTask off the UI thread. runRequest picks a sub-action from its first
 * parameter, calls the server at an address built from the stored server address and API key, and
 * stores the id parsed from the reply's user field. The loginTask field is the busy flag that
 * blocks new actions until onLoginResult or onCancelled clears it. A successful login saves the
 * user id and starts the data download, and onTaskFinish ends the screen with RESULT_OK.
 */
package sk.dorravel.podmevonlite;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.LinkedList;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import sk.dorravel.podmevonlite.base.DataTransferThread;
import sk.dorravel.podmevonlite.base.OrmLiteFragmentActivity;
import sk.dorravel.podmevonlite.model.SharedData;

import unnamed.OAuthAccessToken;
import unnamed.OAuthProvider;
import unnamed.EditorActionHandler;
import unnamed.LoginClickListener;
import unnamed.SocialLoginClickListener;
import unnamed.TwitterLoginClickListener;
import unnamed.RegisterClickListener;
import unnamed.RegisterCancelListener;
import unnamed.ShowViewAnimationListener;
import unnamed.HideViewAnimationListener;
import unnamed.AppUtils;
import unnamed.BaseApiClient;
import unnamed.ActivityTracker;

/**
 * Activity to login with email and password info.
 * 
 */
public class LoginActivity extends OrmLiteFragmentActivity {

	/**
	 * Non-null while a request runs, and performLoginAction and showRegisterDialog return early
	 * then. Only onLoginResult and onCancelled set it back to null, through setLoginTask.
	 */
	private LoginTask loginTask = null;

	/**
	 * Filled from the input fields by attemptLogin and read by outside listeners through getEmail
	 * and getPassword.
	 */
	private String email;
	private String password;

	private EditText emailField;
	private EditText passwordField;

	private View loginForm;
	private View progressView;

	private TextView statusText;
	private ProgressDialog progressDialog;
	public OAuthProvider socialService = null;
	final OAuthAccessToken oauthAccessToken = null;
	/**
	 * Written from the background thread by setUserId. 0 means no user, so every request resets it
	 * to 0 first and reports success only when the reply carries a non-zero id.
	 */
	private long userId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// A non-zero stored user id means an earlier login is still kept, so the screen closes
		// with RESULT_OK.
		if (SharedData.getDataUserId(this) != 0) {
			Toast.makeText(this, R.string.toast_login_previously, Toast.LENGTH_LONG).show();
			setResult(RESULT_OK);
			finish();
		}

		emailField = (EditText) findViewById(R.id.text_email);
		emailField.setText(email);

		passwordField = (EditText) findViewById(R.id.text_password);
		passwordField.setOnEditorActionListener(new EditorActionHandler(this));

		loginForm = findViewById(R.id.login_form);
		progressView = findViewById(R.id.signin_status);
		statusText = (TextView) findViewById(R.id.status_message);

		findViewById(R.id.button_signin).setOnClickListener(new LoginClickListener(this));

		// The Facebook button is hidden only when both the app id and the key resources are blank
		// after trimming; otherwise it starts the social login.
		if (getString(R.string.social_auth_facebook_id).trim().length() == 0 && getString(R.string.social_auth_facebook_key).trim().length() == 0) findViewById(R.id.button_facebook)
				.setVisibility(View.GONE);
		else {
			findViewById(R.id.button_facebook).setVisibility(View.VISIBLE);
			findViewById(R.id.button_facebook).setOnClickListener(new SocialLoginClickListener(this));
		}

		// google je vypnuty
		findViewById(R.id.button_google).setVisibility(View.GONE);

		// Hidden when the Twitter consumer key resource is blank after trimming.
		if (getString(R.string.social_auth_twitter_consumer_key).trim().length() == 0 && getString(R.string.social_auth_twitter_consumer_key).trim().length() == 0) findViewById(R.id.button_twitter)
				.setVisibility(View.GONE);
		else {
			findViewById(R.id.button_twitter).setVisibility(View.VISIBLE);
			findViewById(R.id.button_twitter).setOnClickListener(new TwitterLoginClickListener(this));
		}
	}

	/**
	 * Validates both fields before any request. Every failing field gets an error, and the email
	 * check runs last so it takes the focus. Example: an empty email and the password "abc" mark
	 * the password as invalid (3 < 4 characters), then mark the email as required and focus the
	 * email field.
	 */
	protected void attemptLogin() {

		emailField.setError(null);
		passwordField.setError(null);

		email = emailField.getText().toString();
		password = passwordField.getText().toString();

		View focusView = null;
		boolean cancel = false;

		if (TextUtils.isEmpty(password)) {
			passwordField.setError(getString(R.string.error_field_required));
			focusView = passwordField;
			cancel = true;
		} else if (password.length() < 4) {
			passwordField.setError(getString(R.string.error_invalid_password));
			focusView = passwordField;
			cancel = true;
		}

		if (TextUtils.isEmpty(email)) {
			emailField.setError(getString(R.string.error_field_required));
			focusView = emailField;
			cancel = true;
		}

		if (cancel) focusView.requestFocus();
		else {
			statusText.setText(R.string.login_progress_signing_in);
			showProgress(true);
			loginTask = new LoginTask();
			// The first argument selects the sub-action in LoginTask.runRequest, and the email and
			// password become params[1] and params[2].
			loginTask.execute("op_login", this.email, this.password);
		}
	}

	protected void startFacebookLogin() {
		// The web activity gets the provider as social_typ (1 here, 3 for Google) and returns its
		// result to onActivityResult under FACEBOOK_REQUEST.
		Intent i = new Intent(this, SocialLoginWebActivity.class);
		i.putExtra("social_typ", 1);
		startActivityForResult(i, LoginActivity.FACEBOOK_REQUEST);
	}

	protected void startGoogleLogin() {
		Intent i = new Intent(this, SocialLoginWebActivity.class);
		i.putExtra("social_typ", 3);
		startActivityForResult(i, LoginActivity.GOOGLE_REQUEST);
	}

	/**
	 * Request codes that tell onActivityResult which provider the returned profile belongs to.
	 */
	final private static int FACEBOOK_REQUEST = 9010;
	final private static int GOOGLE_REQUEST = 9000;
	final private static int TWITTER_REQUEST = 9020;

	// ////////////////////////////////////////////////////////////////
	// SOCIAL LOGINS
	// /////////////////////////////////////////////////////////////

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String json = null;
		// For each known request code, a RESULT_OK reply carries the profile JSON in social_return
		// and starts a LoginTask named after the provider. Any other result code or request code
		// is ignored.
		switch (requestCode) {
		case GOOGLE_REQUEST:
			if (resultCode == RESULT_OK) {
				json = data.getStringExtra("social_return");
				loginTask = new LoginTask();
				loginTask.execute("google", json);
			}
			break;
		case FACEBOOK_REQUEST:
			if (resultCode == RESULT_OK) {
				json = data.getStringExtra("social_return");
				loginTask = new LoginTask();
				loginTask.execute("facebook", json);
			}
			break;
		case TWITTER_REQUEST:
			if (resultCode == RESULT_OK) {
				json = data.getStringExtra("social_return");
				loginTask = new LoginTask();
				loginTask.execute("twitter", json);
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityTracker.getInstance(this).register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ActivityTracker.getInstance(this).unregister(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.login, menu);
		return true;
	}

	/**
	 * Action 1 is email login, 2 is Facebook and 3 is Google; other values do nothing. Nothing
	 * starts while a task is running, and without a network connection only a toast is shown.
	 */
	public void performLoginAction(int action) {
		if (loginTask != null) return;

		if (AppUtils.isNetworkConnected(this) == false) {
			Toast.makeText(LoginActivity.this, getText(R.string.no_network), Toast.LENGTH_LONG).show();
		} else {
			switch (action) {
			case 1:
				attemptLogin();
				break;
			case 2:
				startFacebookLogin();
				break;
			case 3:
				startGoogleLogin();
				break;
			}
		}
	}

	public void showRegisterDialog() {
		if (loginTask != null) return;
		// Only offered while no request is running.
		AlertDialog.Builder ad = createRegisterDialog();
		if (ad != null) ad.show();
	}

	/**
	 * Builds, but does not show, a dialog with two fields for a new password and its repeat;
	 * RegisterClickListener receives both fields.
	 */
	protected AlertDialog.Builder createRegisterDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.title_register);
		builder.setMessage(R.string.message_register);

		LinearLayout lay = new LinearLayout(this);
		lay.setOrientation(LinearLayout.VERTICAL);

		final EditText input = new EditText(this);
		input.setHint(R.string.hint_new_password);
		input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		lay.addView(input);

		final EditText input2 = new EditText(this);
		input2.setHint(R.string.hint_new_password_repeat);
		input2.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		lay.addView(input2);

		builder.setView(lay);
		builder.setPositiveButton(R.string.button_register, new RegisterClickListener(this, input, input2));
		builder.setNegativeButton(android.R.string.cancel, new RegisterCancelListener(this));
		return builder;
	}

	public final long getLoginUserId() {
		return userId;
	}

	public final void setUserId(long userId) {
		this.userId = userId;
	}

	/**
	 * Static bridge so the inner task and outside listeners can drive the private showProgress.
	 */
	public static void setProgressVisible(LoginActivity me, boolean show) {
		me.showProgress(show);
	}

	// Authenticates or registers the user against the server in the background.
	public class LoginTask extends AsyncTask<String, Void, Boolean> {

		/**
		 * Example: address "srv" and key "k" give "srv/k/user/?". The trailing question mark lets
		 * loginSocialUser append its query string directly.
		 */
		public String buildServerUrl(String address, String apikey) {
			return String.format("%s/%s/user/?", address, apikey);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			return runRequest(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onLoginResult(result);
		}

		/**
		 * Each sub-action is compared in turn, and an unknown one leaves the result false. The
		 * caller must pass enough parameters: op_login uses params[1..2], op_register uses
		 * params[1..4] as password, email, name and surname, and the social ones take the profile
		 * JSON in params[1].
		 */
		protected Boolean runRequest(String... params) {
			String subAction = params[0];
			Boolean success = false;
			if (subAction.compareTo("op_login") == 0) success = loginWithCredentials(params[1], params[2]);
			if (subAction.compareTo("op_register") == 0) success = registerUser(params[1], params[2], params[3], params[4]);
			if (subAction.compareTo("google") == 0) success = loginWithGoogle(params[1]);
			if (subAction.compareTo("twitter") == 0) success = loginWithTwitter(params[1]);
			if (subAction.compareTo("facebook") == 0) success = loginWithFacebook(params[1]);
			return success;
		}

		/**
		 * A null string, malformed JSON or any missing field among email, id, given_name and
		 * family_name gives false without contacting the server.
		 */
		protected Boolean loginWithGoogle(String json) {
			if (json == null) return false;
			JSONObject jObject;
			try {
				jObject = new JSONObject(json);
				String userEmail = jObject.getString("email");
				String id = jObject.getString("id");
				String name = jObject.getString("given_name");
				String last = jObject.getString("family_name");
				return loginSocialUser(userEmail, id, "google", name, last);
			} catch (JSONException e) {
			}
			return false;
		}

		/**
		 * Same as the Google path, but reads first_name and last_name.
		 */
		protected Boolean loginWithFacebook(String json) {
			if (json == null) return false;
			JSONObject jObject;
			try {
				jObject = new JSONObject(json);
				String userEmail = jObject.getString("email");
				String id = jObject.getString("id");
				String name = jObject.getString("first_name");
				String last = jObject.getString("last_name");
				return loginSocialUser(userEmail, id, "facebook", name, last);
			} catch (JSONException e) {
			}
			return false;
		}

		/**
		 * The Twitter profile has no email, so the account is matched by id only; name and
		 * screen_name are passed as the first and last name.
		 */
		protected Boolean loginWithTwitter(String json) {
			if (json == null) return false;
			JSONObject jObject;
			try {
				jObject = new JSONObject(json);
				String id = jObject.getString("id");
				String name = jObject.getString("name");
				String last = jObject.getString("screen_name");
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				return loginSocialUser(null, id, "twitter", name, last);
			} catch (JSONException e) {
			}
			return false;
		}

		/**
		 * With no options this is an email registration and sends the password. With options it
		 * registers a social account, which needs exactly two of them, type and type id, and then
		 * sends no password. Any other option count returns false before any request. The add=1
		 * field is sent in both cases.
		 */
		private Boolean registerUser(String pass, String email, String name, String surname, String... options) {
			LinkedList<NameValuePair> params = new LinkedList<NameValuePair>();

			if (email != null) params.add(new BasicNameValuePair("email", email));
			params.add(new BasicNameValuePair("add", "1"));
			params.add(new BasicNameValuePair("name", name));
			params.add(new BasicNameValuePair("surname", surname));

			if (options.length > 0) {
				if (options.length != 2) return false;
				params.add(new BasicNameValuePair("type", options[0]));
				params.add(new BasicNameValuePair("type_id", options[1]));
			} else {
				params.add(new BasicNameValuePair("password", pass));
			}

			// The parameters go in the body of a POST, so the password is kept out of the URL.
			String myUrl = buildServerUrl(SharedData.getPrefsServerAddress(LoginActivity.this), SharedData.getDataApiKey(LoginActivity.this));

			// Reset first so an empty or failed reply leaves 0 and the method returns false.
			setUserId(0);

			String json = BaseApiClient.postString(myUrl, params);

			if (json != null && !json.isEmpty()) {
				long userId = parseUserId(json);
				setUserId(userId);
			}

			return getLoginUserId() != 0;
		}

		/**
		 * Reads the long in the user field; bad JSON or a missing field gives 0, which callers
		 * treat as failure. Example: {"user":42} gives 42, and {"error":"x"} gives 0.
		 */
		private long parseUserId(String json) {
			long userId = 0;
			JSONObject jObject;
			try {
				jObject = new JSONObject(json);
				userId = jObject.getLong("user");
			} catch (JSONException e) {
			}
			return userId;
		}

		/**
		 * Looks the account up with a GET whose query carries the optional email, the provider id
		 * and the provider type. When the reply holds no user id, the account is registered with
		 * the same type and id. registerUser sets the user id itself, so the check below sees the
		 * id from that registration. An empty reply skips registration and fails. The login type
		 * is stored on success and cleared on failure.
		 */
		private Boolean loginSocialUser(String email, String id, String type, String name, String last) {
			LinkedList<NameValuePair> params = new LinkedList<NameValuePair>();

			if (email != null) params.add(new BasicNameValuePair("email", email));
			params.add(new BasicNameValuePair("type_id", id));
			params.add(new BasicNameValuePair("type", type));

			// Encodes each pair as name=value joined by &, with UTF-8 percent-encoding. Example:
			// type_id "7" and type "twitter" give "type_id=7&type=twitter".
			String paramString = URLEncodedUtils.format(params, "utf-8");
			String myUrl = buildServerUrl(SharedData.getPrefsServerAddress(LoginActivity.this), SharedData.getDataApiKey(LoginActivity.this));

			myUrl = myUrl + paramString;

			setUserId(0);

			String json = BaseApiClient.downloadString(myUrl);

			if (json != null && !json.isEmpty()) {
				long userId = parseUserId(json);
				setUserId(userId);
				// unknown social account: register it first
				if (userId == 0) registerUser("", email, name, last, type, id);
			}
			SharedData.setDataLastLoginType(LoginActivity.this, getLoginUserId() == 0 ? null : type);
			return getLoginUserId() != 0;
		}

		/**
		 * Sends the email and password; on success the last login type is stored as peve,
		 * otherwise it is cleared.
		 */
		private Boolean loginWithCredentials(String login, String pass) {
			LinkedList<NameValuePair> params = new LinkedList<NameValuePair>();
			params.add(new BasicNameValuePair("email", login));
			params.add(new BasicNameValuePair("password", pass));
			// The parameters go in the body of a POST, so the password is kept out of the URL.
			String myUrl = buildServerUrl(SharedData.getPrefsServerAddress(LoginActivity.this), SharedData.getDataApiKey(LoginActivity.this));

			setUserId(0);

			String json = BaseApiClient.postString(myUrl, params);

			if (json != null && !json.isEmpty()) {
				long userId = parseUserId(json);
				setUserId(userId);
			}
			SharedData.setDataLastLoginType(LoginActivity.this, getLoginUserId() != 0 ? "peve" : null);
			return getLoginUserId() != 0;
		}

		/**
		 * Clears the busy flag and the spinner so the user can try again.
		 */
		@Override
		protected void onCancelled() {
			LoginActivity.setLoginTask(LoginActivity.this, null);
			LoginActivity.setProgressVisible(LoginActivity.this, false);
		}

		/**
		 * Runs on the UI thread. On success the id is saved in SharedData and the download of the
		 * SYNCHRO_BLOCK_CISELNIKY block starts. On any failure, social ones included, the password
		 * field shows an error and the registration dialog is offered.
		 */
		protected void onLoginResult(Boolean success) {
			LoginActivity.setLoginTask(LoginActivity.this, null);
			LoginActivity.setProgressVisible(LoginActivity.this, false);

			if (success) {
				SharedData.setDataUserId(LoginActivity.this, getLoginUserId());
				AppUtils.startDataDownload(LoginActivity.this, DataTransferThread.SYNCHRO_BLOCK_CISELNIKY);
			} else {
				passwordField.setError(getString(R.string.error_incorrect_password));
				passwordField.requestFocus();
				showRegisterDialog();
			}
		}
	}

	/**
	 * Static accessors that give the task and outside listener classes access to the private
	 * fields.
	 */
	public static void setLoginTask(LoginActivity me, LoginTask task) {
		me.loginTask = task;
	}

	public static LoginTask getLoginTask(LoginActivity me) {
		return me.loginTask;
	}

	public static String getEmail(LoginActivity me) {
		return me.email;
	}

	public static String getPassword(LoginActivity me) {
		return me.password;
	}

	public static View getLoginForm(LoginActivity me) {
		return me.loginForm;
	}

	public static View getProgressView(LoginActivity me) {
		return me.progressView;
	}

	public static TextView getStatusText(LoginActivity me) {
		return me.statusText;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void showProgress(final boolean show) {
		// On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which
		// allow
		// for very easy animations. If available, use these APIs to
		// fade-in
		// the progress spinner.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			// The platform's short animation duration in milliseconds.
			int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

			// Both views are made visible before animating so either fade can be seen; each
			// animation listener receives the show flag.
			progressView.setVisibility(View.VISIBLE);
			progressView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new ShowViewAnimationListener(this, show));

			loginForm.setVisibility(View.VISIBLE);
			loginForm.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1).setListener(new HideViewAnimationListener(this, show));
		} else {
			// The ViewPropertyAnimator APIs are not available, so simply
			// show
			// and hide the relevant UI components.
			progressView.setVisibility(show ? View.VISIBLE : View.GONE);
			loginForm.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void onTaskStart() {}

	@Override
	public void onTaskFinish() {
		this.setResult(RESULT_OK);
		finish();
	}
}
