/*
 * Sends the user's rating of a trail to the server in the background and reports the outcome as a
 * toast. The worker maps the response text to a string resource id. On the UI thread, a success
 * also writes the rating into the trail held by the listener's detail fragment.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import sk.dorravel.podmevonlite.R;
import sk.dorravel.podmevonlite.model.SharedData;
import sk.dorravel.podmevonlite.model.Vylet;

class RateTrailTask extends AsyncTask<Vylet, Void, Integer> {

	final TrailRatingListener listener;

	RateTrailTask(TrailRatingListener trailRatingListener, float rating) {
		this.listener = trailRatingListener;
		this.rating = rating;
	}

	private final float rating;

	@Override
	protected Integer doInBackground(Vylet... params) {
		return rateTrail(params);
	}

	@Override
	protected void onPostExecute(Integer message) {
		showRatingResult(message);
	}

	protected Integer rateTrail(Vylet... params) {

		Vylet vylet = params[0];
		String url;
		// The rating bar's float is truncated, so 3.5 stars is sent as 3.
		url = new RouteActionRequest().buildRatingUrl(null, vylet, (int)rating);
		if (SharedData.isDebug())
			Log.d(TrailDetailFragment.TAG, "url: " + url);
		String message = BaseApiClient.downloadString(url);
		if (SharedData.isDebug())
			Log.d(TrailDetailFragment.TAG, "velkost: " + (message == null ? 0 : message.length()));
		// Checks run in order. Missing or empty text is an error, and "already rated" is tested
		// before the generic "error" check. Any other text without "error" counts as success.
		if (message == null || message.isEmpty()) {
			return R.string.rating_error;
		} else if (message.contains("already rated")) {
			return R.string.rating_already_rated;
		} else if (!message.contains("error")) {
			return R.string.rating_success;
		} else  {
			return R.string.rating_error;
		}
	}

	@Override
	protected void onPreExecute() {

	}

	protected void showRatingResult(Integer result) {
		if (result != null) {
			if (result == R.string.rating_success) {
				listener.trailDetail.trasa.setRating((int)rating);
			}
			Toast.makeText(listener.trailDetail.getActivity(),
					listener.trailDetail.getString(result), Toast.LENGTH_LONG).show();
		}
	}

}
