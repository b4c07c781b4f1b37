/*
 * Stand-in for MPAndroidChart (not served by Maven Central): the description text of a chart, kept
 * but not drawn by the plain chart view.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
