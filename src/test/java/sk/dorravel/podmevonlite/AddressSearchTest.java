/*
 * Drives MapaActivity's address search with a shadowed Geocoder that answers from three fixed
 * addresses. The tests check the markers and the camera fitted to them, that the no-results banner
 * survives recreation, and that an empty query or a missing network never reaches the geocoder.
 * Gazetteer records every name it is asked in asked, and the tests read that list to see the exact
 * query the app sent and whether it sent one at all.
 */
package sk.dorravel.podmevonlite;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A search query (as the SearchView sends it to MapaActivity) is geocoded and shown on the map. */
@Config(shadows = AddressSearchTest.Gazetteer.class)
public class AddressSearchTest extends MapaTestCase {

    /**
     * Stands in for the geocoding service behind Geocoder (Robolectric's ShadowGeocoder answers only the
     * listener form, which getFromLocationName(String, int) does not reach on SDK 35): finds the known
     * addresses whose first line starts with the place name before the query's first comma.
     */
    @Implements(Geocoder.class)
    public static class Gazetteer {
        /**
         * Static, because the shadow instance the app's Geocoder gets is out of the test's reach;
         * it is refilled before each test in knownAddresses.
         */
        static final List<Address> places = new ArrayList<Address>();
        /**
         * Kept in a concurrent list because the geocoding may run on another thread than the test
         * that reads the list.
         */
        static final List<String> asked = new CopyOnWriteArrayList<String>();

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            // The raw name is recorded before matching, so tests see any suffix the app adds.
            asked.add(name);
            List<Address> found = new ArrayList<Address>();
            for (Address a : places)
                if (a.getAddressLine(0).startsWith(name.split(",")[0].trim()) && found.size() < maxResults) found.add(a);
            return found;
        }
    }

    @Before
    public void knownAddresses() {
        // Both lists are static and outlive a test, so they are cleared before the three addresses
        // are added again.
        Gazetteer.asked.clear();
        Gazetteer.places.clear();
        place("Hlavná 1, Košice", 48.7205, 21.2578);
        place("Hlavná 5, Prešov", 48.9976, 21.2399);
        place("Obchodná 2, Bratislava", 48.1466, 17.1063);
    }

    private static void place(String line, double lat, double lng) {
        Address a = new Address(Locale.getDefault());
        a.setAddressLine(0, line);
        a.setLatitude(lat);
        a.setLongitude(lng);
        Gazetteer.places.add(a);
    }

    private void search(String query) {
        // ACTION_SEARCH with SearchManager.QUERY is what the SearchView delivers. The camera
        // starts at 48.4586, 18.8931, zoom 13, which the later tests compare against.
        openMap(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query), 48.4586, 18.8931, 13f);
    }

    @Test
    public void queryShowsAddressMarkersWithCameraFittedToThem() {
        search("Hlavná");
        waitFor(() -> map.getMarkers().size() == 2);
        assertEquals(List.of("Hlavná 1, Košice", "Hlavná 5, Prešov"), titles());
        // Exactly one geocoder call is expected, with ", slovakia" appended to the query.
        assertEquals(List.of("Hlavná, slovakia"), Gazetteer.asked);
        LatLngBounds view = map.getMapState().getRegion().bounds;
        // The fitted region must hold both matching addresses.
        assertTrue(view.contains(new LatLng(48.7205, 21.2578)) && view.contains(new LatLng(48.9976, 21.2399)));
        // The banner must exist even while it is hidden; banner returns null when no view has that
        // text, and this line would then throw.
        assertEquals(View.INVISIBLE, banner(activity.mapaFragment.getView()).getVisibility());
    }

    @Test
    public void rotatedMapKeepsItsBanner() {
        search("Hlavná");
        waitFor(() -> map.getMarkers().size() == 2);
        // Recreation stands in for a rotation, and controller.get() returns the new activity.
        controller.recreate();
        assertNotNull(banner(controller.get().mapaFragment.getView()));
    }

    /** The map's "no results" banner, shown or not. */
    private TextView banner(View v) {
        // Searches depth first for a TextView whose text equals label_no_results.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(activity.getString(R.string.label_no_results)))
            return (TextView) v;
        // For a view that is not a ViewGroup the loop does not run, so such leaves fall through to
        // null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = banner(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void emptyQueryOnlyResetsTheSearch() {
        search("");
        // Background work is allowed to finish first, so the empty asked list proves no query was
        // sent rather than one still pending.
        backgroundDone();
        assertTrue(Gazetteer.asked.isEmpty());
        assertTrue(map.getMarkers().isEmpty());
        // The camera's longitude must stay at the 18.8931 it started from.
        assertEquals(18.8931, map.getCameraPosition().target.longitude, 1e-6);
    }

    @Test
    public void unknownAddressLeavesTheCamera() {
        search("Neznáma");
        // A non-null address list shows the search has finished, even when it found nothing.
        waitFor(() -> activity.mapaFragment.getAddresses() != null);
        assertTrue(map.getMarkers().isEmpty());
        assertEquals(48.4586, map.getCameraPosition().target.latitude, 1e-6);
    }

    @Test
    public void offlineSearchAsksNoGeocoder() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how offline is set up here.
        shadowOf(cm).setActiveNetworkInfo(null);
        search("Hlavná");
        backgroundDone();
        assertTrue(Gazetteer.asked.isEmpty());
        assertTrue(map.getMarkers().isEmpty());
    }
}
