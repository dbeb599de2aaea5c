/*
 * Checks logout on three screens: the map, the trails list and the trail detail, each with its own
 * login and logout item ids. logOut checks that the logout item is present, selects it, and
 * expects user id 0 and the screen finishing. It then expects an intent restarting the same class,
 * and a menu on the rebuilt screen that offers login but not logout. Each test first logs in as
 * user 3001.
 */
package sk.dorravel.podmevonlite;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import sk.dorravel.podmevonlite.model.SharedData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logout from the map, the trails list and the trail detail. */
public class LogoutTest extends TrailTestCase {

    /** Picks logout on a logged-in screen; the screen restarts and its menu offers login again. */
    private void logOut(Activity screen, int loginItem, int logoutItem) {
        assertNotNull(shadowOf(screen).getOptionsMenu().findItem(logoutItem));
        // The item is passed straight to onOptionsItemSelected with a RoboMenuItem, without going
        // through a menu click.
        screen.onOptionsItemSelected(new RoboMenuItem(logoutItem));
        assertEquals(0, SharedData.getDataUserId(app));
        assertTrue(screen.isFinishing());
        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertEquals(screen.getClass().getName(), restart.getComponent().getClassName());
        // The restarted screen is built from the captured intent, and its menu is read after
        // setup.
        Menu menu = shadowOf(Robolectric.buildActivity(screen.getClass(), restart).setup().get()).getOptionsMenu();
        assertNotNull(menu.findItem(loginItem));
        assertNull(menu.findItem(logoutItem));
    }

    @Test
    public void logoutFromMap() {
        login(3001);
        logOut(Robolectric.buildActivity(MapaActivity.class).setup().get(), R.id.mapa_prihlasit, R.id.mapa_odhlasit);
    }

    @Test
    public void logoutFromTrailsList() {
        login(3001);
        logOut(openList(null), R.id.meno_login, R.id.menu_logout);
    }

    @Test
    public void logoutFromTrailDetail() {
        login(3001);
        logOut(openTrail("Lesný okruh"), R.id.action_login, R.id.action_logout);
    }
}
