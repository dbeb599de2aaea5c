/*
 * Dialog button handler that opens the system location source settings screen. It starts the
 * settings activity from the context given at construction.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import sk.dorravel.podmevonlite.fragments.MapaFragment;

public class LocationSettingsClickListener implements DialogInterface.OnClickListener {

		final MapaFragment fragment;
		private final Context context;

		public LocationSettingsClickListener( MapaFragment fragment,Context context) {
			this.fragment=fragment;
			this.context=context;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			context.startActivity(callGPSSettingIntent);
		}
	}
