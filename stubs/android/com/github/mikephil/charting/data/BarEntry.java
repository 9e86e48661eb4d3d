// Stand-in for MPAndroidChart (a chart renderer, not served on Maven Central): one bar.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }
}
