package com.google.maps.android.c;

/**
 * Holds a fixed size of 1.0.
 */
public final class b {
    public final double a;

    /**
     * The size is always 1.0; no constructor takes another value.
     */
    public b() {
        this.a = 1.0;
    }
}
