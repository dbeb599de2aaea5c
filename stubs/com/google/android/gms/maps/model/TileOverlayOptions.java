// Stand-in for the Google Maps Android API's TileOverlayOptions: the tile source of a new tile
// overlay.
package com.google.android.gms.maps.model;

import unnamed.TileSource;

public final class TileOverlayOptions {
    private TileSource tileProvider;

    public TileOverlayOptions tileProvider(TileSource tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    public TileSource getTileProvider() {
        return tileProvider;
    }
}
