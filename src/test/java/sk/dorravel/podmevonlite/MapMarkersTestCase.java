package sk.dorravel.podmevonlite;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import sk.dorravel.podmevonlite.fragments.MapaFragment;
import sk.dorravel.podmevonlite.model.SharedData;
import unnamed.ClusteringMap;
import unnamed.MapMarker;

import static org.robolectric.Shadows.shadowOf;

/** The map screen after a first run (database and categories downloaded), opened at a saved centre and zoom. */
public abstract class MapMarkersTestCase extends AppTestCase {

    protected MapaActivity activity;
    protected ClusteringMap map;

    protected void openMap(Intent intent, double lat, double lng, float zoom) {
        InicializationActivity init = Robolectric.buildActivity(InicializationActivity.class).setup().get();
        waitFor(init::isFinishing);
        Context c = RuntimeEnvironment.getApplication();
        SharedData.setPrefLastLocation(c, new LatLng(lat, lng));
        SharedData.setPrefLastZoom(c, zoom);
        activity = Robolectric.buildActivity(MapaActivity.class, intent).setup().get();
        map = MapaFragment.mapOf(activity.mapaFragment);
    }

    /** Ticks the named rows of the category dialog that the menu item opens, and presses OK. */
    protected void choose(int menuItem, String tag, int list, String... names) {
        shadowOf(activity).clickMenuItem(menuItem);
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
        ListView rows = dialog.findViewById(list);
        shadowOf(rows).populateItems();
        for (int i = 0; i < rows.getChildCount(); i++) {
            CheckBox cb = rows.getChildAt(i).findViewById(R.id.row_category_nazov);
            if (Arrays.asList(names).contains(cb.getText().toString())) cb.performClick();
        }
        dialog.findViewById(R.id.category_ok_button).performClick();
    }

    protected List<String> titles() {
        List<String> t = new ArrayList<String>();
        for (MapMarker m : map.getMarkers()) t.add(m.getTitle());
        return t;
    }

    /** The marker the map shows with that title. */
    protected MapMarker shown(String title) {
        for (MapMarker m : map.getDisplayedMarkers()) if (title.equals(m.getTitle())) return m;
        throw new AssertionError("no marker " + title + " in " + titles());
    }
}
