package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter over a Cursor: each row is bound with the cursor moved to it. With
 * setShowSearch(true) one extra row (a search box or a banner) sits at setCustomViewPos's
 * position, and the cursor rows move around it.
 */
public abstract class CursorRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private Cursor mCursor;
    private boolean mDataValid;
    private int mRowIdColumn;
    private boolean showSearch = false;
    private int customViewPos = 0;
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            mDataValid = false;
            notifyDataSetChanged();
        }
    };

    public CursorRecyclerViewAdapter(Context context, Cursor cursor) {
        mCursor = cursor;
        mDataValid = cursor != null && !cursor.isClosed();
        mRowIdColumn = mDataValid ? cursor.getColumnIndex("_id") : -1;
        if (mDataValid) mCursor.registerDataSetObserver(mDataSetObserver);
    }

    public Cursor getCursor() {
        return mCursor;
    }

    public void setShowSearch(boolean showSearch) {
        this.showSearch = showSearch;
    }

    public void setCustomViewPos(int position) {
        customViewPos = position;
    }

    private int cursorCount() {
        return mDataValid && mCursor != null && !mCursor.isClosed() ? mCursor.getCount() : 0;
    }

    private int cursorPosition(int position) {
        return showSearch && position > customViewPos ? position - 1 : position;
    }

    @Override
    public int getItemCount() {
        return cursorCount() + (showSearch ? 1 : 0);
    }

    @Override
    public long getItemId(int position) {
        int p = cursorPosition(position);
        if (mRowIdColumn >= 0 && p < cursorCount() && mCursor.moveToPosition(p)) return mCursor.getLong(mRowIdColumn);
        return position;
    }

    public abstract void onBindViewHolder(VH viewHolder, Cursor cursor);

    @Override
    public void onBindViewHolder(VH viewHolder, int position) {
        int p = cursorPosition(position);
        if (mCursor != null && !mCursor.isClosed() && cursorCount() > 0)
            mCursor.moveToPosition(Math.min(p, cursorCount() - 1));
        onBindViewHolder(viewHolder, mCursor);
    }

    /**
     * Shows another cursor; the old one is closed.
     */
    public void changeCursor(Cursor cursor) {
        Cursor old = swapCursor(cursor);
        if (old != null && old != cursor) old.close();
    }

    public Cursor swapCursor(Cursor newCursor) {
        if (newCursor == mCursor) return null;
        Cursor old = mCursor;
        if (old != null && !old.isClosed()) old.unregisterDataSetObserver(mDataSetObserver);
        mCursor = newCursor;
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.registerDataSetObserver(mDataSetObserver);
            mRowIdColumn = mCursor.getColumnIndex("_id");
            mDataValid = true;
        } else {
            mRowIdColumn = -1;
            mDataValid = false;
        }
        notifyDataSetChanged();
        return old;
    }
}
