/*
 * Fetches the full record of one event off the UI thread and shows it in a detail dialog. The
 * worker builds a detail URL from the given event's id, downloads the response and keeps the first
 * parsed event. onPostExecute then opens the dialog on the UI thread, and skips it when no event
 * came back.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

import sk.dorravel.podmevonlite.fragments.MapaFragment;
import sk.dorravel.podmevonlite.model.Event;
import sk.dorravel.podmevonlite.model.SharedData;

public class EventDetailTask extends AsyncTask<Event, Void, Event> {

	final MapaFragment fragment;

	public EventDetailTask(MapaFragment fragment) {
		this.fragment = fragment;
	}




	@Override
	protected Event doInBackground(Event... params) {
		return loadEvent(params);
	}


	@Override
	protected void onPostExecute(Event result) {
		showEventDialog(result);
	}

	protected Event loadEvent(Event ...params) {
		Event result=null;
		// Without an event argument there is no id to query, so the task yields null and no dialog
		// is shown.
		if (params ==null || params.length<1) return null;
		Event item=params[0];
		EventListParser parser=new EventListParser(MapaFragment.dbHelperOf(fragment));
		String  url=parser.buildEventDetailUrl(null, item.get_id());
		if (SharedData.isDebug()) Log.d(MapaFragment.TAG,url);

		String data=EventListParser.downloadString(url);
		if (SharedData.isDebug()) Log.d(MapaFragment.TAG,"Velkost: "+data.length());
		List<Event> events=parser.parseEvents(data);
		if (events!=null&&events.size() >0) {
			result=events.get(0);
		}

		return result;

	}

	protected void showEventDialog(Event result) {
		if (result!=null)
			EventDetailDialog.newInstance(result).show(fragment.getFragmentManager(), "eventDialog");
	}

}
