/*
 * Stand-in for MPAndroidChart (not served by Maven Central): a plain view that keeps the chart's
 * data, description and legend and lists the values as text, one line per entry; the library's
 * drawing and touch handling are not rebuilt, so no value is ever selected.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart<T extends ChartData<?>> extends View {
    private final Paint paint = new Paint();
    private T data;
    private Description description = new Description();
    private final Legend legend = new Legend();
    private String noDataText = "No chart data available.";

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
    }

    /**
     * The call does nothing in this stub, so values appear at once, unlike MPAndroidChart, which
     * animates the y values over the given duration with the easing.
     */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
    }

    /** The name listed before an entry's value. */
    protected abstract String label(Entry e);

    @Override
    protected void onDraw(Canvas canvas) {
        float y = paint.getFontSpacing();
        if (data == null) {
            canvas.drawText(noDataText, 0, y, paint);
            return;
        }
        for (int s = 0; s < data.getDataSetCount(); s++) {
            DataSet<?> set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++, y += paint.getFontSpacing()) {
                Entry e = set.getEntryForIndex(i);
                // This stub passes null as the viewport handler, while MPAndroidChart passes the
                // chart's own handler.
                String value = set.getValueFormatter() == null ? String.valueOf(e.getY())
                        : set.getValueFormatter().getFormattedValue(e.getY(), e, s, null);
                canvas.drawText(label(e) + "  " + value, 0, y, paint);
            }
        }
    }
}
