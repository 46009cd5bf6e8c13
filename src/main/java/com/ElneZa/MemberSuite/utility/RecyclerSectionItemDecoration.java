package com.ElneZa.MemberSuite.utility;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Section headers drawn above the first row of each section of a list (the callback tells which
 * rows start one and their text); with sticky, the current section's header stays at the top.
 */
public class RecyclerSectionItemDecoration extends RecyclerView.ItemDecoration {

    public interface SectionCallback {
        boolean isSection(int position);

        CharSequence getSectionHeader(int position);
    }

    private final int headerOffset;
    private final int layoutRes;
    private final boolean sticky;
    private final SectionCallback callback;
    private View headerView;
    private TextView headerText;
    private int paddingBottom;

    public RecyclerSectionItemDecoration(int headerHeight, boolean sticky, SectionCallback callback) {
        this(headerHeight, 0, sticky, callback);
    }

    public RecyclerSectionItemDecoration(int headerHeight, int layoutRes, boolean sticky, SectionCallback callback) {
        this.headerOffset = headerHeight;
        this.layoutRes = layoutRes;
        this.sticky = sticky;
        this.callback = callback;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        if (pos != RecyclerView.NO_POSITION && callback.isSection(pos)) outRect.top = headerOffset;
        outRect.bottom = paddingBottom;
    }

    /** Space below each row, in pixels. */
    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (headerView == null) {
            headerView = inflateHeader(parent);
            headerText = findText(headerView);
            fixLayoutSize(headerView, parent);
        }
        CharSequence previous = "";
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            if (pos == RecyclerView.NO_POSITION) continue;
            CharSequence title = callback.getSectionHeader(pos);
            if (title == null) continue;
            if (headerText != null) headerText.setText(title);
            if (!previous.toString().equals(title.toString()) || callback.isSection(pos)) {
                if (!sticky && !callback.isSection(pos)) continue;
                c.save();
                float top = sticky ? Math.max(0, child.getTop() - headerView.getHeight()) : child.getTop() - headerView.getHeight();
                c.translate(0, top);
                headerView.draw(c);
                c.restore();
                previous = title;
            }
        }
    }

    private View inflateHeader(RecyclerView parent) {
        if (layoutRes != 0)
            return LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        TextViewPlus txt = new TextViewPlus(parent.getContext());
        txt.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerOffset));
        txt.setBackgroundColor(Color.parseColor("#F2F2F2"));
        txt.setTextColor(Color.DKGRAY);
        txt.setPadding(24, 8, 24, 8);
        txt.setGravity(android.view.Gravity.CENTER_VERTICAL);
        return txt;
    }

    private static TextView findText(View v) {
        if (v instanceof TextView) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        return null;
    }

    private void fixLayoutSize(View view, ViewGroup parent) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(headerOffset, View.MeasureSpec.EXACTLY);
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }
}
