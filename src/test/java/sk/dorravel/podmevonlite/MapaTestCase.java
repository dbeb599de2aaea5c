package sk.dorravel.podmevonlite;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import sk.dorravel.podmevonlite.fragments.MapaFragment;
import unnamed.ClusteringMap;
import unnamed.MapMarker;
import unnamed.ahn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app as a user does: the first run downloads the categories and opens the map screen. */
public abstract class MapaTestCase extends AppTestCase {

    protected ActivityController<MapaActivity> controller;
    protected MapaActivity activity;

    protected MapaActivity openMap() {
        InicializationActivity start = Robolectric.buildActivity(InicializationActivity.class).setup().get();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(start).getNextStartedActivity()) != null);
        assertEquals(MapaActivity.class.getName(), next[0].getComponent().getClassName());
        controller = Robolectric.buildActivity(MapaActivity.class, next[0]).setup();
        activity = controller.get();
        return activity;
    }

    /** The map at zoom 12 over central Bratislava (about 17.03..17.19 E, 48.06..48.24 N). */
    protected MapaActivity openMapOverBratislava() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("last_location", "48.148600, 17.107700").putFloat("last_zoom", 12f).commit();
        return openMap();
    }

    protected ClusteringMap map() {
        return MapaFragment.mapOf(activity.mapaFragment);
    }

    protected List<String> markerTitles() {
        List<String> titles = new ArrayList<String>();
        for (MapMarker m : map().getMarkers()) titles.add(m.getTitle());
        return titles;
    }

    protected List<Integer> lineColors() {
        List<Integer> colors = new ArrayList<Integer>();
        for (ahn line : map().getPolylines()) colors.add(line.getColor());
        return colors;
    }

    /** Picks the menu item and returns the dialog fragment it shows under tag. */
    protected DialogFragment menuDialog(int itemId, String tag) {
        activity.onOptionsItemSelected(new RoboMenuItem(itemId));
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Taps the checkboxes of the named rows, then the dialog's OK. */
    protected void tapRowsAndOk(DialogFragment dialog, int listId, String... names) {
        ListView list = (ListView) dialog.getView().findViewById(listId);
        for (String name : names) {
            View row = null;
            for (int i = 0; i < list.getChildCount(); i++) {
                CheckBox cb = (CheckBox) list.getChildAt(i).findViewById(R.id.row_category_nazov);
                if (cb.getText().toString().equals(name)) {
                    row = cb;
                }
            }
            row.performClick();
        }
        dialog.getView().findViewById(R.id.category_ok_button).performClick();
    }
}
