// Stand-in for the clustering extension's Polyline (a line on ClusteringMap): its z-index, the
// app's data attached to it, and its removal from the map. The getters read back what
// PolylineOptions gave it.
package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
    private final ClusteringMap map;
    private final List<LatLng> points;
    private final int color;
    private float zIndex;
    private Object data;

    Polyline(ClusteringMap map, PolylineOptions options) {
        this.map = map;
        this.points = new ArrayList<LatLng>(options.getPoints());
        this.color = options.getColor();
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void remove() {
        map.polylines.remove(this);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }
}
