/*
 * Handles a tap in the cluster list dialog. The tapped row index picks a marker from the list
 * built alongside the dialog's labels, and that marker's data opens an event or POI view on the
 * map fragment.
 */
package unnamed;

import android.content.DialogInterface;

import java.util.List;

import sk.dorravel.podmevonlite.fragments.MapaFragment;
import sk.dorravel.podmevonlite.model.Event;
import sk.dorravel.podmevonlite.model.Poi;

class ClusterItemsDialogListener implements DialogInterface.OnClickListener {
    final MapClusterClickListener handler;
    private final List<MapMarker> items;

    ClusterItemsDialogListener(final MapClusterClickListener handler, List<MapMarker> items) {
        this.handler = handler;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the row position. It indexes items because MapClusterClickListener fills its
        // options array in the same order as items. Data of any other type is ignored.
        if (items != null && items.get(which) != null) {
            Object object = items.get(which).getData();
            if (object instanceof Event) {
                MapaFragment.showEvent(handler.mapFragment, (Event) object);
            } else if (object instanceof Poi) {
                MapaFragment.showPoi(handler.mapFragment, (Poi) object);
            }
        }
    }
}
