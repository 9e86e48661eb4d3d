package com.google.maps.android.c;

/**
 * Point kept for compatibility.
 * Deprecated: Use {@link com.google.maps.android.a.b} instead
 */
@Deprecated
public final class a extends com.google.maps.android.a.b {
    /**
     * Adds no state; x and y go straight to the superclass.
     */
    public a(double x, double y) {
        super(x, y);
    }
}
