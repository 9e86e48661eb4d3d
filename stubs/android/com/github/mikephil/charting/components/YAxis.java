// Stand-in for MPAndroidChart (a chart renderer, not served on Maven Central): a y axis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;

    public enum AxisDependency { LEFT, RIGHT }

    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }
}
