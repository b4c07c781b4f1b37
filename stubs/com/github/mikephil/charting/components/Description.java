/*
 * Stand-in for MPAndroidChart (not served by Maven Central): the description text of a chart, not
 * drawn by the plain chart view.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    public void setText(String text) {
    }
}
