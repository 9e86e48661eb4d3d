// Stand-in for MPAndroidChart (a chart renderer, not served on Maven Central): a chart part; it keeps what is set on it.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public class ComponentBase {
    public boolean enabled = true;
    public Typeface typeface;
    public float textSize;
    public int textColor;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
