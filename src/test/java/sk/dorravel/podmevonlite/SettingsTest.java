package sk.dorravel.podmevonlite;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import sk.dorravel.podmevonlite.model.SharedData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the settings screen through its list of preferences. tap() clicks a preference by its
 * position in the adapter, and choose() then picks an entry in the dialog that opens. Both run the
 * main looper so dialogs and change handlers finish before the assertions. The tests check entry
 * lists and summaries, and what choosing a new map or a new limit clears in SharedData.
 */
public class SettingsTest extends AppTestCase {

    /** Taps the preference in the settings list, which opens its dialog. */
    @SuppressWarnings("deprecation")
    private static void tap(NastaveniaActivity activity, Preference pref) {
        // Preferences are matched by identity in the list adapter; if none matches, nothing is
        // clicked and the later dialog lookup fails.
        ListView list = activity.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            if (adapter.getItem(i) == pref) list.performItemClick(null, i, i);
        // Idling the main looper runs the posted click work, so the preference's dialog is showing
        // afterwards.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the preference and picks the entry at index in its dialog. */
    private static void choose(NastaveniaActivity activity, ListPreference pref, int index) {
        tap(activity, pref);
        // Picks the entry by index in the most recently shown alert dialog, then idles so the
        // change listener has run.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @SuppressWarnings("deprecation")
    public void listsMapChoicesAndSummariesAndNewMapDropsTileProvider() throws Exception {
        File maps = new File(Environment.getExternalStorageDirectory(), "pevemaps");
        maps.mkdirs();
        // Fetches a zip from the local test server into "pevemaps", so the map list gains a
        // downloaded entry ahead of the online ones.
        Files.write(new File(maps, "bratislava.zip").toPath(), new URL("http://127.0.0.1:8089/maps/bratislava.zip").openStream().readAllBytes());
        NastaveniaActivity activity = Robolectric.buildActivity(NastaveniaActivity.class).setup().get();
        ListPreference map = (ListPreference) activity.findPreference("mapFile");
        assertEquals(Arrays.asList("bratislava.zip", "Online mapa (max.zoom: 21)", "Online satelit (max.zoom: 21)", "Online terén (max.zoom: 15)"),
                Arrays.asList(map.getEntries()));
        // These summaries are the ones shown before any value is chosen in this test.
        assertEquals("Priblíženie: 11", activity.findPreference("zoom_factor").getSummary());
        assertEquals("Najviac objektov: Bez obmedzenia", activity.findPreference("limit_objects").getSummary());
        EditTextPreference days = (EditTextPreference) activity.findPreference("event_forward");
        assertEquals("Počet dní: 7", days.getSummary());
        tap(activity, days);
        days.getEditText().setText("14");
        // The positive button saves the typed text; idling lets the summary update to the new day
        // count.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("14", days.getText());
        assertEquals("Počet dní: 14", days.getSummary());

        // A tile provider exists for the currently selected map before the choice changes.
        assertNotNull(SharedData.getInstance().getTileProvider(activity.getAssets(), SharedData.getSelectedMapFile(activity)));
        // Index 2 of the entries above is "Online satelit (max.zoom: 21)".
        choose(activity, map, 2);
        assertEquals("Online satelit (max.zoom: 21)", map.getSummary());
        assertEquals("Online satelit", SharedData.getSelectedMapFile(activity).getTitle());
        // Choosing another map removes the cached provider stored under keyTileProvider.
        assertNull(SharedData.getInstance().getData(SharedData.keyTileProvider));
    }

    @Test
    @SuppressWarnings("deprecation")
    public void newLimitClearsPoiTimestamps() {
        // Both POI download timestamps are set first, so the test can see the limit change clear
        // them.
        SharedData.setDataLastUpdate(RuntimeEnvironment.getApplication(), SharedData.keyLastDataDownloadPoiUser, new Date());
        SharedData.setDataLastUpdate(RuntimeEnvironment.getApplication(), SharedData.keyLastDataDownloadPoiPublic, new Date());
        NastaveniaActivity activity = Robolectric.buildActivity(NastaveniaActivity.class).setup().get();
        assertEquals("Online mapa (max.zoom: 21)", activity.findPreference("mapFile").getSummary());
        ListPreference limit = (ListPreference) activity.findPreference("limit_objects");
        // Index 2 of the limit list stores 100 and shows it in the summary.
        choose(activity, limit, 2);
        assertEquals("Najviac objektov: 100", limit.getSummary());
        assertEquals(100, SharedData.getPrefsLimit(activity));
        // A changed object limit wipes both POI timestamps, so the next load fetches POIs again.
        assertNull(SharedData.getDataLastUpdate(activity, SharedData.keyLastDataDownloadPoiUser));
        assertNull(SharedData.getDataLastUpdate(activity, SharedData.keyLastDataDownloadPoiPublic));
    }
}
