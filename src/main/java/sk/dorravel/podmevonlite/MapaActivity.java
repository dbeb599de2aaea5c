/*
 * Hosts the map fragment and connects the menu, search and category dialogs to it, with shared
 * state held in the SharedData singleton. onCreate restores the POI category filter and handles a
 * search intent. search clears the fragment's query and addresses, then starts a GeocodeTask for
 * non-empty text, and the title shows the decoded query. Menu actions open route lists bounded by
 * the visible map area, login and settings screens whose results come back through request codes
 * 200 and 100, the map downloader, and dialogs. The dialogs' callbacks (onPoiCategoryChanged,
 * onEventCategoryChanged, setRouteType) clear and reload the fragment's overlays. Logging in or
 * out restarts the activity so the menu is rebuilt for the new user state.
 */
package sk.dorravel.podmevonlite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import sk.dorravel.podmevonlite.base.DataTransferThread;
import sk.dorravel.podmevonlite.base.IEventCategoryListener;
import sk.dorravel.podmevonlite.base.IPoiCategoryListener;
import sk.dorravel.podmevonlite.base.OrmLiteFragmentActivity;
import sk.dorravel.podmevonlite.fragments.MapaFragment;
import sk.dorravel.podmevonlite.model.SharedData;
import sk.dorravel.podmevonlite.model.Vylet.TypTrasy;

import unnamed.AppUtils;
import unnamed.AboutDialogFragment;
import unnamed.EventCategoryDialogFragment;
import unnamed.ActivityTracker;
import unnamed.GeocodeTask;
import unnamed.NoOpClickListener;
import unnamed.PoiCategoryDialogFragment;
import unnamed.TrailTypeClickListener;

public class MapaActivity extends OrmLiteFragmentActivity implements SharedPreferences.OnSharedPreferenceChangeListener, IEventCategoryListener, IPoiCategoryListener
{

    /**
     * Looked up by id in onCreate and may be null, so most uses check it first.
     */
    public MapaFragment mapaFragment = null;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapa);
        mapaFragment = (MapaFragment) getSupportFragmentManager().findFragmentById(R.id.mapview);


        // Restores the POI filter saved under "kategoryFilter"; only a LinkedList is accepted, and
        // its Integer element type is assumed, not checked.
        if (savedInstanceState != null && savedInstanceState.containsKey("kategoryFilter"))
        {
            Serializable serializable = savedInstanceState.getSerializable("kategoryFilter");
            if (serializable != null && serializable instanceof LinkedList<?>)
            {
                SharedData.getInstance().setCategoryPoi((LinkedList<Integer>) serializable);
            }
        }
        // The title is set before the search intent is handled, and search itself does not refresh
        // the title.
        updateTitle();

        handleSearchIntent(getIntent());
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        ActivityTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        ActivityTracker.getInstance(this).activityStop(this);
    }

    private void handleSearchIntent(Intent intent)
    {

        // Only ACTION_SEARCH intents trigger a search; any other intent, such as a plain launch,
        // is ignored here.
        if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_SEARCH))
        {
            // handles a search query
            String query = intent.getStringExtra(SearchManager.QUERY);
            search(query);
        }
    }

    /**
     * Hides the keyboard, resets the fragment's query and addresses, and for non-empty text stores
     * the URI-encoded query and geocodes the raw text. Example: "Nové Mesto" is stored as
     * "Nov%C3%A9%20Mesto". Empty text leaves the fragment cleared.
     */
    private synchronized void search(String querySuggestion)
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (this.getCurrentFocus() != null)
        {
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
        if (mapaFragment != null)
        {
            mapaFragment.setSearchQuery(null);
            mapaFragment.setAddresses(null);
            if (!querySuggestion.isEmpty())
            {
                mapaFragment.setSearchQuery(Uri.encode(querySuggestion));
                new GeocodeTask(this).execute(querySuggestion);
            }
        }

    }

    protected void updateTitle()
    {
        // search stores the query URI-encoded, so it is decoded before being put into the
        // activity_label_query format.
        if (mapaFragment != null && mapaFragment.getSearchQuery() != null && !mapaFragment.getSearchQuery().isEmpty())
        {
            this.setTitle(String.format(getString(R.string.activity_label_query), Uri.decode(mapaFragment.getSearchQuery())));
        } 
        else
        {
            this.setTitle(R.string.activity_label_mapactivity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // 200 is the request code used for LoginActivity; a successful login restarts the activity
        // so the menu and data reflect the user.
        if (requestCode == 200) // change user
        {
            if (resultCode == RESULT_OK)
            {
                this.finish();
                startActivity(getIntent());
            }
        }
        else if (requestCode == 100) // returned from settings
        {
            // 100 comes from openSettings. Whatever the result code, returning from settings
            // dismisses the fragment's GPS dialog.
            mapaFragment.dismissGpsDialog();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Only a non-empty filter is saved, so restoring after an empty filter leaves SharedData
        // with whatever it already holds.
        if (SharedData.getInstance().getCategoryPoi().size() > 0)
        {
            outState.putSerializable("kategoryFilter", SharedData.getInstance().getCategoryPoi());
        }

        super.onSaveInstanceState(outState);
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_mapa, menu);

        // The records-watcher item is always removed from this menu.
        menu.removeItem(R.id.mapa_on_off_records_watcher);

        // skryvanie veci v menu
        if (SharedData.getDataUserId(this) != 0)
        {
            // prave prihlaseny
            menu.removeItem(R.id.mapa_prihlasit);
        }
        else
        {
            // prave neprihlaseny
            menu.removeItem(R.id.mapa_odhlasit);
            menu.removeItem(R.id.mapa_moje_offline_trasy);
        }

        // Get the SearchView and set the searchable configuration
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            if (searchManager != null)
            {
                SearchView searchView = (SearchView) menu.findItem(R.id.mapa_hladat).getActionView();
                if (searchView != null)
                {
                    searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = true;

        switch (item.getItemId())
        {
        case R.id.mapa_nastavenia:
            openSettings(this);
            break;
        case R.id.mapa_hladat:
            onSearchRequested();
            break;
        case R.id.mapa_moje_offline_trasy:
        {
            // The filter type is passed as an ordinal. Bounds are formatted as
            // neLat,neLng,swLat,swLng with Locale.US so the decimal separator is a dot, e.g.
            // "48.200000,17.200000,48.100000,17.100000".
            Intent intent = new Intent(this, TrasyActivity.class);
            intent.putExtra("filter_type", TrasyActivity.FilterType.Mine.ordinal());
            if (mapaFragment != null && mapaFragment.getBounds() != null)
            {
                intent.putExtra(
                        "mapa_bounds",
                        String.format(Locale.US, "%f,%f,%f,%f", mapaFragment.getBounds().northeast.latitude,
                                mapaFragment.getBounds().northeast.longitude,
                                mapaFragment.getBounds().southwest.latitude, mapaFragment.getBounds().southwest.longitude));
            }
            startActivity(intent);
            break;
        }
        case R.id.mapa_verejne_trasy:
        {
            Intent intent = new Intent(this, TrasyActivity.class);
            intent.putExtra("filter_type", TrasyActivity.FilterType.Public.ordinal());
            if (mapaFragment != null && mapaFragment.getBounds() != null)
            {
                intent.putExtra("mapa_bounds",
                        String.format(Locale.US, "%f,%f,%f,%f", mapaFragment.getBounds().northeast.latitude,
                                mapaFragment.getBounds().northeast.longitude,
                                mapaFragment.getBounds().southwest.latitude, mapaFragment.getBounds().southwest.longitude));
            }
            startActivity(intent);
            break;
        }
        case R.id.mapa_podujatia:
            MapaActivity.showEventsDialog(this.getSupportFragmentManager());
            break;
        // Any search query is cleared before the POI filter dialog opens.
        case R.id.mapa_filter:
            if (mapaFragment != null)
            {
                mapaFragment.setSearchQuery(null);
            }
            MapaActivity.showFilterDialog(this.getSupportFragmentManager());
            break;
        case R.id.mapa_type:
            showRouteTypeDialog(this);
            break;
        case R.id.mapa_center_on_focus:
            this.centerOnFocus();
            break;
        case R.id.mapa_prihlasit:
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 200);
            break;

        // Logout clears the user id, the user POI and route update timestamps and the login type,
        // then restarts the activity so the menu shows login again.
        case R.id.mapa_odhlasit:
            SharedData.setDataUserId(this, null);
            SharedData.setDataLastUpdate(this, "lastDataDownloadPoiUser", null);
            SharedData.setDataLastUpdate(this, "lastDataDownloadTrasaUser", null);
            SharedData.setDataLastLoginType(this, null);

            this.finish();
            startActivity(this.getIntent());

            break;
        case R.id.mapa_choose_mapfile:
        {
            Intent mapDownloader = new Intent(this, MapDownloaderActivity.class);
            // The direct extra makes the downloader show its list even when local maps exist.
            mapDownloader.putExtra(MapDownloaderActivity.directExtraKey, 1);
            startActivity(mapDownloader);
        }
            break;
        case R.id.mapa_about:
        {
            AboutDialogFragment newFragment = AboutDialogFragment.newInstance();
            newFragment.show(this.getSupportFragmentManager(), "about");
            break;
        }
        default:
            handled = false;
            break;
        }
        return handled;
    }

    public static void showRouteTypeDialog(MapaActivity activity)
    {
        // The preselected row is the current type's ordinal minus that of TURISTIKA, so TURISTIKA
        // selects row 0 and the next constant selects row 1.
        TypTrasy choosedTrail = SharedData.getInstance().getAktivneTrasy();
        int i = choosedTrail.ordinal() - TypTrasy.TURISTIKA.ordinal();
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.title_trail_mode)).setNegativeButton(android.R.string.cancel, new NoOpClickListener())
                .setSingleChoiceItems(R.array.mapa_menu_trail_type, i, new TrailTypeClickListener(activity)).show();

    }

    /**
     * If no focus point is stored, it refreshes the location provider and stores the last known
     * location, then moves the camera only when a point is available. Afterwards it checks Google
     * Play services and reloads the categories.
     */
    protected void centerOnFocus()
    {
        if (mapaFragment != null)
        {
            mapaFragment.setSearchQuery(null);
            if (SharedData.getInstance().getCenterFocus() == null)
            {
                mapaFragment.updateLocationProvider();
                SharedData.getInstance().setCenterFocus(mapaFragment.getLastKnownLocation());
            }
            if (SharedData.getInstance().getCenterFocus() != null)
            {
                mapaFragment.moveCamera(AppUtils.toLatLng(SharedData.getInstance().getCenterFocus()), null);
            }
        }
        AppUtils.checkGooglePlayServices(this, DataTransferThread.SYNCHRO_BLOCK_ALL);

        mapaFragment.loadCategories();
    }

    /**
     * Request code 100 is matched in onActivityResult to dismiss the GPS dialog.
     */
    public static void openSettings(Activity activity)
    {

        Intent settings = new Intent(activity, NastaveniaActivity.class);
        activity.startActivityForResult(settings, 100);
    }

    /**
     * Clears the search query and POI markers and reloads POIs only for a non-empty category list.
     * The subtitle and title are refreshed even when the filter is cleared.
     */
    @Override
    public void onPoiCategoryChanged(List<Integer> newCategories)
    {
        if (mapaFragment != null)
        {
            mapaFragment.setSearchQuery(null);

            mapaFragment.clearPoiMarkers();
            if (newCategories != null && newCategories.size() > 0)
            {
                mapaFragment.loadPoisAsync(newCategories);
            }
            mapaFragment.updateSubtitle();
        }
        updateTitle();
    }

    /**
     * Event markers are always cleared, and they are reloaded only for a non-empty category list.
     */
    @Override
    public void onEventCategoryChanged(List<Integer> newCategories, boolean calendarChanged)
    {
        if (mapaFragment != null)
        {
            mapaFragment.clearEventMarkers();
            if (newCategories != null && newCategories.size() > 0)
            {
                mapaFragment.loadEventsAsync(newCategories);
            }
        }
    }

    /**
     * The choice is stored in SharedData even without a fragment; NONE only clears the route
     * overlays.
     */
    public void setRouteType(TypTrasy typeOfChoice)
    {
        SharedData.getInstance().setAktivneTrasy(typeOfChoice);

        if (mapaFragment != null)
        {
            mapaFragment.clearRouteOverlays();
            if (typeOfChoice != TypTrasy.NONE)
            {
                mapaFragment.loadRoutesByType(typeOfChoice);
            }
        }

    }

    public static void showFilterDialog(FragmentManager fm)
    {
        DialogFragment newFragment = PoiCategoryDialogFragment.newInstance();
        newFragment.show(fm, "filter");

    }

    public static void showEventsDialog(FragmentManager fm)
    {
        DialogFragment newFragment = EventCategoryDialogFragment.newInstance();
        newFragment.show(fm, "podujatia");
    }

    public static void showSettingsAbout(FragmentManager fm)
    {
        DialogFragment newFragment = AboutDialogFragment.newInstance();
        newFragment.show(fm, "about");
    }

    /**
     * Shows the same about dialog as showSettingsAbout, under the tag "help".
     */
    public static void showHelp(FragmentManager fm)
    {
        DialogFragment newFragment = AboutDialogFragment.newInstance();
        newFragment.show(fm, "help");
    }

    @Override
    public void onTaskStart()
    {
    }

    @Override
    public void onTaskFinish()
    {
    }

    /**
     * Any preference change, whatever its key, clears the stored last-update timestamp for user
     * POIs.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        SharedData.setDataLastUpdate(this, "lastDataDownloadPoiUser", null);
    }
}
