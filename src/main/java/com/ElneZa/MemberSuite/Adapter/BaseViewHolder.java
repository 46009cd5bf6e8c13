/*
 * Gives RecyclerView holders a bind(Cursor) hook that does nothing here, for subclasses to fill
 * from the current cursor row.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.database.Cursor;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    protected void bind(Cursor cursor) {

    }
}
