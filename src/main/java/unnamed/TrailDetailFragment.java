/*
 * Shows the detail of one trail: its figures, description, distance from the user, link, rating
 * bar and an elevation chart. The trail travels through the shared data store under EXTRA_TRASA:
 * newInstance puts it there and onCreate reads it back, so it must be stored before the fragment
 * is created. onCreateView fills the views only when a trail was found. Rating is enabled only for
 * users who are not the trail's owner and whose id is not 0, and their changes go through
 * TrailRatingListener.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import sk.dorravel.podmevonlite.R;
import sk.dorravel.podmevonlite.base.OrmLiteFragment;
import sk.dorravel.podmevonlite.model.SharedData;
import sk.dorravel.podmevonlite.model.Vylet;

public class TrailDetailFragment extends OrmLiteFragment {
	protected static final String TAG =TrailDetailFragment.class.getSimpleName();
	/**
	 * Trail being shown, or null when the store held none. TrailRatingListener reads it, and
	 * RateTrailTask updates its rating.
	 */
	Vylet trasa;
	private ChartRenderer chartRenderer = new ChartRenderer();
	private ChartDataCollection seriesCollection = new ChartDataCollection();
	private ChartSeries seriesStyle;
	private ElevationSeries elevationSeries;
	private ChartView chart;
	private LinearLayout chartContainer;
	/**
	 * Cached elevation samples, null until updateChart first reads them from the trail.
	 */
	List<Double> elevationData = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (SharedData.getInstance().getData("EXTRA_TRASA")!=null) {
			trasa = (Vylet) SharedData.getInstance().getData("EXTRA_TRASA");
		}
	}


	public static TrailDetailFragment newInstance(Vylet trasa) {
		TrailDetailFragment f = new TrailDetailFragment();

		// A null trail is not stored, so whatever trail the store already held is the one shown.
		if (trasa != null) {
			SharedData.getInstance().putData("EXTRA_TRASA",trasa);
		}

		return f;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.trail_detail, container,
				false);

		ImageView trasaIcon = (ImageView) v.findViewById(R.id.trackIcon);

		TextView lengthTV=(TextView) v.findViewById(R.id.dlzkaTV),
				maxaltTV=(TextView) v.findViewById(R.id.maxaltTV),
				uphillTV=(TextView) v.findViewById(R.id.uphillTV),
				downdhillTV=(TextView) v.findViewById(R.id.downhillTV),
				slopeTV = (TextView) v.findViewById(R.id.slopeTV),
				energyTV= (TextView) v.findViewById(R.id.energyTV),
				walkTV = (TextView)  v.findViewById(R.id.walktimeTV),
				diffTV = (TextView)   v.findViewById(R.id.difTV),
				popisTV= (TextView) v.findViewById(R.id.popisTV);
		RatingBar rating = (RatingBar) v.findViewById(R.id.trackRating);
		TextView distanceTV=(TextView) v.findViewById(R.id.distanceTV),
				urlTV=(TextView) v.findViewById(R.id.trackUrl);
		chartContainer = (LinearLayout) v.findViewById(R.id.trackChartContainer);
		if (trasa != null) {
			lengthTV.setText(AppUtils.formatDistance(trasa.getDlzka()));
			// A non-positive altitude hides the altitude label.
			if (trasa.getMaxaltitude()>0) {
				maxaltTV.setText(AppUtils.formatAltitude(trasa.getMaxaltitude()));
			} else {
				v.findViewById(R.id.maxaltLabel).setVisibility(View.GONE);
			}
			if (trasa.getUphill()>0) {
				uphillTV.setText(AppUtils.formatDistance(trasa.getUphill()));
			}
			if (trasa.getDownhill()>0) {
				downdhillTV.setText(AppUtils.formatDistance(trasa.getDownhill()));
			} else {
				v.findViewById(R.id.downhillLabel).setVisibility(View.GONE);
			}
			// Joins the two slope figures with "/" when both are positive. With neither, the text
			// is empty and the label is hidden.
			StringBuilder slopeSB=new StringBuilder();
			if (trasa.getMaxslope()>0) {
				slopeSB.append(AppUtils.formatDistance(trasa.getMaxslope()));
			}
			if (trasa.getMaxslopedeg()>0) {
				if (slopeSB.length()>0) {
					slopeSB.append("/");
				}
				slopeSB.append(AppUtils.formatDegrees(trasa.getMaxslopedeg()));
			}
			slopeTV.setText(slopeSB.toString());
			if (slopeTV.length()<1) {
				v.findViewById(R.id.slopeLabel).setVisibility(View.GONE);
			}
			energyTV.setText(AppUtils.formatEnergy(trasa.getEnergy(), false));
			walkTV.setText(trasa.getWalktime());
			if (trasa.getPopis() != null
					&& trasa.getPopis().trim().length() > 0) {
				popisTV.setText(trasa.getPopis());
			} else {
				popisTV.setVisibility(View.GONE);
				v.findViewById(R.id.descLabel).setVisibility(View.GONE);
			}
			// Difficulty is shown out of ten, so 7 becomes "7/10".
			diffTV.setText(String.format("%d/%d", trasa.getDifficulty(),
					10));
			rating.setRating(trasa.getRating());
			trasaIcon.setImageDrawable(AppUtils.getTrackIcon(getActivity(),trasa.getType(),false));
			rating.setIsIndicator(trasa.getVlastnik() == SharedData.getDataUserId(getActivity()));
			// User id 0 and the trail's owner get a disabled bar and a notice. Everyone else gets
			// a listener that sends each change to the server.
			if (SharedData.getDataUserId(getActivity()) == 0 || (trasa.getVlastnik() == SharedData.getDataUserId(getActivity()))) {
				rating.setEnabled(false);
				Toast.makeText(getActivity(), R.string.rating_not_possible, Toast.LENGTH_LONG).show(); 
			} else {
				rating.setEnabled(true);
				rating.setOnRatingBarChangeListener(new TrailRatingListener(this));	
			}

			// Distance from the stored current position to the trail start; without a stored
			// position the field shows "---".
			LatLng position=(LatLng) SharedData.getInstance().getData("CURR_POSITION");
			if (position != null) {
				double result= GeoUtils.distanceBetween(position, new LatLng(trasa.getStart_lat(),trasa.getStart_lng()));
				if (SharedData.isDebug()) Log.v(TAG, "Vzdialenost vyletu "+ trasa.getNazov() +" je "+AppUtils.formatDistance(result));
				distanceTV.setText(AppUtils.formatDistance(result));
			} else distanceTV.setText("---");

			urlTV.setText(trasa.getTrasaUrl());
			Linkify.addLinks(urlTV, Linkify.WEB_URLS);
			updateChart();
		}


		return v;
	}	

	/**
	 * Rebuilds the chart: it drops the previous view, adds a new series and style, puts the
	 * samples at x = 0, 1, 2… when they were not read before, and inserts a new chart.
	 */
	protected void updateChart() {
		// Removing the old view first keeps one chart in the container on repeated calls.
		if (chart!=null) {
			chartContainer.removeView(chart);	
		}
		setupChart();
		if (elevationData==null) {
			elevationData=trasa.getElevationDataList();
			if (elevationData!=null) {
				for (int i = 0; i < elevationData.size(); i++) {
					elevationSeries.add(i, elevationData.get(i));
				}
			}
		}
		chart = ChartFactory.create(getActivity(),seriesCollection, chartRenderer);
		
		chartContainer.addView(chart);
	}


	@Override
	public void onResume() {
		super.onResume();

	}


	/**
	 * Adds a new elevation series and red style to the shared collection and renderer, with no
	 * axes, labels or grid, a white background and margins of 10, 50, 10 and 30.
	 */
	private void setupChart() {
		elevationSeries = new ElevationSeries("Elevation");
		seriesCollection.addSeries(elevationSeries);
		seriesStyle = new ChartSeries();
		seriesStyle.setColor(Color.RED);
		chartRenderer.addSeries(seriesStyle);
		chartRenderer.setShowAxes(false, false);
		chartRenderer.setShowLabels(false, false);
		chartRenderer.setBackgroundColor(Color.WHITE);
		chartRenderer.setMargins(new int[] {10, 50, 10, 30});
		chartRenderer.setLabelCount(0);
		chartRenderer.setShowGrid(false);
		chartRenderer.setTextSize(20);
		chartRenderer.setAxisColor(0, Color.BLACK);
		chartRenderer.setAlign(Paint.Align.RIGHT);
		ChartSeries.ChartSeriesStyle st = new ChartSeries.ChartSeriesStyle(ChartSeries.ChartSeriesStyle.Type.BOUNDS_ALL);
		st.setColor(Color.RED);
		seriesStyle.setStyle(st);
	}




}
