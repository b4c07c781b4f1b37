/*
 * Stand-in for MPAndroidChart (not served by Maven Central): the legend, keeping its custom
 * entries. Form, position, alignment, orientation and spacing only set a look that the plain chart
 * view does not draw.
 */
package com.github.mikephil.charting.components;

import java.util.List;

public class Legend extends ComponentBase {
    public enum LegendForm { CIRCLE }

    public enum LegendPosition { ABOVE_CHART_RIGHT }

    public enum LegendVerticalAlignment { BOTTOM }

    public enum LegendHorizontalAlignment { LEFT }

    public enum LegendOrientation { HORIZONTAL }

    private List<LegendEntry> custom;

    public void setCustom(List<LegendEntry> entries) {
        custom = entries;
    }

    /** The custom entries, or null when none were set. */
    public List<LegendEntry> getEntries() {
        return custom;
    }

    public void setForm(LegendForm form) {
    }

    public void setPosition(LegendPosition position) {
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
    }

    public void setOrientation(LegendOrientation orientation) {
    }

    public void setDrawInside(boolean inside) {
    }

    public void setWordWrapEnabled(boolean enabled) {
    }

    public void setXEntrySpace(float space) {
    }

    public void setYEntrySpace(float space) {
    }
}
