/*
 * Runs the app end to end as a walk-through and prints what it sees, rather than checking details.
 * It starts RestServer on 8089 with the sample data and points the server_address preference at
 * it. It then builds InicializationActivity, polls until that activity starts another one, builds
 * MapaActivity from that intent and prints titles, menu items and the category counts from the
 * database. The server is stopped in finally, so a failing step still releases the port.
 */
package sk.dorravel.podmevonlite;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import server.RestServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: runs the REST server replacement on loopback with stubs/server/sample-data.json,
 * launches InicializationActivity under Robolectric with server_address pointing at it, follows the
 * screens to the map and prints what each shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The URL below takes the port from server.getPort() instead of repeating 8089.
        RestServer server = RestServer.start(8089, new File("stubs/server/sample-data.json"));
        try {
            // commit writes the preference synchronously, so it is in place before the activity is
            // built.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("server_address", "http://127.0.0.1:" + server.getPort()).commit();
            Activity activity = Robolectric.buildActivity(InicializationActivity.class).setup().get();
            show(activity);
            Intent next = null;
            // Every 50 ms the main looper is idled and the started activity is checked, for up to
            // 30 s; the loop ends as soon as an intent appears.
            for (long end = System.currentTimeMillis() + 30000; next == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(activity).getNextStartedActivity();
            }
            assertTrue("the map was not reached", next != null);
            // The map is built from the captured intent, so it gets whatever extras the start
            // screen set.
            MapaActivity map = Robolectric.buildActivity(MapaActivity.class, next).setup().get();
            show(map);
            System.out.println("   categories from the server: " + map.getDbHelper().getKategoriaTypDao().countOf() + " types, "
                    + map.getDbHelper().getCategoryPoiDao().countOf() + " POI categories, "
                    + map.getDbHelper().getCategoryEventDao().countOf() + " event categories");
        } finally {
            server.stop();
        }
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        Menu menu = new RoboMenu(activity);
        // onCreateOptionsMenu is called directly on a RoboMenu, so every item the method adds is
        // listed whether or not it would be visible.
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("   menu: " + menu.getItem(i).getTitle());
        }
    }
}
