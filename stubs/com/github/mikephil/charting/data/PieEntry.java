/*
 * Stand-in for MPAndroidChart (not served by Maven Central): one pie slice: its value, label and
 * attached data.
 */
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    private final String label;

    public PieEntry(float value, String label, Object data) {
        super(0, value, data);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
