// Stand-in for the Google Maps Android API's CameraUpdateFactory together with the CameraUpdate it
// makes: an instance is one camera change, which ClusteringMap applies to its camera.
package unnamed;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdates {
    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;
    private final int width;
    private final int height;
    private final int padding;

    private CameraUpdates(LatLng target, Float zoom, LatLngBounds bounds, int width, int height, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    public static CameraUpdates newLatLng(LatLng target) {
        return new CameraUpdates(target, null, null, 0, 0, 0);
    }

    public static CameraUpdates zoomTo(float zoom) {
        return new CameraUpdates(null, zoom, null, 0, 0, 0);
    }

    public static CameraUpdates newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdates(target, zoom, null, 0, 0, 0);
    }

    public static CameraUpdates newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdates(null, null, bounds, width, height, padding);
    }

    /**
     * The camera after this change. Bounds give their Web Mercator centre and the largest zoom at
     * which they fit in width x height pixels less padding on each side (a single point gives an
     * infinite zoom, which the map caps).
     */
    CameraPosition apply(CameraPosition current) {
        if (bounds != null) {
            double west = ClusteringMap.worldX(bounds.southwest.longitude);
            double east = ClusteringMap.worldX(bounds.northeast.longitude);
            double north = ClusteringMap.worldY(bounds.northeast.latitude);
            double south = ClusteringMap.worldY(bounds.southwest.latitude);
            double scale = Math.min((width - 2 * padding) / (east - west), (height - 2 * padding) / (south - north));
            float fitZoom = (float) (Math.log(scale / ClusteringMap.TILE_SIZE) / Math.log(2));
            return new CameraPosition(ClusteringMap.toLatLng((west + east) / 2, (north + south) / 2), fitZoom);
        }
        return new CameraPosition(target != null ? target : current.target,
                zoom != null ? zoom.floatValue() : current.zoom);
    }
}
