/*
 * Shows featured employees' logos in a RecyclerView, one card per JobFeatureEmployees item, each
 * image loaded by Glide from the item's LOGO value. The list is held by reference and can be
 * swapped with updateList. The private colorImage helper decides from a bitmap's transparency
 * whether to tint it.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.JobFeatureEmployees;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;

public class FeaturedEmployeesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<JobFeatureEmployees> dashboardItems;
    private ItemClickListener itemClickListener;
    /**
     * Created once from the constructor's context and reused for every row's logo load.
     */
    private RequestManager imageLoader;

    public interface ItemClickListener {

    void performItemClick(JobFeatureEmployees item, View itemView);
    }
    public FeaturedEmployeesAdapter(Context context, ArrayList<JobFeatureEmployees> mList) {
        mContext = context;
        this.dashboardItems = mList;
        imageLoader = Glide.with(context);
    }
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feature_employees, parent, false);

        return new DashboardViewHolder(view);
    }
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        JobFeatureEmployees item = dashboardItems.get(position);
        // Only the logo is bound; Glide's into() replaces any earlier request on the recycled
        // ImageView.
        imageLoader.load(item.getLOGO()).into(((DashboardViewHolder)holder).img_dashboard_item);
    }
    public int getItemCount() {
        // A null list is treated as empty.
        if (dashboardItems != null) {
            return dashboardItems.size();
        }
        return 0;
    }

    public void updateList(ArrayList<JobFeatureEmployees> dashboardItems)
    {
        // Replaces the list without notifying, so the caller must refresh the RecyclerView
        // afterwards.
        this.dashboardItems=dashboardItems;
    }

    private void colorImage(Bitmap btm, ImageView target, String path, int mColor) {
        try {

            if (btm != null) {

                boolean containsTransparentPixel = false;

                // Only paths ending in ".png" are scanned, so other formats are never tinted. The
                // scan stops at the first pixel equal to Color.TRANSPARENT (all channels zero),
                // leaving the row loop through break and the column loop through its condition.
                if (path.endsWith(".png")) {
                    for (int i = 0; i < btm.getWidth() && !containsTransparentPixel; i++) {
                        for (int j = 0; j < btm.getHeight(); j++)
                            if (btm.getPixel(i, j) == Color.TRANSPARENT) {
                                containsTransparentPixel = true;
                                break;
                            }
                    }
                }
                // The old filter is cleared first because image views are reused. A tint is then
                // set only when transparency was found, drawn in mColor with SRC_IN so the visible
                // pixels take that colour.
                target.setColorFilter(null);

                if (containsTransparentPixel)
                    target.setColorFilter(mColor, PorterDuff.Mode.SRC_IN);
                target.setImageBitmap(btm);
            } else
                target.setImageResource(R.drawable.no_img);

        } catch (Exception e) {

        }
    }

    public class DashboardViewHolder extends RecyclerView.ViewHolder {

        private ImageView img_dashboard_item;
        private MaterialCardView card_dashboard_item;

        private TextView txt_dashboard_item;

        public DashboardViewHolder(View itemView) {
            super(itemView);
            card_dashboard_item = itemView.findViewById(R.id.card_dashboard_item);
            img_dashboard_item = itemView.findViewById(R.id.img_dashboard_item);

        }
    }
}
