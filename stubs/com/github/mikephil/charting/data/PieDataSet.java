/*
 * Stand-in for MPAndroidChart (not served by Maven Central): the slices of a pie chart. Slice
 * spacing and selection shift have nothing to draw in the plain chart view.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    public void setSliceSpace(float space) {
    }

    public void setSelectionShift(float shift) {
    }
}
