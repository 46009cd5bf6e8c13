package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * The vertical line with a marker drawn beside each session of a timeline. The line type says
 * which parts of the line a row draws: NORMAL both the line above and below the marker, BEGIN
 * only the one below (first row), END only the one above (last row), ONLYONE neither. A main
 * line runs the whole height; an expanded row continues its line below into its children.
 */
public class TimelineView extends View {

    public static final int NORMAL = 0;
    public static final int BEGIN = 1;
    public static final int END = 2;
    public static final int ONLYONE = 3;

    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint startPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint endPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable marker;
    private int markerSize;
    private boolean customMarker;
    private boolean mainLine;
    private boolean shouldDrawMarker = true;
    private boolean drawStartLine = true;
    private boolean drawEndLine = true;

    public TimelineView(Context context) {
        this(context, null);
    }

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        markerSize = (int) (6 * density);
        startPaint.setStrokeWidth(2 * density);
        endPaint.setStrokeWidth(2 * density);
        markerPaint.setColor(0xFF647787);
        startPaint.setColor(0xFF647787);
        endPaint.setColor(0xFF647787);
    }

    /** The line type of a row at position among total rows. */
    public static int getTimeLineViewType(int position, int total) {
        if (total == 1)
            return ONLYONE;
        if (position == 0)
            return BEGIN;
        if (position == total - 1)
            return END;
        return NORMAL;
    }

    public void initLine(int viewType) {
        drawStartLine = viewType == NORMAL || viewType == END;
        drawEndLine = viewType == NORMAL || viewType == BEGIN;
        invalidate();
    }

    public void setStartLineColor(int color, int viewType) {
        startPaint.setColor(color);
        initLine(viewType);
    }

    public void setEndLineColor(int color, int viewType) {
        endPaint.setColor(color);
        initLine(viewType);
    }

    public void setMarkerColor(int color) {
        markerPaint.setColor(color);
        invalidate();
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
        invalidate();
    }

    public void setMarkerSize(int markerSize) {
        this.markerSize = markerSize;
        invalidate();
    }

    public void isCustomMarker(boolean customMarker) {
        this.customMarker = customMarker;
        invalidate();
    }

    public void setMainLine(boolean mainLine) {
        this.mainLine = mainLine;
        invalidate();
    }

    public void setShouldDrawMarker(boolean shouldDrawMarker) {
        this.shouldDrawMarker = shouldDrawMarker;
        invalidate();
    }

    /** An expanded row draws its line on below the marker, through its children. */
    public void setExpanded(boolean expanded, int viewType) {
        initLine(viewType);
        if (expanded)
            drawEndLine = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        // A custom marker (an icon) is drawn 20dp wide; a plain marker is a circle or the given
        // drawable with a radius of markerSize.
        int half = customMarker && marker != null ? (int) (10 * getResources().getDisplayMetrics().density) : markerSize;
        float cy = getPaddingTop() + half;
        if (mainLine || drawStartLine)
            canvas.drawLine(cx, 0, cx, cy, startPaint);
        if (mainLine || drawEndLine)
            canvas.drawLine(cx, cy, cx, getHeight(), endPaint);
        if (!shouldDrawMarker)
            return;
        if (marker != null) {
            marker.setBounds((int) (cx - half), (int) (cy - half), (int) (cx + half), (int) (cy + half));
            marker.draw(canvas);
        } else {
            canvas.drawCircle(cx, cy, markerSize, markerPaint);
        }
    }
}
