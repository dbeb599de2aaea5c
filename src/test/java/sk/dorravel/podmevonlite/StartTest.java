package sk.dorravel.podmevonlite;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import sk.dorravel.podmevonlite.base.DbHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the start screen twice. The first run must copy the database at once, then download
 * categories and start the map screen before finishing. A second run, with the database already
 * there, must finish in onCreate and go to the map straight away. The counts check category types,
 * POI categories and event categories against the test server data.
 */
public class StartTest extends AppTestCase {

    @Test
    public void firstRunCopiesDatabaseDownloadsCategoriesAndOpensMapThenLaterRunsOpenMapAtOnce() throws Exception {
        InicializationActivity first = Robolectric.buildActivity(InicializationActivity.class).setup().get();
        // The database exists right after setup, before the category download finishes.
        assertTrue(DbHelper.isDbExists());
        // The activity finishes only after the categories have been downloaded and the map screen
        // started.
        waitFor(first::isFinishing);
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(MapaActivity.class.getName(), next.getComponent().getClassName());
        // The copied database reports version 8.
        assertEquals(8, first.getDbHelper().getReadableDatabase().getVersion());
        assertEquals(3, first.getDbHelper().getKategoriaTypDao().countOf());
        assertEquals(5, first.getDbHelper().getCategoryPoiDao().countOf());
        assertEquals(3, first.getDbHelper().getCategoryEventDao().countOf());

        // Only create() runs, so finishing already means the second start skips the download and
        // opens the map from onCreate.
        InicializationActivity later = Robolectric.buildActivity(InicializationActivity.class).create().get();
        assertTrue(later.isFinishing());
        assertEquals(MapaActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }
}
