/*
 * Loads the detail of each trail point whose id it receives, then hands the list to TrasaActivity.
 * It is started by TrailLoadTask and reaches the activity through that task's activity field. For
 * every id, loadPois builds a detail URL, downloads the JSON and keeps the first parsed Poi.
 * showPois stores the list statically and builds the view pager.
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
import sk.dorravel.podmevonlite.model.Poi;
import sk.dorravel.podmevonlite.model.SharedData;

/*
Nahratie bodov trasy
*/
class PoiLoadTask extends AsyncTask {

    final TrailLoadTask trailTask;

    PoiLoadTask(TrailLoadTask trailLoadTask) {
        trailTask = trailLoadTask;
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return loadPois((Long[]) args);
    }

    @Override
    protected void onPostExecute(Object result) {
        showPois((ArrayList) result);
    }

    /**
     * Metoda na nahratie bodov trasy
     */
    protected ArrayList loadPois(Long... args) {
        ArrayList returnVal = null;
        if (args != null) {
            if (args.length >= 1) {
                returnVal = new ArrayList();
                for (int i = 0, count = args.length; i < count; i++) {
                    PoiListParser parser = new PoiListParser();
                    List<NameValuePair> pairs = new LinkedList<NameValuePair>();
                    // The user parameter is added only when the logged-in user owns the current
                    // trip. Other users' requests carry no user pair.
                    if (SharedData.getDataUserId(trailTask.activity) == TrasaActivity.getTrip().getVlastnik()) {
                        pairs.add(new BasicNameValuePair("user", String
                                .valueOf(TrasaActivity.getTrip().getVlastnik())));
                    }

                    String adresa = parser.buildPoiDetailUrl(pairs, args[i]);
                    if (SharedData.isDebug()) Log.d(TrasaActivity.TAG, "url: " + adresa);
                    String jsonData = BaseApiClient.downloadString(adresa);
                    if (SharedData.isDebug()) Log.d(TrasaActivity.TAG, "url: " + jsonData.length());
                    List poiTmp = parser.parsePois(jsonData, true);
                    // Ids with no parsed point are skipped, so the result can be shorter than the
                    // input. For example, ids [5, 9] where 9 parses to an empty list give a
                    // one-element list. No ids or null args return null.
                    if (poiTmp != null) {
                        if (poiTmp.size() > 0) {
                            returnVal.add((Poi) poiTmp.get(0));
                        }
                    }
                }
            }
        }
        return returnVal;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Metoda na zobrazanie bodov
     */
    protected void showPois(ArrayList list) {
        // The pager is built only after the list is stored, so the pages see the loaded points.
        TrasaActivity.setPoiList(list);
        trailTask.activity.setupViewPager();
    }
}
