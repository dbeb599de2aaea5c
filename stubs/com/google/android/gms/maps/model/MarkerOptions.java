// Stand-in for the Google Maps Android API's MarkerOptions: what ClusteringMap.a(MarkerOptions)
// puts on a new MapMarker. a(String) is the title, b(String) the snippet, a(IconBitmap) the icon,
// which the stand-in map, drawing nothing, does not keep.
package com.google.android.gms.maps.model;

import unnamed.IconBitmap;

public final class MarkerOptions {
    private LatLng position;
    private String title;
    private String snippet;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions a(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions b(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions a(IconBitmap icon) {
        return this;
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
}
