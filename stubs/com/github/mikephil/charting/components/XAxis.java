/*
 * Stand-in for MPAndroidChart (not served by Maven Central): the x axis; position and label
 * rotation have nothing to draw in the plain chart view.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM }

    public void setPosition(XAxisPosition position) {
    }

    public void setLabelRotationAngle(float angle) {
    }
}
