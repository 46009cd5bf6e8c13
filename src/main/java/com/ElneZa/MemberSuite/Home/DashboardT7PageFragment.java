package com.ElneZa.MemberSuite.Home;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.bean.DashboardT7Bean;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * One page of the T7 dashboard's quick-action buttons (the items it was given), as a grid; a
 * button opens its module or link.
 */
public class DashboardT7PageFragment extends DashboardBase {
    private ArrayList<DashboardT7Bean> items = new ArrayList<>();

    /**
     * Stores the page's items in its arguments; call on a new fragment before it is added.
     */
    public DashboardT7PageFragment newInstance(ArrayList<DashboardT7Bean> list) {
        Bundle args = new Bundle();
        args.putSerializable("DataList", list);
        setArguments(args);
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (getArguments() != null && getArguments().getSerializable("DataList") != null)
            items = (ArrayList<DashboardT7Bean>) getArguments().getSerializable("DataList");
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(new ButtonAdapter());
        return recyclerView;
    }

    private class ButtonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout cell = new LinearLayout(parent.getContext());
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            int pad = CommonFunctions.convertDpToPixel(8, parent.getContext());
            cell.setPadding(pad, pad, pad, pad);
            ImageView image = new ImageView(parent.getContext());
            int size = CommonFunctions.convertDpToPixel(40, parent.getContext());
            cell.addView(image, new LinearLayout.LayoutParams(size, size));
            TextViewPlus text = new TextViewPlus(parent.getContext());
            text.setGravity(Gravity.CENTER);
            text.setTextColor(Color.DKGRAY);
            cell.addView(text);
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final DashboardT7Bean item = items.get(position);
            LinearLayout cell = (LinearLayout) holder.itemView;
            Glide.with(cell).load(item.getITEM_PATH()).into((ImageView) cell.getChildAt(0));
            ((TextViewPlus) cell.getChildAt(1)).setText(item.getITEM_TEXT());
            cell.setOnClickListener(v -> performItemClick(item.getITEM_TEXT(), item.getITEM_URL(), item.getITEM_CODE(), item.isIS_MODULE()));
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }
}
