/*
 * Shows a clustering map with point-of-interest markers, event markers, trip route lines and
 * address search results, and keeps the lists behind them so they can be drawn again after a
 * resume. onResume runs initMap, which calls resetMap to clear the map, pick online or tiled map
 * type and zoom limits, and start with empty marker collections. It then moves the camera to the
 * saved or starting location and redraws the stored lists, or only the address results when a
 * search has set them. In route mode the trip and its points come from newInstance's arguments and
 * the camera is fitted to those points. onPause saves the camera centre and zoom that onResume
 * reads back.
 */
package sk.dorravel.podmevonlite.fragments;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.location.Address;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import sk.dorravel.podmevonlite.R;
import sk.dorravel.podmevonlite.base.DbHelper;
import sk.dorravel.podmevonlite.base.OrmLiteSupportMapFragment;
import sk.dorravel.podmevonlite.base.PodmeVonApp;
import sk.dorravel.podmevonlite.base.TileProviderExt;
import sk.dorravel.podmevonlite.dialogs.PoiDetailDialog;
import sk.dorravel.podmevonlite.model.AlertDetailInfoWindowAdapter;
import sk.dorravel.podmevonlite.model.CategoryPoi;
import sk.dorravel.podmevonlite.model.CategoryTyp;
import sk.dorravel.podmevonlite.model.Event;
import sk.dorravel.podmevonlite.model.MapFile;
import sk.dorravel.podmevonlite.model.Poi;
import sk.dorravel.podmevonlite.model.SharedData;
import sk.dorravel.podmevonlite.model.Vylet;
import sk.dorravel.podmevonlite.provider.MapIconProvider;

import unnamed.ClusteringSettings;
import unnamed.ClusteringMap;
import unnamed.MapMarker;
import unnamed.Polyline;
import unnamed.MapClusterClickListener;
import unnamed.MapTrailsTask;
import unnamed.MapCameraListener;
import unnamed.MapMarkerTapListener;
import unnamed.LocationSettingsClickListener;
import unnamed.CancelClickListener;
import unnamed.PoiDetailTask;
import unnamed.EventDetailTask;
import unnamed.PoiListTask;
import unnamed.EventListTask;
import unnamed.AppUtils;
import unnamed.CameraUpdates;
import unnamed.IconBitmap;
import unnamed.IconBitmapFactory;

public class MapaFragment extends OrmLiteSupportMapFragment
{

    public static final String TAG = MapaFragment.class.getSimpleName();
    // rezim mapy, 1 = zobrazenie trasy
    private int mode = 2;
    private Vylet trip;
    /**
     * Route points read from the "body_trasy" argument; drawn as POI markers in route mode and
     * used by fitRoute for the camera bounds.
     */
    private ArrayList routePoints;
    /**
     * Address search results; when set, onResume draws only these and skips POIs, events and
     * trips.
     */
    private List addresses = null;
    private String searchQuery = null;
    private View rootView;
    private TextView emptyView;
    private TextView debugView;
    protected String infoText = "";
    AlertDialog gpsDialog = null;
    private ClusteringMap map;
    private LocationManager locationManager;
    /**
     * The pois, events and trips lists are what survives a resume; their markers and lines are
     * rebuilt from them each time.
     */
    protected List pois;
    protected List events;
    protected List trips;
    /**
     * Maps an item's id to its drawn marker or line so the same item is not drawn twice and the
     * clear methods can remove them. resetMap replaces all four collections after map.clear().
     */
    HashMap poiMarkers = new HashMap();
    HashMap eventMarkers = new HashMap();
    HashMap routeOverlays = new HashMap();
    HashSet addressMarkers = new HashSet();
    private String provider;
    /**
     * Filled by loadCategories; keys are category ids as Long, and values are the full CategoryPoi
     * objects used for marker icons.
     */
    private HashMap categoryPoiMap;
    private float minZoom;
    private float maxZoom;
    private float zoomLevel = 100.0f;
    private LatLng defaultLocation = new LatLng(48.813755, 19.509290);
    private LatLngBounds bounds;
    /**
     * One bounds slot for each mode index 0 to 2.
     */
    private LatLngBounds[] boundsPerMode = new LatLngBounds[3];

    /**
     * These static helpers let code outside this class reach the private zoom clamp, the database
     * helper and the map.
     */
    public static Float clampZoom(MapaFragment obj, float zoom){
        return obj.clampZoom(zoom);
    }
    public static DbHelper dbHelperOf(MapaFragment obj){return obj.getDbHelper();}
    public static ClusteringMap mapOf(MapaFragment obj){return obj.map;}

    public final synchronized List getAddresses() {
		return addresses;
	}
	public final synchronized void setAddresses(List addresses) {
		this.addresses = addresses;
	}
	public final void setSearchQuery(String s) {
	   	this.searchQuery = s;
	}
	public final String getSearchQuery() {
		return this.searchQuery;
	}
    /**
     * Text for the debug overlay; synchronized so background code can add to it while the UI reads
     * it.
     */
    public final synchronized String getInfoText() {
        return infoText;
    }
    /**
     * Empty text hides the debug view and any other text shows it; with no debug view, only the
     * field changes.
     */
    public final synchronized void setInfoText(String infoText) {
        this.infoText = infoText;
        if (debugView != null) {
            debugView.setText(infoText);
            if (infoText.isEmpty()) {
                debugView.setVisibility(View.GONE);
            } else {
                debugView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Adds a line below the existing text, for example "" then "a" gives "a", and appending "b"
     * then gives "a\nb".
     */
    public final synchronized String appendInfoText(String text) {
        String t = getInfoText();
        if (!t.isEmpty()) {
            t += "\n";
        }
        t += text;
        setInfoText(t);
        return t;
    }
    /**
     * The reference is cleared only when the dialog was showing, so a dialog that is built but
     * hidden is kept and reused by showGpsDialog.
     */
    public void dismissGpsDialog() {
        if (gpsDialog != null) {
            if (gpsDialog.isShowing()) {
                gpsDialog.dismiss();
                gpsDialog = null;
            }
        }
    }
    public final float getMinZoom() {
		return minZoom;
	}
	public final void setMinZoom(float minZoom) {
		this.minZoom = minZoom;
	}
	
	public final float getMaxZoom() {
		return maxZoom;
	}
	public final void setMaxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
	}
	public final synchronized ArrayList getRoutePoints() {
		return routePoints;
	}

    /**
     * Animates the camera to the builder's bounds in a 500 by 500 pixel area with 50 pixels of
     * padding. An empty builder makes build() throw IllegalStateException, which is ignored, so
     * the camera stays where it is.
     */
    public void fitCamera(LatLngBounds.Builder b) {

        if (b != null && getMap() != null) {
            try {
                LatLngBounds board = b.build();
                getMap().animateCamera(
                        CameraUpdates.newLatLngBounds(board, 500, 500, 50));
            } catch (IllegalStateException e) {
            }
        }
    }
    public final synchronized float getZoomLevel() {
        return zoomLevel;
    }

    public final synchronized void setZoomLevel(float zoomLevel) {
        this.zoomLevel = zoomLevel;
    }
    public final synchronized LatLng getDefaultLocation() {
        return defaultLocation;
    }

    public final synchronized void setDefaultLocation(LatLng defaultLocation) {
        this.defaultLocation = defaultLocation;
    }
    public synchronized void setBounds(LatLngBounds bounds) {
        this.bounds = bounds;
    }

    public synchronized LatLngBounds getBounds() {
        return bounds;
    }

    /**
     * A null bounds is ignored, so the slot keeps its previous value.
     */
    public synchronized void setBoundsForMode(int m, LatLngBounds b) {
        if (b != null) {
            if (SharedData.isDebug()) Log.d(TAG, "Zmena largestbounds pre "+m+" na "+b.toString());
            boundsPerMode[m] = b;
        }        
    }
    /**
     * An index outside 0 to 2 returns null instead of throwing.
     */
    public synchronized LatLngBounds getBoundsForMode(int m) {
        if (m >= 0 && m < boundsPerMode.length) {
            return boundsPerMode[m];
        } else {
            return null;
        }
    }

	public final synchronized Vylet getTrip() {
		return trip;
	}	
	public final synchronized List getPois() {
		return this.pois;
	}
	
	public final synchronized void setPois(List pois) {
		this.pois = pois;
	}
	public final synchronized List getEvents() {
		return this.events;
	}
	
	public final synchronized void setEvents(List events) {
		this.events = events;
	}
	public final synchronized List getTrips() {
		return this.trips;
	}
	
	public final synchronized void setTrips(List trips) {
		this.trips = trips;
	}
    /**
     * With route points, the points go into the arguments as a Serializable and the trip goes into
     * SharedData under "EXTRA_MAPA_TRASA", and mode 1 is set. onCreateView reads them back.
     * Without points the fragment has no arguments and stays in the default mode.
     */
    public static MapaFragment newInstance(Vylet vylet, ArrayList body) {
    	MapaFragment f = new MapaFragment();
        if (body != null) {
            Bundle b = new Bundle();
            b.putSerializable("body_trasy", body);
            SharedData.getInstance().putData("EXTRA_MAPA_TRASA", vylet);
            b.putInt("mapa_rezim", 1);
            f.setArguments(b);
        }

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Categories are loaded before any view exists, because addPoiMarker looks up each POI's
        // category in categoryPoiMap.
        loadCategories();
    }

    /**
     * Rebuilds the id-to-category map from every row of the category table. On SQLException the
     * error is only logged and the map keeps its earlier contents (cleared if it existed), so
     * markers fall back to the default icon.
     */
    public void loadCategories() {
        try {
        	if (categoryPoiMap != null){
        		categoryPoiMap.clear();
        	}
            List<CategoryPoi> lst = getDbHelper().getCategoryPoiDao().queryForAll();
            categoryPoiMap = new HashMap(lst.size());
            for (CategoryPoi cat : lst){
            	categoryPoiMap.put(Long.valueOf(cat.getId()), cat);
            }
        } catch (SQLException e) {
            if (SharedData.isDebug()) Log.e(TAG, "nacitanie kategorii poi."+e.getLocalizedMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The parent's view is cast to RelativeLayout later, when the empty and debug views are
        // added to it.
        rootView =  super.onCreateView(inflater, container, savedInstanceState);

        
        Bundle args = getArguments();

        if (args != null) {
	        // The search text is removed from the arguments once read, so a later view creation
	        // does not apply it again; without the key the query becomes null.
	        String s = args.getString("search_body");
	        setSearchQuery(s);
	        args.remove("search_body");
            mode = args.getInt("mapa_rezim");
            if (mode == 1) {
                if (SharedData.getInstance().getData("EXTRA_MAPA_TRASA") != null) {
                    trip = (Vylet) SharedData.getInstance().getData("EXTRA_MAPA_TRASA");
                }
                if (args.containsKey("body_trasy")) {
                    Serializable bs = args.getSerializable("body_trasy");
                    routePoints = (ArrayList)bs;
                }
            }
        }
        // A retained instance keeps the stored lists, trip and marker fields across configuration
        // changes, while the view is created again.
        setRetainInstance(true);
        addEmptyView();
        if (SharedData.isDebug()) {
            addDebugView();
        }
        return rootView;
        
    }
    protected void addDebugView() {
        // a retained fragment builds a new root view, and the view goes on it too
        if (debugView == null || debugView.getParent() != rootView) {
            debugView = new TextView(getActivity());
            debugView.setGravity(Gravity.LEFT);
            debugView.setPadding(10, 10, 10, 10);
    		debugView.setBackgroundColor(getResources().getColor(R.color.emptyBG));
    		
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ((RelativeLayout)rootView).addView(debugView, params);
            // Re-applies the current text so the new view gets the right text and visibility.
            setInfoText(getInfoText());
        }
    }
    protected void addEmptyView() {
        // The same check as the debug view: a view still attached to an older root is replaced by
        // a new one on the current root.
        if (emptyView == null || emptyView.getParent() != rootView) {
            emptyView = new TextView(getActivity());
            emptyView.setText(R.string.label_no_results);
            emptyView.setGravity(Gravity.CENTER);
            emptyView.setHeight(100);
    		emptyView.setBackgroundColor(getResources().getColor(R.color.emptyBG));
    		
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            // Starts hidden; showEmptyView and hideEmptyView switch it.
            emptyView.setVisibility(View.INVISIBLE);
            ((RelativeLayout)rootView).addView(emptyView, params);
        }
    }
    @Override
    public void onResume() {
    	super.onResume();
    	// initMap clears the map on every resume, so everything below draws from the stored lists
    	// onto an empty map.
    	initMap();
    	if (map != null) {
    		if (getAddresses() == null){
    			// Starts from the camera position saved in onPause and falls back to
    			// getStartLocation when nothing is saved.
    			LatLng home = SharedData.getPrefsLastLocation(getActivity());
    			if (home == null) {
    				home = getStartLocation();
                }
                moveCamera(home, Float.valueOf(SharedData.getPrefsLastZoom(getActivity())));
                // With no POI category selected, the stored POIs are dropped so they are not
                // drawn; events follow the same rule with event categories.
                if  ((SharedData.getInstance().getCategoryPoi() == null) ||
                		(SharedData.getInstance().getCategoryPoi().size() < 1)) {
        			setPois(null);
    			} 
    			if (getPois() != null) {
                    addPois(getPois(), true);
    			}
                if  ((SharedData.getInstance().getCategoryEvent() == null) ||
                		(SharedData.getInstance().getCategoryEvent().size() < 1)) {
        			setEvents(null);
    			} 
    			if (getEvents() != null) {
                    addEvents(getEvents());
    			}
    			if (getTrips() != null) {
    				addTrips(getTrips());
    			}
    			if (mode == 1) {
                    // Route points are drawn without being recorded in poiMarkers, so
                    // clearPoiMarkers leaves them; only the map.clear() in resetMap removes them.
                    addPois(getRoutePoints(), false);
                    addRouteOverlay(getTrip());
                    fitRoute(getTrip());
                }
            }
            else {
    			addAddressMarkers(getAddresses());
    		}
            
	
    	}
    	// Runs even without a map, so the subtitle shows the selected categories in any case.
    	updateSubtitle();
    }
    
    @Override
    public void onPause() {
	    super.onPause();
        if (map != null) {
            // Saves the camera centre and zoom so the next onResume can restore them.
            LatLng centerpoint = map.getCameraPosition().target;
            if (centerpoint != null) {
		        SharedData.setPrefLastLocation(getActivity(), centerpoint);
		        SharedData.setPrefLastZoom(getActivity(), map.getCameraPosition().zoom);
            }
        }
    }

    /**
     * Order of sources: the location provider's last fix, then the saved location, then a fixed
     * coordinate. A result of exactly (0.0, 0.0) counts as no location.
     */
    protected LatLng getStartLocation() {
    	// zisti poslednu polohu
    	LatLng latLng = null;
        Location lactualLocation = getLastKnownLocation();
        if (lactualLocation != null) {
            latLng = AppUtils.toLatLng(lactualLocation);
        } else {
        	latLng = SharedData.getPrefsLastLocation(getActivity());
        }
        // aby to nebolo uplne niekde v mori
        if ((latLng == null) || ((latLng.latitude == 0.0) && (latLng.longitude == 0.0))) {
            latLng = new LatLng(48.806520, 19.646620);
        }
        return latLng;
    } 
    /**
     * Returns null without a map. A missing or empty summary sets no snippet, and a missing icon
     * falls back to the default marker at hue 0.
     */
    private MapMarker addMarker(double lat, double lon, String title, String summary, IconBitmap icon) {
        if (map == null) return null;
        MarkerOptions mo = new MarkerOptions()
                .position(new LatLng(lat, lon)).title(title);
        if ((summary != null) && (!summary.isEmpty())) {
            mo.snippet(summary);
        }
        if (icon != null) {
            mo.icon(icon);
        } else {
            if (SharedData.isDebug()) Log.w(TAG, "Nemam ikonu pre "+title);
            mo.icon(IconBitmapFactory.defaultMarker(0.f));
        }
        return map.addMarker(mo);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void updateSubtitle() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
        {
            LinkedList<Integer> catIds = SharedData.getInstance().getCategoryPoi();
            if ((getActivity() != null) && 
                (getActivity().getActionBar() != null) && 
                (catIds.size() == 0)) {
                // No selected categories clears the subtitle.
                getActivity().getActionBar().setSubtitle(null);
            } else {
                String sub = "";
                try {
    	            // Joins the names of the selected category types with commas, for example "A,"
    	            // and "B," give "A,B" after the last comma is cut off. Ids with no row are
    	            // skipped, and an SQLException keeps the names read so far.
    	            for (Integer i : catIds) {
    	                CategoryTyp cp = getDbHelper().getKategoriaTypDao().queryForId(i.longValue());
    	                if (cp != null) {
    	                    sub += cp.getNazov();
    	                    sub = sub + ",";
    	                }
    	            }
    	            if (sub.length() > 0) {
    	            	sub = sub.substring(0, sub.length() -1);
    	            }
                } catch(SQLException ex) {
    	        }
                if ((getActivity() != null) && (getActivity().getActionBar() != null)) {
                    getActivity().getActionBar().setSubtitle(sub);
                }
            }
        }
    }
    public void resetMap() {
    	// zmaz stare veci
        if (map != null) {
        	// Also removes every marker, line and tile overlay, which is why the id maps below are
        	// replaced with empty ones.
        	map.clear();
            map.setMyLocationEnabled(true);
            map.getUiSettings().setZoomControlsEnabled(true);
            MapFile mf = SharedData.getSelectedMapFile(getActivity());
            // For an "Online" map file, getSize() holds the map type. Satellite and the default
            // case allow zoom up to 21, terrain up to 15.
            if (mf.getTitle().startsWith("Online")) {
                map.setMapType((int) mf.getSize());
                setMinZoom(0);
            	switch (map.getMapType()) {
            	case GoogleMap.MAP_TYPE_SATELLITE:
            		setMaxZoom(21f);
            		break;
            	case GoogleMap.MAP_TYPE_TERRAIN:
            		setMaxZoom(15f);
                    break;
                default:
                    setMaxZoom(21f);
            		break;
            	}
            } else {
                // Map type 0 hides the base map. The tiles come from the file's tile provider,
                // which also sets the zoom range, and its overlay sits at z-index -100, below the
                // route lines at 100.
                map.setMapType(0);
                TileProviderExt tp = SharedData.getInstance().getTileProvider(getResources().getAssets(), mf);
                map.addTileOverlay(new TileOverlayOptions().tileProvider(tp)).setZIndex(-100.0f);
                setMinZoom(tp.getMinZoom());
                setMaxZoom(tp.getMaxZoom());
            }
        	// nacitaj ziskanu polohu
            updateLocationProvider();
            poiMarkers = new HashMap();
	        routeOverlays = new HashMap();
	        eventMarkers = new HashMap();
	    	addressMarkers = new HashSet();    	
        }
        setInfoText("");
        
    }
    /**
     * Limits the zoom to the current range, for example with limits 0 and 15 a zoom of 18 becomes
     * 15. The limits come from resetMap, so the result depends on the current map file.
     */
    private Float clampZoom(float zoom) {
		if (zoom < getMinZoom())
			return getMinZoom();
		else if (zoom > getMaxZoom())
			return getMaxZoom();
		else
			return zoom;
	}

	/**
	 * The map is fetched again on each resume, and listeners and clustering are set after resetMap
	 * has cleared the map.
	 */
	protected void initMap() {
        map = getExtendedMap();
    	if (map != null) {
            resetMap();
            map.setOnMarkerClickListener(new MapClusterClickListener(MapaFragment.this));
            map.setOnCameraChangeListener(new MapCameraListener(MapaFragment.this));
            ClusteringSettings clustering = new ClusteringSettings();
            clustering.iconProvider(new MapIconProvider(getResources()));
            clustering.enabled(true);
            map.setClustering(clustering);
            map.setInfoWindowAdapter(new AlertDetailInfoWindowAdapter(getLayoutInflater(null)));
            map.setOnInfoWindowClickListener(new MapMarkerTapListener(MapaFragment.this));
        }
    	
	}
    /**
     * When GPS is off and the app still allows the question, the dialog is shown and the flag is
     * cleared so the question is asked once. In that branch the provider is not chosen, so
     * getLastKnownLocation keeps using the previous manager and provider, if any.
     */
    public void updateLocationProvider() {
    	if (!AppUtils.isGpsEnabled(getActivity()) && PodmeVonApp.isGpsQuestion()) {
    		//otvor dialog 
    		showGpsDialog();
    		PodmeVonApp.setGpsQuestion(false);
        } else {
            locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_FINE);
                criteria.setCostAllowed(true);
                criteria.setPowerRequirement(Criteria.POWER_LOW);
                // Picks the best enabled provider with fine accuracy and low power, allowing cost;
                // it can be null if none matches.
                provider = locationManager.getBestProvider(criteria, true);
            } 
        }
    }
    private void showGpsDialog() {
        // The dialog is built once and shown again later. It cannot be cancelled, so the yes and
        // no listeners decide what happens next.
        if (gpsDialog == null || !gpsDialog.isShowing()) {
            if (gpsDialog == null){
            		final FragmentActivity mapActivity = getActivity();
            		AlertDialog.Builder builder = new AlertDialog.Builder(mapActivity);
    				builder.setMessage(R.string.gpsQuestion)
    				.setCancelable(false)
    				.setPositiveButton(android.R.string.yes,
    						new LocationSettingsClickListener(MapaFragment.this, mapActivity))
    				.setNegativeButton(android.R.string.no, new CancelClickListener(MapaFragment.this));
    				gpsDialog = builder.create();
            }
            gpsDialog.show();
        }
    }
    public static void showPoi(MapaFragment obj, Poi poi){
            obj.openPoi(poi);
    }
    /**
     * A POI with its detail already loaded opens the dialog at once; otherwise PoiDetailTask
     * fetches the detail first.
     */
    private void openPoi(Poi po) {
        if (po != null) {
            if (po.isDetailLoaded()) {
                PoiDetailDialog bd = PoiDetailDialog.newInstance(po);
                bd.show(getFragmentManager(), "bodDialog");
            } else {
                new PoiDetailTask(this).execute(po);
            }
        }
    }
    public static void showEvent(MapaFragment obj, Event event){
        obj.openEvent(event);
    }
    /**
     * Events always go through EventDetailTask, with no check for already loaded detail.
     */
    private void openEvent(Event event) {
        if (event != null) {
                new EventDetailTask(this).execute(event);
        }
    }
    /**
     * The position change is instant and only the zoom is animated; either argument can be null to
     * leave that part unchanged.
     */
    public void moveCamera(LatLng latLng, Float zoom){
        if (map != null) {
            if (latLng != null){
                map.moveCamera(CameraUpdates.newLatLng(latLng));
            }
            if (zoom != null) {
            	map.animateCamera(CameraUpdates.zoomTo(zoom.floatValue()));
            }
        }
    }
    /**
     * The bounds come from getRoutePoints(), not from the trip's id list. The id list only has to
     * hold at least one entry. Null points are skipped, and if none remain, build() throws and the
     * camera stays put.
     */
    protected void fitRoute(Vylet trip){
        if (trip != null) {
            if ((trip.getBodyTrasyIdList() != null) && (trip.getBodyTrasyIdList().size() >= 1)) {
                Poi po = null;
                final LatLngBounds.Builder builder = new LatLngBounds.Builder();
                Iterator iterRoute = getRoutePoints().iterator();
                while (iterRoute.hasNext()) {
                    po = (Poi)iterRoute.next();
                    if (po == null) continue;
                    builder.include(new LatLng(po.getLat(), po.getLng()));
                } 
                try {
                    final LatLngBounds routeBounds = builder.build();
                    map.moveCamera(CameraUpdates.newLatLngBounds(routeBounds, 500, 500, 50));
                } catch (IllegalStateException e) {
                    if (SharedData.isDebug()) Log.e(TAG, "move kamera"+e.getLocalizedMessage());
                }
            }
        }
    } 
    public void showEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }
    public void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Does not record the marker in poiMarkers; addPois does that when asked. A POI with no
     * category uses key 0. The POI's category is replaced by the cached one, or by null when the
     * id is not in the map, and a null category gives the default icon.
     */
    protected MapMarker addPoiMarker(Poi poi) {
        MapMarker marker = null;
        Long pk = poi.get_Id();
        double lat = poi.getLat();
        double lon = poi.getLng();
            if (!poiMarkers.containsKey(pk)) {
                long catKey = 0;
                if (poi.getKategoria() != null) {
                    catKey = poi.getKategoria().getId();
                }
                CategoryPoi cat = (CategoryPoi) categoryPoiMap.get(catKey);
                String title = poi.getTitle();
                String summary = poi.getPopis();
                poi.setKategoria(cat);
                marker = addMarker(lat, lon, title, summary, (cat != null)?cat.getIkonaBitmap():null);
                marker.setData(poi);
            }
        return marker;
    }
    /**
     * Unlike POIs, event markers are recorded here, keyed by event id; a 32 by 37 bitmap is
     * requested for the icon.
     */
    protected synchronized void addEventMarker(Event event) {
        if (event != null) {
            Long pk = event.get_id();
            double lat = event.getCenter_lat();
            double lon = event.getCenter_lon();
            MapMarker marker = null;
                if (!eventMarkers.containsKey(pk)) {
                    String title = event.getTitle();
                    String summary = "";
                    marker = addMarker(lat, lon, title, summary, event.getBitmap(getActivity(), 32, 37));
                    marker.setData(event);
                    eventMarkers.put(pk, marker);
                }
        }
    }
    protected Polyline addRouteOverlay(Vylet v) {
        Polyline polyline = null;
        if (v != null) {
            List<LatLng> points = v.getRouteline();
            if ((points != null) && (points.size() > 0)) {
                PolylineOptions options = new PolylineOptions();
                int color = 0;
                // For the three trail types, a colour that is missing, unparsable or parses to 0
                // becomes lineRouteColor. Other types use defaultLineColor when the colour is null
                // or unparsable.
                if ((v.getType() == Vylet.TypTrasy.CYKLOTRASA) ||
                    (v.getType() == Vylet.TypTrasy.LYZIARSKATRASA) ||
                    (v.getType() == Vylet.TypTrasy.TURISTIKA)
                    ) {
                    try {
                        String c = v.getColor();
                        if (c != null) color = Color.parseColor(c);
                    } catch (Exception e) {
                        if (SharedData.isDebug()) Log.e(TAG, "farba trasy."+e.getLocalizedMessage());
                    }
                    if (color == 0) color = getResources().getColor(R.color.lineRouteColor);
                } else {
                    try {
                        color = Color.parseColor(v.getColor());
                    }catch(IllegalArgumentException | NullPointerException ex) {
                        color = getResources().getColor(R.color.defaultLineColor);
                    }
                }
                // Lines are 6 pixels wide and geodesic, and their z-index 100 keeps them above the
                // tile overlay.
                options.addAll(points).width(6.0f).color(color).geodesic(true);
                polyline = map.addPolyline(options);
                polyline.setZIndex(100.0f);
            }
        }
        return polyline;
    }
    /**
     * Returns nothing; a trip already in routeOverlays is skipped, and only drawn lines are
     * recorded with the trip attached.
     */
    protected synchronized void addRoute(Vylet v) {
        if (v != null) {
            Long pk = v.get_Id();
            Polyline polyline = null;
            if (!routeOverlays.containsKey(pk)) {
            	polyline = addRouteOverlay(v);
                // a trip without route points has no line to draw
                if (polyline != null) {
                    polyline.setData(v);
                    routeOverlays.put(pk, polyline);
                }
            }
        }
    }

    /**
     * Each address becomes a marker titled with its first address line at hue 210, and the camera
     * is then fitted around all of them.
     */
    public synchronized void addAddressMarkers(List addresses) {
        if (addresses != null) {
            MapMarker marker = null;
            final LatLngBounds.Builder builder = new LatLngBounds.Builder();
            Iterator iter = addresses.iterator();
            while (iter.hasNext()) {
                Address addr = (Address) iter.next();
                marker = addMarker(addr.getLatitude(), addr.getLongitude(), addr
                        .getAddressLine(0), "", IconBitmapFactory.defaultMarker(210.0f));
                addressMarkers.add(marker);
                builder.include(marker.getPosition());
            }
            fitCamera(builder);
        }
    }
    /**
     * Returns null until updateLocationProvider has set a manager and provider. The fix found is
     * also stored in SharedData under "last_known_position".
     */
    public Location getLastKnownLocation() {
        Location lastLoc = null;
        if ((locationManager != null) && (provider != null)) {
            lastLoc = locationManager.getLastKnownLocation(provider);
            SharedData.getInstance().putData("last_known_position", lastLoc);
        }
        return lastLoc;
    }

    /**
     * Clearing the stored list too keeps onResume from drawing these markers again; the other
     * clear methods follow the same pattern.
     */
    public void clearPoiMarkers() {
        setPois(null);
        Iterator iter = poiMarkers.values().iterator();
        while (iter.hasNext()) {
            ((MapMarker) iter.next()).remove();
        }
        poiMarkers.clear();
    }

    public void clearAddressMarkers() {
        setAddresses(null);
        Iterator iter = addressMarkers.iterator();
        while (iter.hasNext()) {
            ((MapMarker) iter.next()).remove();
        }
        addressMarkers.clear();
    }
    public void clearEventMarkers() {
		setEvents(null);
	    Iterator iter = eventMarkers.values().iterator();
	    while (iter.hasNext()) {
	        ((MapMarker) iter.next()).remove();
	    }
	    eventMarkers.clear();
	}
    public void clearRouteOverlays() {
		setTrips(null);
	    Iterator iter = routeOverlays.values().iterator();
	    while (iter.hasNext()) {
	        ((Polyline) iter.next()).remove();
	    }
	    routeOverlays.clear();
	}

    /**
     * The load methods only start their tasks; the results come back through those tasks.
     */
    public synchronized void loadPoisAsync(List pois) {
    	new PoiListTask(this, pois).execute();
    }
    public synchronized void loadEventsAsync(List events) {
    	new EventListTask(this, events).execute();
    }
    public synchronized void loadRoutesByType(Vylet.TypTrasy search) {
    	new MapTrailsTask(this, search).execute();
    }
    
    /**
     * Returns the size of the input, which also counts POIs skipped because their id was already
     * drawn. With saveInMarkersList false, markers are drawn but not recorded.
     */
    public int addPois(List pois, boolean saveInMarkersList) {
        if (pois != null) {
            Poi pa;
            MapMarker marker;
           for (Iterator iter = pois.iterator(); iter.hasNext();){
				pa = (Poi) iter.next();
           		marker = addPoiMarker(pa);
                if (saveInMarkersList && (marker != null)) {
                	Poi p = (Poi)marker.getData();
                	if (p != null) {
                		poiMarkers.put(p.get_Id(), marker);
                	}
                }
            }
            return pois.size();
        }
        return 0;
    }
    /**
     * Null entries are skipped but still counted in the returned size; addTrips counts trips the
     * same way.
     */
    public int addEvents(List events) {
		if (events != null) {
			Event e;
			for(int i = 0, size = events.size(); i < size; i++){
				e = (Event) events.get(i);
				if (e != null) {
					addEventMarker(e);
				}
			}
			return events.size();
		}
		return 0;
	}
	public int addTrips(List trips) {
		if (trips != null) {
			Vylet trip;
			for(int i = 0, size = trips.size(); i < size; i++) {
				trip = (Vylet) trips.get(i);
				if (trip != null) {
					addRoute(trip);
				}
			}
			return trips.size();
		}
		return 0;
	}
}
