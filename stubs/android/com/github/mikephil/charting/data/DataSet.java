// Stand-in for MPAndroidChart (a chart renderer, not served on Maven Central): a data set; it keeps its entries, colours and value settings.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataSet<T extends Entry> {
    public final List<T> values = new ArrayList<>();
    public final String label;
    public List<Integer> colors = new ArrayList<>();
    public boolean drawValues = true;
    public int valueTextColor;
    public YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;

    public DataSet(List<T> values, String label) {
        this.values.addAll(values);
        this.label = label;
    }

    public void setValues(List<T> values) {
        this.values.clear();
        this.values.addAll(values);
    }

    public void clear() {
        values.clear();
    }

    /**
     * Only appends; MPAndroidChart also updates the set's minimum and maximum.
     */
    public void addEntry(T entry) {
        values.add(entry);
    }

    /**
     * Empty here; MPAndroidChart recalculates the set's bounds.
     */
    public void notifyDataSetChanged() {
    }

    public void setColor(int color) {
        colors = Collections.singletonList(color);
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    public void setValueTextColor(int valueTextColor) {
        this.valueTextColor = valueTextColor;
    }

    public void setAxisDependency(YAxis.AxisDependency axisDependency) {
        this.axisDependency = axisDependency;
    }
}
