/*
 * Handles taps on map markers. A cluster tap zooms in one level centred on the cluster while the
 * zoom is below the fragment's maximum. A single marker opens the event or point-of-interest
 * detail, chosen by the type of object attached to it.
 */
package unnamed;

import sk.dorravel.podmevonlite.fragments.MapaFragment;
import sk.dorravel.podmevonlite.model.Event;
import sk.dorravel.podmevonlite.model.Poi;

public class MapMarkerTapListener implements ClusterManager.MarkerTapListener {

		final MapaFragment fragment;

		public MapMarkerTapListener(MapaFragment fragment) {
			this.fragment=fragment;
		}

		@Override
		public void onMarkerTap(MapMarker marker) {
			if (marker.isCluster()) {
				if (MapaFragment.mapOf(fragment).getCameraPosition().zoom<fragment.getMaxZoom()) {
					float zoom =  MapaFragment.mapOf(fragment).getCameraPosition().zoom;
					fragment.moveCamera(marker.getPosition(), ++zoom);
				}
			} else {
				Object tag=marker.getData();
				// Markers with no attached data, or data of another type, do nothing.
				if (tag!=null) {
					 if (tag instanceof Event ) {
						MapaFragment.showEvent(fragment,(Event)tag);
					}
					else if (tag instanceof Poi ) {
						MapaFragment.showPoi(fragment,(Poi) tag);
					}

				}
			}
		
		}
	}
