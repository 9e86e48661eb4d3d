// Stand-in for MPAndroidChart (a chart renderer, not served on Maven Central): a bar chart with horizontal bars.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

public class HorizontalBarChart extends BarChart {
    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
