// Stand-in for a camera change: a holds the new target, or null for a zoom step.
package com.google.android.gms.maps;

public class CameraUpdate {
    public final Object a;

    CameraUpdate(Object a) {
        this.a = a;
    }
}
