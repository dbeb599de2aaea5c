package sk.dorravel.podmevonlite;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import sk.dorravel.podmevonlite.base.DbHelper;
import sk.dorravel.podmevonlite.model.SharedData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests sign-in from the login screen through the in-app web sign-in screen. signInWith taps a
 * provider button and builds the web activity from the intent it started. It feeds the web view
 * client a callback URL and hands the web activity's result back to the login screen. The login
 * screen then registers or finds the account on the test server and stores the user id and login
 * type. A rejected code or a cancelled result must leave the stored user id at 0 and the login
 * screen open.
 */
public class SocialLoginTest extends AppTestCase {

    private LoginActivity login;

    @Before
    public void openLogin() {
        // The database is prepared before the activity is built, so the login screen has a
        // database to read and write.
        DbHelper.setContext(RuntimeEnvironment.getApplication());
        DbHelper.prepareDb();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Taps the button, runs the sign-in page it starts and hands its result back to the login screen. */
    private void signInWith(int button) {
        // A null callback makes the web view's last loaded URL act as the callback.
        signInWith(button, null);
    }

    /** As above; a callback URL given here stands for the one the sign-in page would load. */
    private void signInWith(int button, String callback) {
        login.findViewById(button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        // The button must start the web sign-in screen for a result; any other target fails here.
        assertEquals(SocialLoginWebActivity.class.getName(), started.intent.getComponent().getClassName());
        SocialLoginWebActivity web = Robolectric.buildActivity(SocialLoginWebActivity.class, started.intent).setup().get();
        WebView webView = web.findViewById(R.id.webView);
        // The web activity loads its sign-in page asynchronously, so the test waits for a first
        // loaded URL.
        waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
        // Calling the client directly stands in for the page redirecting; the client reads the
        // callback and finishes the web activity with a result.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, callback != null ? callback : shadowOf(webView).getLastLoadedUrl());
        assertTrue(web.isFinishing());
        // The result is handed back to the login screen as if the web activity had returned.
        shadowOf(login).receiveResult(started.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
    }

    @Test
    public void facebookRegistersNewAccountAndLogsIn() throws Exception {
        signInWith(R.id.button_facebook);
        waitFor(() -> login.isFinishing());
        long id = SharedData.getDataUserId(login);
        // Facebook has no known account here, so the new id must be higher than the existing 4002.
        assertTrue(id > 4002);
        // The stored id must equal the id LoginTest.serverUser returns for this provider query.
        assertEquals(id, LoginTest.serverUser("type=facebook&type_id=685553627"));
        assertEquals("facebook", SharedData.getDataLastLoginType(login));
        // After login, three category types are present in the local database.
        assertEquals(3, login.getDbHelper().getKategoriaTypDao().countOf());
    }

    @Test
    public void twitterLogsInKnownAccount() {
        signInWith(R.id.button_twitter);
        waitFor(() -> login.isFinishing());
        assertEquals(4002, SharedData.getDataUserId(login));
        assertEquals("twitter", SharedData.getDataLastLoginType(login));
    }

    @Test
    public void rejectedFacebookCodeLogsNobodyIn() {
        signInWith(R.id.button_facebook, "http://www.trail-portal.example/?code=rejected");
        waitFor(() -> true);
        // A user id of 0 means nobody is logged in.
        assertEquals(0, SharedData.getDataUserId(login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void cancelledSignInLogsNobodyIn() {
        // The web screen is never run; a cancelled result is delivered straight to the login
        // screen.
        login.findViewById(R.id.button_twitter).performClick();
        Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(started, Activity.RESULT_CANCELED, null);
        waitFor(() -> true);
        assertEquals(0, SharedData.getDataUserId(login));
        assertFalse(login.isFinishing());
    }
}
