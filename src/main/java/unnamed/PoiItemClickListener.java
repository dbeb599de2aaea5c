/*
 * Forwards a list row tap to PoiListFragment.showPoiDetail with the row position and id; the
 * position indexes the fragment's pois list.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class PoiItemClickListener implements AdapterView.OnItemClickListener {
    final PoiListFragment fragment;

    PoiItemClickListener(final PoiListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        fragment.showPoiDetail(position, id);
    }
}
