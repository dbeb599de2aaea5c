/*
 * Dialog button handler that closes its dialog by cancelling it, which also runs any cancel
 * listener set on that dialog.
 */
package unnamed;

import android.content.DialogInterface;

import sk.dorravel.podmevonlite.fragments.MapaFragment;

public class CancelClickListener implements DialogInterface.OnClickListener {

		final MapaFragment fragment;
		public CancelClickListener(MapaFragment fragment) {
			this.fragment=fragment;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
	}
