/*
 * Checks at startup whether the local database can be used and, if not, rebuilds it and loads the
 * first data block before opening the map screen. onCreate goes straight to MapaActivity when the
 * database file exists and its version equals DbHelper.DATABASE_VERSION; otherwise it shows the
 * initialization layout. onResume then starts DbInitTask. That task deletes and recreates the
 * database off the UI thread, clears the last-update records and starts the download of the
 * SYNCHRO_BLOCK_CISELNIKY block. onTaskFinish clears the shared task reference and opens the map.
 */
package sk.dorravel.podmevonlite;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import sk.dorravel.podmevonlite.base.DataTransferThread;
import sk.dorravel.podmevonlite.base.DbHelper;
import sk.dorravel.podmevonlite.base.OrmLiteFragmentActivity;

import unnamed.AppUtils;
import unnamed.Analytics;
import unnamed.ActivityTracker;

/**
 * Uvodna inicializacna obrazovka
 * 
 */
public class InicializationActivity extends OrmLiteFragmentActivity {

	public static final String TAG = InicializationActivity.class.getSimpleName();
	/**
	 * Static so one rebuild is shared by every instance in the process: a recreated activity finds
	 * it non-null in onResume and does not start a second one. Only onTaskFinish sets it back to
	 * null.
	 */
	private static AsyncTask initTask = null;

	private DbHelper dbHelper = null;

	class DbInitTask extends AsyncTask<Void, Void, Void> {

		protected Void rebuildDatabase(Void... xVoid) {
			getDbHelper();
			DbHelper.deleteDb();
			DbHelper.prepareDb();
			return null;
		}

		protected void onInitFinished(Void xVoid) {
			AppUtils.clearDataLastUpdates();

			dbHelper = null;

			AppUtils.startDataDownload(InicializationActivity.this, DataTransferThread.SYNCHRO_BLOCK_CISELNIKY);
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			return rebuildDatabase(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			onInitFinished(result);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (dbHelper != null) {
			OpenHelperManager.releaseHelper();
			dbHelper = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.init(getApplicationContext(), "YOUR_ANALYTICS_APP_KEY");

		getDbHelper();
		if ((DbHelper.isDbExists() == true) && (getDbHelper().getReadableDatabase().getVersion() == DbHelper.DATABASE_VERSION)) openMapa();
		else setContentView(R.layout.activity_inicializaion);

	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityTracker.getInstance(this).register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ActivityTracker.getInstance(this).unregister(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (initTask == null) {
			initTask = new DbInitTask().execute((Void) null, (Void) null, (Void) null);
		}
	}

	private void openMapa() {
		startActivity(new Intent(InicializationActivity.this, MapaActivity.class));
		finish();
	}

	@Override
	public void onTaskFinish() {
		super.onTaskFinish();
		// done: a later start in this process runs its own init
		initTask = null;
		openMapa();
	}
}
