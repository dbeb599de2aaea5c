// Stand-in for the action-bar compat library's fragment activity: a support FragmentActivity whose action bar hands on to the framework's.
package unnamed;

import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {

	private PageSelectionHandler supportActionBar;

	public PageSelectionHandler getSupportActionBar() {
		if (supportActionBar == null) {
			supportActionBar = new PageSelectionHandler(this);
		}
		return supportActionBar;
	}
}
