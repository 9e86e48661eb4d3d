// Stand-in for MPAndroidChart (a chart renderer, not served on Maven Central): the data of a bar chart.
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BarDataSet> {
    public float barWidth = 0.85f;

    public BarData(BarDataSet dataSet) {
        super(dataSet);
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }
}
