/*
 * Checks the trails list screen: which trails appear for given bounds, search query, owner filter
 * and login, the figures on a row, what a row tap stores, and what the menu items start or do.
 * Lists open through TrailTestCase.openList, which waits until the progress view is gone, so rows
 * are read once loading has ended. The bounds travel as the "mapa_bounds" extra, a string whose
 * first pair holds the larger latitude and longitude, as in "48.2,17.2,48.1,17.0".
 */
package sk.dorravel.podmevonlite;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import sk.dorravel.podmevonlite.model.SharedData;
import sk.dorravel.podmevonlite.model.Vylet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TrailsListTest extends TrailTestCase {

    @Test
    public void listsPublicTrailsInMapBoundsWithTheirFigures() {
        TrasyActivity list = openList(null);
        List<String> names = rows(list);
        assertTrue(names.contains("Lesný okruh"));
        assertFalse(names.contains("Košický okruh"));   // out of the bounds
        assertFalse(names.contains("Súkromná trasa"));  // not public
        android.view.View row = row(list, names.indexOf("Lesný okruh"));
        assertEquals("4.3 km", text(row, R.id.traillist_distance));
        assertEquals("1:35", text(row, R.id.trailist_walktime));
        assertEquals("3/10", text(row, R.id.traillist_difficulty));
        // A row shows the same formatted figures as the trail's detail tab, plus energy in kcal.
        assertEquals("640 kcal", text(row, R.id.traillist_energy));
    }

    @Test
    public void searchQueryNarrowsTheList() {
        // The lower-case query "lesný" still finds "Lesný okruh" and nothing else, so the match
        // does not depend on case.
        Intent search = new Intent(app, TrasyActivity.class).setAction(Intent.ACTION_SEARCH)
                .putExtra(SearchManager.QUERY, "lesný").putExtra("mapa_bounds", "48.2,17.2,48.1,17.0");
        TrasyActivity list = openList(search);
        assertEquals(Arrays.asList("Lesný okruh"), rows(list));
        listView(list).performItemClick(row(list, 0), 0, 0);
        // The tap stores the chosen trail as a Vylet in the SharedData singleton under
        // "EXTRA_TRASA". The test reads it back from there without opening the trail screen.
        assertEquals("Lesný okruh", ((Vylet) SharedData.getInstance().getData("EXTRA_TRASA")).getNazov());
    }

    @Test
    public void areaWithoutTrailsShowsTheEmptyMessage() {
        // Bounds near 10°N, 10°E hold none of the trails, so the list is empty and the empty view
        // shows its message.
        TrasyActivity list = openList(new Intent(app, TrasyActivity.class).putExtra("mapa_bounds", "10.1,10.1,10.0,10.0"));
        assertEquals(0, listView(list).getCount());
        assertEquals(list.getString(R.string.events_message_empty), text(list.getWindow().getDecorView(), R.id.empty));
    }

    @Test
    public void filterItemSwitchesToOwnTrailsAndDropsTheSearch() {
        // The user logs in before the list opens, because ownTrailsNeedLogin shows that without a
        // login the filter items are left out of the menu.
        login(3001);
        TrasyActivity list = openList(new Intent(app, TrasyActivity.class).setAction(Intent.ACTION_SEARCH)
                .putExtra(SearchManager.QUERY, "okruh").putExtra("mapa_bounds", "48.2,17.2,48.1,17.0"));
        // The filter item finishes this list and starts a new one, and the test opens that
        // recorded intent below.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_filter_public));
        assertTrue(list.isFinishing());
        Intent restart = shadowOf(list).getNextStartedActivity();
        TrasyActivity mine = openList(restart);
        List<String> names = rows(mine);
        assertTrue(names.contains("Súkromná trasa"));
        // "Súkromná trasa" does not contain the query "okruh", so the search was dropped. "Košický
        // okruh", which lies outside the bounds in the public list, shows here, while "Na Kamzík"
        // is left out.
        assertTrue(names.contains("Košický okruh"));
        assertFalse(names.contains("Na Kamzík"));
        // a walk time without a colon counts in minutes
        assertEquals("2:00", text(row(mine, names.indexOf("Košický okruh")), R.id.trailist_walktime));
    }

    @Test
    public void ownTrailsNeedLogin() {
        // Asking for own trails with no user logged in gives the public list, and the menu then
        // has neither filter item.
        Intent mine = new Intent(app, TrasyActivity.class).putExtra("mapa_bounds", "48.2,17.2,48.1,17.0")
                .putExtra("filter_type", TrasyActivity.FilterType.Mine.ordinal());
        TrasyActivity list = openList(mine);
        List<String> names = rows(list);
        assertTrue(names.contains("Lesný okruh"));
        assertFalse(names.contains("Súkromná trasa"));
        assertNull(shadowOf(list).getOptionsMenu().findItem(R.id.menu_filter_public));
        assertNull(shadowOf(list).getOptionsMenu().findItem(R.id.menu_filter_my));
    }

    @Test
    public void mapAndAddOpenTheirScreens() {
        TrasyActivity list = openList(null);
        list.onOptionsItemSelected(new RoboMenuItem(R.id.activity_trasy_mapa));
        assertEquals(MapaActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        list.onOptionsItemSelected(new RoboMenuItem(R.id.activity_trasy_add));
        // The add item starts NastaveniaActivity, the same screen that the trail menu's settings
        // item starts.
        assertEquals(NastaveniaActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void syncDownloadsTheData() {
        TrasyActivity list = openList(null);
        // The time of the last POI category download is read before syncing, and the sync must
        // move it strictly later.
        long before = SharedData.getDataLastUpdate(app, SharedData.keyLastDataDownloadCategoryTypPoi).getTime();
        list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_synchro));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The ProgressDialog shows as soon as the item is handled, and the wait ends when the
        // download hides it.
        assertTrue(progress.isShowing());
        waitFor(() -> !progress.isShowing());
        assertTrue(SharedData.getDataLastUpdate(app, SharedData.keyLastDataDownloadCategoryTypPoi).getTime() > before);
    }
}
