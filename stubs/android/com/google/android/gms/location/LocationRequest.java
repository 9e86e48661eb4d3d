// Stand-in for the fused location request. Member names are those the callers use:
// a priority, b interval, c fastest interval, d whether the fastest interval was set.
package com.google.android.gms.location;

public class LocationRequest {
    public int a = 102;
    public long b = 3600000L;
    public long c = (long) (b / 6.0);
    public boolean d;

    /** Creates a request. */
    public static LocationRequest a() {
        return new LocationRequest();
    }
}
