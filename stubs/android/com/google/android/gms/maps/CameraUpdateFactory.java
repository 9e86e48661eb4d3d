// Stand-in for the camera change factory. Member names are those the callers use.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdateFactory {
    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng);
    }

    /** Zooms in one step. */
    public static CameraUpdate a() {
        return new CameraUpdate(null);
    }
}
