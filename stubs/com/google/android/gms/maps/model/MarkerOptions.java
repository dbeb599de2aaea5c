// Stand-in for the Google Maps Android API's MarkerOptions: what ClusteringMap.addMarker puts on a
// new MapMarker. The icon is not kept, since the stand-in map draws nothing.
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

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(IconBitmap icon) {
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
