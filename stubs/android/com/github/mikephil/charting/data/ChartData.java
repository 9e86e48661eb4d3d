// Stand-in for MPAndroidChart (a chart renderer, not served on Maven Central): the data of one chart; it keeps its data sets and value settings.
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class ChartData<T extends DataSet<?>> {
    public final List<T> dataSets = new ArrayList<>();
    public boolean drawValues = true;
    public IValueFormatter valueFormatter;
    public float valueTextSize;
    public int valueTextColor;
    public Typeface valueTypeface;

    public ChartData(T dataSet) {
        dataSets.add(dataSet);
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    /**
     * Empty here; MPAndroidChart recalculates the minimum and maximum values.
     */
    public void notifyDataChanged() {
    }

    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    /**
     * Stored here only; MPAndroidChart passes it to every data set.
     */
    public void setValueFormatter(IValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public void setValueTextSize(float valueTextSize) {
        this.valueTextSize = valueTextSize;
    }

    public void setValueTextColor(int valueTextColor) {
        this.valueTextColor = valueTextColor;
    }

    public void setValueTypeface(Typeface valueTypeface) {
        this.valueTypeface = valueTypeface;
    }
}
