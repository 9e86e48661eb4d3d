// Stand-in for MPAndroidChart (a chart renderer, not served on Maven Central): a set of bars; bar borders are styling that is not drawn.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }

    public void setBarBorderWidth(float width) {
    }

    public void setBarBorderColor(int color) {
    }
}
