/*
 * Stand-in for MPAndroidChart (not served by Maven Central): the bar data set type, implemented by
 * BarDataSet.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet {
    String getLabel();

    int getEntryCount();

    BarEntry getEntryForIndex(int index);
}
