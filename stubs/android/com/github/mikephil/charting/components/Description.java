// Stand-in for MPAndroidChart (a chart renderer, not served on Maven Central): the description label.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
