package com.ElneZa.MemberSuite;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Item;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.util.List;

/**
 * The "More" tab: the menu modules that are not on the bottom bar (MainMenuDB.getExploreItems),
 * one row each; a row opens its module on this tab's stack.
 */
public class ExploreFragment extends MainFragment {
    private LinearLayout list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ScrollView scroll = new ScrollView(getContext());
        list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        return scroll;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        performOncreate();
    }

    @Override
    public void performOncreate() {
        if (list == null || getContext() == null) return;
        list.removeAllViews();
        MainMenuDB db = new MainMenuDB(getContext());
        List<Item> items = db.getExploreItems(getDashboardTheme());
        db.close();
        int pad = CommonFunctions.convertDpToPixel(16, getContext());
        for (final Item item : items) {
            if (item == null) continue;
            TextViewPlus row = new TextViewPlus(getContext());
            row.setText(item.mTitle);
            row.setTag(item.mModuleName);
            row.setTextColor(Color.BLACK);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            row.setOnClickListener(v -> {
                if (getHomeInstance() != null) getHomeInstance().onMainMenuClick(item);
            });
            list.addView(row);
            list.addView(addVerticleLine());
        }
    }

    @Override
    public void PerformLoginLogout() {
        performOncreate();
    }
}
