// Stand-in for the action-bar compat library's ActionBar (tabs part): hands on to the framework android.app.ActionBar, with support-library fragment transactions in its tab listener.
package unnamed;

import android.app.ActionBar;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class PageSelectionHandler {

	public interface TabListener {
		void onTabSelected(Tab tab, FragmentTransaction ft);

		void onTabUnselected(Tab tab, FragmentTransaction ft);

		void onTabReselected(Tab tab, FragmentTransaction ft);
	}

	/**
	 * Wraps a framework tab; its framework listener calls the TabListener with a support
	 * transaction, committed afterwards when the listener put something in it.
	 */
	public class Tab implements ActionBar.TabListener {
		final ActionBar.Tab tab;
		private TabListener listener;

		Tab(ActionBar.Tab tab) {
			this.tab = tab;
		}

		public Tab setText(CharSequence text) {
			tab.setText(text);
			return this;
		}

		public Tab setTabListener(TabListener listener) {
			this.listener = listener;
			tab.setTabListener(this);
			return this;
		}

		public int getPosition() {
			return tab.getPosition();
		}

		@Override
		public void onTabSelected(ActionBar.Tab t, android.app.FragmentTransaction unused) {
			FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
			listener.onTabSelected(this, ft);
			if (!ft.isEmpty()) ft.commit();
		}

		@Override
		public void onTabUnselected(ActionBar.Tab t, android.app.FragmentTransaction unused) {
			FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
			listener.onTabUnselected(this, ft);
			if (!ft.isEmpty()) ft.commit();
		}

		@Override
		public void onTabReselected(ActionBar.Tab t, android.app.FragmentTransaction unused) {
			FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
			listener.onTabReselected(this, ft);
			if (!ft.isEmpty()) ft.commit();
		}
	}

	private final FragmentActivity activity;
	private final ActionBar actionBar;

	public PageSelectionHandler(FragmentActivity activity) {
		this.activity = activity;
		this.actionBar = activity.getActionBar();
	}

	public void setNavigationMode(int mode) {
		actionBar.setNavigationMode(mode);
	}

	public Tab newTab() {
		return new Tab(actionBar.newTab());
	}

	public void addTab(Tab tab) {
		actionBar.addTab(tab.tab);
	}

	public void removeAllTabs() {
		actionBar.removeAllTabs();
	}

	/** Selects the tab at this position, as a page change of the ViewPager asks. */
	public void selectPage(int position) {
		actionBar.setSelectedNavigationItem(position);
	}
}
