package unnamed;

import android.support.v4.view.ViewPager;

import sk.dorravel.podmevonlite.TrasaActivity;

/**
 * Forwards each position passed to onPageSelected straight to PageSelectionHandler.selectPage.
 */
public class TrasaPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    final TrasaActivity activity;
    private final PageSelectionHandler handler;

    public TrasaPageChangeListener(TrasaActivity trasaActivity, PageSelectionHandler pageHandler) {
        activity = trasaActivity;
        handler = pageHandler;
    }

    @Override
    public void onPageSelected(int position) {
        handler.selectPage(position);
    }
}
