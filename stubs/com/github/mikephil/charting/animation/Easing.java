/*
 * Stand-in for MPAndroidChart (not served by Maven Central): the easing names. The plain chart
 * views list their values at once, without animation.
 */
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption { EaseInOutQuad }
}
