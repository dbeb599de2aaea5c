package unnamed;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * OK button of the About dialog: closes the dialog.
 */
final class AboutOkClickListener implements OnClickListener {
    final AboutDialogFragment dialog;

    AboutOkClickListener(final AboutDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
