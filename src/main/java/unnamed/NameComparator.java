package unnamed;

import java.util.Comparator;

import sk.dorravel.podmevonlite.model.AlertDetailInfoWindowAdapter;

/**
 * Orders cluster items by title with the adapter's collator; items without a title come last.
 */
public class NameComparator implements Comparator<MapMarker> {

    private final AlertDetailInfoWindowAdapter adapter;

    public NameComparator(AlertDetailInfoWindowAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int compare(MapMarker a, MapMarker b) {
        if (a.getTitle() == null || b.getTitle() == null) {
            return (a.getTitle() == null ? 1 : 0) - (b.getTitle() == null ? 1 : 0);
        }
        return adapter.collator.compare(a.getTitle(), b.getTitle());
    }
}
