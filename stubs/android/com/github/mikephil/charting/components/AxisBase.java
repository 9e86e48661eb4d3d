// Stand-in for MPAndroidChart (a chart renderer, not served on Maven Central): an axis; it keeps what is set on it.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class AxisBase extends ComponentBase {
    public float granularity = 1f;
    public int labelCount = 6;
    public IAxisValueFormatter valueFormatter;
    public boolean drawAxisLine = true;
    public boolean drawGridLines = true;
    public boolean centerAxisLabels;
    public int axisLineColor;
    public float axisLineWidth = 1f;
    public float axisMinimum;

    public float getGranularity() {
        return granularity;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    /**
     * Any count is stored as given; MPAndroidChart clamps it to between 2 and 25.
     */
    public void setLabelCount(int labelCount) {
        this.labelCount = labelCount;
    }

    public void setValueFormatter(IAxisValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public void setDrawAxisLine(boolean drawAxisLine) {
        this.drawAxisLine = drawAxisLine;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public void setCenterAxisLabels(boolean centerAxisLabels) {
        this.centerAxisLabels = centerAxisLabels;
    }

    public void setAxisLineColor(int axisLineColor) {
        this.axisLineColor = axisLineColor;
    }

    public void setAxisLineWidth(float axisLineWidth) {
        this.axisLineWidth = axisLineWidth;
    }

    public void setAxisMinimum(float axisMinimum) {
        this.axisMinimum = axisMinimum;
    }
}
