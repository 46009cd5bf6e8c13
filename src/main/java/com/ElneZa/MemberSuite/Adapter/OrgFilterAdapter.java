/*
 * Lists ValidationCodeBean entries as tappable rows showing each description, and reports the
 * tapped bean to the ClickListener given in the constructor. Each row's root view carries its bean
 * as the tag. The click listener, created once per holder, therefore hands over whichever entry
 * was last bound to that row.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.ValidationCodeBean;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.util.ArrayList;

public class OrgFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<ValidationCodeBean> dropDownList;
    private ClickListener clickListener;

    public OrgFilterAdapter(Context context, ArrayList<ValidationCodeBean> dropDownList, ClickListener listener) {
        this.mContext = context;
        this.dropDownList = dropDownList;
        this.clickListener = listener;
    }

    /**
     * Copies the given entries into a new list, so later edits to the caller's list do not reach
     * the adapter, then redraws every row.
     */
    public void updateList(ArrayList<ValidationCodeBean> newdropDownList) {
        dropDownList = new ArrayList<>();
        dropDownList.addAll(newdropDownList);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dropdown_menu_popup_item, parent, false);
        viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ValidationCodeBean codebean = dropDownList.get(position);

        // A null entry skips the text but is still stored as the tag, so tapping that row passes
        // null to onItemSelected.
        if (codebean != null) {
            ((MyViewHolder) holder).txt_title.setText(codebean.getDESCRIPTION());
        }
        ((MyViewHolder) holder).viewRoot.setTag(codebean);
    }

    @Override
    public int getItemCount() {
        return dropDownList == null ? 0 : dropDownList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextViewPlus txt_title;
        public View viewRoot;

        public MyViewHolder(View view) {
            super(view);
            this.viewRoot = view;
            txt_title = view.findViewById(R.id.txt_title);
            txt_title.setTag("donotchangefont");
            viewRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ValidationCodeBean codebean = (ValidationCodeBean) view.getTag();
                    clickListener.onItemSelected(codebean);
                }
            });
        }
    }

    public interface ClickListener {
        public void onItemSelected(ValidationCodeBean codebean);
    }
}
