/*
 * Stand-in for MPAndroidChart (not served by Maven Central): the shared part of bar and line
 * charts: x axis at the bottom with its (formatted, rotated) labels, the left y axis with labels
 * and grid lines, and the value-to-pixel mapping. The right axis is kept but not drawn. Zoom, drag
 * and border settings have nothing to do in a still view.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private RectF area;
    private float minX, maxX, minY, maxY;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setMaxVisibleValueCount(int count) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setGridBackgroundColor(int color) {
    }

    public void setDrawBorders(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    protected float px(float x) {
        return area.left + (x - minX) / (maxX - minX) * area.width();
    }

    protected float py(float y) {
        return area.bottom - (y - minY) / (maxY - minY) * area.height();
    }

    /** Draws the data sets with px/py (and drawValue). */
    protected abstract void drawSeries(Canvas canvas);

    @Override
    protected void drawData(Canvas canvas, RectF bounds) {
        minX = Float.MAX_VALUE;
        maxX = -Float.MAX_VALUE;
        minY = 0;
        maxY = 0;
        for (DataSet<? extends Entry> set : getData().getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (minX > maxX) return;
        maxY += (maxY - minY) * axisLeft.getSpaceTop() / 100;
        if (maxY == minY) maxY = minY + 1;
        // Half a step of room on both sides, so the first and last bars fit.
        minX -= 0.5f;
        maxX += 0.5f;
        float size = 10 * dp;
        paint.setTextSize(size);
        int first = (int) Math.ceil(minX);
        int count = (int) Math.floor(maxX) - first + 1;
        int step = Math.max(1, (int) Math.ceil(count / (float) Math.max(1, xAxis.getLabelCount())));
        float labelWidth = 0;
        for (int x = first; x < first + count; x += step) {
            labelWidth = Math.max(labelWidth, paint.measureText(xAxis.getFormattedLabel(x)));
        }
        float angle = xAxis.getLabelRotationAngle();
        float xBand = size * 1.5f + labelWidth * Math.abs((float) Math.sin(Math.toRadians(angle)));
        int yCount = Math.max(2, axisLeft.getLabelCount());
        float yBand = 0;
        for (int k = 0; k < yCount && axisLeft.isEnabled(); k++) {
            yBand = Math.max(yBand, paint.measureText(axisLeft.getFormattedLabel(yValue(k, yCount))) + 4 * dp);
        }
        area = new RectF(bounds.left + yBand, bounds.top + size, bounds.right, bounds.bottom - xBand);

        for (int k = 0; k < yCount && axisLeft.isEnabled(); k++) {
            float y = py(yValue(k, yCount));
            paint.setColor(Color.LTGRAY);
            if (axisLeft.isDrawGridLinesEnabled()) canvas.drawLine(area.left, y, area.right, y, paint);
            paint.setColor(axisLeft.getTextColor());
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(axisLeft.getFormattedLabel(yValue(k, yCount)), area.left - 4 * dp, y + size / 3, paint);
        }
        paint.setTypeface(xAxis.getTypeface());
        paint.setTextAlign(angle == 0 ? Paint.Align.CENTER : Paint.Align.RIGHT);
        for (int x = first; x < first + count; x += step) {
            paint.setColor(Color.LTGRAY);
            if (xAxis.isDrawGridLinesEnabled()) canvas.drawLine(px(x), area.top, px(x), area.bottom, paint);
            paint.setColor(xAxis.getTextColor());
            canvas.save();
            canvas.rotate(angle, px(x), area.bottom + size * 1.2f);
            canvas.drawText(xAxis.getFormattedLabel(x), px(x), area.bottom + size * 1.2f, paint);
            canvas.restore();
        }
        paint.setTypeface(null);
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(xAxis.getAxisLineWidth() * dp);
        if (xAxis.isDrawAxisLineEnabled()) canvas.drawLine(area.left, area.bottom, area.right, area.bottom, paint);
        paint.setStrokeWidth(0);
        drawSeries(canvas);
    }

    private float yValue(int k, int count) {
        return minY + k * (maxY - minY) / (count - 1);
    }
}
