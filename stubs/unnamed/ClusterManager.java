// Stand-in for the clustering extension's listener types that ClusteringMap calls: MarkerTapListener
// gets a tap on a marker's open info window, CameraChangeListener each finished camera change,
// InfoWindowAdapter builds the info window of a marker (getInfoWindow for the whole window, or
// null to have getInfoContents fill the default frame).
package unnamed;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;

public final class ClusterManager {
    private ClusterManager() {
    }

    public interface MarkerTapListener {
        void onMarkerTap(MapMarker marker);
    }

    public interface CameraChangeListener {
        void onCameraChanged(CameraPosition position);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(MapMarker marker);

        View getInfoContents(MapMarker marker);
    }
}
