// Stand-in for a tile overlay's options.
package com.google.android.gms.maps.model;

public class TileOverlayOptions {
    public TileProvider tileProvider;

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }
}
