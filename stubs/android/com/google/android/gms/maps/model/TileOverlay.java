// Stand-in for a tile overlay on the map; delegate.a() clears its tile cache, of which there is none.
package com.google.android.gms.maps.model;

import android.os.RemoteException;

public class TileOverlay {
    public final TileOverlayOptions options;
    public final Delegate delegate = new Delegate();

    public TileOverlay(TileOverlayOptions options) {
        this.options = options;
    }

    public static class Delegate {
        public void a() throws RemoteException {
        }
    }
}
