// Stand-in for MPAndroidChart (a chart renderer, not served on Maven Central): the data of a line chart.
package com.github.mikephil.charting.data;

public class LineData extends ChartData<LineDataSet> {
    public LineData(LineDataSet dataSet) {
        super(dataSet);
    }
}
