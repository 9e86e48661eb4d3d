// Stand-in for the fused location request: it holds what the caller sets on it.
package com.google.android.gms.location;

public class LocationRequest {
    public int priority;
    public long interval;
    public long fastestInterval;
    public boolean explicitFastestInterval;

    /**
     * All fields start at zero here; the real create() fills in a default priority and intervals.
     */
    public static LocationRequest create() {
        return new LocationRequest();
    }
}
