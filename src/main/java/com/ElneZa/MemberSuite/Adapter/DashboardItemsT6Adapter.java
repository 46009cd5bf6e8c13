/*
 * Shows dashboard items as cards, each with the item's text and an image loaded through Glide.
 * When an image loads, colorImage scans it for fully transparent pixels and, if it finds one,
 * tints the image with MainFragment.brandcolor. Click handling is handed to the
 * DashboardT6Fragment stored in HomeScreen's mf field, so the context passed in must be a
 * HomeScreen whose mf is that fragment type. updateList replaces the backing list without
 * notifying the RecyclerView, so the caller still has to trigger a refresh for rows to change.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Home.DashboardT6Fragment;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.DashboardT6Bean;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;

public class DashboardItemsT6Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<DashboardT6Bean> dashboardItems;
    private DashboardItemsT6Adapter.ItemClickListener itemClickListener;
    /**
     * One Glide request manager bound to the constructor's context, created once and reused for
     * every bind.
     */
    private RequestManager imageLoader;

    public DashboardItemsT6Adapter(Context mContext, ArrayList<DashboardT6Bean> dashboardItems) {

        this.mContext = mContext;
        this.dashboardItems = dashboardItems;
        imageLoader = Glide.with(mContext);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_dashboard_t6, parent, false);

        return new DashboardViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        DashboardT6Bean dashboardT6Bean = dashboardItems.get(position);
        // The cast holds because onCreateViewHolder only ever creates DashboardViewHolder.
        DashboardViewHolder dashboardViewHolder = (DashboardViewHolder) holder;
        dashboardViewHolder.txt_dashboard_item.setText(dashboardT6Bean.getITEM_TEXT());

        // Both callbacks return false, so Glide still finishes its own handling: on failure its
        // default error path runs, and on success it delivers the drawable to the ImageView after
        // colorImage has set the color filter.
        imageLoader.load(dashboardT6Bean.getITEM_PATH()).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The cast relies on into(ImageView) building a DrawableImageViewTarget
                        // for Drawable loads. model.toString() gives the path that colorImage
                        // checks for the ".png" suffix.
                        colorImage(CommonFunctions.createBitmapFromDrawable(resource), ((DrawableImageViewTarget) target).getView(), model.toString(), MainFragment.brandcolor);
                        return false;
                    }
                })
                .into(dashboardViewHolder.img_dashboard_item);

        // Both casts throw ClassCastException during binding if the context is not a HomeScreen or
        // its mf is not a DashboardT6Fragment.
        DashboardT6Fragment dashboardT6Fragment = (DashboardT6Fragment) (((HomeScreen) mContext).mf);
        // This runs on every bind, so a recycled card is handed the current item's text, URL, code
        // and module flag, not those of the row it showed before.
        dashboardT6Fragment.performClick(dashboardViewHolder.card_dashboard_item, dashboardT6Bean.getITEM_TEXT(), dashboardT6Bean.getITEM_URL(), dashboardT6Bean.getITEM_CODE(), dashboardT6Bean.isIS_MODULE());

    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of throwing.
        return dashboardItems != null ? dashboardItems.size() : 0;
    }

    public void updateList(ArrayList<DashboardT6Bean> dashboardItems) {
        this.dashboardItems = dashboardItems;
    }

    // Tints the image with the theme color when it is a PNG containing transparent pixels
    private void colorImage(Bitmap bitmap, ImageView imageView, String imgPath, int themeColor) {

        // Any exception here is swallowed, and the ImageView keeps whatever it showed before.
        try {
            boolean colorApplied = false;
            if (bitmap != null) {
                // Only paths ending in lowercase ".png" are scanned; any other image is shown
                // untinted.
                if (imgPath.endsWith(".png")) {
                    // The scan goes column by column and stops at the first pixel whose ARGB value
                    // is 0. For a fully opaque 100×100 PNG it reads all 10,000 pixels and finds
                    // nothing.
                    for (int i = 0; i < bitmap.getWidth(); i++) {
                        if (colorApplied) {
                            break;
                        }
                        for (int j = 0; j < bitmap.getHeight(); j++) {
                            int pixel = bitmap.getPixel(i, j);
                            if (pixel == 0) {
                                colorApplied = true;
                                break;
                            }
                        }
                    }
                }

                // This clears the tint left by a previous bind of this recycled ImageView before
                // deciding again.
                imageView.setColorFilter(null);
                if (colorApplied) {
                    // SRC_IN keeps the image's alpha and replaces its colors with the theme color,
                    // so only the non-transparent shape is painted.
                    imageView.setColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
                }

                imageView.setImageBitmap(bitmap);
            } else
                imageView.setImageResource(R.drawable.no_img);
        } catch (Exception ignored) {

        }
    }

    public interface ItemClickListener {
        void performItemClick(DashboardT6Bean dashboardT6Bean, View card);
    }

    /**
     * Looks up the card, image and text views once per inflated row so binding does not search the
     * layout again.
     */
    public class DashboardViewHolder extends RecyclerView.ViewHolder {

        private MaterialCardView card_dashboard_item;
        private ImageView img_dashboard_item;
        private TextView txt_dashboard_item;

        public DashboardViewHolder(View view) {
            super(view);

            card_dashboard_item = view.findViewById(R.id.card_dashboard_item);
            img_dashboard_item = view.findViewById(R.id.img_dashboard_item);
            txt_dashboard_item = view.findViewById(R.id.txt_dashboard_item);
            txt_dashboard_item.setTag("donotchangefont");
        }
    }
}
