/*
 * Cancel handler for the note dialog: it only shows a fixed long toast that the note was
 * cancelled, and changes no trip data.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import sk.dorravel.podmevonlite.TrasaActivity;

/**
 * Zrusenie poznamky
 */
public class NoteCancelListener implements DialogInterface.OnClickListener {

    final TrasaActivity activity;

    public NoteCancelListener(TrasaActivity trasaActivity) {
        activity = trasaActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Toast.makeText(activity, "Poznámka zrušená", Toast.LENGTH_LONG).show();
    }
}
