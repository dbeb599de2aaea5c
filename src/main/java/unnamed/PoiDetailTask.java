/*
 * Fetches the full detail of one point of interest in the background and shows it in a dialog. The
 * worker builds a detail URL from the item's id, downloads the response and keeps the first parsed
 * entry. On the UI thread, its category is replaced by the locally stored category with the same
 * id before the dialog opens.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import java.sql.SQLException;
import java.util.List;

import sk.dorravel.podmevonlite.dialogs.PoiDetailDialog;
import sk.dorravel.podmevonlite.fragments.MapaFragment;
import sk.dorravel.podmevonlite.model.CategoryPoi;
import sk.dorravel.podmevonlite.model.Poi;
import sk.dorravel.podmevonlite.model.SharedData;

public class PoiDetailTask extends AsyncTask<Poi, Void, Poi> {

	final MapaFragment fragment;

	public PoiDetailTask(MapaFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	protected Poi doInBackground(Poi... params) {
		return loadPoi(params);
	}
	@Override
	protected void onPostExecute(Poi result) {
		showPoiDetail(result);
	}

	protected Poi loadPoi(Poi ...params) {
		Poi result=null;
		// With no argument there is no id to look up, so the result is null and no dialog appears.
		if (params ==null || params.length<1) return null;
		Poi item=params[0];
		PoiListParser parser=new PoiListParser();
		String  url=parser.buildPoiDetailUrl(null, item.get_Id());
		if (SharedData.isDebug()) Log.d(MapaFragment.TAG,url);

		String data=PoiListParser.downloadString(url);
		if (SharedData.isDebug()) Log.d(MapaFragment.TAG,"Velkost: "+data.length());
		List<Poi> pois=parser.parsePois(data,true);
		if (pois!=null&&pois.size() >0) {
			result= pois.get(0);
		}

		return result;

	}

	protected void showPoiDetail(Poi result) {
		if (result!=null) {

			// If the database lookup throws SQLException, the dialog still opens with the category
			// as parsed from the response.
			try {
				/*try to get category from database*/
				CategoryPoi category=MapaFragment.dbHelperOf(fragment).getCategoryPoiDao().queryForId(result.getKategoria().getId());
				result.setKategoria(category); 		
			} catch (SQLException e) {
			}
			/*DISPLAY POI DETAIL DIALOG */
			PoiDetailDialog.newInstance(result).show(fragment.getFragmentManager(), "bodDialog");
		}
	}

}
