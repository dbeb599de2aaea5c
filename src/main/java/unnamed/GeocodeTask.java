/*
 * Looks up map addresses by free text on a background thread. onPreExecute clears the fragment's
 * address list and shows its empty view. doInBackground passes params[0] to geocodeAddress, which
 * returns Geocoder matches or null. onPostExecute stores that list in the map fragment, draws
 * markers for it and hides the empty view.
 */
package unnamed;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import sk.dorravel.podmevonlite.MapaActivity;

/**
 * Geokodovanie adresy
 */
public class GeocodeTask extends AsyncTask {

    final MapaActivity activity;

    public GeocodeTask(MapaActivity mapaActivity) {
        activity = mapaActivity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return geocodeAddress((String) params[0]);
    }

    @Override
    protected void onPostExecute(Object o) {
        showResults((List)o);
    }

    /**
     * Geokodovanie adresy
     */
    protected List geocodeAddress(String... strings) {
        List<Address> returnVal = null;
        if (AppUtils.isNetworkConnected(activity)) {
            Geocoder g = new Geocoder(activity, Locale.getDefault());
            // The country is appended to narrow the search, and at most 15 matches are requested.
            // With no network, or when the lookup throws IOException, the method returns null.
            String adresa = strings[0] + ", slovakia";
            try {
                returnVal = g.getFromLocationName(adresa, 15);
            } catch (IOException e) {
                Log.e("PeVe", e.getMessage());
            }
        }

        return returnVal;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before the lookup, so stale results disappear while the new search
        // is in progress.
        activity.mapaFragment.setAddresses(null);
        activity.mapaFragment.showEmptyView();
    }

    /**
     * Zobrazovanie výsledkov
     */
    protected void showResults(List list) {
        activity.mapaFragment.setAddresses(list);
        activity.mapaFragment.addAddressMarkers(activity.mapaFragment.getAddresses());
        activity.mapaFragment.hideEmptyView();
    }
}
