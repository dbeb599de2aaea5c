/*
 * Holds a PoiDetailDialog, but its onClick does nothing, leaving any effect to the dialog's
 * default button handling.
 */
package unnamed;

import android.content.DialogInterface;

import sk.dorravel.podmevonlite.dialogs.PoiDetailDialog;

public class PoiDetailOkListener implements DialogInterface.OnClickListener {
    final PoiDetailDialog dialog;

    public PoiDetailOkListener(final PoiDetailDialog dialog) {
        this.dialog = dialog;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
