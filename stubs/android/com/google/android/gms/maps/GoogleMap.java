// Stand-in for the map (a renderer): it keeps the markers, tile overlays and camera target it is
// given, so a run can see them, and draws nothing. The delegate's one-letter members are named
// as the callers call them.
package com.google.android.gms.maps;

import android.os.RemoteException;

import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public final Delegate delegate = new Delegate();
    public final List<MarkerOptions> markers = new ArrayList<>();
    public final List<TileOverlay> tileOverlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(options);
        tileOverlays.add(overlay);
        return overlay;
    }

    public static class Delegate {
        public boolean myLocationEnabled;
        public Object target;

        public void setMyLocationEnabled() throws RemoteException {
            myLocationEnabled = true;
        }

        public void moveCamera(Object cameraUpdate) throws RemoteException {
            target = cameraUpdate;
        }

        /** Animates the camera. */
        public void b(Object cameraUpdate) throws RemoteException {
        }

        public void c() throws RemoteException {
        }
    }
}
