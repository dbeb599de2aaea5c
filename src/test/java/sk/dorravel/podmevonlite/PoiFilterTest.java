/*
 * Drives the POI category dialog reached from the map menu. Tapping named rows and OK loads that
 * category's markers inside the current view, and sets the action bar subtitle and the info text.
 * Another pass that unchecks the rows clears the markers. Closing the dialog with back must leave
 * the ORMLite helper count as it was. helperCount reads that count by reflection.
 */
package sk.dorravel.podmevonlite;

import android.support.v4.app.DialogFragment;

import java.util.Arrays;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PoiFilterTest extends MapaTestCase {

    @Test
    public void chosenTypesLoadTheirPoisInTheMapBoundsAsMarkers() {
        openMapOverBratislava();
        DialogFragment filter = menuDialog(R.id.mapa_filter, "filter");

        tapRowsAndOk(filter, R.id.poiCategory_listView, "Príroda", "Kultúra");
        // A non-empty info text shows the load has finished, so titles() sees the final marker
        // list.
        waitFor(() -> !activity.mapaFragment.getInfoText().isEmpty());

        // Devín, Devínska Kobyla and Červený Kameň lie outside the view, Koliba is a service
        assertEquals(Arrays.asList("Kamzík", "Vyhliadka UFO", "Bratislavský hrad", "Slovenské národné múzeum"), titles());
        // The subtitle joins the chosen category names with commas, in the order they were tapped.
        assertEquals("Príroda,Kultúra", activity.getActionBar().getSubtitle());
        // The info text is the plural resource filled with the marker count, 4 here.
        assertEquals(activity.getResources().getQuantityString(R.plurals.pois_found, 4, 4), activity.mapaFragment.getInfoText());
    }

    @Test
    public void emptyChoiceClearsThePoiMarkers() {
        openMapOverBratislava();
        tapRowsAndOk(menuDialog(R.id.mapa_filter, "filter"), R.id.poiCategory_listView, "Služby");
        waitFor(() -> map.getMarkers().size() == 1);
        // Waiting for the first dialog to go matters: menuDialog returns whatever fragment carries
        // the tag, so the old one would be found again.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("filter") == null);

        // the dialog shows Služby checked; unchecking it leaves no type
        tapRowsAndOk(menuDialog(R.id.mapa_filter, "filter"), R.id.poiCategory_listView, "Služby");

        assertTrue(map.getMarkers().isEmpty());
        // With no category left, the subtitle is cleared to null rather than set to an empty
        // string.
        assertNull(activity.getActionBar().getSubtitle());
    }

    @Test
    public void filterClosedByBackReleasesItsDatabaseHelper() throws Exception {
        openMapOverBratislava();
        int before = helperCount();
        menuDialog(R.id.mapa_filter, "filter").getDialog().cancel();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("filter") == null);
        // An equal count means the helper the dialog got was released when back cancelled it.
        assertEquals(before, helperCount());
    }

    private static int helperCount() throws Exception {
        // instanceCount is a private static field of OpenHelperManager, hence the reflection and
        // getInt(null).
        java.lang.reflect.Field count = OpenHelperManager.class.getDeclaredField("instanceCount");
        count.setAccessible(true);
        return count.getInt(null);
    }
}
