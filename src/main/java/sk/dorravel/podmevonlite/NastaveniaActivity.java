/*
 * Builds the settings screen and keeps each preference's summary in step with its stored value. On
 * small or pre-Honeycomb screens it shows one combined list; on extra-large screens it shows
 * headers plus two fragments. Both paths load the same preference XML and fill the map list
 * through populateMapFiles before any summary is bound. Summary updates then go through the shared
 * listener into updateSummary. While resumed, the activity and each fragment listen on the shared
 * preferences and react to some keys by resetting values held in SharedData.
 */
package sk.dorravel.podmevonlite;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import sk.dorravel.podmevonlite.model.MapFile;
import sk.dorravel.podmevonlite.model.SharedData;

import unnamed.ActivityTracker;
import unnamed.SettingsPreferenceListener;

/**
 * A {@link android.preference.PreferenceActivity} that presents a set of application settings. On
 * handset devices, settings are presented as a single list. On tablets,
 * settings are split by category, with category headers shown to the left of
 * the list of settings.
 */
public class NastaveniaActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * A preference value change listener that updates the preference's summary
     * to reflect its new value.
     */
    private static Preference.OnPreferenceChangeListener preferenceChangeListener = new SettingsPreferenceListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Preferences are added only here; in two-pane mode addPreferences adds nothing and the
        // fragments load their own XML instead.
        addPreferences();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the activityStop call in onStop, so the tracker is told about both ends of
        // each visible period.
        ActivityTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityTracker.getInstance(this).activityStop(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here balances the registration in onResume, so preference changes are
        // handled only while this screen is in the foreground.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Only limit_objects and mapFile have side effects here; other keys, such as zoom_factor
        // and event_forward, change only their summaries through the shared listener.
        if (key.equals("limit_objects")) {
            SharedData.setDataLastUpdate(getApplicationContext(), "lastDataDownloadPoiUser", null);
            SharedData.setDataLastUpdate(getApplicationContext(), "lastDataDownloadPoiPublic", null);
        }
        if (key.equals("mapFile")) {
            SharedData.getInstance().clearTileManager();
        }
    }

    /**
     * Entry point for the shared change listener; refreshes the preference's summary.
     */
    public static boolean handlePreferenceChange(Preference preference, Object value) {
        // Always reports the change as accepted, because updateSummary returns true.
        return updateSummary(preference, value);
    }

    private static boolean updateSummary(Preference preference, Object value) {
        // String.valueOf turns a null value into the text "null", which matches no list entry and
        // so yields an empty insert for list preferences.
        String stringValue = String.valueOf(value);
        // Keys other than the four checked below keep this empty format, so their summary becomes
        // an empty string.
        String summaryFormat = "";
        if (preference.getKey().compareTo("limit_objects") == 0) {
            summaryFormat = preference.getContext().getString(R.string.pref_summary_limit_objects);
        } else if (preference.getKey().compareTo("zoom_factor") == 0) {
            summaryFormat = preference.getContext().getString(R.string.pref_summary_zoom_factor);
        } else if (preference.getKey().compareTo("mapFile") == 0) {
            summaryFormat = preference.getContext().getString(R.string.pref_summary_map);
        } else if (preference.getKey().compareTo("event_forward") == 0) {
            summaryFormat = preference.getContext().getString(R.string.pref_summary_event_forward);
        }
        // Example: with entry values A, B, C and a stored value of B, index is 1 and the format is
        // filled with the second entry's title; a value not in the list gives index -1 and an
        // empty insert.
        if (preference instanceof ListPreference) {
            // For list preferences, look up the correct display value in
            // the preference's 'entries' list.
            ListPreference listPreference = (ListPreference) preference;
            int index = listPreference.findIndexOfValue(stringValue);

            // Set the summary text
            preference.setSummary(String.format(summaryFormat, index >= 0 ? listPreference.getEntries()[index] : ""));

        } else {
            // Non-list preferences take their format by key too, with the value itself.
            preference.setSummary(String.format(summaryFormat, stringValue));
        }

        // Returning true lets the preference framework persist the new value; false would reject
        // it.
        return true;
    }

    /**
     * Adds content only in single-pane mode; in two-pane mode the header list and the two
     * fragments supply the same preferences.
     */
    private void addPreferences() {
        if (isSinglePane(NastaveniaActivity.this)) {
            addPreferencesFromResource(R.xml.pref_mapa);
            addPreferencesFromResource(R.xml.pref_podujatia);
            // The map list must be filled before its summary is bound, since updateSummary looks
            // the stored value up among these entry values.
            populateMapFiles(NastaveniaActivity.this, (ListPreference) findPreference("mapFile"));
            // Each bound preference gets its summary set at once from the stored value, and again
            // on every change.
            bindSummary(findPreference("mapFile"));
            bindSummary(findPreference("zoom_factor"));
            bindSummary(findPreference("limit_objects"));
            bindSummary(findPreference("event_forward"));
        }
    }

    /**
     * Combines locally stored maps with three built-in sources into one list and writes titles and
     * values into the ListPreference in matching order. It also makes sure a map is selected.
     * Local maps come first, so with two local maps the list has five rows and the built-ins sit
     * at indices 2 to 4.
     */
    private static void populateMapFiles(Context context, ListPreference listPreference) {
        MapDownloaderActivity.listLocalMaps(false);
        List<MapFile> data = (ArrayList<MapFile>) MapDownloaderActivity.listLocalMaps(true);
        if (data == null) {
            data = new ArrayList<MapFile>();
        }

        // append the built-in map choices
        MapFile item = new MapFile();
        item.setTitle(context.getString(R.string.pref_mapfile_mapaosm));
        // Built-in entries carry sizes 1, 2 and 3 and max zooms of 21, 21 and 15; only title, max
        // zoom and size are filled in here.
        item.setMaxzoom(21);
        item.setSize(1);
        data.add(item);

        item = new MapFile();
        item.setTitle(context.getString(R.string.pref_mapfile_mapbox));
        item.setMaxzoom(21);
        item.setSize(2);
        data.add(item);

        item = new MapFile();
        item.setTitle(context.getString(R.string.pref_mapfile_statify));
        item.setMaxzoom(15);
        item.setSize(3);
        data.add(item);
        // After the three additions the list holds at least three items, so this branch is always
        // taken.
        if (data != null && data.size() > 0) {
            String selectedMapFilePath = SharedData.getSelectedMapFilePath(context);
            if (listPreference != null) {
                // Display titles and stored values, in the same order.
                CharSequence[] entries = new CharSequence[data.size()];
                CharSequence[] entryValues = new CharSequence[data.size()];
                // i walks both arrays together, so the visible title at index i pairs with the
                // stored value at the same index.
                int i = 0;
                for (MapFile mapFile : data) {
                    if (mapFile.getMaxzoom() > 0) {
                        // Example: a title with max zoom 15 shows as "title (max.zoom: 15)"; a max
                        // zoom of 0 or less shows the bare title.
                        entries[i] = String.format("%s (max.zoom: %d)", mapFile.getTitle(), mapFile.getMaxzoom());
                    } else {
                        entries[i] = mapFile.getTitle();
                    }
                    // The stored value is the MapFile's toString text, so a saved selection
                    // matches an entry only while that text stays the same.
                    entryValues[i++] = mapFile.toString();
                }
                listPreference.setEntries(entries);
                listPreference.setEntryValues(entryValues);
                // With no map chosen yet, the first row becomes both the default and the stored
                // value; commit writes it synchronously, before bindSummary reads the same key.
                if (selectedMapFilePath == null || selectedMapFilePath.isEmpty()) {
                    listPreference.setDefaultValue(entryValues[0].toString());
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("mapFile", entryValues[0].toString());
                    editor.commit();
                } else {
                    // Otherwise the saved path is only set as the default; the stored "mapFile"
                    // value is left unchanged.
                    listPreference.setDefaultValue(selectedMapFilePath);
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onIsMultiPane() {
        // Two panes are used only on Honeycomb or later with an extra-large screen, which is
        // exactly the case where isSinglePane is false.
        return isLargeScreen(NastaveniaActivity.this) && !isSinglePane(NastaveniaActivity.this);
    }

    private static boolean isLargeScreen(Context context) {
        // Masks out the size bits of screenLayout; the size constants rise from small to xlarge,
        // so the comparison matches extra-large and any higher size value.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Determines whether the simplified settings UI should be shown. This is
     * true on devices older than Honeycomb or without an extra-large screen.
     */
    private static boolean isSinglePane(Context context) {
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) || !isLargeScreen(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onBuildHeaders(List<Header> target) {
        // Headers load only in two-pane mode; in single-pane mode the header list stays empty, so
        // the activity shows the list added by addPreferences.
        if (!isSinglePane(NastaveniaActivity.this)) {
            loadHeadersFromResource(R.xml.pref_headers, target);
        }
    }

    /**
     * Attaches the shared listener and fires it once with the stored value, so the summary is
     * right before the user changes anything. The value is read with getString, so each bound key
     * must be stored as a string. A missing key falls back to the selected map file path, whatever
     * the key is.
     */
    private static void bindSummary(Preference preference) {
        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(preferenceChangeListener);

        // Trigger the listener immediately with the preference's current value.
        preferenceChangeListener.onPreferenceChange(
                preference,
                PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getString(preference.getKey(),
                        SharedData.getSelectedMapFilePath(preference.getContext())));
    }

    /**
     * Only the settings fragments of this activity may be loaded, which
     * stops fragment injection from other applications.
     */
    @Override
    protected boolean isValidFragment(String fragmentName) {
        return MapaPreferenceFragment.class.getName().equals(fragmentName)
                || PodujatiaPreferenceFragment.class.getName().equals(fragmentName);
    }

    /**
     * This fragment shows event preferences only. It is used when the
     * activity is showing a two-pane settings UI.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class PodujatiaPreferenceFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

        @Override
        public void onPause() {
            super.onPause();
            // Uses the screen's SharedPreferences, registered on resume and removed on pause, in
            // the same way as the activity's own listener.
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onResume() {
            super.onResume();
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_podujatia);
            bindSummary(findPreference("event_forward"));
        }

        /**
         * Event preferences need no side effect here; their summary is handled by the shared
         * listener bound in onCreate.
         */
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        }
    }

    /**
     * This fragment shows map preferences only. It is used when the
     * activity is showing a two-pane settings UI.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class MapaPreferenceFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

        @Override
        public void onPause() {
            super.onPause();
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onResume() {
            super.onResume();
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_mapa);
            // Like the single-pane path, this fills the map list from the hosting activity before
            // binding the summary that depends on it.
            populateMapFiles(getActivity(), (ListPreference) findPreference("mapFile"));
            bindSummary(findPreference("mapFile"));
            bindSummary(findPreference("zoom_factor"));
            bindSummary(findPreference("limit_objects"));
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Only the user POI timestamp is reset here; the activity's own listener also reacts
            // to this key while the activity is resumed.
            if (key.equals("limit_objects")) {
                SharedData.setDataLastUpdate(getActivity(), "lastDataDownloadPoiUser", null);
            }
        }
    }

}
