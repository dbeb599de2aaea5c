/*
 * Tests MapDownloaderActivity against the server's list of one map, Bratislava. On wifi, the
 * checked map is enqueued with DownloadManager to a .part file in pevemaps; after the completion
 * broadcast it is marked finished, the final zip exists, and continue opens the map. On a mobile
 * network the app asks before enqueueing. Reload finishes the screen, restarts it with
 * directExtraKey and writes maplist.json again. Storage is mounted before each test.
 */
package sk.dorravel.podmevonlite;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.ListView;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import sk.dorravel.podmevonlite.model.MapFile;
import sk.dorravel.podmevonlite.model.MapFileAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapDownloaderTest extends AppTestCase {

    /**
     * This is the file that the test server serves for the one listed map.
     */
    private static final String MAP_URL = "http://127.0.0.1:8089/maps/bratislava.zip";
    private final File maps = new File(Environment.getExternalStorageDirectory(), "pevemaps");

    @Before
    public void mountStorage() {
        // Mounted before each test, because the maps directory and the saved list live on external
        // storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected network of the given type is set, which decides whether the app asks before
        // downloading.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Opens the downloader, waits for the list from the server and ticks its only map. */
    private MapDownloaderActivity openAndCheckMap(Intent intent) {
        MapDownloaderActivity activity = Robolectric.buildActivity(MapDownloaderActivity.class, intent).setup().get();
        MapFileAdapter adapter = MapDownloaderActivity.getMapListFragment(activity).getAdapter();
        // The list arrives from the server in the background, so the test waits for its single
        // item.
        waitFor(() -> adapter.getCount() == 1);
        assertEquals("Bratislava", ((MapFile) adapter.getItem(0)).getTitle());
        ListView list = MapDownloaderActivity.getMapListFragment(activity).getListView();
        // populateItems creates the row views; without it getChildAt(0) would be null.
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.listitem_checkbox).performClick();
        return activity;
    }

    private static boolean continueOffered(MapDownloaderActivity activity) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // Both menu callbacks run, so whatever either one adds or removes is reflected when the
        // continue item is looked up.
        activity.onPrepareOptionsMenu(menu);
        return menu.findItem(R.id.mapdownloader_continue) != null;
    }

    private static ShadowDownloadManager downloads(Context c) {
        return shadowOf((DownloadManager) c.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void downloadsCheckedMapMarksItFinishedAndOffersContinue() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        MapDownloaderActivity activity = openAndCheckMap(null);
        // Checking the map leaves the download prompt as the latest alert.
        assertEquals(activity.getString(R.string.text_download_map), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(continueOffered(activity));

        shadowOf(activity).clickMenuItem(R.id.mapdownload_download);
        MapFile map = (MapFile) MapDownloaderActivity.getMapListFragment(activity).getAdapter().getItem(0);
        assertTrue(map.isInprogress());
        // The enqueue id on the MapFile links it to the request recorded by the shadow download
        // manager.
        DownloadManager.Request request = downloads(activity).getRequest(map.getEnqueId());
        assertEquals(MAP_URL, shadowOf(request).getUri().toString());
        File part = new File(maps, "bratislava.zip.part");
        assertEquals(part.getPath(), shadowOf(request).getDestination().getPath());

        // the download manager writes the file and reports it done
        Files.write(part.toPath(), new URL(MAP_URL).openStream().readAllBytes());
        // The status is set before the broadcast, so the activity's check of the request sees it
        // succeed.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, map.getEnqueId()));
        // The broadcast is handled asynchronously, so the test waits until the map is marked
        // finished.
        waitFor(() -> map.isFinished());
        assertEquals(DownloadManager.STATUS_SUCCESSFUL, map.getDownloadStatus());
        // The finished map sits under its name without the .part suffix.
        assertTrue(new File(maps, "bratislava.zip").exists());

        assertTrue(continueOffered(activity));
        shadowOf(activity).clickMenuItem(R.id.mapdownloader_continue);
        assertEquals(MapaActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offWifiAsksBeforeDownloading() {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        MapDownloaderActivity activity = openAndCheckMap(null);
        shadowOf(activity).clickMenuItem(R.id.mapdownload_download);
        android.app.AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dialog_no_wifi), shadowOf(ask).getMessage().toString());
        // Nothing is enqueued until the user confirms.
        assertEquals(0, downloads(activity).getRequestCount());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming enqueues exactly one request.
        waitFor(() -> downloads(activity).getRequestCount() == 1);
    }

    @Test
    public void reloadLoadsTheListAgain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapDownloaderActivity.class).putExtra(MapDownloaderActivity.directExtraKey, 1);
        MapDownloaderActivity activity = openAndCheckMap(intent);
        File saved = new File(maps, "maplist.json");
        // The saved list is deleted, so its later reappearance proves the reload wrote it again.
        assertTrue(saved.delete());
        shadowOf(activity).clickMenuItem(R.id.mapdownloader_reload);
        assertTrue(activity.isFinishing());
        // The restart intent must carry directExtraKey again.
        assertTrue(shadowOf(activity).getNextStartedActivity().hasExtra(MapDownloaderActivity.directExtraKey));
        waitFor(() -> saved.exists());
    }
}
