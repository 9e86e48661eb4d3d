// Stand-in for MPAndroidChart (a chart renderer, not served on Maven Central): one slice.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    public PieEntry(float value) {
        super(0f, value);
    }
}
