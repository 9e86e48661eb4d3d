// Stand-in for MPAndroidChart (a chart renderer, not served on Maven Central): the x axis.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public XAxisPosition position = XAxisPosition.TOP;

    public enum XAxisPosition { TOP, BOTTOM }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
