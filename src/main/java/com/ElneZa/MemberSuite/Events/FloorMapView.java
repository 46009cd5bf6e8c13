package com.ElneZa.MemberSuite.Events;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.ElneZa.MemberSuite.Databases.ExhibitorDB;
import com.ElneZa.MemberSuite.bean.ExhibitorsList;
import com.ElneZa.MemberSuite.bean.FloorMapCoordinateItem;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Draws a floor map image with its hotspot rectangles (in image pixels), zoomed by mScaleFactor
 * and panned by dragging. A tap inside a hotspot calls the click listener. With the exhibitor
 * status shown, a booth is coloured by its exhibitor's state (bookmarked / visited).
 */
public class FloorMapView extends View {

    public interface FloorMapClickListner {
        void onclick(FloorMapCoordinateItem floorMapCoordinateItem);
    }

    public float mScaleFactor = 1f;
    public float minScaleFactor = 0f;

    private Bitmap bitmap;
    private List<FloorMapCoordinateItem> items = new ArrayList<>();
    private final HashMap<String, Integer> exhStatus = new HashMap<>();
    private FloorMapClickListner clickListner;
    private boolean showExhStatus;
    private String selectedCode;
    private int screenWidth, screenHeight;
    private float posX, posY;
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public FloorMapView(Context context) {
        super(context);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(3);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float min = minScaleFactor == 0 ? 0.25f : minScaleFactor;
                mScaleFactor = Math.max(min, Math.min(mScaleFactor * detector.getScaleFactor(), 5.0f));
                invalidate();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                posX -= dx;
                posY -= dy;
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                FloorMapCoordinateItem item = itemAt(e.getX(), e.getY());
                if (item != null) {
                    selectedCode = item.MAPPING_CODE;
                    invalidate();
                    if (clickListner != null)
                        clickListner.onclick(item);
                }
                return true;
            }
        });
    }

    public void SetMap(List<FloorMapCoordinateItem> coordinates) {
        items = coordinates == null ? new ArrayList<FloorMapCoordinateItem>() : coordinates;
        Refresh();
    }

    public void SetScreenWidth(int width) {
        screenWidth = width;
    }

    public void SetScreenHeight(int height) {
        screenHeight = height;
    }

    public void setShowExhStatus(boolean show) {
        showExhStatus = show;
        Refresh();
    }

    public void setClickListner(FloorMapClickListner listner) {
        clickListner = listner;
    }

    public void SetDefaultSelection(String mappingCode) {
        selectedCode = mappingCode;
        invalidate();
    }

    /** Loads the map image and fits its width to the screen; that fit is the smallest zoom. */
    public void SetImagePath(String path) {
        bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null && bitmap.getWidth() > 0) {
            int width = screenWidth > 0 ? screenWidth : getResources().getDisplayMetrics().widthPixels;
            minScaleFactor = (float) width / bitmap.getWidth();
            mScaleFactor = minScaleFactor;
            posX = 0;
            posY = 0;
        }
        invalidate();
    }

    /** Reads the exhibitors' bookmark/visited state again (it may change in the booth popup). */
    public void Refresh() {
        exhStatus.clear();
        if (showExhStatus && items.size() > 0) {
            ExhibitorDB objExhibitorDB = ClientMappingProxyClass.getExhibitorDB(getContext());
            for (FloorMapCoordinateItem item : items) {
                if (!CommonFunctions.HasValue(item.MAPPING_CODE))
                    continue;
                ExhibitorsList exh = objExhibitorDB.getExhibitor(item.MAPPING_CODE);
                if (exh != null)
                    exhStatus.put(item.MAPPING_CODE, exh.VISITED == 1 ? ExhibitorDB.Visited
                            : exh.SELECTED == 1 ? ExhibitorDB.Selected : ExhibitorDB.NonSelected);
            }
            objExhibitorDB.close();
        }
        invalidate();
    }

    private RectF screenRect(FloorMapCoordinateItem item) {
        return new RectF(posX + item.LEFT * mScaleFactor, posY + item.TOP * mScaleFactor,
                posX + item.RIGHT * mScaleFactor, posY + item.BOTTOM * mScaleFactor);
    }

    FloorMapCoordinateItem itemAt(float x, float y) {
        for (FloorMapCoordinateItem item : items) {
            if (screenRect(item).contains(x, y))
                return item;
        }
        return null;
    }

    private int colorOf(FloorMapCoordinateItem item) {
        Integer status = exhStatus.get(item.MAPPING_CODE);
        if (status != null && status == ExhibitorDB.Visited)
            return Color.parseColor("#4CAF50");
        if (status != null && status == ExhibitorDB.Selected)
            return Color.parseColor("#2196F3");
        try {
            if (CommonFunctions.HasValue(item.COLOR_CODE))
                return Color.parseColor(item.COLOR_CODE.startsWith("#") ? item.COLOR_CODE : "#" + item.COLOR_CODE);
        } catch (IllegalArgumentException ignored) {
        }
        return Color.GRAY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);
        if (bitmap != null) {
            canvas.save();
            canvas.translate(posX, posY);
            canvas.scale(mScaleFactor, mScaleFactor);
            canvas.drawBitmap(bitmap, 0, 0, null);
            canvas.restore();
        }
        for (FloorMapCoordinateItem item : items) {
            RectF r = screenRect(item);
            int color = colorOf(item);
            fill.setColor(color);
            fill.setAlpha(item.MAPPING_CODE != null && item.MAPPING_CODE.equalsIgnoreCase(selectedCode) ? 160 : 70);
            canvas.drawRect(r, fill);
            stroke.setColor(color);
            canvas.drawRect(r, stroke);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        if (w == 0) w = screenWidth;
        if (h == 0) h = screenHeight;
        setMeasuredDimension(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
