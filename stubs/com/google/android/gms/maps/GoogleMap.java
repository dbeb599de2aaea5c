// Stand-in for the Google Maps Android API's GoogleMap: only the map-type constants the app
// compares ClusteringMap's map type with (the app's online map choices store these numbers as
// their size: 1 normal, 2 satellite, 3 terrain; 0 is no base map).
package com.google.android.gms.maps;

public final class GoogleMap {
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;

    private GoogleMap() {
    }
}
