/*
 * Loads events for the map in the background, filtered by the chosen categories and, when the
 * geographic filter is on, by the fragment's current bounds. onPreExecute shows the empty view,
 * and the worker builds the request URL, downloads it and parses it. onPostExecute hands the list
 * to the fragment and records the current bounds under mode 1 (events), which MapCameraListener
 * later compares with the viewport.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLngBounds;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import sk.dorravel.podmevonlite.fragments.MapaFragment;
import sk.dorravel.podmevonlite.model.Event;
import sk.dorravel.podmevonlite.model.SharedData;

public class EventListTask extends
AsyncTask<Void, Void, List<Event>> {

	final MapaFragment fragment;

	public EventListTask(MapaFragment fragment, List categories) {
		this.fragment = fragment;
		this.categories = categories;
	}

	private final List categories;

	@Override
	protected List<Event> doInBackground(Void... params) {
		return loadEvents(params);
	}
	@Override
	protected void onPostExecute(List<Event> results) {
		showEvents(results);
	}

	protected List<Event> loadEvents(Void... params) {
		List postParams= new LinkedList();
		if (categories!=null&&categories.size()>0) {
			// The list's toString gives for example "[3, 7, 12]". Stripping the brackets and
			// spaces yields "3,7,12" for the categ parameter.
			String cat_str=categories.toString().replace("[", "");
			cat_str=cat_str.replace("]", "");
			cat_str=cat_str.replace(" ", "");
			postParams.add(new BasicNameValuePair("categ", cat_str));
		}
		LatLngBounds bounds=null;
		// With the filter off, bounds stays null when the URL is built.
		if (SharedData.isGeoFilter(fragment.getActivity())) {
			bounds=fragment.getBounds();
		} 
		EventListParser parser=new EventListParser(MapaFragment.dbHelperOf(fragment));
		String  url=parser.buildEventsUrl(postParams,bounds);
		if (SharedData.isDebug()) Log.d(MapaFragment.TAG,url);

		String data=EventListParser.downloadString(url);
		if (SharedData.isDebug()) Log.d(MapaFragment.TAG,"Velkost: "+data.length());
		return parser.parseEvents(data);

	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		fragment.showEmptyView();
	}

	protected void showEvents(List<Event> result) {
		fragment.setBoundsForMode(1, fragment.getBounds());
		fragment.setEvents(result);
		fragment.addEvents(result);
		fragment.hideEmptyView();

	}



}
