package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView with an alphabet bar on its right edge: the sections come from the adapter (a
 * SectionIndexer); touching a letter scrolls to its section and shows the letter large in the
 * middle.
 */
public class IndexFastScrollRecyclerView extends RecyclerView {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint previewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint previewTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private boolean barVisible = true;
    private boolean highlightVisible = false;
    private int textColor = Color.GRAY, highlightColor = Color.BLACK;
    private float barWidth, barMargin, cornerRadius, previewPadding;
    private int currentSection = -1;
    private boolean touching = false;

    public IndexFastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        barWidth = 20 * density;
        barMargin = 5 * density;
        textPaint.setTextSize(12 * getScaledDensity());
        textPaint.setTextAlign(Paint.Align.CENTER);
        barPaint.setColor(Color.TRANSPARENT);
        previewPaint.setColor(Color.DKGRAY);
        previewTextPaint.setColor(Color.WHITE);
        previewTextPaint.setTextAlign(Paint.Align.CENTER);
        previewTextPaint.setTextSize(50 * getScaledDensity());
    }

    private float getScaledDensity() {
        return getContext().getResources().getDisplayMetrics().scaledDensity;
    }

    private Object[] sections() {
        Adapter<?> adapter = getAdapter();
        if (!(adapter instanceof SectionIndexer)) return null;
        Object[] sections = ((SectionIndexer) adapter).getSections();
        return sections == null || sections.length == 0 ? null : sections;
    }

    private RectF barRect() {
        return new RectF(getWidth() - barMargin - barWidth, barMargin, getWidth() - barMargin, getHeight() - barMargin);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Object[] sections = sections();
        if (!barVisible || sections == null) return;
        RectF bar = barRect();
        canvas.drawRoundRect(bar, cornerRadius, cornerRadius, barPaint);
        float step = bar.height() / sections.length;
        for (int i = 0; i < sections.length; i++) {
            textPaint.setColor(highlightVisible && i == currentSection ? highlightColor : textColor);
            canvas.drawText(String.valueOf(sections[i]), bar.centerX(), bar.top + step * i + step / 2 - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
        if (touching && currentSection >= 0 && currentSection < sections.length) {
            float size = previewTextPaint.getTextSize() + 2 * previewPadding + 20 * density;
            RectF preview = new RectF((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
            canvas.drawRoundRect(preview, 5 * density, 5 * density, previewPaint);
            canvas.drawText(String.valueOf(sections[currentSection]), preview.centerX(),
                    preview.centerY() - (previewTextPaint.ascent() + previewTextPaint.descent()) / 2, previewTextPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (barVisible && sections() != null && e.getAction() == MotionEvent.ACTION_DOWN && barRect().contains(e.getX(), e.getY()))
            return true;
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        Object[] sections = sections();
        if (barVisible && sections != null && (touching || (e.getAction() == MotionEvent.ACTION_DOWN && barRect().contains(e.getX(), e.getY())))) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    touching = true;
                    RectF bar = barRect();
                    int section = (int) ((e.getY() - bar.top) / (bar.height() / sections.length));
                    section = Math.max(0, Math.min(sections.length - 1, section));
                    if (section != currentSection) {
                        currentSection = section;
                        scrollToSection(section);
                    }
                    invalidate();
                    return true;
                default:
                    touching = false;
                    invalidate();
                    return true;
            }
        }
        return super.onTouchEvent(e);
    }

    private void scrollToSection(int section) {
        int position = ((SectionIndexer) getAdapter()).getPositionForSection(section);
        if (position < 0) return;
        if (getLayoutManager() instanceof LinearLayoutManager)
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
        else scrollToPosition(position);
    }

    public void setIndexTextSize(int sizeSp) {
        textPaint.setTextSize(sizeSp * getScaledDensity());
    }

    public void setIndexBarColor(String color) {
        int alpha = barPaint.getAlpha();
        barPaint.setColor(Color.parseColor(color));
        if (Color.alpha(barPaint.getColor()) == 255) barPaint.setAlpha(alpha == 0 ? 255 : alpha);
    }

    public void setIndexBarCornerRadius(int radiusDp) {
        cornerRadius = radiusDp * density;
    }

    public void setIndexBarTransparentValue(float value) {
        barPaint.setAlpha((int) (255 * value));
    }

    public void setIndexbarMargin(float marginDp) {
        barMargin = marginDp * density;
    }

    public void setIndexbarWidth(float widthDp) {
        barWidth = widthDp * density;
    }

    public void setPreviewPadding(int paddingDp) {
        previewPadding = paddingDp * density;
    }

    public void setIndexBarTextColor(String color) {
        textColor = Color.parseColor(color);
    }

    public void setIndexBarTextColor(int color) {
        textColor = color;
    }

    public void setPreviewTextSize(int sizeSp) {
        previewTextPaint.setTextSize(sizeSp * getScaledDensity());
    }

    public void setPreviewColor(String color) {
        previewPaint.setColor(Color.parseColor(color));
    }

    public void setPreviewTextColor(String color) {
        previewTextPaint.setColor(Color.parseColor(color));
    }

    public void setPreviewTransparentValue(float value) {
        previewPaint.setAlpha((int) (255 * value));
    }

    public void setIndexBarVisibility(boolean visible) {
        barVisible = visible;
        invalidate();
    }

    public void setIndexbarHighLateTextColor(String color) {
        highlightColor = Color.parseColor(color);
    }

    public void setIndexBarHighLateTextVisibility(boolean visible) {
        highlightVisible = visible;
    }

    /**
     * Shows message in the given text view; an empty message hides it.
     */
    public void SetNoItemMessage(String message, android.widget.TextView txtMessage) {
        if (txtMessage == null) return;
        txtMessage.setText(message);
        txtMessage.setVisibility(message != null && message.length() > 0 ? VISIBLE : GONE);
    }

    /**
     * Fast scrolling is done through the index bar, so this shows or hides the bar.
     */
    public void setFastScrollEnabled(boolean enabled) {
        setIndexBarVisibility(enabled);
    }
}
