package unnamed;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class GeoUtils {

    /**
     * Distance in metres between two points.
     */
    public static double distanceBetween(LatLng a, LatLng b) {
        float[] results = new float[1];
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, results);
        return results[0];
    }

    /**
     * The largest distance in metres between any two of the LatLng points; 0 for fewer than two.
     */
    public static double maxDistance(List points) {
        double max = 0;
        for (int i = 0; i < points.size(); i++) {
            for (int j = i + 1; j < points.size(); j++) {
                max = Math.max(max, distanceBetween((LatLng) points.get(i), (LatLng) points.get(j)));
            }
        }
        return max;
    }
}
