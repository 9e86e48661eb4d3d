// Stand-in for MPAndroidChart (a chart renderer, not served on Maven Central): the legend.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
