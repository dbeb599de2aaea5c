/*
 * Tests LoginActivity against the REST server. A valid email and password store the user id,
 * download the categories and close the screen. An empty email and a short or empty password are
 * refused with field errors before any sign-in starts. An unknown login shows the
 * incorrect-password error and a registration dialog whose filled fields register the user and log
 * in. Each successful flow checks the requests the server recorded, so the password never appears
 * in a URL.
 */
package sk.dorravel.podmevonlite;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.URL;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import sk.dorravel.podmevonlite.base.DbHelper;
import sk.dorravel.podmevonlite.model.SharedData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestCase {

    /**
     * A fresh activity is assigned before each test in openLogin.
     */
    private LoginActivity activity;

    /** The app has been started once: its database is in place. */
    @Before
    public void openLogin() {
        // DbHelper is given the application context before prepareDb, which sets up the database a
        // first start would leave.
        DbHelper.setContext(RuntimeEnvironment.getApplication());
        DbHelper.prepareDb();
        // The server is shared by the whole class, so earlier requests are dropped;
        // assertPasswordNotInUrls then sees only this test's requests.
        server.requests.clear();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void signIn(String email, String password) {
        ((EditText) activity.findViewById(R.id.text_email)).setText(email);
        ((EditText) activity.findViewById(R.id.text_password)).setText(password);
        // The click runs the field checks at once, so the errors can be read right after it.
        activity.findViewById(R.id.button_signin).performClick();
    }

    /** The user id the server answers to a login query. */
    static long serverUser(String query) throws Exception {
        // The \A delimiter makes Scanner return the whole response as one token. This query
        // carries the password in its URL, so it is sent only after assertPasswordNotInUrls has
        // run, which keeps it out of that check.
        String json = new Scanner(new URL("http://127.0.0.1:8089/k/user/?" + query).openStream()).useDelimiter("\\A").next();
        return new org.json.JSONObject(json).getLong("user");
    }

    @Test
    public void emailAndPasswordLogInDownloadDataAndClose() throws Exception {
        signIn("login4001@example.org", "heslo4001");
        // The activity finishing marks both the login and the download as done.
        waitFor(() -> activity.isFinishing());
        assertEquals(4001, SharedData.getDataUserId(activity));
        // Three rows of each kind are expected from the test data file.
        assertEquals(3, activity.getDbHelper().getKategoriaTypDao().countOf());
        assertEquals(3, activity.getDbHelper().getCategoryEventDao().countOf());
        assertPasswordNotInUrls();
    }

    /** The app sends the password in a request body, never in a URL that logs keep. */
    private static void assertPasswordNotInUrls() {
        // Each recorded request is passed as the assertion message, so a failure shows the
        // offending request.
        for (String request : server.requests) assertFalse(request, request.contains("password"));
    }

    @Test
    public void emptyEmailAndShortPasswordAreRefused() {
        signIn("", "abc");
        EditText email = activity.findViewById(R.id.text_email);
        EditText password = activity.findViewById(R.id.text_password);
        assertEquals(activity.getString(R.string.error_field_required), email.getError().toString());
        assertEquals(activity.getString(R.string.error_invalid_password), password.getError().toString());
        signIn("login4001@example.org", "");
        assertEquals(activity.getString(R.string.error_field_required), password.getError().toString());
        // The second attempt has a non-empty email, so its earlier error must be cleared.
        assertNull(email.getError());
        // no sign-in started
        assertEquals("", ((TextView) activity.findViewById(R.id.status_message)).getText().toString());
    }

    @Test
    public void failedLoginOffersRegistrationWhichRegistersAndLogsIn() throws Exception {
        signIn("new4010@example.org", "noveHeslo");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        EditText password = activity.findViewById(R.id.text_password);
        assertEquals(activity.getString(R.string.error_incorrect_password), password.getError().toString());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.message_register), shadowOf(dialog).getMessage().toString());
        // The dialog's view holds the name fields as its first two children, filled here in order.
        LinearLayout fields = (LinearLayout) shadowOf(dialog).getView();
        ((EditText) fields.getChildAt(0)).setText("Nový");
        ((EditText) fields.getChildAt(1)).setText("Používateľ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> activity.isFinishing());
        assertPasswordNotInUrls();
        long id = serverUser("email=new4010@example.org&password=noveHeslo");
        // A positive id shows the server registered the user; the app must then store that same
        // id.
        assertTrue(id > 0);
        assertEquals(id, SharedData.getDataUserId(activity));
    }
}
