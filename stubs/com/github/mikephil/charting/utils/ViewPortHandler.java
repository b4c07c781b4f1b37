/*
 * Stand-in for MPAndroidChart (not served by Maven Central): only a parameter type of
 * IValueFormatter here (the plain chart view passes null).
 */
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
