/*
 * Checks the trail screen that a tapped row of the trails list opens: the detail tab's figures and
 * chart, the POI tab's rows, the map tab's route line and markers, and the dialog a tapped POI
 * opens. Each trail here is reached through TrailTestCase.openTrail. That method opens the list
 * over the fixed Bratislava bounds, taps the row with the given title, builds the started activity
 * and waits until its pager has an adapter. The map is read through mapTab, which must select the
 * tab and wait for the pager to add that page before the fragment can be looked up.
 */
package sk.dorravel.podmevonlite;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.DialogFragment;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

import java.util.Arrays;

import sk.dorravel.podmevonlite.fragments.MapaFragment;
import unnamed.ChartView;
import unnamed.ClusteringMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TrailDetailTest extends TrailTestCase {

    @Test
    public void tappedTrailShowsDetailPoisAndRoute() {
        // This fix is 0.01° of latitude north of the route's first point (48.15, 17.1), about 1.11
        // km from it, which fits the "1.1 km" expected below.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.16);
        here.setLongitude(17.1);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled as well as given a last known fix on the shadowed
        // LocationManager, and both happen before openTrail, so the fix exists when the screen
        // starts.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        TrasaActivity trail = openTrail("Lesný okruh");
        assertEquals("Lesný okruh", trail.getTitle().toString());
        // Tab 1 is the POI list and tab 2 is the map that mapTab selects.
        assertEquals(3, trail.getActionBar().getTabCount());
        assertEquals("BODY", trail.getActionBar().getTabAt(1).getText().toString());
        // detail tab
        android.view.View d = trail.getWindow().getDecorView();
        // The figures are formatted text: distance in km with one decimal, walk time as
        // hours:minutes, difficulty out of 10 and altitude in metres.
        assertEquals("4.3 km", text(d, R.id.dlzkaTV));
        assertEquals("1:35", text(d, R.id.walktimeTV));
        assertEquals("3/10", text(d, R.id.difTV));
        assertEquals("350 m", text(d, R.id.maxaltTV));
        assertEquals("Okruh lesom.", text(d, R.id.popisTV));
        assertEquals("1.1 km", text(d, R.id.distanceTV));
        assertTrue(((LinearLayout) trail.findViewById(R.id.trackChartContainer)).getChildAt(0) instanceof ChartView);
        // POI tab
        ListView pois = (ListView) trail.findViewById(R.id.poi_list_view);
        assertEquals(2, pois.getCount());
        assertEquals("Kamzík", text(pois.getAdapter().getView(0, null, pois), R.id.tvNazov));
        // map tab
        ClusteringMap map = mapTab(trail);
        assertEquals(1, map.getPolylines().size());
        // The lines are compared by their toString, since LatLng as defined here has no equals and
        // two lists of separate LatLng objects would otherwise differ.
        assertEquals(Arrays.asList(new LatLng(48.15, 17.1), new LatLng(48.155, 17.09), new LatLng(48.16, 17.08)).toString(),
                map.getPolylines().get(0).getPoints().toString());
        assertEquals(2, map.getMarkers().size());

        // a trail whose colour the server leaves out draws in the default line colour
        map = mapTab(openTrail("Pod Červený Kameň"));
        // A polyline colour is a packed ARGB int, so it is compared with the int value of the
        // resource colour.
        assertEquals(app.getResources().getColor(R.color.defaultLineColor), map.getPolylines().get(0).getColor());
        // an own trail without POIs shows none of the trail opened before
        login(3001);
        // login stores user 3001 through SharedData before the list opens, and the Mine ordinal in
        // the intent asks for that user's trails.
        TrasaActivity own = openTrail(openList(new Intent(app, TrasyActivity.class).putExtra("mapa_bounds", "48.2,17.2,48.1,17.0")
                .putExtra("filter_type", TrasyActivity.FilterType.Mine.ordinal())), "Súkromná trasa");
        assertEquals(0, ((ListView) own.findViewById(R.id.poi_list_view)).getCount());
        assertEquals("", text(own.getWindow().getDecorView(), R.id.walktimeTV)); // the server sent none
        assertTrue(mapTab(own).getMarkers().isEmpty());
    }

    /** Selects the trail's map tab and gives its map. */
    private static ClusteringMap mapTab(TrasaActivity trail) {
        // Selecting the tab comes first, because the fragment lookup below succeeds only once the
        // pager has added the map page.
        trail.getActionBar().getTabAt(2).select();
        String tag = "android:switcher:" + R.id.pager + ":2";
        // The test polls because the page fragment reaches the manager after select returns.
        waitFor(() -> trail.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return MapaFragment.mapOf((MapaFragment) trail.getSupportFragmentManager().findFragmentByTag(tag));
    }

    @Test
    public void tappedPoiOpensItsDetail() {
        TrasaActivity trail = openTrail("Lesný okruh");
        ListView pois = (ListView) trail.findViewById(R.id.poi_list_view);
        // Position and id 1 tap the second POI row, since row 0 is "Kamzík" and the dialog below
        // must show "Koliba Kamzík".
        pois.performItemClick(pois.getAdapter().getView(1, null, pois), 1, 1);
        waitFor(() -> trail.getSupportFragmentManager().findFragmentByTag("bodDialog") != null);
        DialogFragment dialog = (DialogFragment) trail.getSupportFragmentManager().findFragmentByTag("bodDialog");
        assertTrue(dialog.getDialog().isShowing());
        // The title is read through the Robolectric shadow, because AlertDialog has no public
        // getter for it.
        assertEquals("Koliba Kamzík", shadowOf((AlertDialog) dialog.getDialog()).getTitle().toString());
    }
}
