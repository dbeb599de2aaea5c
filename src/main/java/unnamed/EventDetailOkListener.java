/*
 * Positive-button handler for EventDetailDialog. Its click does nothing, so pressing OK only
 * closes the dialog through AlertDialog's own dismissal.
 */
package unnamed;

import android.content.DialogInterface;

final class EventDetailOkListener implements DialogInterface.OnClickListener {
    final EventDetailDialog dialog;

    EventDetailOkListener(final EventDetailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {

    }
}
