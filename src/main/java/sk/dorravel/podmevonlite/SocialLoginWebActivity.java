/*
 * Opens a WebView that takes the user through an OAuth login with Facebook, Twitter or Google+,
 * chosen by the integer extra "social_typ". The Facebook authorization URL is built at once. The
 * other two providers first fetch a request token in RequestTokenTask and then load the URL it
 * returns. The provider and the two token fields are exposed through static getters that take the
 * activity instance.
 */
package sk.dorravel.podmevonlite;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebView;

import unnamed.FacebookApi;
import unnamed.GooglePlusApi;
import unnamed.ActivityTracker;
import unnamed.OAuthAccessToken;
import unnamed.OAuthProvider;
import unnamed.ServiceBuilder;
import unnamed.SocialLoginWebViewClient;
import unnamed.TwitterApi;

public class SocialLoginWebActivity extends Activity {
	protected static final String TAG = SocialLoginWebActivity.class.getSimpleName();
	private OAuthProvider oauthProvider;
	private OAuthAccessToken tokenRequest;
	private OAuthAccessToken requestToken;
	
	
	/**
	 * These accessors take the activity explicitly and return null until onCreate or
	 * RequestTokenTask has set the field.
	 */
	public static OAuthProvider getOauthProvider(SocialLoginWebActivity loginWebViewActivity) {
        return loginWebViewActivity.oauthProvider;
    }

    public  static OAuthAccessToken getRequestToken(SocialLoginWebActivity loginWebViewActivity) {
        return loginWebViewActivity.requestToken;
    }

    public  static OAuthAccessToken getTokenRequest(SocialLoginWebActivity loginWebViewActivity) {
        return loginWebViewActivity.tokenRequest;
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because window features can only be requested before
		// content is added.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.activity_sociallogin_web);
		enableHomeUp();
        // With permitAll, StrictMode reports no violations on this thread, including network
        // access on the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new SocialLoginWebViewClient(this));
		String url = null;
		// A missing extra reads as 0 and falls to the default case, which ends the activity, as
		// does any value other than 1, 2 or 3.
		switch (getIntent().getIntExtra("social_typ", 0)) {
		case 1:
	        oauthProvider = new ServiceBuilder().provider(FacebookApi.class)
	               .apiKey(getString(R.string.facebook_api_key))
	               .apiSecret(getString(R.string.facebook_api_secret))
	               .callback("http://www.trail-portal.example/")   //Callback URL
	               .scope(getString(R.string.facebook_api_scope)) // Permissions
	               .build();
	        // The Facebook branch needs no request-token round trip, so the URL comes straight
	        // from the provider here.
	        url = oauthProvider.getAuthorizationUrl(tokenRequest);
	        break;
		case 2:
	        oauthProvider = new ServiceBuilder().provider(TwitterApi.class)
			        .apiKey(getString(R.string.twitter_api_key))
			        .apiSecret(getString(R.string.twitter_api_secret))
			        .debug().callback("oauth://twitter")
			        .build();
		// Twitter and Google+ fetch a request token first and keep it in requestToken, then build
		// the authorization URL from it, off the UI thread.
		new RequestTokenTask(webView).execute();
		// Returns early so that the null-URL check below does not end the activity while the task
		// is still running.
		return;
		case 3:
			oauthProvider = new ServiceBuilder().provider(GooglePlusApi.class)
			    .apiKey(getString(R.string.googleplus_api_key))
			    .apiSecret(getString(R.string.googleplus_api_secret))
			    .scope(getString(R.string.googleplus_api_scope))
			    .debug()
			    .callback("oauth://googleplus")
			    .build();
			// Obtains the Authorization URL
			new RequestTokenTask(webView).execute();
			return;
        default:
            finish();
		}
	    // Reached by the Facebook and default cases; a null or empty URL closes the screen instead
	    // of loading nothing.
	    if(url == null || url.isEmpty()) {
		    finish();
		    return;
	    }
	    webView.loadUrl(url);
	}

	/** Fetches the request token over the network, then loads the authorization URL built from it. */
	private class RequestTokenTask extends AsyncTask<Void, Void, String> {
		private final WebView webView;

		RequestTokenTask(WebView webView) {
			this.webView = webView;
		}

		@Override
		protected String doInBackground(Void... params) {
			// The token is stored before the URL is built from it, so getRequestToken returns it
			// from then on.
			requestToken = oauthProvider.getRequestToken();
			return oauthProvider.getAuthorizationUrl(requestToken);
		}

		@Override
		protected void onPostExecute(String url) {
			// A null or empty URL closes the activity, as in onCreate.
			if (url == null || url.isEmpty()) finish();
			else webView.loadUrl(url);
		}
	}
	
    @Override
    protected void onStart() {
        super.onStart();
        ActivityTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityTracker.getInstance(this).activityStop(this);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void enableHomeUp() {
		// getActionBar exists only from Honeycomb on, and it can still return null, hence both
		// checks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (getActionBar() != null)
				getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.sociallogin_web, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = false;
		// Up returns to the parent activity, settings opens NastaveniaActivity, and other items
		// fall back to the default handling.
		switch (item.getItemId()) {
		case android.R.id.home:
			// This is called when the Home (Up) button is pressed
			// in the Action Bar.
			NavUtils.navigateUpFromSameTask(this);
			returnValue = true;
			break;

		case R.id.action_settings:
			openSettings(this);
			returnValue = true;
			break;
		default:
			returnValue = super.onOptionsItemSelected(item);
		}
		return returnValue;
	}

	public static void openSettings(Activity activity) {
		Intent i = new Intent(activity, NastaveniaActivity.class);
		// Request code 100 lets the calling activity's onActivityResult recognise the return from
		// settings.
		activity.startActivityForResult(i, 100);
	}

}
