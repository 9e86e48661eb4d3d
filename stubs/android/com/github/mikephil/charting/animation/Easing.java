// Stand-in for MPAndroidChart (a chart renderer, not served on Maven Central): easing choices.
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption { EaseInOutExpo }
}
