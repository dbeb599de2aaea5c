// Stand-in for the clustering extension's Marker: either a marker the app added to ClusteringMap,
// or a cluster marker that the map makes for markers lying close together at the current zoom
// (isCluster, getMarkers). setData attaches the app's data, remove takes the marker off the map.
package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapMarker {
    private final ClusteringMap map;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final List<MapMarker> members;
    private Object data;

    MapMarker(ClusteringMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.members = null;
    }

    /**
     * A cluster of members, placed at their mean position. It has no title or snippet.
     */
    MapMarker(ClusteringMap map, List<MapMarker> members) {
        this.map = map;
        double lat = 0;
        double lng = 0;
        for (MapMarker m : members) {
            lat += m.position.latitude;
            lng += m.position.longitude;
        }
        this.position = new LatLng(lat / members.size(), lng / members.size());
        this.title = null;
        this.snippet = null;
        this.members = members;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void remove() {
        map.markers.remove(this);
    }

    public boolean isCluster() {
        return members != null;
    }

    /**
     * A new list, which the caller may change: the members of a cluster, or this marker alone.
     */
    public List<MapMarker> getMarkers() {
        if (members == null) {
            return new ArrayList<MapMarker>(Collections.singletonList(this));
        }
        return new ArrayList<MapMarker>(members);
    }
}
