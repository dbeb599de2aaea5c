/*
 * Manages the app's SQLite database through OrmLite. It decides where the database file lives,
 * copies a bundled prebuilt database into place, hands out cached DAOs and resets tables on schema
 * upgrades. The static methods work off a context stored by each constructor, so getDbFile,
 * isDbExists, deleteDb and prepareDb return null or false, or do nothing, until a helper has been
 * built. onCreate adds no tables, so a new database holds only what the copied asset brings, and
 * prepareDb must run before the helper first opens the file. downloadData starts a background
 * transfer thread and shows a blocking progress dialog while it runs.
 */
package sk.dorravel.podmevonlite.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;

import sk.dorravel.podmevonlite.R;
import sk.dorravel.podmevonlite.model.CategoryEvent;
import sk.dorravel.podmevonlite.model.CategoryPoi;
import sk.dorravel.podmevonlite.model.CategoryTyp;
import sk.dorravel.podmevonlite.model.Event;
import sk.dorravel.podmevonlite.model.Poi;
import sk.dorravel.podmevonlite.model.SharedData;
import sk.dorravel.podmevonlite.model.Vlastnictvo;
import sk.dorravel.podmevonlite.model.Vylet;

import unnamed.AppUtils;

public class DbHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * File name of the database; getDbName puts it in the app's external files directory when that
	 * directory can be written.
	 */
	static final String DATABASE_NAME = "podmevon.db";
	/**
	 * Schema version handed to OrmLite; when the stored version is lower, onUpgrade runs with the
	 * stored version and this one.
	 */
	public static final int DATABASE_VERSION = 8;
	
	private static final String TAG = DbHelper.class.getSimpleName();
	
	private SQLiteDatabase db = null;
	/**
	 * DAO cache, one per table, filled by the matching getter on first use and kept for the life
	 * of this helper instance.
	 */
	private RuntimeExceptionDao daoBod;
	private RuntimeExceptionDao daoTrasa;
	private RuntimeExceptionDao daoEvent;
	private RuntimeExceptionDao daoKategoria;
	private RuntimeExceptionDao daoTypkategorie;
	private RuntimeExceptionDao daoKategEvent;
	/**
	 * Asset path of the prebuilt database that prepareDb copies.
	 */
	private static final String DATA_PODMEVON = "data/podmevon";
	/**
	 * Shared by all instances and by the static methods; each constructor overwrites it, and it
	 * stays null until the first helper is built.
	 */
	private static Context context = null;
	/**
	 * Set by each downloadData call and passed to the transfer thread; a later call replaces it.
	 */
	public static ProgressDialog dataProgessDialog;

	public DbHelper(Context context) {
		// The config resource lets OrmLite read table settings from a file instead of scanning
		// annotations at runtime.
		super(context, getDbName(context), null, DATABASE_VERSION, R.raw.ormlite_config);
		setContext(context);
	}
	
	public static final synchronized void setContext(Context context) {
		DbHelper.context = context;
	}
	
	public static final synchronized Context getContext() {
		return context;
	}

	/**
	 * Adds no tables, so a new database gets its schema only from the copied asset or a later
	 * upgrade.
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource conn) {
	}

	/**
	 * Creates whichever of the seven model tables are missing and leaves existing ones and their
	 * rows alone. A failure is only logged, and every table after the failing one is skipped.
	 */
	protected void createEmptyTables(ConnectionSource conn) {
		try {
			TableUtils.createTableIfNotExists(conn, Poi.class);
			TableUtils.createTableIfNotExists(conn, Vylet.class);
			TableUtils.createTableIfNotExists(conn, Vlastnictvo.class);
			TableUtils.createTableIfNotExists(conn, CategoryPoi.class);
			TableUtils.createTableIfNotExists(conn, CategoryTyp.class);
			TableUtils.createTableIfNotExists(conn, CategoryEvent.class);
			TableUtils.createTableIfNotExists(conn, Event.class);
		} catch (SQLException e) {
			if (SharedData.isDebug())
				Log.e(TAG, "create empty tables " + e.getLocalizedMessage());
		}
	}
	
	@Override
	public void onOpen(SQLiteDatabase db) {
		if (SharedData.isDebug())
		Log.v(TAG, "openDb");
		super.onOpen(db);
	}

	/**
	 * The listener must also be an Activity, because the dialog is built on it. The returned
	 * thread is already started, so a caller may join it but must not start it again.
	 */
	public Thread downloadData(ITaskNotify activity, int typData) {
		dataProgessDialog = new ProgressDialog((Activity) activity);
		dataProgessDialog.setCancelable(false);
		dataProgessDialog.setMessage(context.getString(R.string.msg_downloading_data));
		dataProgessDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dataProgessDialog.setIndeterminate(true);
		dataProgessDialog.show();
		// Uses the stored static context, not the activity, for the transfer.
		DataTransferThread ddl = new DataTransferThread(context, dataProgessDialog, typData); 
		ddl.addListener(activity);
		Thread thread = new Thread(ddl);
		thread.start();
		return thread;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		if (SharedData.isDebug())
		Log.v(TAG, String.format("onUpgrade z %d na %d", oldVersion, newVersion));
		try {
			// The step from 3 to 4 only removes the downloaded map folders and keeps every table.
			if (oldVersion == 3 && newVersion == 4) {
				deleteAllMapDirs();
			} else if (newVersion < 6) {
				TableUtils.dropTable(connectionSource, Vlastnictvo.class, true);
				TableUtils.dropTable(connectionSource, CategoryPoi.class, true);
				TableUtils.dropTable(connectionSource, CategoryTyp.class, true);
				TableUtils.dropTable(connectionSource, CategoryEvent.class, true);
				TableUtils.dropTable(connectionSource, Event.class, true);
				createEmptyTables(connectionSource);
				AppUtils.clearDataLastUpdates();
			}
		} catch (SQLException e) {
			if (SharedData.isDebug())
				Log.e("onUpgrade", e.getLocalizedMessage());
			// Rethrown unchecked, so the failure reaches whoever opened the database.
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Removes the pevemaps folder at the root of external storage, with everything inside it.
	 */
	protected void deleteAllMapDirs() {
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/pevemaps/");	
		AppUtils.deleteRecursively(dir);
	}

	/**
	 * Each DAO getter builds its DAO from the inherited connection source on the first call and
	 * returns that same object afterwards.
	 */
	public RuntimeExceptionDao getTrasaDao() throws SQLException {
		if (daoTrasa == null) {
			daoTrasa = RuntimeExceptionDao.createDao(connectionSource, Vylet.class);
		}
		return daoTrasa;
	}

	public RuntimeExceptionDao getPoiDao() throws SQLException {
		if (daoBod == null) {
			daoBod = RuntimeExceptionDao.createDao(connectionSource, Poi.class);
		}
		return daoBod;
	}

	public RuntimeExceptionDao<CategoryPoi, Long> getCategoryPoiDao() throws SQLException {
		if (daoKategoria == null) {
			daoKategoria = RuntimeExceptionDao.createDao(connectionSource, CategoryPoi.class);
		}
		return daoKategoria;
	}

	public RuntimeExceptionDao<CategoryTyp, Long> getKategoriaTypDao() throws SQLException {
		if (daoTypkategorie == null) {
			daoTypkategorie = RuntimeExceptionDao.createDao(connectionSource, CategoryTyp.class);
		}
		return daoTypkategorie;
	}

	public RuntimeExceptionDao getEventDao() throws SQLException {
		if (daoEvent == null) {
			daoEvent = RuntimeExceptionDao.createDao(connectionSource, Event.class);
		}
		return daoEvent;
	}

	public RuntimeExceptionDao getCategoryEventDao() throws SQLException {
		if (daoKategEvent == null) {
			daoKategEvent = RuntimeExceptionDao.createDao(connectionSource, CategoryEvent.class);
		}
		return daoKategEvent;
	}

	/**
	 * Example: if the external files directory is /s/files and can be written, the result is
	 * /s/files/podmevon.db. Otherwise it is the bare podmevon.db, and it is null when context is
	 * null.
	 */
	public static String getDbName(Context context) {
		String s = null;
		if (context != null) {
			if (context.getExternalFilesDir(null) != null && context.getExternalFilesDir(null).getPath() != null && AppUtils.isExternalStorageWritable()) {
				s = context.getExternalFilesDir(null).getPath() + File.separator + DATABASE_NAME;
			} else {
				s = DATABASE_NAME;
			}
		}
		return s;
	}
	
	/**
	 * Resolves the name from getDbName through getDatabasePath; returns null before any context is
	 * stored.
	 */
	public static synchronized File getDbFile() {
		if (SharedData.isDebug())
			Log.v(TAG, "getDbFile ");
		File dbFile = null;
		if (context != null) {
			dbFile = context.getDatabasePath(getDbName(context));
		}
		return dbFile;  
	}
	
	/**
	 * Returns false both when no context is stored and when the file is missing.
	 */
	public static synchronized Boolean isDbExists() {
		if (SharedData.isDebug())
			Log.v(TAG, "isDbExists ");
		File dbFile = getDbFile();
		if (dbFile == null || !dbFile.exists())
			return false;
		return true;
	}
	
	/**
	 * Does nothing when the main file is missing. The journal lies beside the file of getDbFile.
	 * Errors are only logged.
	 */
	public static synchronized void deleteDb() {
		if (SharedData.isDebug())
			Log.v(TAG, "deleteDb ");
		File dbFile = null;
		try {
			dbFile = getDbFile();
			if (dbFile == null || !dbFile.exists())
				return;
			if (SharedData.isDebug())
				Log.v("deletedb", "deleting db...");
			dbFile.delete();
			// SQLite keeps its rollback journal beside the database under the database name plus
			// -journal, so that file is deleted too.
			dbFile = getDbJournal();
			if (dbFile != null && dbFile.exists())
				dbFile.delete();
		} catch (Exception e) {
			if (SharedData.isDebug())
				Log.e("DbHelper", e.getLocalizedMessage());
		}
	}

	private static File getDbJournal() {
		File dbFile = null;
		if (context != null) {
			String s = getDbName(context);
			if (s != null && !s.isEmpty())
				dbFile = new File(context.getDatabasePath(s).getPath() + "-journal");
		}
		return dbFile;
	}

	/**
	 * Copies the bundled data/podmevon asset only when no database file exists. Call it before the
	 * helper first opens the database: opening creates the file, and after that the copy is
	 * skipped. A failed copy is logged and its file deleted.
	 */
	public static synchronized void prepareDb() {
		if (SharedData.isDebug())
			Log.v(TAG, "prepareDb ");
		
		// skopirovat db do SDCARD/Android/data/....
		if (isDbExists() == false ) {
			File db = getDbFile();
			if (db != null) {
				// Creates the missing folders so the output stream can create the file on a fresh
				// install.
				db.getParentFile().mkdirs();
				try {
					FileOutputStream out = new FileOutputStream(db.getPath());
					if (SharedData.isDebug()) Log.v("preparedb", "copying db...");
					AppUtils.copyStream(context.getAssets().open(DATA_PODMEVON), out);
				} catch (FileNotFoundException e) {
					if (SharedData.isDebug()) Log.e("preparedb", e.getLocalizedMessage());
					// If the asset is missing or the path can't be written, no empty file is left
					// behind, so isDbExists stays false.
					db.delete();
				} catch (IOException e) {
					if (SharedData.isDebug()) Log.e("preparedb", e.getLocalizedMessage());
					// a partial copy goes, so that the next call copies again
					db.delete();
				}
			}
		}		
	}

	/**
	 * vrati datum poslednej aktualizacie poi
	 */
	public Date getBodyLastUpdate() throws SQLException {
		Date zmenene = null;
		QueryBuilder qb = getPoiDao().queryBuilder();
		if (qb != null) {
			// Sorts newest first by the updated column and keeps one row; an empty table gives
			// null.
			qb.orderBy("updated", false).limit(1L);
			Poi bod = (Poi)qb.queryForFirst();
			if (bod != null) 
				zmenene  = bod.getZmenene();
		}
		return zmenene;
	}
	
	/**
	 * Works like getBodyLastUpdate, but over Vylet rows.
	 */
	public Date getTrasyLastUpdate() throws SQLException {
		Date zmenene = null;
		QueryBuilder qb = getTrasaDao().queryBuilder();
		if (qb != null) {
			qb.orderBy("updated", false).limit(1L);
			Vylet rec = (Vylet) qb.queryForFirst();
			if (rec != null)
				zmenene = rec.getZmenene();
		}
		return zmenene;
	}

	/**
	 * Empties the Poi table by dropping and recreating it; drop errors are ignored, so a missing
	 * table does not stop the recreate.
	 */
	public void truncatePointy() throws SQLException {
	    TableUtils.dropTable(getConnectionSource(), Poi.class, true);
	    TableUtils.createTable(getConnectionSource(), Poi.class);
	}

	/**
	 * Does the same for the Vylet table.
	 */
	public void truncateTrasa() throws SQLException {
	    TableUtils.dropTable(getConnectionSource(), Vylet.class, true);
	    TableUtils.createTable(getConnectionSource(), Vylet.class);
	}

}
