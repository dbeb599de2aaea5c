/*
 * Holds app-wide state in two kinds of storage. The first is one lazily created instance with an
 * in-memory Hashtable, which screens share for selected POI and event categories, the event date,
 * the center focus, the tile provider, the active route type and the cached location manager. The
 * second is static helpers that read and write two SharedPreferences stores. The private
 * "AppPrefs" file holds the user id, the login type and the last-download timestamps. The default
 * preferences hold settings such as server address, API key, limits, zooms, map type, last
 * location and selected map file. Instance members need getInstance() first, while static helpers
 * need only a Context.
 */
package sk.dorravel.podmevonlite.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import sk.dorravel.podmevonlite.MapDownloaderActivity;
import sk.dorravel.podmevonlite.R;
import sk.dorravel.podmevonlite.base.TileProviderExt;
import sk.dorravel.podmevonlite.provider.CustomMapTileProvider;

public final class SharedData {
    private static final boolean DEBUG = false;
    private final static String TAG = SharedData.class.getSimpleName();

    /**
     * Keys of values kept in SharedPreferences; most numeric settings are stored as strings and
     * parsed with Integer.parseInt on every read, so a non-numeric stored value throws
     * NumberFormatException.
     */
    public static final String keyApiKey = "server_key";
    public static final String keyServerAddress = "server_address";
    public static final String keyLimit = "limit_objects";
    public static final String keyZoomPoint = "zoom_factor";
    public static final String keyEventForward = "event_forward";

    /**
     * co som naposledy vybral.
     */
    public static final String keyLastLocation = "last_location";
    /**
     * Stored as a float in the default preferences by setPrefLastZoom and read back with getFloat.
     */
    public static final String keyLastZoom = "last_zoom";

    public static final String keyGeoFilter = "geoFilter";
    public static final String keyTypTrasy = "typTrasy";
    public static final String keyUserId = "userId";

    /**
     * These keys hold epoch milliseconds as longs in the "AppPrefs" file, written by
     * setDataLastUpdate; a missing key reads back as null from getDataLastUpdate.
     */
    public static final String keyLastDataDownloadCategoryPoi = "lastDataDownloadCategoryPoi";
    public static final String keyLastDataDownloadEvent = "lastDataDownloadEvent";
    public static final String keyLastDataDownloadCategoryTypPoi = "lastDataDownloadCategoryTypPoi";
    public static final String keyLastDataDownloadCategoryEvent = "lastDataDownloadCategoryEvent";
    /**
     * czas naposledy pouzit tyoy trasy pre usera
     */
    public static final String keyLastDataDownloadTrasaUser = "lastDataDownloadTrasaUser";
    public static final String keyLastDataDownloadTrasaPublic = "lastDataDownloadTrasaPublic";
    public static final String keyLastDataDownloadPoiUser = "lastDataDownloadPoiUser";
    public static final String keyLastDataDownloadPoiPublic = "lastDataDownloadPoiPublic";

    public static final String keyMapFile = "mapFile";
    public static final String keyTileProvider = "tileProvider";
    public static final String keyMapaTyp = "mapa_typ";
    public static final String keyLoginType = "loginTyp";
    public static final String keyTwitterLogin = "twitterLogin";
    public static final String keyOauthToken = "OauthToken";
    public static final String keyOauthSecret = "oauthSecret";

    /**
     * server adresa API.
     */
    public static final String DATA_SERVER_ADDRESS = "server_address";
    public static final String DATA_API_KEY = "api_key";
    /**
     * DATA_ keys name entries of the in-memory table only, not preferences, so one sharing a
     * string with a preference key (such as the server address) still refers to a separate value.
     */
    public static final String DATA_LOCATION_MANAGER = "location_manager";
    public static final String DATA_LOCATION_BESTPROVIDER = "location_best_manager";
    public static final String DATA_LAST_KNOWN_POSITION = "last_known_position";
    public static final String DATA_DATUM_EVENTOV = "datum_eventov";
    public static final String DATA_KATEGORIE_POI = "kategorie_poi";
    public static final String DATA_KATEGORIE_EVENTOV = "kategorie_eventov";
    public static final String DATA_CENTER_FOCUS = "center_focus";

    // default servera
    private static final String DEFAULT_PREF_SERVERADDRESS = "http://api.trails.example/";
    /**
     * The string defaults are strings because the settings are read with getString and then
     * parsed, e.g. DEFAULT_PREF_LIMIT "0" becomes limit 0 when nothing is stored.
     */
    private static final String DEFAULT_PREF_APIKEY = "YOUR_API_KEY";
    private static final String DEFAULT_PREF_ZOOMPOINT = "11";
    private static final String DEFAULT_PREF_LIMIT = "0";
    private static final String DEFAULT_PREF_EVENTFORWARD = "7";
    private static final float DEFAULT_PREF_LAST_ZOOM = 13f;

    /**
     * Volatile reference to the one instance, set on the first getInstance() call and kept for the
     * life of the process.
     */
    private static volatile SharedData instance = null;

    /**
     * The Sharing data.
     */
    private final Hashtable sharedData = new Hashtable();

    /**
     * Instantiates a new Shared data.
     */
    private SharedData()
    {
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static synchronized SharedData getInstance()
    {
        // The method is synchronized, so two threads calling at once cannot both see null and
        // build two instances.
        if (instance == null) {
            instance = new SharedData();
        }

        return instance;
    }

    public SharedData putData(String key, Object value) {
        // Hashtable throws NullPointerException on a null key or value, so such pairs are dropped
        // here instead; a null value therefore cannot clear an entry. Returning this allows
        // chained calls.
        if (key != null && value != null) sharedData.put(key, value);
        return this;
    }

    public Object getData(String key) {
        // Returns null for an unknown key; callers must cast the result themselves.
        return sharedData.get(key);
    }

    public LinkedList getCategoryPoi()
    {
        LinkedList catsList = null;

        // An entry of another type is treated as absent, so the caller still gets a list.
        if (sharedData.containsKey(DATA_KATEGORIE_POI) && (sharedData.get(DATA_KATEGORIE_POI) instanceof LinkedList)) {
            catsList = (LinkedList) sharedData.get(DATA_KATEGORIE_POI);
        }

        if (catsList == null)
        {
            // This fresh list is not stored, so adding to it changes nothing shared; a stored
            // list, by contrast, is returned as the same object and edits to it are seen by every
            // later caller.
            catsList = new LinkedList();
        }
        return catsList;
    }

    public void setCategoryPoi(final LinkedList ids) {
        // An empty list removes the entry instead of storing it, so getCategoryPoi returns a new
        // empty list for both null and empty input.
        if (ids==null || ids.size() < 1) sharedData.remove(DATA_KATEGORIE_POI);
        else sharedData.put(DATA_KATEGORIE_POI, ids);
    }

    public void setCategoryEvent(final LinkedList ids) {
        // Only null removes the entry; an empty list is stored as is, unlike setCategoryPoi.
        if (ids==null) sharedData.remove(DATA_KATEGORIE_EVENTOV);
        else sharedData.put(DATA_KATEGORIE_EVENTOV, ids);
    }

    public void setDateEvent(final Date date) {
        if (date==null) sharedData.remove(DATA_DATUM_EVENTOV);
        else sharedData.put(DATA_DATUM_EVENTOV, date);
    }

    public Date getDateEvent() {
        // Returns null when no date was set or it was cleared with setDateEvent(null).
        if (sharedData.containsKey(DATA_DATUM_EVENTOV)) return (Date)sharedData.get(DATA_DATUM_EVENTOV);
        else return null;
    }

    public LinkedList getCategoryEvent()
    {
        LinkedList catsList = null;

        if (sharedData.containsKey(DATA_KATEGORIE_EVENTOV) && (sharedData.get(DATA_KATEGORIE_EVENTOV) instanceof LinkedList)) {
            catsList = (LinkedList) sharedData.get(DATA_KATEGORIE_EVENTOV);
        }

        if (catsList == null)
        {
            catsList = new LinkedList();
        }
        return catsList;
    }

    public void setCenterFocus(final Location centerFocus) {
        if (centerFocus==null) sharedData.remove(DATA_CENTER_FOCUS);
        else sharedData.put(DATA_CENTER_FOCUS, centerFocus);
    }

    public Location getCenterFocus() {
        // Returns null when no focus was set or it was cleared with setCenterFocus(null).
        if (sharedData.containsKey(DATA_CENTER_FOCUS)) return (Location)sharedData.get(DATA_CENTER_FOCUS);
        else return null;
    }

    public static int getDataUserId(Context c) {
        SharedPreferences prefs = c.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
        if (prefs!=null) {
            // The id is stored as a long and narrowed to int; 0 is returned when no user is saved,
            // matching how setDataUserId treats 0 as no user.
            return (int)prefs.getLong(keyUserId, 0);
        }
        return 0;
    }

    /**
     * nacita posledny cas aktualizacie
     */
    public static Date getDataLastUpdate(Context c, final String key) {
        SharedPreferences prefs = c.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
        //nacitam poslednu aktualizaciu dat
        long l = prefs.getLong(key, 0);
        Date dtLastUpdate = null;
        if (l != 0) {
            dtLastUpdate = new Date(l);
            if (isDebug()) Log.v(TAG, "get last update " + key + " = "+dtLastUpdate.toString());
        }
        return dtLastUpdate;
    }

    /**
     * uloz posledny cas aktualizacie.
     */
    public static void setDataLastUpdate(Context c, final String key, final Date lastUpdate) {
        SharedPreferences prefs = c.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (lastUpdate==null) {
            editor.remove(key);
        } else {
            if (isDebug()) Log.v(TAG, "set last update "+key+" na "+lastUpdate.toString());
            editor.putLong(key, lastUpdate.getTime());
        }

        // commit writes synchronously before returning, so a following getDataLastUpdate sees the
        // new value.
        editor.commit();
    }

    public static void setDataUserId(Context c, final Long userId) {
        SharedPreferences prefs = c.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Logging out (null or 0) also drops the public-POI download timestamp, so
        // getDataLastUpdate returns null for it afterwards; a non-zero id leaves all timestamps
        // untouched.
        if (userId==null || userId==0) {
            editor.remove(keyUserId);
            editor.remove(keyLastDataDownloadPoiPublic);
        } else {
            editor.putLong(keyUserId, userId);
        }

        editor.commit();
    }

    public static SimpleDateFormat getDateFormat() {
        // A new formatter per call keeps threads from sharing one, since SimpleDateFormat is not
        // thread-safe; the pattern matches the DATE_STRING columns in Vlastnictvo, e.g.
        // "2015-06-01 14:30:00".
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }

    public static String getDataApiKey(Context c) {
        String keyApi = DEFAULT_PREF_APIKEY;
        //najdeme API key v preferenciach
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        if (prefs!=null) {
            // Reads the default preferences, not "AppPrefs", and falls back to the built-in
            // default key when none is set.
            keyApi = prefs.getString(keyApiKey, DEFAULT_PREF_APIKEY);
        }
        return keyApi;
    }

    public static String getPrefsServerAddress(Context c) {
        String serverAddress = DEFAULT_PREF_SERVERADDRESS;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        if (prefs!=null) {
            serverAddress = prefs.getString(keyServerAddress, DEFAULT_PREF_SERVERADDRESS);
        }
        return serverAddress;
    }

    public static int getPrefsMapaTyp(Context c) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        int prefsMapaTyp = 1;
        if (prefs!=null) {
            // The map type is stored as a string; with nothing stored it parses "1", and a
            // non-numeric value throws NumberFormatException.
            prefsMapaTyp = Integer.parseInt(prefs.getString(keyMapaTyp, "1"));
        }
        return prefsMapaTyp;
    }

    public static String getDataLastLoginType(Context c) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        String ret = null;
        if (prefs!=null) {
            prefs = c.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
            ret = prefs.getString(keyLoginType, null);
        }
        return ret;
    }

    public static void setDataLastLoginType(Context c, String loginType) {
        SharedPreferences prefs = c.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // An empty string is treated like null and removes the key, so getDataLastLoginType then
        // returns null.
        if (loginType == null || loginType.isEmpty()) {
            editor.remove(keyLoginType);
        } else {
            editor.putString(keyLoginType, loginType);
        }

        editor.commit();
    }


    public static int getPrefsLimit(Context c) {
        int prefsLimit = Integer.parseInt(DEFAULT_PREF_LIMIT);

        //najdeme limit v preferenciach
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        if (prefs!=null) {
            // With nothing stored the default "0" is parsed, giving limit 0.
            prefsLimit = Integer.parseInt(prefs.getString(keyLimit, DEFAULT_PREF_LIMIT));
        }

        return prefsLimit;
    }

    public static int getPrefsZoomPoint(Context c) {
        int prefsZoom = Integer.parseInt(DEFAULT_PREF_ZOOMPOINT);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        if (prefs!=null) {
            // With nothing stored the default "11" is parsed, giving 11.
            prefsZoom = Integer.parseInt(prefs.getString(keyZoomPoint, DEFAULT_PREF_ZOOMPOINT));
        }

        return prefsZoom;
    }

    public static boolean isGeoFilter(Context c) {
        return true;
    }

    public static int getPrefsEventForward(Context c) {
        int prefsForward = Integer.parseInt(DEFAULT_PREF_EVENTFORWARD);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        if (prefs!=null) {
            // With nothing stored the default "7" is parsed, giving 7.
            prefsForward = Integer.parseInt(prefs.getString(keyEventForward, DEFAULT_PREF_EVENTFORWARD));
        }

        return prefsForward;
    }

    /**
     * vrati posledny rucne vybrany lat/lng
     */
    public static LatLng getPrefsLastLocation(Context c) {
        LatLng loc = null;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        if (prefs!=null) {
            // The value has the "lat, lng" form written by setPrefLastLocation, e.g. "48.148598,
            // 17.107748". Splitting on "," gives "48.148598" and " 17.107748", and
            // Double.parseDouble ignores the leading space. Any count of parts other than two
            // yields null, and a part that is not a number throws NumberFormatException.
            String latlngPref = prefs.getString(keyLastLocation, "");
            if (latlngPref.length() >= 1) {
                String latlng[] = latlngPref.split(",");
                if (latlng!=null && latlng.length == 2) {
                    double lat = Double.parseDouble(latlng[0]);
                    double lng = Double.parseDouble(latlng[1]);
                    loc = new LatLng(lat, lng);
                }
            }
        }

        return loc;
    }

    /**
     * uloz zadanu polohu do settings.
     * @param c kontext
     * @param value null ak zruszit
     */
    public static void setPrefLastLocation(Context c, LatLng value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        if (prefs!=null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (value == null) {
                editor.remove(keyLastLocation);
            } else {
                // Locale.US keeps '.' as the decimal separator, so the only comma is the
                // separator; %f writes six decimals, e.g. 48.1486, 17.1077 becomes "48.148600,
                // 17.107700".
                editor.putString(keyLastLocation,
                        String.format(Locale.US, "%f, %f", value.latitude, value.longitude));
            }
            editor.commit();
        }
    }

    public static float getPrefsLastZoom(Context c) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        float prefsZoom = DEFAULT_PREF_LAST_ZOOM;
        if (prefs!=null) {
            // Returns 13 when no zoom has been saved or it was removed with setPrefLastZoom(null).
            prefsZoom = prefs.getFloat(keyLastZoom, DEFAULT_PREF_LAST_ZOOM);
        }

        return prefsZoom;
    }

    public static void setPrefLastZoom(Context c, Float value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        if (prefs!=null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (value == null) {
                editor.remove(keyLastZoom);
            } else {
                editor.putFloat(keyLastZoom, value);
            }
            editor.commit();
        }
    }

    public void setTileProvider(final TileProviderExt m) {
        // Goes through putData, so passing null is ignored; use clearTileManager to drop the
        // provider.
        putData(keyTileProvider, m);
    }

    public TileProviderExt getTileProvider(AssetManager am, MapFile mapFile) {
        // The provider is built lazily from the given assets and map file on the first call after
        // a clear. Later calls return the cached one and ignore their arguments, even for a
        // different map file.
        if (sharedData.get(keyTileProvider) == null) {
            sharedData.put(keyTileProvider, new CustomMapTileProvider(am, mapFile));
        }
        return (TileProviderExt)sharedData.get(keyTileProvider);
    }

    /**
     * vymazat mapovy manager.
     */
    public void clearTileManager() {
        // The next getTileProvider call builds a new provider from the map file it is given.
        sharedData.remove(keyTileProvider);
    }

    /**
     * nastavi aktivny typ trasy.
     */
    public final synchronized void setAktivneTrasy(final Vylet.TypTrasy c)
    {
        // Hashtable rejects null values, so passing null throws NullPointerException instead of
        // clearing the type.
        sharedData.put(keyTypTrasy, c);
    }

    /**
     * Vrati aktivny typ trasy.
     */
    public final synchronized Vylet.TypTrasy getAktivneTrasy()
    {
        // The first read stores NONE, so this method never returns null.
        if (sharedData.get(keyTypTrasy)==null) sharedData.put(keyTypTrasy, Vylet.TypTrasy.NONE);
        return (Vylet.TypTrasy)sharedData.get(keyTypTrasy);
    }

    public static String getSelectedMapFilePath(Context c) {
        MapFile mf = getSelectedMapFile(c);
        // Returns the URL of the map chosen by getSelectedMapFile, or "" when there is no map
        // file.
        if (mf == null) return "";
        else return mf.getUrl();
    }

    public static MapFile getSelectedMapFile(Context c) {
        MapFile mapFile = null;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        if (prefs!=null) {
            // Fallback order: the map saved in preferences, then the first map from
            // MapDownloaderActivity.listLocalMaps(true), then a built-in entry; the result is never
            // null.
            mapFile = MapFile.createFromString(prefs.getString(SharedData.keyMapFile, ""));

            //este by sme mali skusit default mapu
            if (mapFile==null) {
                MapFile defaultMapFile;
                // When no map is saved, the first entry of the local map list is used.
                List faList = MapDownloaderActivity.listLocalMaps(true);
                // A null or empty list leaves mapFile null, which falls through to the built-in
                // entry below.
                defaultMapFile = (faList == null || faList.size() <= 0) ? null : (MapFile)faList.get(0);
                if (defaultMapFile != null) {
                    mapFile = defaultMapFile;
                }
            }
        }

        //vratime defaultnu mapu ak sme nic nenasli
        if (mapFile==null) {
            // Built-in fallback entry: title from resources, max zoom 21, size 1; no URL is set
            // here.
            mapFile = new MapFile();
            mapFile.setTitle(c.getString(R.string.map_default_title));
            mapFile.setMaxzoom(21);
            mapFile.setSize(1L);
        }

        return mapFile;
    }

    /**
     * Vrati manazera polohy.
     *
     * @param c application context
     * @return location manager
     */
    public LocationManager getCurrentLocation(Context c)
    {
        if (c == null || sharedData.contains(DATA_LOCATION_MANAGER)) {
            return null;
        } else {
            LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);

            // GPS or network location must be enabled; if both are off, null is returned and
            // nothing is cached.
            boolean enabledGPS = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

            if (!enabledGPS && !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                return null;
            } else {
                // Creating a criteria object to retrieve provider
                Criteria criteria = new Criteria();

                // Getting the name of the best provider
                criteria.setAccuracy(Criteria.ACCURACY_FINE);
                // Fine accuracy, cost allowed and low power are the criteria; getBestProvider with
                // true only considers enabled providers.
                criteria.setCostAllowed(true);
                criteria.setPowerRequirement(Criteria.POWER_LOW);

                // The provider name is cached so getBestLocationProvider can read it later without
                // a Context.
                sharedData.put(DATA_LOCATION_BESTPROVIDER, lm.getBestProvider(criteria, true));

                // uloz manazer
                sharedData.put(DATA_LOCATION_MANAGER, lm);

                return lm;
            }
        }
    }

    /**
     * Najvhodnejsi manazer
     *
     * @return default provider or null
     */
    public String getBestLocationProvider()
    {
        // Returns null until getCurrentLocation has succeeded at least once.
        if (sharedData.containsKey(DATA_LOCATION_BESTPROVIDER)) {
            return (String)sharedData.get(DATA_LOCATION_BESTPROVIDER);
        } else {
            return null;
        }
    }

    /**
     * DEBUG is a compile-time false, so the verbose logging in the last-update helpers runs only
     * if that constant is changed.
     */
    public static boolean isDebug() {
        return DEBUG;
    }
}
