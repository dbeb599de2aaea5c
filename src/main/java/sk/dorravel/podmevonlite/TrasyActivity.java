/*
 * Hosts a screen built around a TrasyFragment. onCreate reads the filter type, an optional map
 * area and any search query from the launching intent, and passes them to TrasyFragment through
 * its static setters, so that state is held by the class rather than by one fragment instance. The
 * options menu is rebuilt on every resume from the stored user id. Filter switches, logout and
 * login results restart the activity by finishing it and starting the same intent again, so any
 * extra changed on that intent beforehand becomes the new starting state.
 */
package sk.dorravel.podmevonlite;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import sk.dorravel.podmevonlite.base.DataTransferThread;
import sk.dorravel.podmevonlite.base.OrmLiteFragmentActivity;
import sk.dorravel.podmevonlite.fragments.TrasyFragment;
import sk.dorravel.podmevonlite.model.SharedData;

import unnamed.AboutDialogFragment;
import unnamed.ActivityTracker;
import unnamed.AppUtils;

/**
 * TrasyActivity is a host of fragments corresponding to the user's actions in
 * TrasyActivity. Contains the option menu
 * 
 */
public class TrasyActivity extends OrmLiteFragmentActivity {
	private static final String TAG = TrasyActivity.class.getSimpleName();
	private TrasyFragment fragment = null;
	/**
	 * The ordinals (Public 0, Mine 1) travel as the int extra "filter_type", so reordering the
	 * constants changes what existing extras mean.
	 */
	public enum FilterType { 
		Public,Mine
	}

	/**
	 * Holds the search text URI-encoded, or null when there is no search; applyQuery encodes it
	 * and updateSubtitle decodes it for display.
	 */
	private String query = null;
	public String getQuery() {
		return query;
	}
	public void setQuery(String query) {
		this.query = query;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		FilterType filterType = FilterType.Public;
		super.onCreate(savedInstanceState);
		//poziera ci tam mame prislusnu fragmentu
		if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
			// Starts from Public's ordinal, so an intent without "filter_type" shows the public
			// list.
			int filterTypeIndex = filterType.ordinal();
			if(getIntent().hasExtra("filter_type")) {
				filterTypeIndex = getIntent().getIntExtra("filter_type", filterType.ordinal());
			}
			// With a user id of 0, the menu offers login and no filter items, so a requested Mine
			// filter falls back to Public. The corrected value is written back into the intent so
			// that later restarts with this intent also start from Public.
			if( SharedData.getDataUserId(this) == 0 && filterTypeIndex == FilterType.Mine.ordinal() ) {
				filterTypeIndex = FilterType.Public.ordinal();
				getIntent().putExtra("filter_type", filterTypeIndex);
			}
			// hladanie okola bodu, vstavam z mapy
			LatLngBounds mapBounds = null;
			if( getIntent().hasExtra("mapa_bounds") ) {
				String boundsText = getIntent().getStringExtra("mapa_bounds");
				String [] tmpBounds = boundsText.split(",");
				// Expects "neLat,neLng,swLat,swLng"; for "48.2,17.2,48.1,17.0" the bounds run from
				// southwest (48.1,17.0) to northeast (48.2,17.2). Any other number of parts leaves
				// mapBounds null.
				if( tmpBounds.length == 4 ) {
					double neLatitude = Double.parseDouble(tmpBounds[0]);
					double neLongitude = Double.parseDouble(tmpBounds[1]);
					double swLatitude = Double.parseDouble(tmpBounds[2]);
					double swLongitude = Double.parseDouble(tmpBounds[3]);
					// LatLngBounds takes the southwest corner first, so the parsed order is
					// swapped here.
					mapBounds = new LatLngBounds(new LatLng(swLatitude, swLongitude), new LatLng(neLatitude,neLongitude));
				}
			} else if(SharedData.isDebug()) {
				Log.w(TAG, "Nemam map bounds!");
			}
			setContentView(R.layout.layout_trasy);				
			fragment = (TrasyFragment) getSupportFragmentManager().findFragmentById(R.id.fragment1);
			// The index must be 0 or 1 to pick a FilterType; values()[index] throws for anything
			// else.
			TrasyFragment.setFilterType(FilterType.values()[filterTypeIndex]);
			TrasyFragment.setSearchText(query);
			TrasyFragment.setBounds(mapBounds);
			updateSubtitle(FilterType.values()[filterTypeIndex]);
		}
		// Runs after the fragment setup, so a search intent replaces the null query passed to
		// setSearchText above.
		handleIntent(getIntent() );
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		ActivityTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		ActivityTracker.getInstance(this).activityStop(this);		
	}

	private void handleIntent(Intent intent) {
		// ziska text z hladaneho view..
		if ( intent.getAction() != null ) {
			if (intent.getAction().equals(Intent.ACTION_SEARCH)) {
				String queryInfo = intent.getStringExtra(SearchManager.QUERY);
				applyQuery(queryInfo);
			}
		}
	}

	/**
	 * Hides the soft keyboard if a view has focus, then stores the query: "hrad bojnice" becomes
	 * "hrad%20bojnice", while null or "" clears it. The fragment receives the text only when this
	 * activity found it in its layout.
	 */
	private synchronized void applyQuery(String queryInfo) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if(getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		if(queryInfo != null && queryInfo.length() > 0) {
			setQuery(Uri.encode(queryInfo));
		} else {
			setQuery(null);
		}
		if( fragment != null ) {
			TrasyFragment.setSearchText(getQuery() );
		}						
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onResume() {
		super.onResume();
		// Forces onCreateOptionsMenu to run again, so the login, logout and filter items follow
		// any change to the stored user id made while this screen was hidden.
		supportInvalidateOptionsMenu();
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean itemChecked = true;
		switch (item.getItemId()) {
			case R.id.activity_trasy_add:
				MapaActivity.openSettings(this);
				break;
			case R.id.menu_about:
				DialogFragment newFragment = AboutDialogFragment.newInstance();
				newFragment.show(getSupportFragmentManager(), "about");
				break;
			case R.id.meno_login:
				Intent loginIntent = new Intent(this, LoginActivity.class);
				// Request code 200 is matched in onActivityResult, which restarts this screen
				// whatever result the login returns.
				startActivityForResult(loginIntent, 200);
				break;
			case R.id.menu_filter_public:
				// ak hladam lubovolna udalost a prepnem sa
				setQuery(null);
				// the restart reuses this intent, so its search query goes too
				getIntent().removeExtra(SearchManager.QUERY);
				finish();
				// The menu shows only the item for the filter that is not active, so choosing
				// menu_filter_public restarts with Mine and menu_filter_my restarts with Public.
				getIntent().putExtra("filter_type", TrasyActivity.FilterType.Mine.ordinal() );
				startActivity(getIntent());
				break;
			case R.id.menu_filter_my:
				setQuery(null);
				getIntent().removeExtra(SearchManager.QUERY);
				finish();
				getIntent().putExtra("filter_type", TrasyActivity.FilterType.Public.ordinal() );
				startActivity(getIntent());
				break;
			case R.id.menu_logout:
				// Clears the user id, the last-download stamps for user-specific data and the
				// login type, then restarts so the menu and the list are rebuilt for a logged-out
				// state.
				SharedData.setDataUserId(this, null);
				SharedData.setDataLastUpdate(this, "lastDataDownloadPoiUser", null);
				SharedData.setDataLastUpdate(this, "lastDataDownloadTrasaUser", null);
				SharedData.setDataLastLoginType(this, null);
				finish();
				this.startActivity(getIntent());
				break;
			case R.id.menu_synchro:
				syncAllData();
				break;
			case R.id.activity_trasy_mapa:
				Intent mapIntent = new Intent(this, MapaActivity.class);
				startActivity(mapIntent);
				break;
			case R.id.menu_search:
				onSearchRequested();
				break;
			default:
				itemChecked = false;
				break;
		}
		// True tells the framework the item was handled; unknown ids return false so other
		// handlers can take them.
		return itemChecked;
	}

	/**
	 * Drops any active search before passing the all-blocks mask to
	 * AppUtils.checkGooglePlayServices.
	 */
	protected void syncAllData(){
		setQuery(null);
		if( fragment != null ) {
			TrasyFragment.setSearchText(null);
		}
		AppUtils.checkGooglePlayServices(this, DataTransferThread.SYNCHRO_BLOCK_ALL);
	}
	
	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_trasa, menu);
		menu.removeItem(R.id.menu_synchro_custom); // TODO: skry nastavenia ci sa driema - custom synchro
		
		// A non-zero user id keeps logout and only the filter item for switching away from the
		// fragment's current filter. With id 0, logout and both filter items are removed.
		if ( SharedData.getDataUserId(this) != 0 ) {
			menu.removeItem(R.id.meno_login);
			if( fragment.getCurrentFilterType() == FilterType.Mine) {
				menu.removeItem(R.id.menu_filter_public);
			} else {
				menu.removeItem(R.id.menu_filter_my);
			}
			
		} else {
			menu.removeItem(R.id.menu_logout);
			menu.removeItem(R.id.menu_filter_public);
			menu.removeItem(R.id.menu_filter_my);
		}
		// SearchView exists from Honeycomb on; it is linked to this activity's searchable
		// configuration so that submitted queries arrive as ACTION_SEARCH intents handled by
		// handleIntent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
			if(searchManager != null) {
				SearchView searchView = (SearchView)menu.findItem(R.id.menu_search).getActionView();
				if(searchView != null) {
					searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
				}
			}
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 200) {
			finish();
			this.startActivity(getIntent());
		}
	}

	@Override
	public void onTaskStart() {}
	
	@Override
	public void onTaskFinish() {}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void updateSubtitle(FilterType filterType) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			String subTitleText = "";
			switch( filterType  ) {
				case Mine:
					subTitleText = getResources().getString(R.string.filter_mine);	
					break;
				case Public:
				default:				
					subTitleText = getResources().getString(R.string.filter_public);
					break;
			}
			// With a search active, the filter name is wrapped in the filter_subtitle_search
			// format together with the decoded query text.
			if(getQuery() != null) {
				subTitleText = getResources().getString(R.string.filter_subtitle_search, subTitleText, Uri.decode(getQuery()) );
			}
			if( super.getActionBar() != null ) {
				super.getActionBar().setSubtitle(subTitleText);
			}
		}
	}

}
