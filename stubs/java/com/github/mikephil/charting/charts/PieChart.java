// Stand-in for the MPAndroidChart pie chart view (not served here): it holds its PieData and draws
// plain slices in the data set's colours from the rotation angle, with the hole, the centre text,
// the entry labels and (when the data set asks) the values, sweeping in over the animation time.
// Touch rotation and tap highlighting are not done.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public class PieChart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private PieData data;
    private int[] highlighted;
    private boolean usePercentValues;
    private final float[] extraOffsets = new float[4];
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private float holeRadius = 50f;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float transparentCircleRadius = 55f;
    private boolean drawCenterText = true;
    private CharSequence centerText = "";
    private Typeface centerTextTypeface;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean highlightPerTap = true;
    private float dragDecelerationFrictionCoef = 0.9f;
    private boolean drawEntryLabels = true;
    private int entryLabelColor = Color.WHITE;
    private Typeface entryLabelTypeface;
    private float entryLabelTextSizeDp = 13f;
    private float phase = 1f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(PieData data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    /** The slices (by index) drawn shifted out; null clears. */
    public void highlightValues(int[] sliceIndices) {
        highlighted = sliceIndices;
        invalidate();
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(durationMillisX, durationMillisY));
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = coef;
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerTextTypeface = typeface;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public void setEntryLabelTypeface(Typeface typeface) {
        entryLabelTypeface = typeface;
    }

    public void setEntryLabelTextSize(float sizeDp) {
        entryLabelTextSizeDp = sizeDp;
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private boolean isHighlighted(int index) {
        if (highlighted != null) {
            for (int i : highlighted) {
                if (i == index) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft() + dp(extraOffsets[0]);
        float top = getPaddingTop() + dp(extraOffsets[1]);
        float right = getWidth() - getPaddingRight() - dp(extraOffsets[2]);
        float bottom = getHeight() - getPaddingBottom() - dp(extraOffsets[3]);
        PieDataSet set = data == null ? null : data.getDataSet();
        float shift = set == null ? 0 : dp(set.getSelectionShift());
        float radius = Math.min(right - left, bottom - top) / 2f - shift;
        if (radius <= 0) {
            return;
        }
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;

        List<PieEntry> entries = set == null ? null : set.getEntries();
        float sum = data == null ? 0 : data.getYValueSum();
        if (entries != null && sum > 0) {
            float angle = rotationAngle;
            for (int i = 0; i < entries.size(); i++) {
                PieEntry e = entries.get(i);
                float sweep = e.getValue() / sum * 360f * phase;
                float gap = sweep > set.getSliceSpace() ? set.getSliceSpace() : 0;
                float r = isHighlighted(i) ? radius + shift : radius;
                oval.set(cx - r, cy - r, cx + r, cy + r);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor(i));
                canvas.drawArc(oval, angle + gap / 2f, sweep - gap, true, paint);
                drawSliceText(canvas, set, e, sum, cx, cy, radius, angle + sweep / 2f);
                angle += sweep;
            }
        }

        if (drawHole) {
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        }
        if (drawCenterText && centerText.length() > 0) {
            float inner = drawHole ? radius * holeRadius / 100f : radius;
            int width = (int) Math.max(1, inner * 2f * 0.9f);
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(dp(12f));
            textPaint.setTypeface(centerTextTypeface);
            StaticLayout layout = new StaticLayout(centerText, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            canvas.save();
            canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restore();
        }
    }

    /** The entry label and, if the data set draws values, the value, in the middle of the ring. */
    private void drawSliceText(Canvas canvas, PieDataSet set, PieEntry e, float sum, float cx, float cy, float radius, float midAngle) {
        String label = drawEntryLabels ? e.getLabel() : null;
        String value = null;
        if (set.isDrawValuesEnabled()) {
            float shown = usePercentValues ? e.getValue() / sum * 100f : e.getValue();
            value = data.getValueFormatter() != null ? data.getValueFormatter().getFormattedValue(shown) : String.valueOf(shown);
        }
        if ((label == null || label.isEmpty()) && value == null) {
            return;
        }
        float inner = drawHole ? radius * holeRadius / 100f : 0;
        float at = (inner + radius) / 2f;
        double rad = Math.toRadians(midAngle);
        float x = cx + (float) (at * Math.cos(rad));
        float y = cy + (float) (at * Math.sin(rad));
        textPaint.setTextAlign(Paint.Align.CENTER);
        if (label != null && !label.isEmpty()) {
            textPaint.setColor(entryLabelColor);
            textPaint.setTextSize(dp(entryLabelTextSizeDp));
            textPaint.setTypeface(entryLabelTypeface);
            canvas.drawText(label, x, y, textPaint);
            y += textPaint.getTextSize();
        }
        if (value != null) {
            textPaint.setColor(data.getValueTextColor());
            textPaint.setTextSize(dp(data.getValueTextSize()));
            textPaint.setTypeface(data.getValueTypeface());
            canvas.drawText(value, x, y, textPaint);
        }
        textPaint.setTextAlign(Paint.Align.LEFT);
    }
}
