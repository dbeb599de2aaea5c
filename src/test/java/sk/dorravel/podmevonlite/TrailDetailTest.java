package sk.dorravel.podmevonlite;

import android.app.AlertDialog;
import android.content.Context;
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
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.16);
        here.setLongitude(17.1);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        TrasaActivity trail = openTrail("Lesný okruh");
        assertEquals("Lesný okruh", trail.getTitle().toString());
        assertEquals(3, trail.getActionBar().getTabCount());
        assertEquals("BODY", trail.getActionBar().getTabAt(1).getText().toString());
        // detail tab
        android.view.View d = trail.getWindow().getDecorView();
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
        trail.getActionBar().getTabAt(2).select();
        waitFor(() -> trail.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2") != null);
        MapaFragment mapTab = (MapaFragment) trail.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2");
        ClusteringMap map = MapaFragment.mapOf(mapTab);
        assertEquals(1, map.getPolylines().size());
        assertEquals(Arrays.asList(new LatLng(48.15, 17.1), new LatLng(48.155, 17.09), new LatLng(48.16, 17.08)).toString(),
                map.getPolylines().get(0).getPoints().toString());
        assertEquals(2, map.getMarkers().size());
    }

    @Test
    public void tappedPoiOpensItsDetail() {
        TrasaActivity trail = openTrail("Lesný okruh");
        ListView pois = (ListView) trail.findViewById(R.id.poi_list_view);
        pois.performItemClick(pois.getAdapter().getView(1, null, pois), 1, 1);
        waitFor(() -> trail.getSupportFragmentManager().findFragmentByTag("bodDialog") != null);
        DialogFragment dialog = (DialogFragment) trail.getSupportFragmentManager().findFragmentByTag("bodDialog");
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("Koliba Kamzík", shadowOf((AlertDialog) dialog.getDialog()).getTitle().toString());
    }
}
