package com.ElneZa.MemberSuite.Adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The members card of the home widgets: each member's picture (or initials) and name; a tap goes
 * to the listener.
 */
public class DirectoryHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListner {
        void onItemClick(UserInfo item);
    }

    private final ArrayList<UserInfo> members;
    private final OnItemClickListner listener;

    public DirectoryHomeAdapter(ArrayList<UserInfo> members, OnItemClickListner listener) {
        this.members = members == null ? new ArrayList<>() : members;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout cell = new LinearLayout(parent.getContext());
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        cell.setBackgroundColor(Color.WHITE);
        int pad = CommonFunctions.convertDpToPixel(8, parent.getContext());
        cell.setPadding(pad, pad, pad, pad);
        int size = CommonFunctions.convertDpToPixel(56, parent.getContext());
        cell.addView(new ImageView(parent.getContext()), new LinearLayout.LayoutParams(size, size));
        TextViewPlus name = new TextViewPlus(parent.getContext());
        name.setGravity(Gravity.CENTER);
        name.setTextColor(Color.BLACK);
        cell.addView(name);
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final UserInfo member = members.get(position);
        LinearLayout cell = (LinearLayout) holder.itemView;
        ImageView image = (ImageView) cell.getChildAt(0);
        String name = CommonFunctions.HasValue(member.FULL_NAME) ? member.FULL_NAME
                : (member.FIRST_NAME == null ? "" : member.FIRST_NAME) + " " + (member.LAST_NAME == null ? "" : member.LAST_NAME);
        ((TextViewPlus) cell.getChildAt(1)).setText(name.trim());
        String initials = CommonFunctions.HasValue(member.INITIAL_CHARACTER_NAME) ? member.INITIAL_CHARACTER_NAME
                : (name.trim().isEmpty() ? "#" : name.trim().substring(0, 1).toUpperCase());
        TextDrawable initialsBadge = TextDrawable.builder().beginConfig()
                .useFont(FontHelper.getInstance(cell.getContext()).getTypeface(Font.Regular))
                .endConfig().buildRound(initials, MemberInitialColor.getColor(initials));
        if (CommonFunctions.HasValue(member.cPICTURE) && !member.cPICTURE.endsWith("/no-image-person.png"))
            Glide.with(cell).load(member.cPICTURE).circleCrop().placeholder(initialsBadge).error(initialsBadge).into(image);
        else image.setImageDrawable(initialsBadge);
        cell.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(member);
        });
    }

    @Override
    public int getItemCount() {
        return members.size();
    }
}
