package sk.dorravel.podmevonlite.base;

import android.support.v4.app.DialogFragment;

import com.j256.ormlite.android.apptools.OpenHelperManager;

/**
 * Like OrmLiteDialog, but the helper is released when the fragment is dismissed or destroyed.
 * getActivity is null before attach, so call getDbHelper only while attached.
 */
public class OrmLiteDialogFragment extends DialogFragment {
	
		private DbHelper databaseHelper = null;

		/** Get a helper for this action. */
		public DbHelper getDbHelper() {
			if (databaseHelper == null) {
				databaseHelper = OpenHelperManager.getHelper(getActivity(), DbHelper.class);
			}
			return databaseHelper;
		}

		@Override
        public void dismiss() {
	        super.dismiss();
			// release the helper too
			if (databaseHelper != null) {
				OpenHelperManager.releaseHelper();
				databaseHelper = null;
			}	        
        }

		/** Back or a touch outside closes the dialog without dismiss(); the helper goes here then. */
		@Override
		public void onDestroy() {
			super.onDestroy();
			if (databaseHelper != null) {
				OpenHelperManager.releaseHelper();
				databaseHelper = null;
			}
		}
}
