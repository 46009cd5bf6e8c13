package com.ElneZa.MemberSuite;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class Helper {
    /**
     * Sets the list's height to the sum of all item heights plus dividers, so every row shows
     * without scrolling. measure(0, 0) measures each item with no size limit.
     */
    public static void setListViewHeight(ListView myListView) {
        ListAdapter myListAdapter = myListView.getAdapter();
        if (myListAdapter == null) {
            return;
        }
        // measure every item to get the total height
        int totalHeight = 0;
        for (int i = 0; i < myListAdapter.getCount(); i++) {
            View listItem = myListAdapter.getView(i, null, myListView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        // set the list view height to fit all items and dividers
        ViewGroup.LayoutParams params = myListView.getLayoutParams();
        // There are count - 1 dividers. For example, 3 items of 50px with 2px dividers gives 150 +
        // 4 = 154px.
        params.height = totalHeight + (myListView.getDividerHeight() * (myListAdapter.getCount() - 1));
        myListView.setLayoutParams(params);
        // print height of adapter on log
        Log.d("height of listItem:", String.valueOf(totalHeight));
    }
}
