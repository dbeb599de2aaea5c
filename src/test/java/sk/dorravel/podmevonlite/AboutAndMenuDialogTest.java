/*
 * Exercises two dialogs under Robolectric against the test server. The first test opens the map
 * downloader with its list loaded, opens the about dialog from the menu, and checks the version
 * text, the legal-notices alert and that OK removes the dialog. The second shows a MenuDialog in
 * MenuHost, a minimal host that only records the dialog passed to onDialogItemSelected, so the
 * test can compare that dialog with the one it showed.
 */
package sk.dorravel.podmevonlite;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import sk.dorravel.podmevonlite.dialogs.MenuDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Extending AppTestCase gives these tests the shared REST server, the server_address preference
 * and the reset of the app's statics after each test.
 */
public class AboutAndMenuDialogTest extends AppTestCase {

    /** A screen that hosts the menu dialog and keeps what it reports. */
    public static class MenuHost extends FragmentActivity implements MenuDialog.NoticeDialogListener {
        /**
         * Stays null until the menu dialog calls back, then holds the last dialog reported.
         */
        DialogFragment reported;

        @Override
        public void onDialogItemSelected(DialogFragment dialog) {
            reported = dialog;
        }
    }

    @Test
    public void aboutShowsVersionAndLegalNotices() {
        // Storage is mounted before the downloader starts, as MapDownloaderTest does for the
        // screen that keeps maplist.json in external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapDownloaderActivity.class).putExtra(MapDownloaderActivity.directExtraKey, 1);
        MapDownloaderActivity activity = Robolectric.buildActivity(MapDownloaderActivity.class, intent).setup().get();
        // The menu is used only once the server's list of one map has loaded, so the loading does
        // not overlap the dialog.
        waitFor(() -> MapDownloaderActivity.getMapListFragment(activity).getAdapter().getCount() == 1);
        shadowOf(activity).clickMenuItem(R.id.mapa_about);
        // Idling lets the fragment transaction that shows the about dialog run, so the lookup by
        // the "about" tag finds it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment about = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("about");
        View view = about.getView();
        assertEquals("1.0", ((TextView) view.findViewById(R.id.about_app_version_text)).getText().toString());

        view.findViewById(R.id.about_legal_notices).performClick();
        // The latest alert is the one the legal-notices click opened.
        AlertDialog notices = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Legal Notices", shadowOf(notices).getTitle().toString());
        // Only the start of the notices text is compared, not the whole message.
        assertTrue(shadowOf(notices).getMessage().toString().startsWith("Google Play services legal notices"));

        view.findViewById(R.id.about_ok_button).performClick();
        // Idling runs the removal of the fragment that the OK button starts; without it the lookup
        // could still find the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("about"));
    }

    @Test
    public void menuDialogReportsTappedEntryToItsHost() {
        MenuHost host = Robolectric.buildActivity(MenuHost.class).setup().get();
        MenuDialog menu = new MenuDialog();
        menu.show(host.getSupportFragmentManager(), "menu");
        // Idling gives the dialog its view; before that getView would return null.
        shadowOf(Looper.getMainLooper()).idle();
        menu.getView().findViewById(R.id.menu_line).performClick();
        // assertSame needs the very dialog instance shown, not an equal one.
        assertSame(menu, host.reported);
        // getItemId must give the id of the view that was clicked.
        assertEquals(R.id.menu_line, ((MenuDialog) host.reported).getItemId());
    }
}
