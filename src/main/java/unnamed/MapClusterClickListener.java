/*
 * Decides what a marker tap on the clustering map does. A single marker opens its Event or Poi
 * through MapaFragment. A cluster zooms the camera in one level toward its position while its
 * members are spread out and the map is below the fragment's maximum zoom. Otherwise it lists the
 * member titles in a dialog whose choice is handled by ClusterItemsDialogListener.
 */
package unnamed;

import android.app.AlertDialog;
import android.text.Html;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import sk.dorravel.podmevonlite.R;
import sk.dorravel.podmevonlite.fragments.MapaFragment;
import sk.dorravel.podmevonlite.model.Event;
import sk.dorravel.podmevonlite.model.Poi;
import sk.dorravel.podmevonlite.model.SharedData;

public class MapClusterClickListener implements ClusteringMap.OnMarkerClickListener {
    final MapaFragment mapFragment;

    public MapClusterClickListener(final MapaFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public boolean onMarkerClick(final MapMarker item) {
        boolean handled = false;
        if (item.isCluster() == true) { // Cluster item
            final List<MapMarker> items = item.getMarkers();
            final List positions = new ArrayList();
            // options and positions are filled index by index from items, so a dialog row number
            // maps straight back to the same marker.
            String[] options = new String[items.size()];
            for (int i = 0; i < items.size(); i++) {
                MapMarker clusterItem = items.get(i);
                // Titles may contain HTML; decoding them and taking the plain text gives the
                // dialog labels.
                options[i] = Html.fromHtml(clusterItem.getTitle()).toString();
                positions.add(clusterItem.getPosition());
            }

            // The units come from GeoUtils.maxDistance, and the threshold of 1 below is compared
            // in those units.
            double maxDistance = GeoUtils.maxDistance(positions);

            if (SharedData.isDebug()) {
                Log.v(MapaFragment.TAG, "vzdialenost bodov clustera je " + maxDistance);
            }

            // Zooms only while both conditions hold. At maximum zoom, or when the members lie
            // within 1 of each other, the list is shown instead. For example, at zoom 15 with a
            // maximum of 18, the camera moves to zoom 16.
            if (MapaFragment.mapOf(mapFragment).getCameraPosition().zoom < mapFragment.getMaxZoom() && maxDistance > 1) {
                // Zoom in towards the cluster by one level
                float maxZoom = MapaFragment.clampZoom(mapFragment, MapaFragment.mapOf(mapFragment).getCameraPosition().zoom + 1);
                MapaFragment.mapOf(mapFragment).animateCamera(CameraUpdates.newLatLngZoom(item.getPosition(), maxZoom));
            } else {
                // Show the list of the items in dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(mapFragment.getActivity());
                builder.setTitle(R.string.map_cluster_listing_title);
                builder.setItems(options, new ClusterItemsDialogListener(this, items));
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }

            // A cluster tap always counts as handled. A marker whose data is neither an Event nor
            // a Poi returns false.
            handled = true;
        } else { // Marker item
            Object object = item.getData();
            if (object instanceof Event) {
                MapaFragment.showEvent(mapFragment, (Event) object);
                handled = true;
            } else if (object instanceof Poi) {
                MapaFragment.showPoi(mapFragment, (Poi) object);
                handled = true;
            }
        }
        return handled;
    }
}
