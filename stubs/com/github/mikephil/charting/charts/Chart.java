/*
 * Stand-in for MPAndroidChart (not served by Maven Central): a plain view that keeps the chart's
 * data, description, legend and listener and draws them simply (legend rows on top, then the
 * chart), without animation.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float dp;
    private T data;
    private Description description = new Description();
    private final Legend legend = new Legend();
    private String noDataText = "No chart data available.";
    private OnChartValueSelectedListener listener;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = getResources().getDisplayMetrics().density;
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

    public String getNoDataText() {
        return noDataText;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    /** No animation here: the chart is simply drawn. */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    /** Selects the entry at index h.getX() of data set h.getDataSetIndex(); null selects nothing. */
    public void highlightValue(Highlight h, boolean callListener) {
        if (listener == null || !callListener) return;
        if (h == null) listener.onNothingSelected();
        else listener.onValueSelected(data.getDataSetByIndex(h.getDataSetIndex()).getEntryForIndex((int) h.getX()), h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(12 * dp);
        if (data == null) {
            paint.setColor(Color.GRAY);
            canvas.drawText(noDataText, 8 * dp, getHeight() / 2f, paint);
            return;
        }
        float top = legend.isEnabled() ? drawLegend(canvas) : 8 * dp;
        drawData(canvas, new RectF(8 * dp, top, getWidth() - 8 * dp, getHeight() - 8 * dp));
        if (description.isEnabled() && !description.getText().isEmpty()) {
            paint.setColor(description.getTextColor());
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setTextSize(12 * dp);
            canvas.drawText(description.getText(), getWidth() - 8 * dp, getHeight() - 8 * dp, paint);
        }
    }

    /** Draws the chart itself inside area. */
    protected abstract void drawData(Canvas canvas, RectF area);

    /** Draws the value text of entry e of a data set, centred at (x, y). */
    protected void drawValue(Canvas canvas, DataSet<?> set, int setIndex, Entry e, float x, float y) {
        if (!set.isDrawValuesEnabled()) return;
        IValueFormatter formatter = set.getValueFormatter();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(set.getValueTextSize() * dp);
        paint.setColor(set.getValueTextColor());
        paint.setTypeface(set.getValueTypeface());
        canvas.drawText(formatter != null ? formatter.getFormattedValue(e.getY(), e, setIndex, null)
                : new DecimalFormat("0.##").format(e.getY()), x, y, paint);
        paint.setTypeface(null);
    }

    /** Legend rows at the top; returns where the chart starts. */
    private float drawLegend(Canvas canvas) {
        List<LegendEntry> entries = legend.getEntries();
        if (entries == null) {
            entries = new ArrayList<>();
            for (int i = 0; i < data.getDataSetCount(); i++) {
                LegendEntry entry = new LegendEntry();
                entry.label = data.getDataSetByIndex(i).getLabel();
                entry.formColor = data.getDataSetByIndex(i).getColor(0);
                entries.add(entry);
            }
        }
        float size = 11 * dp;
        float x = 8 * dp;
        float y = 8 * dp + size;
        paint.setTextSize(size);
        for (LegendEntry entry : entries) {
            float width = size * 2.5f + paint.measureText(entry.label);
            if (x + width > getWidth() && x > 8 * dp) {
                x = 8 * dp;
                y += size * 1.6f;
            }
            paint.setColor(entry.formColor);
            if (legend.getForm() == Legend.LegendForm.CIRCLE) canvas.drawCircle(x + size / 2, y - size / 2, size / 2, paint);
            else canvas.drawRect(x, y - size, x + size, y, paint);
            paint.setColor(legend.getTextColor());
            canvas.drawText(entry.label, x + size * 1.5f, y, paint);
            x += width;
        }
        return y + size;
    }
}
