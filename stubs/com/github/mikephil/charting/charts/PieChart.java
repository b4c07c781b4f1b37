/*
 * Stand-in for MPAndroidChart (not served by Maven Central): a pie chart view; slices in the data
 * set's colours with their labels and value texts, the hole and the centre text. A tap selects the
 * slice under it (highlightValue). Offsets, rotation by touch, drag friction and the transparent
 * circle have nothing to do in this still view.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

public class PieChart extends Chart<PieData> {
    private boolean drawHole = true;
    private boolean drawCenterText = true;
    private int holeColor = Color.WHITE;
    private int entryLabelColor = Color.WHITE;
    private float holeRadius = 50f;
    private float centerTextSize = 12f;
    private float entryLabelTextSize = 13f;
    private float rotationAngle = 270f;
    private CharSequence centerText = "";
    private float cx, cy;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    /** In percent of the pie radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
        invalidate();
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    /** In dp. */
    public void setCenterTextSize(float size) {
        centerTextSize = size;
    }

    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    /** In dp. */
    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setTransparentCircleColor(int color) {
    }

    public void setTransparentCircleAlpha(int alpha) {
    }

    public void setTransparentCircleRadius(float percent) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    @Override
    protected void drawData(Canvas canvas, RectF area) {
        PieDataSet set = getData().getDataSet();
        cx = area.centerX();
        cy = area.centerY();
        float radius = Math.min(area.width(), area.height()) / 2;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float total = total(set);
        float angle = rotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = e.getValue() / total * 360;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            double middle = Math.toRadians(angle + sweep / 2);
            float r = drawHole ? radius * (1 + holeRadius / 100) / 2 : radius * 0.65f;
            float x = cx + (float) (r * Math.cos(middle));
            float y = cy + (float) (r * Math.sin(middle));
            paint.setColor(entryLabelColor);
            paint.setTextSize(entryLabelTextSize * dp);
            paint.setTextAlign(Paint.Align.CENTER);
            if (e.getLabel() != null) canvas.drawText(e.getLabel(), x, y, paint);
            drawValue(canvas, set, 0, e, x, y + entryLabelTextSize * dp);
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100, paint);
        }
        if (drawCenterText) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(centerTextSize * dp);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(centerText.toString(), cx, cy, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getData() != null) {
            PieDataSet set = getData().getDataSet();
            float angle = (float) ((Math.toDegrees(Math.atan2(event.getY() - cy, event.getX() - cx)) - rotationAngle + 720) % 360);
            float end = 0;
            for (int i = 0; i < set.getEntryCount(); i++) {
                end += set.getEntryForIndex(i).getValue() / total(set) * 360;
                if (angle < end) {
                    highlightValue(new Highlight(i, set.getEntryForIndex(i).getValue(), 0), true);
                    return true;
                }
            }
            highlightValue(null, true);
        }
        return true;
    }

    private static float total(PieDataSet set) {
        float total = 0;
        for (int i = 0; i < set.getEntryCount(); i++) total += set.getEntryForIndex(i).getValue();
        return total;
    }
}
