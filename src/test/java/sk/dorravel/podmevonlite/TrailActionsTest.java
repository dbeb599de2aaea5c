/*
 * Uses TrailTestCase's openTrail and login to act on the trail "Lesný okruh" as different users.
 * Rating is enabled only for a logged-in user other than user 3001. The result of sending a rating
 * comes back as a toast that rate() waits for. Description edits are open to user 3001 through the
 * options menu; the new text must reach the server, and a failed or empty save must leave the
 * trail's description as it was. Sharing builds an ACTION_SEND intent with the trail's title and
 * link.
 */
package sk.dorravel.podmevonlite;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.RatingBar;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rating, description editing and sharing of a trail from its detail screen. */
public class TrailActionsTest extends TrailTestCase {

    /**
     * Sets the stars and returns the first toast not containing "prihlásený", so the server's
     * answer to the rating is what gets returned.
     */
    private String rate(float stars) {
        RatingBar bar = (RatingBar) openTrail("Lesný okruh").findViewById(R.id.trackRating);
        assertTrue(bar.isEnabled());
        bar.setRating(stars);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().contains("prihlásený"));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void ratingOfAnotherUsersTrailIsSent() {
        login(3002);
        assertEquals(app.getString(R.string.rating_success), rate(2));
        // The static trip held by TrasaActivity takes the new rating once the server accepts it.
        assertEquals(2, TrasaActivity.getTrip().getRating());
    }

    @Test
    public void secondRatingBySameUserIsRefused() {
        // User 3003 has already rated this trail on the test server, so a second rating is
        // refused.
        login(3003);
        assertEquals(app.getString(R.string.rating_already_rated), rate(1));
    }

    @Test
    public void ownTrailOrNoLoginCannotBeRated() {
        // With nobody logged in, the bar is disabled and a toast says rating is not possible.
        assertFalse(((RatingBar) openTrail("Lesný okruh").findViewById(R.id.trackRating)).isEnabled());
        assertEquals(app.getString(R.string.rating_not_possible), ShadowToast.getTextOfLatestToast());
        // User 3001 owns this trail, so the bar stays disabled for them too.
        login(3001);
        assertFalse(((RatingBar) openTrail("Lesný okruh").findViewById(R.id.trackRating)).isEnabled());
    }

    /** The owner opens the edit dialog from the menu, types the text and confirms. */
    private EditText editDescription(TrasaActivity trail, String text) {
        assertNotNull(shadowOf(trail).getOptionsMenu().findItem(R.id.action_edit_desc));
        trail.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit_desc));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The edit dialog's view is the EditText itself.
        EditText input = (EditText) shadowOf(dialog).getView();
        input.setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the confirm click's posted work, so checks on the input or the toast see its
        // effect.
        shadowOf(Looper.getMainLooper()).idle();
        return input;
    }

    @Test
    public void ownerSavesDescriptionOnServer() throws Exception {
        login(3001);
        editDescription(openTrail("Lesný okruh"), "Nový popis okruhu.");
        waitFor(() -> app.getString(R.string.route_description_save_success).equals(ShadowToast.getTextOfLatestToast()));
        // Reads trail 3001 back from the local test server to show the new description was stored
        // there.
        try (InputStream in = new URL("http://127.0.0.1:8089/k/v1.1/sk/routes/?id=3001").openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"desc\":\"Nový popis okruhu.\""));
        }
    }

    @Test
    public void failedSaveRestoresDescription() {
        login(3001);
        TrasaActivity trail = openTrail("Lesný okruh");
        String before = TrasaActivity.getTrip().getPopis();
        // Points the server address at port 1 on the local machine, so the save request cannot
        // connect.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server_address", "http://127.0.0.1:1/").commit();
        editDescription(trail, "Neuložený popis.");
        waitFor(() -> app.getString(R.string.route_description_save_error).equals(ShadowToast.getTextOfLatestToast()));
        // After the error toast, the trip's description is back to its value from before the edit.
        assertEquals(before, TrasaActivity.getTrip().getPopis());
    }

    @Test
    public void emptyDescriptionIsRefused() {
        login(3001);
        TrasaActivity trail = openTrail("Lesný okruh");
        String before = TrasaActivity.getTrip().getPopis();
        // An empty text sets a required-field error on the input and sends nothing.
        EditText input = editDescription(trail, "");
        assertEquals(app.getString(R.string.error_field_required), input.getError().toString());
        assertEquals(before, TrasaActivity.getTrip().getPopis());
    }

    @Test
    public void shareSendsTheTrail() {
        TrasaActivity trail = openTrail("Lesný okruh");
        trail.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        Intent send = shadowOf(trail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the title, then the trail link, then a newline and the prompt.
        assertEquals("Lesný okruh http://www.routes.example/vylet/lesny-okruh\nPozri si túto trasu:",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
