/*
 * Checks the event dialog. A date chosen in the picker becomes the start of the range, and
 * event_forward set to "3" limits how many days forward the range reaches. Ticking "Koncert" must
 * load only the concert inside that range. Clicking its marker opens the eventDialog fragment,
 * whose text shows the start time alone because the server gives no end.
 */
package sk.dorravel.podmevonlite;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EventsTest extends MapaTestCase {

    @Test
    public void chosenCategoriesLoadTheirEventsFromTheDateForTheForwardDays() {
        // The number of forward days is stored as a string and committed before the map opens.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("event_forward", "3").commit();
        openMapOverBratislava();
        DialogFragment events = menuDialog(R.id.mapa_podujatia, "podujatia");

        TextView date = (TextView) events.getView().findViewById(R.id.eventCategory_date_textView);
        date.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 11 is December; this gives the "29.12.2026" checked
        // below.
        picker.updateDate(2026, 11, 29);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the picker's callback that writes the date text.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("29.12.2026", date.getText().toString());
        tapRowsAndOk(events, R.id.eventCategory_listView, "Koncert");
        waitFor(() -> !map.getMarkers().isEmpty());

        // 29.12. to 1.1.: not the concerts of 26.12. and 2.1., not the exhibition (another category)
        assertEquals(Arrays.asList("Silvestrovský koncert"), titles());

        // its detail: the server gives no end, so the start stands alone
        map.clickMarker(shown("Silvestrovský koncert"));
        // The detail is a fragment tagged "eventDialog", shown after the marker click.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("eventDialog") != null);
        DialogFragment detail = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("eventDialog");
        String text = ((TextView) detail.getDialog().findViewById(R.id.event_detail_text)).getText().toString();
        // Newlines on both sides mean the line holds only the start, with no end after it.
        assertTrue(text, text.contains("\n31.12.2026 20:00\n"));
    }
}
