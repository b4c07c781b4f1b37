/*
 * Stand-in for MPAndroidChart (not served by Maven Central): the easing names. The stand-in charts
 * draw at once, without animation.
 */
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption { Linear, EaseInOutQuad }
}
