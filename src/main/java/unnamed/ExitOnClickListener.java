/*
 * Finishes the hosting activity when the dialog button is clicked. MapFileListFragment uses it on
 * its missing-storage alert.
 */
package unnamed;

import android.content.DialogInterface;

final class ExitOnClickListener implements DialogInterface.OnClickListener {
    final MapFileListFragment fragment;

    ExitOnClickListener(MapFileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.getActivity().finish();
    }
}
