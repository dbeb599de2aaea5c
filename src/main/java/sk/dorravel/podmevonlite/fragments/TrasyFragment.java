/*
 * Shows a list of trails. On each resume the fragment starts a TrailsListTask with itself.
 * setVylety takes a list of Vylet items, drops those whose name lacks the search text, and
 * rebuilds the adapter's cursor from what is left. The search text, filter type and map bounds are
 * static, so every instance shares them and they outlive any one fragment. The adapter must be
 * handed in through setAdapter, and the views inflated, before setVylety runs, because
 * refreshAdapter swaps the adapter's cursor and switches the progress, list and empty views.
 */
package sk.dorravel.podmevonlite.fragments;

import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.Iterator;
import java.util.List;

import sk.dorravel.podmevonlite.R;
import sk.dorravel.podmevonlite.TrasyActivity.FilterType;
import sk.dorravel.podmevonlite.base.OrmLiteFragment;
import sk.dorravel.podmevonlite.model.SharedData;
import sk.dorravel.podmevonlite.model.Vylet;
import sk.dorravel.podmevonlite.model.VyletAdapter;

import unnamed.AppUtils;
import unnamed.TrailItemClickListener;
import unnamed.TrailsListTask;

public class TrasyFragment extends OrmLiteFragment {

	public static final String TAG = TrasyFragment.class.getSimpleName();

	/**
	 * Trail list after search filtering, read through getVylety and replaced through setVylety,
	 * both synchronized on this instance.
	 */
	protected List vylety;

	/**
	 * Null until set. onActivityCreated turns null into an empty string, which every name
	 * contains, so an unset query keeps every trail.
	 */
	private static String searchText;
	private static FilterType filterType = FilterType.Public;
	private static LatLngBounds bounds;

	private ProgressBar progressBar;
	private ListView listView;
	private TextView emptyView;
	private VyletAdapter adapter;

	private final AdapterView.OnItemClickListener itemClickListener = new TrailItemClickListener(this);

	/**
	 * Static accessors that give other classes the private list view and adapter of a given
	 * fragment.
	 */
	public static ListView getListView(TrasyFragment trf) {
		return trf.listView;
	}

	public static void setAdapter(TrasyFragment trf, VyletAdapter vylAdapter) {
		trf.adapter = vylAdapter;
	}

	public static VyletAdapter getAdapter(TrasyFragment trf) {
		return trf.adapter;
	}

	public final synchronized List getVylety() {
		return vylety;
	}

	/**
	 * Edits the passed list in place through its iterator, so the caller's own list loses the
	 * non-matching items and must support removal. Matching ignores case: with the decoded query
	 * "lom", "Sivý Lom" stays and "Kriváň" is removed.
	 */
	public final synchronized void setVylety(final List newEvents) {
		// A search query, kept URI-encoded, narrows the list to the trails whose name holds it, so
		// the rows and the list that a tap reads agree.
		if (newEvents != null && searchText != null) {
			for (Iterator iterator = newEvents.iterator(); iterator.hasNext();) {
				if (!((Vylet) iterator.next()).getNazov().toLowerCase().contains(Uri.decode(searchText).toLowerCase()))
					iterator.remove();
			}
		}
		this.vylety = newEvents;

		refreshAdapter();
	}

	public static synchronized void setSearchText(String searchText) {
		TrasyFragment.searchText = searchText;
	}

	public static FilterType getFilterType() {
		return filterType;
	}

	/**
	 * Returns the same static value as getFilterType, reached through an instance.
	 */
	public final FilterType getCurrentFilterType() {
		return filterType;
	}

	public static synchronized void setFilterType(FilterType filterType) {
		TrasyFragment.filterType = filterType;
	}

	public final synchronized LatLngBounds getBounds() {
		return bounds;
	}

	public static final synchronized void setBounds(final LatLngBounds bounds) {
		TrasyFragment.bounds = bounds;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list, container, false);

		progressBar = (ProgressBar) view.findViewById(R.id.progress);
		listView = (ListView) view.findViewById(R.id.list);

		emptyView = (TextView) view.findViewById(R.id.empty);

		listView.setOnItemClickListener(itemClickListener);

		// The progress bar stays until refreshAdapter reports a row count through
		// updateEmptyState.
		showLoading();

		// Keeps this instance when the activity is recreated, so vylety and the adapter survive,
		// while onCreateView builds fresh views each time.
		setRetainInstance(true);

		// test na zapnutie - napr ak vypnuty gps
		LatLng currPos = AppUtils.getCurrentLatLng(getActivity());
		// A position is stored only when one is available; otherwise any value stored earlier
		// under CURR_POSITION stays as it was.
		if (currPos != null) {
			if (SharedData.isDebug())
				Log.v(TAG, "ulozene CURR_POSITION " + currPos);
			SharedData.getInstance().putData("CURR_POSITION", currPos);
		}
		return view;
	}

	public void showLoading() {
		listView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("filter_type")) {
				int eventFilterType = savedInstanceState.getInt("filter_type");
				// The saved int is an ordinal into FilterType.values(), so it relies on the enum
				// keeping its order; an index outside the range throws.
				filterType = FilterType.values()[eventFilterType];
			}
			if (savedInstanceState.containsKey("search_text")) {
				searchText = savedInstanceState.getString("search_text");
			}
		}
		if (searchText == null)
			searchText = "";

	}

	@Override
	public void onResume() {
		super.onResume();
		// A new TrailsListTask is built on every resume, including a return from another screen.
		loadVylety();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.events, menu);
	}

	/**
	 * Hides the progress bar, then shows the list when cntElements is above zero. Otherwise it
	 * shows the empty view, whose text tells an empty result apart from a missing network
	 * connection.
	 */
	public void updateEmptyState(int cntElements) {
		progressBar.setVisibility(View.GONE);

		if (cntElements > 0) {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			boolean networkConnected = AppUtils.isNetworkConnected(getActivity());
			if (networkConnected) {
				emptyView.setText(R.string.events_message_empty);
			} else {
				emptyView.setText(R.string.events_message_offline);

			}
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	public void loadVylety() {
		TrailsListTask trailsListTask = new TrailsListTask(this);
		trailsListTask.execute();
	}

	/**
	 * Refresh the cursor in the {@link #adapter}. This forces the new cursor to be
	 * reloaded.
	 */
	protected void refreshAdapter() {
		// Row values are added by position, so their order must match these names. A null or empty
		// list yields an empty cursor and so leads to the empty message.
		String[] columnNames = new String[] { //
		"_id", //
				"diff", //
				"energy", //
				"title", //
				"desc", //
				"rating", //
				"length", //
				"typ", //
				"walktime", //
				"start_lat", //
				"start_lng",

		};

		// create new empty cursor
		MatrixCursor cursor = new MatrixCursor(columnNames);

		// get list of trails
		List trails = getVylety();

		// fill cursor with vylety data
		if (trails != null) {
			for (Iterator iterator = trails.iterator(); iterator.hasNext();) {
				Vylet vylet = (Vylet) iterator.next();

				cursor.addRow(new Object[] { vylet.get_Id(), vylet.getDifficulty(), vylet.getEnergy(),
						vylet.getNazov(), vylet.getPopis(), vylet.getRating(), vylet.getDlzka(), vylet.getType(),
						vylet.getWalktimeRaw(), vylet.getStart_lat(), vylet.getStart_lng() });

			}
		}

		// The adapter must already have been set through setAdapter. updateEmptyState follows so
		// the progress bar goes away once the new rows are in place.
		adapter.swapCursor(cursor);
		updateEmptyState(cursor.getCount());
	}

}
