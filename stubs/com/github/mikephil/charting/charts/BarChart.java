/*
 * Stand-in for MPAndroidChart (not served by Maven Central): a bar chart view; each entry is a bar
 * from 0 to its value, with its value text above.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends BarLineChartBase<BarData> {
    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDrawValueAboveBar(boolean enabled) {
    }

    @Override
    protected void drawSeries(Canvas canvas) {
        float half = (px(1) - px(0)) * 0.85f / 2;
        for (int s = 0; s < getData().getDataSetCount(); s++) {
            BarDataSet set = getData().getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float x = px(e.getX());
                paint.setColor(set.getColor(i));
                canvas.drawRect(x - half, Math.min(py(e.getY()), py(0)), x + half, Math.max(py(e.getY()), py(0)), paint);
                drawValue(canvas, set, s, e, x, Math.min(py(e.getY()), py(0)) - 4 * dp);
            }
        }
    }
}
