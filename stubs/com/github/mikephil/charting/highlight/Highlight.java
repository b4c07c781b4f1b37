/*
 * Stand-in for MPAndroidChart (not served by Maven Central): a selected value, which the plain
 * chart view never reports.
 */
package com.github.mikephil.charting.highlight;

public class Highlight {
}
