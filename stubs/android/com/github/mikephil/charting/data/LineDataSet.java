// Stand-in for MPAndroidChart (a chart renderer, not served on Maven Central): a line; its line styling is not drawn.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public void setLineWidth(float width) {
    }

    public void setDrawCircles(boolean enabled) {
    }

    public void setFillAlpha(int alpha) {
    }

    public void setHighLightColor(int color) {
    }

    public void setDrawCircleHole(boolean enabled) {
    }
}
