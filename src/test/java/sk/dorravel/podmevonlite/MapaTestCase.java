package sk.dorravel.podmevonlite;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import sk.dorravel.podmevonlite.fragments.MapaFragment;
import sk.dorravel.podmevonlite.model.SharedData;
import unnamed.ClusteringMap;
import unnamed.MapMarker;
import unnamed.Polyline;

/** The map screen after a first start (database and categories downloaded), opened at a saved centre and zoom. */
public abstract class MapaTestCase extends AppTestCase {

    protected ActivityController<MapaActivity> controller;
    protected MapaActivity activity;
    protected ClusteringMap map;

    /** Opens the map by intent, or by the one the first start sent when null. */
    protected void openMap(Intent intent, double lat, double lng, float zoom) {
        Intent started = firstStart();
        Context c = RuntimeEnvironment.getApplication();
        SharedData.setPrefLastLocation(c, new LatLng(lat, lng));
        SharedData.setPrefLastZoom(c, zoom);
        controller = Robolectric.buildActivity(MapaActivity.class, intent == null ? started : intent).setup();
        activity = controller.get();
        map = MapaFragment.mapOf(activity.mapaFragment);
    }

    /** The map at zoom 12 over central Bratislava (about 17.03..17.19 E, 48.06..48.24 N). */
    protected void openMapOverBratislava() {
        openMap(null, 48.1486, 17.1077, 12f);
    }

    protected List<String> titles() {
        List<String> titles = new ArrayList<String>();
        for (MapMarker m : map.getMarkers()) titles.add(m.getTitle());
        return titles;
    }

    /** The marker the map shows with that title. */
    protected MapMarker shown(String title) {
        for (MapMarker m : map.getDisplayedMarkers()) if (title.equals(m.getTitle())) return m;
        throw new AssertionError("no marker " + title + " in " + titles());
    }

    protected List<Integer> lineColors() {
        List<Integer> colors = new ArrayList<Integer>();
        for (Polyline line : map.getPolylines()) colors.add(line.getColor());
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
