/*
 * Stand-in for MPAndroidChart (not served by Maven Central): the data of a bar chart.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends ChartData<BarDataSet> {
    /** BarDataSet is the only IBarDataSet. */
    @SuppressWarnings("unchecked")
    public BarData(List<IBarDataSet> dataSets) {
        super((List<BarDataSet>) (List<?>) dataSets);
    }
}
