/*
 * Stand-in for MPAndroidChart (not served by Maven Central): one legend item (label and colour).
 */
package com.github.mikephil.charting.components;

public class LegendEntry {
    public String label;
    public int formColor;
}
