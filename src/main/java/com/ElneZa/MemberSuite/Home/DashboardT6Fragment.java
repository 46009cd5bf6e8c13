package com.ElneZa.MemberSuite.Home;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Adapter.DashboardItemsT6Adapter;
import com.ElneZa.MemberSuite.Databases.DashboardDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.bean.DashboardT6Bean;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The T6 home dashboard: the dashboard's "BUTTON" rows as tiles in a grid, in ITEM_NUMBER order.
 * A tile opens its module or link (DashboardItemsT6Adapter hands its click to performClick).
 */
public class DashboardT6Fragment extends DashboardBase {
    private RecyclerView recyclerView;
    private final ArrayList<DashboardT6Bean> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), CommonFunctions.getDashboardCols(getContext())));
        return recyclerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshView();
    }

    @Override
    public void refreshView() {
        if (recyclerView == null || getContext() == null) return;
        items.clear();
        DashboardDB db = new DashboardDB(getContext());
        Cursor cursor = db.FetchItems("BUTTON");
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                DashboardT6Bean bean = new DashboardT6Bean();
                bean.setITEM_TEXT(MainDB.getString(cursor, "ITEM_TEXT"));
                bean.setITEM_PATH(MainDB.getString(cursor, "ITEM_PATH"));
                bean.setITEM_URL(MainDB.getString(cursor, "ITEM_URL"));
                bean.setITEM_CODE(MainDB.getString(cursor, "ITEM_CODE"));
                bean.setITEM_TYPE(MainDB.getString(cursor, "ITEM_TYPE"));
                bean.setITEM_NUMBER(MainDB.getInt(cursor, "ITEM_NUMBER"));
                bean.setIS_MODULE(MainDB.getBoolean(cursor, "IS_MODULE"));
                bean.setITEM_ENABLED(MainDB.getBoolean(cursor, "ITEM_ENABLED"));
                items.add(bean);
            } while (cursor.moveToNext());
        }
        db.cursorDeactivate(cursor);
        db.close();
        Collections.sort(items, (a, b) -> a.getITEM_NUMBER() - b.getITEM_NUMBER());
        recyclerView.setAdapter(new DashboardItemsT6Adapter(getContext(), items));
    }
}
