/*
 * Feeds each menu item to onOptionsItemSelected as a RoboMenuItem on a trail opened through
 * TrailTestCase. It then checks either the dialog fragment that the item adds under a tag or the
 * intent that the Robolectric shadow records.
 */
package sk.dorravel.podmevonlite;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import unnamed.AboutDialogFragment;
import unnamed.MapFileListFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The trail detail's menu: help, settings-about, settings, download maps. */
public class TrailMenuTest extends TrailTestCase {

    /**
     * Gives true only when the tag's fragment is an AboutDialogFragment with its dialog showing,
     * so help and about must both use that class. A missing fragment gives false, because
     * instanceof is false for null.
     */
    private static boolean shows(TrasaActivity trail, String tag) {
        DialogFragment dialog = (DialogFragment) trail.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog instanceof AboutDialogFragment && dialog.getDialog().isShowing();
    }

    @Test
    public void helpAndSettingsAboutOpenTheirDialogs() {
        TrasaActivity trail = openTrail("Lesný okruh");
        trail.onOptionsItemSelected(new RoboMenuItem(R.id.action_help));
        // The fragment is added after the call returns, so the test polls until the "help" tag
        // resolves before checking it.
        waitFor(() -> trail.getSupportFragmentManager().findFragmentByTag("help") != null);
        assertTrue(shows(trail, "help"));
        trail.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings_about));
        waitFor(() -> trail.getSupportFragmentManager().findFragmentByTag("about") != null);
        assertTrue(shows(trail, "about"));
    }

    @Test
    public void settingsAndDownloadMapsOpenTheirScreens() {
        TrasaActivity trail = openTrail("Lesný okruh");
        trail.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        // getNextStartedActivity hands out recorded intents oldest first and removes each one, so
        // this call sees the settings intent and the next call sees the downloader's.
        assertEquals(NastaveniaActivity.class.getName(), shadowOf(trail).getNextStartedActivity().getComponent().getClassName());
        trail.onOptionsItemSelected(new RoboMenuItem(R.id.action_download_maps));
        Intent downloader = shadowOf(trail).getNextStartedActivity();
        // With the default 0, the check fails when the directExtraKey extra is missing, as well as
        // for any value other than 1.
        assertEquals(1, downloader.getIntExtra(MapDownloaderActivity.directExtraKey, 0));
        // Building the downloader from the recorded intent passes that extra on, and with it the
        // screen must put a MapFileListFragment in its content view.
        MapDownloaderActivity list = Robolectric.buildActivity(MapDownloaderActivity.class, downloader).setup().get();
        assertTrue(list.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof MapFileListFragment);
    }
}
