/*
 * Dialog that takes the shared DbHelper on the first getDbHelper call and gives it back in
 * dismiss. Each getHelper raises OpenHelperManager's use count and each release lowers it, so the
 * two must stay paired.
 */
package sk.dorravel.podmevonlite.base;

import android.app.Dialog;
import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;

public class OrmLiteDialog extends Dialog {

	private DbHelper databaseHelper = null;

	public OrmLiteDialog(Context context) {
		super(context);
	}

	/** Get a helper for this action. */
	public DbHelper getDbHelper() {
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(getContext(), DbHelper.class);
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

}
