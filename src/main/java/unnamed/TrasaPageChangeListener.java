package unnamed;

import android.app.ActionBar;
import android.support.v4.view.ViewPager;

import sk.dorravel.podmevonlite.TrasaActivity;

/**
 * Forwards each position passed to onPageSelected straight to the action bar's tab selection.
 */
public class TrasaPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    final TrasaActivity activity;
    private final ActionBar actionBar;

    public TrasaPageChangeListener(TrasaActivity trasaActivity, ActionBar actionBar) {
        activity = trasaActivity;
        this.actionBar = actionBar;
    }

    @Override
    public void onPageSelected(int position) {
        actionBar.setSelectedNavigationItem(position);
    }
}
