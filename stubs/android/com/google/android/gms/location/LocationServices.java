// Stand-in for the fused location provider, a device stand-in: an update request delivers the
// platform LocationManager's newest last known fix to the listener at once.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public class LocationServices {
    public static final Api<Object> API = new Api<>();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static class FusedLocationProviderApi {
        /**
         * Calls the listener at most once, straight away, with the newest last known fix, ignoring
         * the request, unlike the fused provider, which keeps delivering updates.
         */
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                           LocationListener listener) throws SecurityException {
            LocationManager manager =
                    (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
            Location newest = null;
            for (String provider : manager.getAllProviders()) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
            if (newest != null) {
                listener.onLocationChanged(newest);
            }
        }

        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        }
    }
}
