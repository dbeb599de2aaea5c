/*
 * Rating bar listener that starts a RateTrailTask for each rating change while the detail fragment
 * holds a trail. The task reaches the fragment back through this listener.
 */
package unnamed;

import android.widget.RatingBar;

import sk.dorravel.podmevonlite.model.Vylet;

class TrailRatingListener implements
RatingBar.OnRatingBarChangeListener {
	final TrailDetailFragment trailDetail;

	TrailRatingListener(TrailDetailFragment trailDetail) {
		this.trailDetail = trailDetail;
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		if (trailDetail.trasa != null) {
			new RateTrailTask(this, rating)
			.execute(new Vylet[] {trailDetail.trasa});
		}

	}
}
