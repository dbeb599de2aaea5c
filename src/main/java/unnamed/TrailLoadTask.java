/*
 * Loads a trail's detail for TrasaActivity and then its points. doInBackground builds the route
 * detail URL for the first Vylet, downloads the JSON and parses it into a route list. showTrail
 * accepts only a single result. It copies the route line and elevation into the activity's current
 * trip, sets the title, and either starts PoiLoadTask for the trail's point ids or builds the
 * pager without points. The view pager is set up in either branch, and it is set up last.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import sk.dorravel.podmevonlite.TrasaActivity;
import sk.dorravel.podmevonlite.model.SharedData;
import sk.dorravel.podmevonlite.model.Vylet;

/**
 * Nahratie trasy a jej bodov
 */
public class TrailLoadTask extends AsyncTask {

    final TrasaActivity activity;

    public TrailLoadTask(TrasaActivity trasaActivity) {
        activity = trasaActivity;
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return loadTrail((Vylet[])args);
    }

    @Override
    protected void onPostExecute(Object o) {
        showTrail((List)o);
    }

    /**
     * Nahratie trasy
     */
    protected List loadTrail(Vylet... args) {
        List returnVal = null;
        if (args != null) {
            if (args.length >= 1) {
                Vylet trail = args[0];
                List<NameValuePair> pairs = new LinkedList<NameValuePair>();
                // Owner-only user parameter: it is added only when the logged-in user's id equals
                // the trail owner's id.
                if (SharedData.getDataUserId(activity) == trail.getVlastnik()) {
                    pairs.add(new BasicNameValuePair("user", String.valueOf(trail.getVlastnik())));
                }

                RouteListParser parser = new RouteListParser();

                String adresa = parser.buildRouteDetailUrl(pairs, trail.get_Id());
                if (SharedData.isDebug())
                    Log.d(TrasaActivity.TAG, "url: "+adresa);
                String jsonData = BaseApiClient.downloadString(adresa);
                if (SharedData.isDebug())
                    Log.d(TrasaActivity.TAG, "velkost: "+jsonData.length());
                // The result is whatever the parser returns for the JSON. With null or empty args,
                // the method returns null without any request.
                returnVal = parser.parseRoutes(jsonData);
            }
        }
        return returnVal;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Zobrazovanie trasy
     */
    protected void showTrail(List list) {
        // Zero, several or null results leave the screen unchanged. No title is set and no pager
        // is built.
        if (list != null && list.size() == 1) {
            Vylet trail = (Vylet)list.get(0);
            Vylet aktualna = TrasaActivity.getTrip();
            // When a trip is already open, it keeps its own fields and receives only the
            // downloaded route line and elevation data. Only without a current trip is the
            // downloaded Vylet used as is.
            if (aktualna != null) {
                aktualna.setRouteline(trail.getRouteline());
                aktualna.setElevationData(trail.getElevationData());
                trail = aktualna;
            }
            activity.setTitle(trail.getNazov());
            ArrayList ids = trail.getBodyTrasyIdList();
            // With point ids, the pager is set up only after PoiLoadTask finishes. Without them,
            // the POI list of the trail before is cleared and it is set up right away.
            if (ids != null) {
                new PoiLoadTask(this).execute((Long[]) ids.toArray(new Long[ids.size()]));
            } else {
                TrasaActivity.setPoiList(null);
                activity.setupViewPager();
            }
        }
    }
}
