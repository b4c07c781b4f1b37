/*
 * Stand-in for MPAndroidChart (not served by Maven Central): the bar data set type, implemented by
 * BarDataSet.
 */
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet {
}
