/*
 * Tests the centre-on-focus menu item and the question shown on map open when GPS is off. With a
 * last known GPS fix set, the menu item moves the camera exactly onto that fix. gpsQuestion
 * disables the GPS provider and enables the question before opening the map, then checks that the
 * latest alert is that question. A positive answer opens the location settings, and a negative one
 * leaves that dialog closed after a later centring.
 */
package sk.dorravel.podmevonlite;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import sk.dorravel.podmevonlite.base.DbHelper;
import sk.dorravel.podmevonlite.base.PodmeVonApp;
import sk.dorravel.podmevonlite.fragments.MapaFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The centre-on-focus menu item and the GPS question. */
public class CenterOnFocusTest extends MapaTestCase {

    private static ShadowLocationManager locations() {
        // This is the shadow of the app's LocationManager; providers and fixes are set here before
        // the map reads them.
        return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    private void centerOnFocus() {
        shadowOf(activity).clickMenuItem(R.id.mapa_center_on_focus);
        // Waits for DbHelper's static progress dialog to close, which this relies on existing once
        // the menu item has been clicked.
        waitFor(() -> !DbHelper.dataProgessDialog.isShowing());
    }

    /** GPS off on a fresh start: the map asks once whether to open the location settings. */
    private AlertDialog gpsQuestion() {
        locations().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        PodmeVonApp.setGpsQuestion(true);
        openMap(new Intent(), 48.4586, 18.8931, 15f);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Comparing the message makes sure the latest alert is the GPS question and not another
        // dialog.
        assertEquals(activity.getString(R.string.gpsQuestion), shadowOf(d).getMessage().toString());
        return d;
    }

    @Test
    public void menuItemMovesToTheLastKnownLocation() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.7047);
        fix.setLongitude(18.918);
        // The fix at 48.7047, 18.918 is away from the start at 48.4586, 18.8931, so a move is
        // visible.
        locations().setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        openMap(new Intent(), 48.4586, 18.8931, 15f);
        centerOnFocus();
        LatLng target = MapaFragment.mapOf(activity.mapaFragment).getCameraPosition().target;
        // A 1e-9 tolerance means the camera must land exactly on the fix.
        assertEquals(48.7047, target.latitude, 1e-9);
        assertEquals(18.918, target.longitude, 1e-9);
    }

    @Test
    public void gpsQuestionOffersTheLocationSettings() {
        gpsQuestion().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click's activity start be recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void declinedGpsQuestionIsNotAskedAgain() {
        AlertDialog d = gpsQuestion();
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        centerOnFocus();
        // Only this dialog instance is checked, after the centring that follows the decline.
        assertFalse(d.isShowing());
    }
}
