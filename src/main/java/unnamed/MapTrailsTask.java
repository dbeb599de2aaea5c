/*
 * Loads trails of one type for the map in the background. onPreExecute shows the empty view, and
 * the worker builds the paths URL from the type and, when the geographic filter is on, the current
 * bounds, then downloads and parses the result. onPostExecute stores and draws the trails and
 * records the bounds under mode 2 (trails).
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

import sk.dorravel.podmevonlite.fragments.MapaFragment;
import sk.dorravel.podmevonlite.model.SharedData;
import sk.dorravel.podmevonlite.model.Vylet;

public class MapTrailsTask extends AsyncTask<Void, Void, List> {

	final MapaFragment fragment;

	public MapTrailsTask(MapaFragment fragment, Vylet.TypTrasy trasyType) {
		this.fragment = fragment;
		this.trasyType = trasyType;
	}

	private final Vylet.TypTrasy trasyType;

	@Override
	protected List doInBackground(Void... params) {
		return loadTrails(params);
	}
	@Override
	protected void onPostExecute(List results) {
		showTrails(results);
	}

	protected List loadTrails(Void... params) {
		LatLngBounds bounds=null;
		if (SharedData.isGeoFilter(fragment.getActivity())) {
			bounds=fragment.getBounds();
		} 
		PathListParser parser=new PathListParser(MapaFragment.dbHelperOf(fragment));
		String  url=parser.buildPathsUrl(null,trasyType,bounds);
		if (SharedData.isDebug()) Log.d(MapaFragment.TAG,url);
		
		String data=PathListParser.downloadString(url);
		if (SharedData.isDebug()) Log.d(MapaFragment.TAG,"Velkost: "+data.length());
		
		
		return parser.parsePaths(data);

	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		fragment.showEmptyView();
	}

	protected void showTrails(List result) {
		// Recording the bounds marks trails as loaded for this area, so MapCameraListener skips
		// reloading while the viewport stays inside it.
		fragment.setBoundsForMode(2, fragment.getBounds());
		fragment.setTrips(result);
		fragment.addTrips(result);
		fragment.hideEmptyView();

	}

}
