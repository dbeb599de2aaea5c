/*
 * Loads the trail list for the list fragment in the background. onPreExecute installs a fresh
 * adapter with no data on the list view, and the worker builds a routes URL, downloads it and
 * parses it. onPostExecute hands the result to the fragment.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLngBounds;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import sk.dorravel.podmevonlite.TrasyActivity;
import sk.dorravel.podmevonlite.fragments.TrasyFragment;
import sk.dorravel.podmevonlite.model.SharedData;
import sk.dorravel.podmevonlite.model.Vylet;
import sk.dorravel.podmevonlite.model.VyletAdapter;

public class TrailsListTask extends AsyncTask<Void, Void, List<Vylet>> {

	final TrasyFragment fragment;

	public TrailsListTask(TrasyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected List<Vylet> doInBackground(Void... params) {
		return loadTrails(params);
	}

	@Override
	protected void onPostExecute(List<Vylet> results) {
		showTrails(results);
	}

	protected List<Vylet> loadTrails(Void... params) {
		LatLngBounds bounds = null;
		List postParams = new LinkedList();
		// With the Mine filter and a user id above zero, the request is limited to that user and
		// no bounds are sent. Otherwise the current bounds are used only when the geographic
		// filter is on.
		if (TrasyFragment.getFilterType()==TrasyActivity.FilterType.Mine&&SharedData.getDataUserId(fragment.getActivity())>0) {
			postParams.add(new BasicNameValuePair("user",String.valueOf(SharedData.getDataUserId(fragment.getActivity()))));
		} else if (SharedData.isGeoFilter(fragment.getActivity())) {
			bounds = fragment.getBounds();
		}
		RouteListParser parser = new RouteListParser();
		String url = parser.buildRoutesUrl(postParams, bounds);
		if (SharedData.isDebug())
			Log.d(TrasyFragment.TAG, "url: " + url);
		String data = BaseApiClient.downloadString(url);
		if (SharedData.isDebug())
			Log.d(TrasyFragment.TAG, "Velkost: " + data.length());
		return parser.parseRoutes(data);

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The adapter is replaced before the load, so the list does not keep showing entries from
		// an earlier load while this one runs.
		TrasyFragment.setAdapter(fragment, new VyletAdapter(fragment.getActivity(), null));
		TrasyFragment.getListView(fragment).setAdapter(TrasyFragment.getAdapter(fragment));

	}

	protected void showTrails(List<Vylet> result) {
		fragment.setVylety(result);
	}

}
