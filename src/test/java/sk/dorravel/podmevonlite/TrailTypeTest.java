/*
 * Picks a line type in the map screen's type dialog by its label and checks the polylines the map
 * then holds. The map, the activity and lineColors come from MapaTestCase.
 */
package sk.dorravel.podmevonlite;

import android.app.AlertDialog;
import android.graphics.Color;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TrailTypeTest extends MapaTestCase {

    private void chooseType(String name) {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.mapa_type));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(dialog).getItems();
        // The item is clicked at the index of its label, so each label must match the dialog's
        // text exactly. An unknown label gives index -1.
        shadowOf(dialog).clickOnItem(Arrays.asList(items).indexOf(name));
    }

    @Test
    public void typeLoadsItsPathsInTheMapBoundsAsPolylinesInTheirColours() {
        openMapOverBratislava();

        chooseType("Cyklotrasy");
        // The lines arrive after the choice returns, so the test polls until at least the two
        // expected ones are there.
        waitFor(() -> map.getPolylines().size() >= 2);

        // the hiking paths and the cycle path west of the view are left out; no colour gives the route colour
        assertEquals(Arrays.asList(Color.parseColor("#388e3c"), activity.getResources().getColor(R.color.lineRouteColor)), lineColors());
        assertEquals(3, map.getPolylines().get(0).getPoints().size());
    }

    @Test
    public void noneClearsThePaths() {
        openMapOverBratislava();
        chooseType("Turistické trasy");
        waitFor(() -> !map.getPolylines().isEmpty());

        // No wait follows here, so choosing "Žiadne" must empty the map before the call returns.
        chooseType("Žiadne");

        assertTrue(map.getPolylines().isEmpty());
    }
}
