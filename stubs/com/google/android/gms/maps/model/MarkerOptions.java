// Stand-in for the Google Maps Android API's MarkerOptions: what ClusteringMap.a(MarkerOptions)
// puts on a new MapMarker. a(String) is the title, b(String) the snippet, a(IconBitmap) the icon.
package com.google.android.gms.maps.model;

import unnamed.IconBitmap;

public final class MarkerOptions {
    private LatLng position;
    private String title;
    private String snippet;
    private IconBitmap icon;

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
        this.icon = icon;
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

    public IconBitmap getIcon() {
        return icon;
    }
}
