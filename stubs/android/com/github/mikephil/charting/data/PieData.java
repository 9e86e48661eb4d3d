// Stand-in for MPAndroidChart (a chart renderer, not served on Maven Central): the data of a pie chart.
package com.github.mikephil.charting.data;

public class PieData extends ChartData<PieDataSet> {
    public PieData(PieDataSet dataSet) {
        super(dataSet);
    }
}
