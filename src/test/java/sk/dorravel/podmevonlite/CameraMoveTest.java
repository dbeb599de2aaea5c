/*
 * Checks that a camera move reloads each shown layer whose loaded area no longer covers the view.
 * Panning reloads both the POIs and the events. Zooming out reloads only the POI layer, because
 * that is the only layer shown. showCastles opens the map at zoom 15, ticks "Kultúra" in the
 * filter dialog and waits for its first marker.
 */
package sk.dorravel.podmevonlite;

import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

import unnamed.CameraUpdates;

import static org.junit.Assert.assertFalse;

/** A camera move reloads each shown layer whose loaded bounds no longer hold the view. */
public class CameraMoveTest extends MapaTestCase {

    private void showCastles() {
        openMap(new Intent(), 48.4586, 18.8931, 15f);
        tapRowsAndOk(menuDialog(R.id.mapa_filter, "filter"), R.id.poiCategory_listView, "Kultúra");
        waitFor(() -> titles().contains("Nový zámok"));
    }

    @Test
    public void panningAwayReloadsPoisAndEvents() {
        showCastles();
        tapRowsAndOk(menuDialog(R.id.mapa_podujatia, "podujatia"), R.id.eventCategory_listView, "Šport");
        waitFor(() -> titles().contains("Salamandrový sprievod"));
        // This is the precondition: the castle lies outside the area loaded at first.
        assertFalse(titles().contains("Mestský hrad Kremnica"));
        map.moveCamera(CameraUpdates.newLatLng(new LatLng(48.7047, 18.918)));
        waitFor(() -> titles().contains("Mestský hrad Kremnica") && titles().contains("Kremnický beh"));
    }

    @Test
    public void zoomingOutReloadsOnlyTheShownLayer() {
        showCastles();
        assertFalse(titles().contains("Mestský hrad Kremnica"));
        // Zooming from 15 to 10 widens the view; with no event category chosen, no event marker
        // may appear.
        map.animateCamera(CameraUpdates.zoomTo(10f));
        waitFor(() -> titles().contains("Mestský hrad Kremnica"));
        assertFalse(titles().contains("Kremnický beh"));
    }
}
