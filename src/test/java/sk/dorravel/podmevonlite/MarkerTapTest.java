/*
 * Each test opens the map with a new empty Intent at a set centre and zoom. It picks categories in
 * the filter or event dialog so markers load, then taps a marker through clickMarker. A single
 * marker's tap adds a DialogFragment under "bodDialog" or "eventDialog", and detail() reads the
 * AlertDialog inside it. A cluster tap either lists the cluster's members in an alert dialog or
 * raises the zoom, depending on the test's data.
 */
package sk.dorravel.podmevonlite;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.MapMarker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tap on a POI, event or cluster marker of the map. */
public class MarkerTapTest extends MapaTestCase {

    /**
     * Shared setup for the POI tests: the "Kultúra" category near 48.4586 N, 18.8931 E at zoom 15
     * must give exactly three markers, and two of them share one spot.
     */
    private void showCastles() {
        // An empty new Intent is passed instead of null, so the first start's intent is not
        // reused.
        openMap(new Intent(), 48.4586, 18.8931, 15f);
        tapRowsAndOk(menuDialog(R.id.mapa_filter, "filter"), R.id.poiCategory_listView, "Kultúra");
        // Waiting for exactly three markers keeps taps from running against a half-loaded marker
        // set.
        waitFor(() -> map.getMarkers().size() == 3);
    }

    /** The detail dialog that the tap opened, once its detail has come from the server. */
    private AlertDialog detail(String tag) {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        // The fragment's dialog is cast to AlertDialog so the title and view lookups below can
        // read it.
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /**
     * Reads a TextView in the dialog as a plain string; it fails with a cast or null error if the
     * id is absent.
     */
    private static String text(AlertDialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void poiMarkerOpensItsDetail() {
        showCastles();
        // shown() throws with the list of marker titles if no displayed marker has that title.
        map.clickMarker(shown("Nový zámok"));
        AlertDialog d = detail("bodDialog");
        assertEquals("Nový zámok", shadowOf(d).getTitle().toString());
        assertEquals("Renesančná pevnosť.", text(d, R.id.poi_info_vonlakartu).trim());
        // the description's own link stays tappable
        Spanned body = (Spanned) ((TextView) d.findViewById(R.id.poi_info_vonlakartu)).getText();
        // Only the first URLSpan in the whole description text is checked.
        assertEquals("https://example.org/zamok", body.getSpans(0, body.length(), URLSpan.class)[0].getURL());
    }

    @Test
    public void eventMarkerOpensItsDetail() {
        openMap(new Intent(), 48.4586, 18.8931, 15f);
        tapRowsAndOk(menuDialog(R.id.mapa_podujatia, "podujatia"), R.id.eventCategory_listView, "Šport");
        // The event test waits for any marker, not a fixed count.
        waitFor(() -> !map.getMarkers().isEmpty());
        map.clickMarker(shown("Salamandrový sprievod"));
        AlertDialog d = detail("eventDialog");
        assertEquals("Salamandrový sprievod", shadowOf(d).getTitle().toString());
        // Only the first line of the event text is fixed; more lines may follow the newline.
        assertTrue(text(d, R.id.event_detail_text).startsWith("Sprievod mestom.\n"));
    }

    @Test
    public void clusterOfOneSpotListsItsMembersAndOpensTheChosenOne() {
        showCastles();
        // Takes the first displayed cluster; get() fails the test if none of the displayed markers
        // is a cluster.
        MapMarker cluster = map.getDisplayedMarkers().stream().filter(MapMarker::isCluster).findFirst().get();
        map.clickMarker(cluster);
        ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The index is looked up before the size check, and clickOnItem then opens that member's
        // detail.
        int i = Arrays.asList(list.getItems()).indexOf("Pamätná tabuľa");
        assertEquals(2, list.getItems().length);
        list.clickOnItem(i);
        assertEquals("Tabuľa na hradbách.", text(detail("bodDialog"), R.id.poi_info_vonlakartu).trim());
    }

    @Test
    public void clusterOfSpreadMarkersZoomsIn() {
        // At zoom 14 the two "Príroda" markers are drawn as one cluster, which is the first
        // displayed marker.
        openMap(new Intent(), 48.4622, 18.9053, 14f);
        tapRowsAndOk(menuDialog(R.id.mapa_filter, "filter"), R.id.poiCategory_listView, "Príroda");
        waitFor(() -> map.getMarkers().size() == 2);
        MapMarker cluster = map.getDisplayedMarkers().get(0);
        assertTrue(cluster.isCluster());
        map.clickMarker(cluster);
        // The tap raises the zoom by one level, from 14 to 15, and centres on the cluster's
        // position, instead of opening a list or a detail.
        assertEquals(15f, map.getCameraPosition().zoom, 0f);
        assertEquals(cluster.getPosition().latitude, map.getCameraPosition().target.latitude, 1e-9);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("bodDialog") == null);
    }
}
