/*
 * Downloads three category lists from the server on a background thread and mirrors them into the
 * local ORMLite database, reporting progress through a shared handler. run calls
 * downloadCategoryTypPoi, downloadCategoryPoi and downloadCategoryEvent in that order; each one
 * sends the language and, when a stamp exists, only asks for changes after its last stored
 * download time. Each applies server deletions before upserts and saves a new stamp only if the
 * database steps finish. The helper, the listeners and the progress dialog are all handled in
 * run's finally block, so they are dealt with even when a step throws.
 */
package sk.dorravel.podmevonlite.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import sk.dorravel.podmevonlite.model.CategoryEvent;
import sk.dorravel.podmevonlite.model.CategoryPoi;
import sk.dorravel.podmevonlite.model.CategoryTyp;
import sk.dorravel.podmevonlite.model.Poi;
import sk.dorravel.podmevonlite.model.SharedData;
import sk.dorravel.podmevonlite.model.Vylet;

import unnamed.AppUtils;
import unnamed.BaseApiClient;
import unnamed.EventCategoryParser;
import unnamed.PoiCategoryParser;
import unnamed.ProgressMessageHandler;
import unnamed.TypeCategoryParser;

public class DataTransferThread extends Thread {
	/**
	 * Bit flags for choosing sync blocks, combined with OR: POI|EVENT is 3. ALL sets the low 16
	 * bits, so it includes every flag defined here.
	 */
	public static final int SYNCHRO_BLOCK_POI = 1;
	public static final int SYNCHRO_BLOCK_EVENT = 1<<1;
	public static final int SYNCHRO_BLOCK_CISELNIKY = 1<<2;
	public static final int SYNCHRO_BLOCK_ALL = 0xFFFF;
	
	/**
	 * Static, so each new thread replaces the dialog, and the finished run dismisses the one set
	 * by the most recently constructed thread.
	 */
	public static ProgressDialog dataProgessDialog;
	
	private static final boolean deleteOldFirst = false;
	
	private static final String TAG = DataTransferThread.class.getSimpleName();

	/**
	 * One static handler receives the progress messages of every instance.
	 */
	static Handler downloadProgressHandler = new ProgressMessageHandler();

	private static final String URL_PARAM_LOCALE = "locale";
	private Context context = null;
	private DbHelper dbHelper = null;
	/**
	 * Queues of rows for clearAfterUploads to delete; nothing in this class adds to them.
	 */
	private List pointsToDelete = new LinkedList<Poi>(); 
	private List routesToDelete = new LinkedList<Vylet>();
	// udaje o poc. zazname z downloadov
	private Date lastDownloadCategoryPoi = null;
	private Date lastDownloadCategoryEvent = null;
	
	//lsitenery
	private final Set listeners = new CopyOnWriteArraySet();
	//synchro block udaj
	private int what; 
	/**
	 * Konstruktor 
	 * @param ctx
	 * @param pDialog 
	 */
	public DataTransferThread(Context ctx, ProgressDialog pDialog, int whatBlock) {
		super();
		this.context = ctx;
		dataProgessDialog = pDialog;
		this.what = whatBlock;
	}

	public final synchronized Context getContext() {
		return context;
	}
	
	/**
	 * Obtains the ORMLite helper on first use. Each OpenHelperManager.getHelper must be paired
	 * with one releaseHelper, which run does in its finally block.
	 */
	public DbHelper getDbHelper() {
		if(this.dbHelper == null)
			this.dbHelper = OpenHelperManager.getHelper(getContext(), DbHelper.class);
		return this.dbHelper;
	}
	
	/**
	 * onTaskStart is called at once on the caller's thread, even when the set already held this
	 * listener and ignored the duplicate add.
	 */
	public final void addListener(final ITaskNotify listener) {
		listeners.add(listener);
		listener.onTaskStart();
	}

	public final void removeListener(final ITaskNotify listener) {
		listeners.remove(listener);
	}

	private final void notifyListenersFinish() {
		// The copy-on-write set lets listeners be added or removed while this loop runs without a
		// ConcurrentModificationException.
		for (Iterator<ITaskNotify> it = listeners.iterator(); it.hasNext();) {
			final ITaskNotify listener = it.next();
			listener.onTaskFinish();
		}
	}

	@Override
	public void run() {
		// Message 200 is sent only when all three downloads return; an exception skips it and
		// propagates after the finally block.
		try {
			getDbHelper();
			downloadCategoryTypPoi();
			downloadCategoryPoi();
			downloadCategoryEvent();
			downloadProgressHandler.sendEmptyMessage(200);
		} finally {
			// Resetting the field after release means a later getDbHelper call acquires and counts
			// a fresh helper rather than using a released one.
			if (dbHelper != null) {
				OpenHelperManager.releaseHelper();
				dbHelper = null;
			}
			notifyListenersFinish();
			if(dataProgessDialog != null)
				dataProgessDialog.dismiss();
		}
	}
	
	/**
	 * Each failed delete is ignored so the remaining rows are still tried; the queues are not
	 * emptied afterwards.
	 */
	protected void clearAfterUploads() {
		if (pointsToDelete.size() > 0) {
			for (Iterator iterator = pointsToDelete.iterator(); iterator.hasNext();) {
				Poi poiToDelete = (Poi) iterator.next();
				try {
					getDbHelper().getPoiDao().delete(poiToDelete);
				} catch (SQLException e1) {
				}
			}
		}
		
		if (routesToDelete.size() > 0) {
			for (Iterator iterator = routesToDelete.iterator(); iterator.hasNext();) {
				Vylet vyletToDelete = (Vylet) iterator.next();
				try {
					getDbHelper().getTrasaDao().delete(vyletToDelete);
				} catch (SQLException e1) {
				}
			}
		}
	}
	/**
	 * Returns the number of parsed categories, not counting deletions; it returns 0 when the
	 * parser yields no list. Its parser is the only one given the database helper.
	 */
	protected int downloadCategoryPoi() {
		int n = 0;
		downloadProgressHandler.sendEmptyMessage(15);
		final List<NameValuePair> params = new LinkedList<NameValuePair>();
		
		params.add(new BasicNameValuePair(URL_PARAM_LOCALE, Locale.getDefault().getLanguage()));
		Date lastUpdate = SharedData.getDataLastUpdate(DbHelper.getContext(), "lastDataDownloadCategoryPoi");
		// A stored stamp of 10:00:00 sends dfrom 10:00:01 in SharedData's date format. With no
		// stamp the parameter is left out and the server is asked for everything.
		if(lastUpdate != null && !deleteOldFirst) {
			params.add(new BasicNameValuePair("dfrom",  SharedData.getDateFormat().format(AppUtils.addOneSecond(lastUpdate) ) ) );
		}
		
		PoiCategoryParser parser = new PoiCategoryParser(getDbHelper());
		String url = parser.buildRequestUrl(params);
		// Taken before the request, so the saved stamp is the time the download started, not when
		// parsing or storage ended.
		Date curDate = new Date();
		String data = BaseApiClient.downloadString(url);
    	if(SharedData.isDebug())
    		Log.v(TAG, "velkost: " + data.length());
		List list =  parser.parseCategories(data);
		try {
			int i;
			final RuntimeExceptionDao<CategoryPoi, Long> categoryPoiDao = getDbHelper().getCategoryPoiDao();

			// Deletions come first and are announced by message 31, then by a 101 message whose
			// arg1 holds the count, followed by one message 0 per deleted id.
			if(parser.getIdsToDelete() != null) {
				downloadProgressHandler.sendEmptyMessage(31);
				
				Message msg = new Message();
				msg.what = 101;
				msg.arg1 = parser.getIdsToDelete().size();
				downloadProgressHandler.sendMessage(msg);
				for(i =0 ; i < parser.getIdsToDelete().size(); i++) {
					categoryPoiDao.deleteById( ((Long) parser.getIdsToDelete().get(i)) );
					downloadProgressHandler.sendEmptyMessage(0);
				}
			}
			// Upserts follow the same pattern: message 132, then 101 with the list size, then one
			// message 0 per record before each createOrUpdate.
			if(list != null) {
				n = list.size();
				downloadProgressHandler.sendEmptyMessage(132);
				Message msg = new Message();
				msg.what = 101;
				msg.arg1 = list.size();
				downloadProgressHandler.sendMessage(msg);
				
				for (Iterator iterator = list.iterator(); iterator.hasNext();) {
					CategoryPoi category = (CategoryPoi) iterator.next();
					downloadProgressHandler.sendEmptyMessage(0);
		    		categoryPoiDao.createOrUpdate(category);
				}
			}
			// Reached only if no SQLException was thrown, so a failed store leaves the old stamp
			// and the next run asks for the same changes again. A null list still advances the
			// stamp.
			SharedData.setDataLastUpdate(DbHelper.getContext(), "lastDataDownloadCategoryPoi", curDate);	
		} catch (SQLException e) {
			if(SharedData.isDebug())
				Log.e(TAG, "dl kategPoi." + e.getLocalizedMessage() );
		}
		return n;
	}

	/**
	 * Runs first in run(). It keeps its own stamp under "lastDataDownloadCategoryTypPoi" and is
	 * otherwise the same sequence as downloadCategoryPoi.
	 */
	protected int downloadCategoryTypPoi() {
		int n = 0;
		downloadProgressHandler.sendEmptyMessage(15);
		final List<NameValuePair> params = new LinkedList<NameValuePair>();
		
		params.add(new BasicNameValuePair(URL_PARAM_LOCALE, Locale.getDefault().getLanguage()));
		Date lastUpdate = SharedData.getDataLastUpdate(DbHelper.getContext(), "lastDataDownloadCategoryTypPoi");
		if(lastUpdate != null && !deleteOldFirst) {
			params.add(new BasicNameValuePair("dfrom",  SharedData.getDateFormat().format(AppUtils.addOneSecond(lastUpdate) ) ) );
		}
		
		TypeCategoryParser parser = new TypeCategoryParser();
		String url = parser.buildRequestUrl(params);
		Date curDate = new Date();
		String data = BaseApiClient.downloadString(url);
		if(SharedData.isDebug())
			Log.v(TAG, "velkost: " + data.length());
		List list =  parser.parseCategories(data);
		try {
			int i;
			final RuntimeExceptionDao<CategoryTyp, Long> kategoriaTypDao = getDbHelper().getKategoriaTypDao();
			if(parser.getIdsToDelete() != null) {
				downloadProgressHandler.sendEmptyMessage(31);
				Message msg = new Message();
				msg.what = 101;
				msg.arg1 = parser.getIdsToDelete().size();
				downloadProgressHandler.sendMessage(msg);
				for(i =0 ; i < parser.getIdsToDelete().size(); i++) {
					kategoriaTypDao.deleteById( ((Long) parser.getIdsToDelete().get(i)) );
					downloadProgressHandler.sendEmptyMessage(0);
				}
			}
			if (list != null) {
				n = list.size();
				downloadProgressHandler.sendEmptyMessage(132);
				Message msg = new Message();
				msg.what = 101;
				msg.arg1 = list.size();
				downloadProgressHandler.sendMessage(msg);
				
				for (Iterator iterator = list.iterator(); iterator.hasNext();) {
					final CategoryTyp category = (CategoryTyp) iterator.next();
					downloadProgressHandler.sendEmptyMessage(0);
					kategoriaTypDao.createOrUpdate(category);
				}
			}
			SharedData.setDataLastUpdate(DbHelper.getContext(), "lastDataDownloadCategoryTypPoi", curDate);	
		} catch (SQLException e) {
			if (SharedData.isDebug())
				Log.e(TAG, "dl kategTypPoi." + e.getLocalizedMessage() );
		}
		return n;
	}

	/**
	 * Opens with progress message 17 instead of 15 and keeps its stamp under
	 * "lastDataDownloadCategoryEvent"; the deletion, upsert and stamp steps match the other two
	 * downloads.
	 */
	protected int downloadCategoryEvent() {
		int n = 0;
		downloadProgressHandler.sendEmptyMessage(17);
		final List<NameValuePair> params = new LinkedList<NameValuePair>();
		
		params.add(new BasicNameValuePair(URL_PARAM_LOCALE, Locale.getDefault().getLanguage()));
		Date lastUpdate = SharedData.getDataLastUpdate(DbHelper.getContext(), "lastDataDownloadCategoryEvent");
		if(lastUpdate != null && !deleteOldFirst) {
			params.add(new BasicNameValuePair("dfrom",  SharedData.getDateFormat().format(AppUtils.addOneSecond(lastUpdate) ) ) );
		}
		
		EventCategoryParser parser = new EventCategoryParser();
		String url = parser.buildRequestUrl(params);
		Date curDate = new Date();
		String data = BaseApiClient.downloadString(url);
		if(SharedData.isDebug())
			Log.v(TAG, "velkost: " + data.length());
		List list =  parser.parseCategories(data);
		try {
			int i;
			final RuntimeExceptionDao<CategoryEvent, Long> categoryEventDao = getDbHelper().getCategoryEventDao();

			if(parser.getIdsToDelete() != null) {
				downloadProgressHandler.sendEmptyMessage(31);
				
				Message msg = new Message();
				msg.what = 101;
				msg.arg1 = parser.getIdsToDelete().size();
				downloadProgressHandler.sendMessage(msg);
				for(i =0 ; i < parser.getIdsToDelete().size(); i++) {
					categoryEventDao.deleteById( ((Long) parser.getIdsToDelete().get(i)) );
					downloadProgressHandler.sendEmptyMessage(0);
				}
			}
			if(list != null) {
				n = list.size();
				downloadProgressHandler.sendEmptyMessage(132);
				Message msg = new Message();
				msg.what = 101;
				msg.arg1 = list.size();
				downloadProgressHandler.sendMessage(msg);
				
				for (Iterator iterator = list.iterator(); iterator.hasNext();) {
					CategoryEvent category = (CategoryEvent) iterator.next();
					downloadProgressHandler.sendEmptyMessage(0);
		    		categoryEventDao.createOrUpdate(category);
				}
			}
			SharedData.setDataLastUpdate(DbHelper.getContext(), "lastDataDownloadCategoryEvent", curDate);	
		} catch (SQLException e) {
			if(SharedData.isDebug())
				Log.e(TAG, "dl kategEvents." + e.getLocalizedMessage() );
		}
		return n;
	}
		
}
