/*
 * Loads points of interest for the map in the background, filtered by type and, when the
 * geographic filter is on, by the fragment's current bounds. onPreExecute shows the empty view and
 * clears the info text, and the worker builds the URL, downloads it and parses it. onPostExecute
 * stores and draws the points, records the bounds under mode 0 (poi) and appends a found count to
 * the info text.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLngBounds;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import sk.dorravel.podmevonlite.R;
import sk.dorravel.podmevonlite.fragments.MapaFragment;
import sk.dorravel.podmevonlite.model.Poi;
import sk.dorravel.podmevonlite.model.SharedData;

public class PoiListTask extends AsyncTask<Void, Void, List<Poi>> {

	final MapaFragment fragment;

	private final List filters;

	public PoiListTask(MapaFragment fragment, List filters) {
		this.fragment = fragment;
		this.filters = filters;
	}
	@Override
	protected List<Poi> doInBackground(Void... params) {
		return loadPois(params);
	}
	@Override
	protected void onPostExecute(List<Poi> results) {
		showPois(results);
	}
	
	protected List<Poi> loadPois(Void... params) {
		List postParams= new LinkedList();
		if (!filters.isEmpty()) {
			// For example, filters [2, 5] become "2, 5" for the type parameter. Unlike the event
			// categories, the spaces are kept here.
			String typ_str=filters.toString().replace("[", "");
			typ_str=typ_str.replace("]", "");
			postParams.add(new BasicNameValuePair("type",typ_str));
		}
		LatLngBounds bounds=null;
		if (SharedData.isGeoFilter(fragment.getActivity())) {
			bounds=fragment.getBounds();
		}
		PoiListParser parser=new PoiListParser(MapaFragment.dbHelperOf(fragment));
		String  url=parser.buildPoisUrl(postParams,bounds);
		if (SharedData.isDebug()) Log.d(MapaFragment.TAG,url);
		
		String data=PoiListParser.downloadString(url);
		if (SharedData.isDebug()) Log.d(MapaFragment.TAG,"Velkost: "+data.length());
		
		return parser.parsePois(data,false);

	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		fragment.showEmptyView();
		fragment.setInfoText("");
	}

	protected void showPois(List<Poi> result) {
		fragment.setPois(result);
		fragment.setBoundsForMode(0,fragment.getBounds());
		fragment.addPois(result,true);
		fragment.hideEmptyView();
		if (result!=null) {
			// The count both picks the plural form and fills the number in the text.
			fragment.appendInfoText(fragment.getResources().getQuantityString(R.plurals.pois_found, result.size(),result.size()));
		} else {
			// A null result leaves the info text empty instead of showing a count.
			fragment.setInfoText("");
		}

	}

}
