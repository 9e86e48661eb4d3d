// Stand-in for MPAndroidChart (a chart renderer, not served on Maven Central): a ring chart; it keeps its centre text and hole settings.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;

/**
 * No onDraw is overridden, so these settings are only stored; MPAndroidChart's PieChart draws the
 * hole and centre text.
 */
public class PieChart extends Chart<PieData> {
    public CharSequence centerText = "";
    public boolean drawCenterText = true;
    public boolean drawEntryLabels = true;
    public boolean rotationEnabled = true;
    public Typeface centerTextTypeface;
    public float holeRadius = 50f;
    public int holeColor;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCenterText(CharSequence centerText) {
        this.centerText = centerText;
    }

    public void setDrawCenterText(boolean drawCenterText) {
        this.drawCenterText = drawCenterText;
    }

    public void setDrawEntryLabels(boolean drawEntryLabels) {
        this.drawEntryLabels = drawEntryLabels;
    }

    public void setRotationEnabled(boolean rotationEnabled) {
        this.rotationEnabled = rotationEnabled;
    }

    public void setCenterTextTypeface(Typeface centerTextTypeface) {
        this.centerTextTypeface = centerTextTypeface;
    }

    public void setHoleRadius(float holeRadius) {
        this.holeRadius = holeRadius;
    }

    public void setHoleColor(int holeColor) {
        this.holeColor = holeColor;
    }
}
