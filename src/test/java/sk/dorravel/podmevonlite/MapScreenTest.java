/*
 * Checks the map screen opened through MapaTestCase in three ways. A stored satellite map choice
 * must give a satellite base map with no tile overlay, at the saved centre and zoom, and pausing
 * must store the moved camera. A zip of tiles in the "pevemaps" folder must become the single tile
 * overlay, with base map type 0. The options menu must switch its login and logout items by
 * whether a user id is stored. Each test writes its preferences or files before calling openMap,
 * because the activity reads them while it is being built.
 */
package sk.dorravel.podmevonlite;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Menu;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import sk.dorravel.podmevonlite.model.MapFile;
import sk.dorravel.podmevonlite.model.SharedData;
import unnamed.CameraUpdates;
import unnamed.TileSource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MapScreenTest extends MapaTestCase {

    /**
     * Application context shared by the test methods for strings, preferences and SharedData
     * lookups.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void opensOnlineMapAtSavedCentreAndZoomAndSavesThemOnPause() {
        // Builds the map choice as MapFile fields; its toString form is what the "mapFile"
        // preference holds.
        MapFile satellite = new MapFile();
        satellite.setTitle(app.getString(R.string.pref_mapfile_mapbox));
        satellite.setMaxzoom(21);
        satellite.setSize(2);
        // commit() writes synchronously, so the choice is stored before openMapOverBratislava
        // builds the activity and reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("mapFile", satellite.toString()).commit();

        openMapOverBratislava();

        // A satellite choice is drawn as the base map type, so no tile overlay is added on top.
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertTrue(map.getTileOverlays().isEmpty());
        assertEquals(48.1486, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(17.1077, map.getCameraPosition().target.longitude, 1e-6);
        assertEquals(12f, map.getCameraPosition().zoom, 0);

        // Both camera changes happen before pause, so the stored location and zoom must match
        // these new values (48.2, 17.3, zoom 14) and not the opening ones.
        map.moveCamera(CameraUpdates.newLatLng(new LatLng(48.2, 17.3)));
        map.animateCamera(CameraUpdates.zoomTo(14f));
        controller.pause();

        // The values come back through SharedData, the same store openMap wrote the starting
        // centre and zoom into.
        LatLng saved = SharedData.getPrefsLastLocation(app);
        assertEquals(48.2, saved.latitude, 1e-6);
        assertEquals(17.3, saved.longitude, 1e-6);
        assertEquals(14f, SharedData.getPrefsLastZoom(app), 0);
    }

    @Test
    public void downloadedMapZipIsShownAsTileOverlayWithinItsZoomRange() throws Exception {
        // The app reads downloaded maps from this folder on external storage, so the zip must
        // exist before the map opens.
        File dir = new File(Environment.getExternalStorageDirectory(), "pevemaps");
        dir.mkdirs();
        byte[] png = "tile".getBytes();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "mesto.zip")))) {
            // Entry names are zoom/x/y.png; the lookup getTile(1121, 709, 11) below finds
            // "11/1121/709.png", so getTile takes x, y and then zoom.
            for (String name : new String[] {"9/280/177.png", "11/1121/709.png"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(png);
                zip.closeEntry();
            }
        }

        // A null intent reuses the one the first start sent, with centre and zoom 13 saved
        // beforehand.
        openMap(null, 48.1486, 17.1077, 13f);

        assertEquals(0, map.getMapType()); // no base map under the tiles
        assertEquals(1, map.getTileOverlays().size());
        TileSource tiles = map.getTileOverlays().get(0).getTileProvider();
        assertArrayEquals(png, tiles.getTile(1121, 709, 11).data);
        // Same x and y at zoom 10 has no entry in the zip, so the provider yields null rather than
        // a tile.
        assertNull(tiles.getTile(1121, 709, 10));
        // the saved zoom 13 is held within the map's 9..11
        assertEquals(11f, map.getCameraPosition().zoom, 0);
    }

    @Test
    public void menuShowsLoginOrLogoutByLoginState() {
        openMapOverBratislava();
        // A fresh RoboMenu each time, so items added by the first onCreateOptionsMenu call do not
        // carry into the second check.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.mapa_prihlasit));
        assertNull(menu.findItem(R.id.mapa_odhlasit));
        assertNull(menu.findItem(R.id.mapa_moje_offline_trasy));

        // Storing a user id of 1 is what the menu treats as logged in; the second menu build must
        // then show the logout and offline-trails items.
        SharedData.setDataUserId(activity, 1L);
        menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.mapa_prihlasit));
        assertNotNull(menu.findItem(R.id.mapa_odhlasit));
        assertNotNull(menu.findItem(R.id.mapa_moje_offline_trasy));
    }
}
