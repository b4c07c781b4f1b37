/*
 * Stand-in for MPAndroidChart (not served by Maven Central): only a parameter type of
 * IValueFormatter here (the stand-in charts pass null).
 */
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
