// Stand-in for MPAndroidChart (a chart renderer, not served on Maven Central): the drawing area, which nothing draws into here.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
