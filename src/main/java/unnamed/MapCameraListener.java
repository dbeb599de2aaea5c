/*
 * Reacts to map camera moves by deciding, for each data kind, whether the fragment must reload
 * points of interest, events or trails. It clamps and reapplies the zoom, reads the visible region
 * and compares it with the bounds each kind was last loaded for. It then stores the new zoom,
 * centre and bounds on the fragment and starts only the loads that were flagged and have something
 * selected.
 */
package unnamed;

import android.util.Log;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.LinkedList;

import sk.dorravel.podmevonlite.fragments.MapaFragment;
import sk.dorravel.podmevonlite.model.SharedData;
import sk.dorravel.podmevonlite.model.Vylet;

/*CAMERA ON MAP EVENT*/
public class MapCameraListener implements ClusterManager.CameraChangeListener {

		final MapaFragment fragment;

		public MapCameraListener(MapaFragment fragment) {
			this.fragment=fragment;
		}

		@Override
		public void onCameraChanged(CameraPosition position) {

			// All three flags stay false unless a branch below sets them.
			boolean update[]={false,false,false};
			final Float zoomLevel=MapaFragment.clampZoom(fragment,position.zoom);
			fragment.moveCamera(null,zoomLevel);
			LatLngBounds bounds=MapaFragment.mapOf(fragment).getMapState().getRegion().bounds;

			if (SharedData.isGeoFilter(fragment.getActivity())) {
				/* index 0 = poi, 1 = events, 2 = trails */
				boolean in_range[]={ (fragment.getBoundsForMode(0)==null?false:(fragment.getBoundsForMode(0).contains(bounds.northeast) && fragment.getBoundsForMode(0).contains(bounds.southwest))),
						(fragment.getBoundsForMode(1)==null?false:(fragment.getBoundsForMode(1).contains(bounds.northeast) && fragment.getBoundsForMode(1).contains(bounds.southwest))),
						(fragment.getBoundsForMode(2)==null?false:(fragment.getBoundsForMode(2).contains(bounds.northeast) && fragment.getBoundsForMode(2).contains(bounds.southwest)))};

				// When zooming out, any kind whose stored bounds do not fully contain the new
				// viewport is reloaded.
				if (position.zoom<fragment.getZoomLevel()) {
					update[0]=in_range[0]?false:true;
					update[1]=in_range[1]?false:true;
					update[2]=in_range[2]?false:true;
				} else {
					// The default location is overwritten with each new target further down, so
					// this is the distance from the previous camera centre.
					double dist=GeoUtils.distanceBetween(position.target, fragment.getDefaultLocation());
					// Metres become pixels at this zoom: 256·2^(zoom−1) px across 40075004 m. For
					// example, at zoom 10, 1000 m gives 131072/40075004·1000 ≈ 3.3 px.
					double dist_px=256 * Math.pow(2, position.zoom -1) / 40075004 * dist;
					if (SharedData.isDebug()) Log.d(MapaFragment.TAG, dist + " m je "+dist_px+" px");
					// When zoom is held or increased, a kind reloads only if the viewport left its
					// stored bounds and the centre moved more than 16 px.
					update[0]=in_range[0]?false:(dist_px > 16);
					update[1]=in_range[1]?false:(dist_px > 16);
					update[2]=in_range[2]?false:(dist_px > 16);

				}
			
				if (update[0]) {
					fragment.setBoundsForMode(0,bounds);
				}
				if (update[1]) {
					fragment.setBoundsForMode(1,bounds);
				}
				if (update[2]) {
					fragment.setBoundsForMode(2,bounds);
				}
			} else {
				// Without the geographic filter every flag stays false, so no load starts, and
				// only the stored bounds follow the viewport.
				fragment.setBoundsForMode(0,bounds);
				fragment.setBoundsForMode(1,bounds);
				fragment.setBoundsForMode(2,bounds);
			}
			fragment.setZoomLevel(position.zoom);
			fragment.setDefaultLocation(position.target);
			fragment.setBounds(bounds);
			LinkedList<Integer> cat=SharedData.getInstance().getCategoryPoi();
			LinkedList<Long> eve=SharedData.getInstance().getCategoryEvent();
			// A load needs both its flag and a non-empty selection, or an active trail type for
			// trails.
			if (cat!=null&& cat.size()>0&& update[0] ) {
				fragment.loadPoisAsync(cat);
			}
			if (eve !=null&& eve.size()>0&&update[1] ) {
				fragment.loadEventsAsync(eve);
			}
			if (SharedData.getInstance().getAktivneTrasy()!=Vylet.TypTrasy.NONE &&update[2]) {
				fragment.loadRoutesByType(SharedData.getInstance().getAktivneTrasy());
			}
		}

		
	}
