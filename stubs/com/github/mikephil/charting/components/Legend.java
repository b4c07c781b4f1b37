/*
 * Stand-in for MPAndroidChart (not served by Maven Central): the legend. The stand-in charts draw
 * it as wrapped rows above the chart; the custom entries replace the automatic ones (one per data
 * set). Position, alignment, orientation and spacing settings have nothing to change in that
 * layout.
 */
package com.github.mikephil.charting.components;

import java.util.List;

public class Legend extends ComponentBase {
    public enum LegendForm { SQUARE, CIRCLE, LINE }

    public enum LegendPosition { BELOW_CHART_LEFT, ABOVE_CHART_RIGHT }

    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }

    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }

    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    private List<LegendEntry> custom;
    private LegendForm form = LegendForm.SQUARE;

    public void setCustom(List<LegendEntry> entries) {
        custom = entries;
    }

    /** The custom entries, or null when the legend is automatic. */
    public List<LegendEntry> getEntries() {
        return custom;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public LegendForm getForm() {
        return form;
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
