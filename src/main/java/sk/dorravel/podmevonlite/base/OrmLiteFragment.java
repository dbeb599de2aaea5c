package sk.dorravel.podmevonlite.base;

import android.support.v4.app.Fragment;

import com.j256.ormlite.android.apptools.OpenHelperManager;

/**
 * A support Fragment that takes the shared OrmLite helper on first getDbHelper call and releases
 * it in onDestroy. getActivity is null before attach, so call getDbHelper only while attached.
 */
public class OrmLiteFragment extends Fragment {

	private DbHelper databaseHelper = null;

	/** Get a helper for this action. */
	public DbHelper getDbHelper() {
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(getActivity(), DbHelper.class);
		}
		return databaseHelper;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (databaseHelper != null) {
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
	}
}
