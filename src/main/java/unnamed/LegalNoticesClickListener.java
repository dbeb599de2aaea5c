/*
 * On each tap, builds a new AlertDialog titled "Legal Notices" whose message is the license text
 * that LicenseText returns for the About dialog's activity.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

final class LegalNoticesClickListener implements OnClickListener {
    final AboutDialogFragment dialog;

    LegalNoticesClickListener(final AboutDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String licenseInfo = LicenseText.getLicenseInfo(dialog.getActivity());
        AlertDialog.Builder licenseDialog = new AlertDialog.Builder(dialog.getActivity());
        licenseDialog.setTitle("Legal Notices");
        licenseDialog.setMessage(licenseInfo);
        licenseDialog.show();
    }
}
