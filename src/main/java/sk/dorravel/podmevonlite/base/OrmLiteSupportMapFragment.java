/*
 * Map fragment that wraps the base map view in a full-size RelativeLayout and borrows the shared
 * DbHelper, releasing it in onDestroy. Call getDbHelper only while the fragment is attached,
 * because getActivity is null before that and the helper is taken from it.
 */
package sk.dorravel.podmevonlite.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import unnamed.BaseMapFragment;

public class OrmLiteSupportMapFragment extends BaseMapFragment {
	
	private DbHelper databaseHelper = null;

	/**
	 * Get a helper for this action.
	 */
	protected DbHelper getDbHelper() {
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(getActivity(), DbHelper.class);
		}
		return databaseHelper;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
	    View view = super.onCreateView(inflater, container, savedInstanceState);
	    // Returned in place of the map view, so the map becomes this layout's only child and fills
	    // it.
	    RelativeLayout relativeLayout = new RelativeLayout(getActivity());
	    relativeLayout.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	    return relativeLayout;
	}
    
	@Override
	public void onDestroy() {
	    super.onDestroy();
		if (databaseHelper != null) {
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
	}

}
