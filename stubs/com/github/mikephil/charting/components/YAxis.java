/*
 * Stand-in for MPAndroidChart (not served by Maven Central): a y axis; the room above the highest
 * value has nothing to draw in the plain chart view.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public void setSpaceTop(float percent) {
    }
}
