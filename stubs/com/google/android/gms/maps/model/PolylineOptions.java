// Stand-in for the Google Maps Android API's PolylineOptions: what ClusteringMap.a(PolylineOptions)
// puts on a new line. a(float) is the width, a(int) the ARGB colour, a(boolean) geodesic.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    private final List<LatLng> points = new ArrayList<LatLng>();
    private float width = 10.0f;
    private int color = 0xff000000;
    private boolean geodesic;

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng p : points) {
            this.points.add(p);
        }
        return this;
    }

    public PolylineOptions a(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions a(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions a(boolean geodesic) {
        this.geodesic = geodesic;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public boolean isGeodesic() {
        return geodesic;
    }
}
