/*
 * Shows one trip in three swipeable tabs: details, a POI list and a map, held in a ViewPager whose
 * pages match the action bar tabs. onCreate takes the trip from SharedData under "EXTRA_TRASA"
 * into a static field. loadTrip then either builds the pager at once or hands the trip to
 * TrailLoadTask. The trip and POI list are static, so the pager's fragments are built from them
 * through the static getters. The options menu handles login, logout and description editing,
 * based on the stored user id and the trip owner.
 */
package sk.dorravel.podmevonlite;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import sk.dorravel.podmevonlite.base.IEventCategoryListener;
import sk.dorravel.podmevonlite.base.IPoiCategoryListener;
import sk.dorravel.podmevonlite.base.OrmLiteFragmentActivity;
import sk.dorravel.podmevonlite.fragments.MapaFragment;
import sk.dorravel.podmevonlite.model.SharedData;
import sk.dorravel.podmevonlite.model.Vylet;

import unnamed.AboutDialogFragment;
import unnamed.AppUtils;
import unnamed.DescriptionSaveListener;
import unnamed.ActivityTracker;
import unnamed.NoteCancelListener;
import unnamed.PoiListFragment;
import unnamed.TrailDetailFragment;
import unnamed.TrailLoadTask;
import unnamed.TrasaPageChangeListener;

public class TrasaActivity extends OrmLiteFragmentActivity implements ActionBar.TabListener,
        IEventCategoryListener, IPoiCategoryListener {

    public static final String TAG = TrasaActivity.class.getSimpleName();
    /**
     * Static, so it is shared by every instance of this activity; each onCreate that finds a trip
     * in SharedData replaces it.
     */
    private static Vylet trip = null;

    public static final Vylet getTrip() {
        return trip;
    }

    protected static final void setTrip(Vylet trip) {
        TrasaActivity.trip = trip;
    }

    /**
     * Raw list guarded by the class lock in its getter and setter; it is read when the list and
     * map fragments are first created.
     */
    private static ArrayList poiList;

    public static final synchronized ArrayList getPoiList() {
        return poiList;
    }

    public static final synchronized void setPoiList(ArrayList poiList) {
        TrasaActivity.poiList = poiList;
    }

    SectionPagerAdapter pagerAdapter;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trasa);
        // The title stays blank until setupViewPager sets the trip name.
        setTitle("");

        // Without a trip in SharedData, no pager or tabs are created.
        if (SharedData.getInstance().getData("EXTRA_TRASA") != null) {
            setTrip((Vylet) SharedData.getInstance().getData("EXTRA_TRASA"));
            // Each trip starts with the POI category in SharedData reset to null; onStop resets it
            // again.
            SharedData.getInstance().setCategoryPoi(null);
            loadTrip();
        }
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
        SharedData.getInstance().setCategoryPoi(null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void setupViewPager() {
        findViewById(R.id.trip_loading).setVisibility(View.GONE);
        if (getTrip() != null) {
            setTitle(getTrip().getNazov());
        }
        ActionBar ab = getActionBar();
        ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // Removing existing tabs first keeps a repeated call from adding a second set of three
        // tabs.
        ab.removeAllTabs();
        // Create the adapter that will return a fragment for each of the three
        // primary sections of the app.
        pagerAdapter = new SectionPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        // The page listener receives the action bar; in the other direction, picking a tab moves
        // the pager through onTabSelected.
        viewPager.setOnPageChangeListener(new TrasaPageChangeListener(TrasaActivity.this, ab));

        // For each of the sections in the app, add a tab to the action bar.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            // Create a tab with text corresponding to the page title defined by
            // the adapter. Also specify this Activity object, which implements
            // the ActionBar.TabListener interface, as the callback (listener)
            // for when this tab is selected.
            ab.addTab(ab.newTab().setText(pagerAdapter.getPageTitle(i)).setTabListener(this));
        }
    }

    /**
     * Keeps one instance of each page fragment and returns it on every getItem call, so each
     * position's fragment is created at most once per adapter. The activity reaches the map
     * fragment through the mapFragment field to update markers.
     */
    public class SectionPagerAdapter extends FragmentPagerAdapter {
        private TrailDetailFragment detailFragment;
        private PoiListFragment listFragment;
        private MapaFragment mapFragment;

        public SectionPagerAdapter(FragmentManager fm) {
            super(fm);
            if (SharedData.isDebug()) {
                Log.d("SectionPagerAdapter", "Section pager adapter constructor");
            }
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    if (detailFragment == null) {
                        // Each fragment is built from the static trip and POI list as they are at
                        // its first request.
                        detailFragment = TrailDetailFragment.newInstance(getTrip());
                    }
                    fragment = detailFragment;
                    break;
                case 1:
                    if (listFragment == null) {
                        listFragment = PoiListFragment.newInstance(getTrip(), getPoiList());
                    }
                    fragment = listFragment;
                    break;
                case 2:
                    if (mapFragment == null) {
                        mapFragment = MapaFragment.newInstance(getTrip(), getPoiList());
                    }
                    fragment = mapFragment;
                    break;
            }
            // A position outside 0 to 2 returns null; getCount keeps the pager to those three
            // positions.
            return fragment;
        }

        @Override
        public int getCount() {
            // Show 3 total pages.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are upper-cased with the default locale, so they follow the device's language
            // rules.
            Locale l = Locale.getDefault();
            switch (position) {
                case 0:
                    return getString(R.string.title_section1).toUpperCase(l);
                case 1:
                    return getString(R.string.title_section2).toUpperCase(l);
                case 2:
                    return getString(R.string.title_section3).toUpperCase(l);
            }
            // Only reached for positions outside 0 to 2.
            return null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true so every handled case reports the event as consumed; only the default
        // case sets it to false.
        boolean returnValue = true;
        switch (item.getItemId()) {
            case R.id.action_about:
                AboutDialogFragment.newInstance().show(getSupportFragmentManager(), "about");
                break;
            case R.id.action_settings:
                MapaActivity.openSettings(TrasaActivity.this);
                break;
            case R.id.action_settings_about:
                MapaActivity.showSettingsAbout(getSupportFragmentManager());
                break;
            case R.id.action_help:
                MapaActivity.showHelp(getSupportFragmentManager());
                break;
            case R.id.action_login:
                // Request code 200 is checked in onActivityResult to restart the activity after a
                // successful login.
                startActivityForResult(new Intent(TrasaActivity.this, LoginActivity.class), 200);
                break;
            case R.id.action_logout:
                // Logout clears the user id, the last-download times of user POIs and user trips,
                // and the login type. It then restarts this activity with its original intent, so
                // the menu is rebuilt for a logged-out user.
                SharedData.setDataUserId(TrasaActivity.this, null);
                SharedData.setDataLastUpdate(TrasaActivity.this, "lastDataDownloadPoiUser", null);
                SharedData.setDataLastUpdate(TrasaActivity.this, "lastDataDownloadTrasaUser", null);
                SharedData.setDataLastLoginType(TrasaActivity.this, null);
                finish();
                startActivity(getIntent());
                break;
            case R.id.action_download_maps:
                Intent intent = new Intent(TrasaActivity.this, MapDownloaderActivity.class);
                intent.putExtra(MapDownloaderActivity.directExtraKey, 1);
                startActivity(intent);
                break;
            case R.id.action_share:
                // Sharing needs a trip; without one the item does nothing but is still reported as
                // handled.
                if (getTrip() != null)
                    AppUtils.shareTrail(TrasaActivity.this, getString(R.string.text_app_shared),
                            getString(R.string.text_app_shared2), trip);
                break;
            case R.id.action_edit_desc:
                // The menu offers this item only to the trip's owner, and the owner check is
                // repeated here before the dialog opens.
                if (SharedData.getDataUserId(TrasaActivity.this) == getTrip().getVlastnik())
                    editDescription();
                break;
            default:
                returnValue = false;
                break;
        }
        return returnValue;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.trasa, menu);
        // A user id of 0 counts as logged out, and then logout and edit are removed. When logged
        // in with a trip, login is hidden and edit stays only for the owner. Example: user 7 sees
        // logout and edit on a trip owned by 7, but only logout on one owned by 9.
        if (SharedData.getDataUserId(TrasaActivity.this) != 0 && getTrip() != null) {
            // hide login option
            menu.removeItem(R.id.action_login);

            if (SharedData.getDataUserId(TrasaActivity.this) != getTrip().getVlastnik()) {
                menu.removeItem(R.id.action_edit_desc);
            }
        } else {
            // hide logout menu item
            menu.removeItem(R.id.action_logout);
            menu.removeItem(R.id.action_edit_desc);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful login (request 200 with RESULT_OK) restarts the activity; other
        // results, including from settings, are ignored.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            finish();
            startActivity(getIntent());
        }
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Works because tabs were added in page order in setupViewPager.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    private void loadTrip() {
        // With no trip the pager is built at once; otherwise TrailLoadTask is given this activity
        // and the trip.
        if (getTrip() == null) {
            setupViewPager();
        } else {
            new TrailLoadTask(TrasaActivity.this).execute(new Vylet[] {trip});
        }
    }

    @Override
    public void onPoiCategoryChanged(List newCategories) {
        // mapFragment stays null until the pager has asked for page 2, so category changes before
        // then are ignored.
        if (pagerAdapter != null && pagerAdapter.mapFragment != null) {
            pagerAdapter.mapFragment.clearPoiMarkers();
            // Markers are always cleared, but POIs load only when at least one category remains,
            // so a null or empty list leaves the map without POI markers.
            if (newCategories != null && newCategories.size() > 0) {
                pagerAdapter.mapFragment.loadPoisAsync(newCategories);
            }
        }
    }

    @Override
    public void onEventCategoryChanged(List newCategories, boolean loadEvents) {
        if (pagerAdapter != null && pagerAdapter.mapFragment != null) {
            pagerAdapter.mapFragment.clearEventMarkers();
            // Events follow the same pattern: markers are cleared every time and reloaded only for
            // a non-empty category list.
            if (newCategories != null && newCategories.size() > 0) {
                pagerAdapter.mapFragment.loadEventsAsync(null);
            }
        }
    }

    protected void editDescription() {
        // The static trip is read once, so the dialog and the save listener work on the same
        // object.
        Vylet trip2 = getTrip();
        if (trip2 != null) {
            AlertDialog.Builder alert = new AlertDialog.Builder(TrasaActivity.this);
            alert.setTitle(R.string.dialog_trip_edit_title);
            final EditText input = new EditText(TrasaActivity.this);
            input.setHint(R.string.dialog_trip_edit_hint);
            // Multi-line text with sentence capitals, at least five lines tall and anchored
            // top-left, so a long description wraps instead of scrolling sideways.
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE
                    | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            input.setMinLines(5);
            input.setSingleLine(false);
            input.setHorizontalScrollBarEnabled(false);
            input.setGravity(Gravity.TOP | Gravity.LEFT);
            // Only a non-empty existing description is filled in; otherwise the hint shows.
            if (trip2.getPopis() != null && !trip2.getPopis().isEmpty()) {
                input.setText(trip2.getPopis());
            }
            alert.setView(input);

            // The save listener receives the input field and the trip itself.
            alert.setPositiveButton(android.R.string.ok, new DescriptionSaveListener(TrasaActivity.this, input, trip2));
            alert.setNegativeButton(android.R.string.cancel, new NoteCancelListener(TrasaActivity.this));
            alert.show();
        }
    }

    /**
     * Required by a supertype; nothing happens here when a task starts or finishes.
     */
    @Override
    public void onTaskStart() {

    }

    @Override
    public void onTaskFinish() {

    }

}
