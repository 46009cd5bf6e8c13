/*
 * Keeps the banner ImageView and root view of one RecyclerView row, finding the image by id once
 * in the constructor so binding code can set the banner through the public field.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.R;

public class BannerAdViewHolder extends RecyclerView.ViewHolder {
    public ImageView img_banner;
    View rootView;
    /**
     * A value of -1 means no margin; the constructor applies a bottom margin only when this is
     * positive, and it sets the left, top and right margins to zero.
     */
    private int bottom_margin = -1;

    public BannerAdViewHolder(final View itemView) {
        super(itemView);
        img_banner = itemView.findViewById(R.id.img_banner);
        rootView = itemView;
        if (bottom_margin > 0) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) img_banner.getLayoutParams();
            params.setMargins(0, 0, 0, bottom_margin);
            img_banner.setLayoutParams(params);
        }
    }

    public void setBottom_margin(int bottom_margin) {
        this.bottom_margin = bottom_margin;
    }
}
