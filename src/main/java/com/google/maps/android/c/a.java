package com.google.maps.android.c;

/**
 * Point kept for compatibility.
 * Deprecated: Use {@link com.google.maps.android.geometry.Point} instead
 */
@Deprecated
public final class a extends com.google.maps.android.geometry.Point {
    /**
     * Adds no state; x and y go straight to the superclass.
     */
    public a(double x, double y) {
        super(x, y);
    }
}
