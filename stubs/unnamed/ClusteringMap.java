// Stand-in for the clustering extension's GoogleMap (the map of BaseMapFragment). It draws
// nothing: it keeps what the app puts on it (markers, lines, tile overlays, map type, camera) so a
// run can read it back, and calls the app's listeners as a map does.
package unnamed;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public class ClusteringMap {
    /** World size in pixels at zoom 0 (Web Mercator, 256 * 2^zoom at zoom). */
    static final int TILE_SIZE = 256;
    static final float MIN_ZOOM = 0.0f;
    static final float MAX_ZOOM = 21.0f;
    // Robolectric leaves views 0x0 unless something lays them out; the visible region then
    // assumes a 480x800 pixel screen.
    private static final int FALLBACK_WIDTH = 480;
    private static final int FALLBACK_HEIGHT = 800;

    public interface OnMarkerClickListener {
        /**
         * @return true when handled; false lets the map open the marker's info window
         */
        boolean onMarkerClick(MapMarker marker);
    }

    private final View view;
    final List<MapMarker> markers = new ArrayList<MapMarker>();
    final List<Polyline> polylines = new ArrayList<Polyline>();
    private final List<TileOverlay> tileOverlays = new ArrayList<TileOverlay>();
    private final UiSettings uiSettings = new UiSettings();
    private int mapType = 1;
    private boolean myLocationEnabled;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private ClusteringSettings clustering;
    private OnMarkerClickListener markerClickListener;
    private ClusterManager.MarkerTapListener infoWindowClickListener;
    private ClusterManager.CameraChangeListener cameraChangeListener;
    private ClusterManager.InfoWindowAdapter infoWindowAdapter;
    private MapMarker infoWindowMarker;
    private boolean reportingCamera;
    private boolean movedWhileReporting;

    public ClusteringMap(View view) {
        this.view = view;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        tileOverlays.clear();
        infoWindowMarker = null;
    }

    public void setMyLocationEnabled(boolean myLocationEnabled) {
        this.myLocationEnabled = myLocationEnabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public int getMapType() {
        return mapType;
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(options.getTileProvider());
        tileOverlays.add(overlay);
        return overlay;
    }

    public MapMarker addMarker(MarkerOptions options) {
        MapMarker marker = new MapMarker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        return polyline;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(ClusterManager.MarkerTapListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnCameraChangeListener(ClusterManager.CameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setInfoWindowAdapter(ClusterManager.InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setClustering(ClusteringSettings clustering) {
        this.clustering = clustering;
    }

    /**
     * Without a renderer there is nothing to animate: the camera is set at once, like moveCamera.
     */
    public void animateCamera(CameraUpdates update) {
        moveTo(update.apply(camera));
    }

    public void moveCamera(CameraUpdates update) {
        moveTo(update.apply(camera));
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public MapState getMapState() {
        return new MapState(new Region(visibleBounds()));
    }

    /**
     * Every marker the app added and has not removed.
     */
    public List<MapMarker> getMarkers() {
        return new ArrayList<MapMarker>(markers);
    }

    /**
     * The markers as the map shows them at the current zoom: with clustering on, markers closer
     * than the settings' clusterSize pixels to the first marker of a group join that group, and a
     * group of two or more shows as one cluster marker.
     */
    public List<MapMarker> getDisplayedMarkers() {
        if (clustering == null || !clustering.enabled) {
            return getMarkers();
        }
        double world = worldSize(camera.zoom);
        List<List<MapMarker>> groups = new ArrayList<List<MapMarker>>();
        List<double[]> anchors = new ArrayList<double[]>();
        for (MapMarker m : markers) {
            double x = worldX(m.getPosition().longitude) * world;
            double y = worldY(m.getPosition().latitude) * world;
            int g = 0;
            while (g < groups.size()
                    && Math.hypot(anchors.get(g)[0] - x, anchors.get(g)[1] - y) >= clustering.clusterSize) {
                g++;
            }
            if (g == groups.size()) {
                groups.add(new ArrayList<MapMarker>());
                anchors.add(new double[] {x, y});
            }
            groups.get(g).add(m);
        }
        List<MapMarker> shown = new ArrayList<MapMarker>();
        for (List<MapMarker> group : groups) {
            if (group.size() == 1) {
                shown.add(group.get(0));
            } else {
                // The app's provider makes the cluster's icon, which this map does not draw.
                if (clustering.iconProvider != null) {
                    clustering.iconProvider.getIcon(group.size());
                }
                shown.add(new MapMarker(this, group));
            }
        }
        return shown;
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<Polyline>(polylines);
    }

    public List<TileOverlay> getTileOverlays() {
        return new ArrayList<TileOverlay>(tileOverlays);
    }

    /**
     * A tap on a shown marker: the marker-click listener gets it first; when it does not handle
     * the tap, the marker's info window opens, its view made by the adapter and not drawn.
     */
    public boolean clickMarker(MapMarker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
            return true;
        }
        infoWindowMarker = marker;
        if (infoWindowAdapter != null && infoWindowAdapter.getInfoWindow(marker) == null) {
            infoWindowAdapter.getInfoContents(marker);
        }
        return false;
    }

    /**
     * A tap on the open info window, reported to the info-window listener.
     */
    public void clickInfoWindow() {
        if (infoWindowMarker != null && infoWindowClickListener != null) {
            infoWindowClickListener.onMarkerTap(infoWindowMarker);
        }
    }

    /**
     * Sets the camera, zoom kept within MIN_ZOOM..MAX_ZOOM, and reports a real change once. A
     * change the camera listener makes itself is reported after it returns, not from inside it.
     */
    private void moveTo(CameraPosition next) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        if (zoom == camera.zoom && next.target.latitude == camera.target.latitude
                && next.target.longitude == camera.target.longitude) {
            return;
        }
        camera = new CameraPosition(next.target, zoom);
        if (reportingCamera) {
            movedWhileReporting = true;
            return;
        }
        reportingCamera = true;
        try {
            do {
                movedWhileReporting = false;
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChanged(camera);
                }
            } while (movedWhileReporting);
        } finally {
            reportingCamera = false;
        }
    }

    /**
     * The view's rectangle around the camera target at the camera zoom, cut to the world.
     */
    private LatLngBounds visibleBounds() {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width == 0 || height == 0) {
            width = FALLBACK_WIDTH;
            height = FALLBACK_HEIGHT;
        }
        double world = worldSize(camera.zoom);
        double x = worldX(camera.target.longitude) * world;
        double y = worldY(camera.target.latitude) * world;
        double west = Math.max(0, x - width / 2.0);
        double east = Math.min(world, x + width / 2.0);
        double north = Math.max(0, y - height / 2.0);
        double south = Math.min(world, y + height / 2.0);
        return new LatLngBounds(toLatLng(west / world, south / world), toLatLng(east / world, north / world));
    }

    static double worldSize(float zoom) {
        return TILE_SIZE * Math.pow(2, zoom);
    }

    /** Web Mercator x of a longitude as a fraction of the world width, 0 at 180 W. */
    static double worldX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** Web Mercator y of a latitude as a fraction of the world height, 0 at the top. */
    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng toLatLng(double x, double y) {
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(latitude, x * 360.0 - 180.0);
    }

    /**
     * What getMapState describes: the visible region.
     */
    public static final class MapState {
        private final Region region;

        MapState(Region region) {
            this.region = region;
        }

        public Region getRegion() {
            return region;
        }
    }

    public static final class Region {
        public final LatLngBounds bounds;

        Region(LatLngBounds bounds) {
            this.bounds = bounds;
        }
    }

    /**
     * The map's UI settings: whether its zoom controls show.
     */
    public static final class UiSettings {
        private boolean zoomControlsEnabled;

        public void setZoomControlsEnabled(boolean enabled) {
            zoomControlsEnabled = enabled;
        }
    }

    /**
     * A tile overlay: its tile source and z-index.
     */
    public static final class TileOverlay {
        private final TileSource tileProvider;
        private float zIndex;

        TileOverlay(TileSource tileProvider) {
            this.tileProvider = tileProvider;
        }

        public void setZIndex(float zIndex) {
            this.zIndex = zIndex;
        }

        public TileSource getTileProvider() {
            return tileProvider;
        }
    }
}
