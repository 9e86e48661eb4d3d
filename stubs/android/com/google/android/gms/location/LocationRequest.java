// Stand-in for the fused location request. Member names are those the callers use:
// a priority, b interval, c fastest interval, d whether the fastest interval was set.
package com.google.android.gms.location;

public class LocationRequest {
    public int a;
    public long b;
    public long c;
    public boolean d;

    /** Creates a request. */
    public static LocationRequest a() {
        return new LocationRequest();
    }
}
