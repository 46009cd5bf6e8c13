/*
 * Builds the dashboard's banner-ad carousel: bindViewData inflates the layout, sizes it to half
 * the screen width, and hands a copy of the ad beans to a ViewPager adapter with a tab indicator.
 * A Handler message loop advances the pager every bannerAdTime milliseconds and wraps to the first
 * page after the last. The loop is stopped when the view leaves the window and restarted when it
 * returns. Each page loads its image with Glide, widens and rounds it before display, and sends
 * taps to the dashboard fragment's performItemClick.
 */
package com.ElneZa.MemberSuite.Home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.DashboardT6Bean;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.CustomViewFlipper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class ADViewBinder {

    private final String TAG = ADViewBinder.class.getSimpleName();
    private Context context;
    private DashboardBase baseFragment;

    private ArrayList<DashboardT6Bean> dashboardAds;

    private View view;
    private ViewPager view_pager_banner;
    private TabLayout tab_layout_banner;
    private MaterialCardView card_ad_container;
    private CustomViewFlipper viewFlipper;

    private BannerAdapter adapter;
    /**
     * Current page index; it starts at -1 so the first handler message moves it to page 0.
     */
    private int bannerPos;
    private int itemHeight;

    /**
     * Delay between page turns in milliseconds; it is replaced by the configured value in
     * initializeView.
     */
    private long bannerAdTime = 5000;
    /**
     * Each message advances the page and posts the next message, so one message chain drives the
     * rotation. Callers clear pending messages before starting a chain so that only one runs at a
     * time. With 3 ads the index goes 0, 1, 2, 0, and so on.
     */
    private Handler bannerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (bannerPos < (dashboardAds.size() - 1))
                bannerPos++;
            else
                bannerPos = 0;
            view_pager_banner.setCurrentItem(bannerPos);
            bannerHandler.sendEmptyMessageDelayed(0, bannerAdTime);
        }
    };

    /**
     * The beans are copied into a new list, so later changes to the caller's list do not reach the
     * adapter; a null list becomes an empty one.
     */
    public ADViewBinder(Context context, DashboardBase baseFragment, ArrayList<DashboardT6Bean> dashboardAds) {
        this.context = context;
        this.baseFragment = baseFragment;
        this.dashboardAds = new ArrayList<>();
        if (dashboardAds != null) {
            this.dashboardAds.addAll(dashboardAds);
        }
    }

    /**
     * initializeView must run first because updateData uses the pager and tab views that it looks
     * up.
     */
    public View bindViewData() {
        initializeView();
        updateData();
        return view;
    }

    private RequestManager imageLoader;

    private void initializeView() {
        imageLoader = Glide.with(context);

        try {
            // The setting is in seconds and is turned into milliseconds, so "8" gives 8000. A
            // missing or non-numeric value throws and falls back to 5000.
            bannerAdTime = Long.parseLong(BaseActivity.getMessage(MosaicApplication.getInstance(), "APP_BannerAd_TimeSeconds")) * 1000;
        }
        catch (Exception ex) {
            bannerAdTime = 5000;
        }

        view = LayoutInflater.from(context).inflate(R.layout.dashboard_ad_view, null, false);
        // Attaching restarts the rotation only once an adapter exists; an index still at -1 means
        // no page has been shown, so the first turn happens at once.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (adapter != null) {
                    bannerHandler.removeCallbacksAndMessages(null);
                    bannerHandler.sendEmptyMessageDelayed(0, bannerPos < 0 ? 0 : bannerAdTime);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                bannerHandler.removeCallbacksAndMessages(null);
            }
        });
        view_pager_banner = view.findViewById(R.id.view_pager_banner);
        bannerPos = -1;
        tab_layout_banner = view.findViewById(R.id.tab_layout_banner);
        // The tab dots follow the pager's pages, and the true argument lets them rebuild when the
        // adapter changes.
        tab_layout_banner.setupWithViewPager(view_pager_banner, true);

        // The context must be a HomeScreen, or this cast throws.
        int screenWidth = CommonFunctions.getScreenWidth((HomeScreen) context);
        // The banner is half as tall as it is wide; a 1080-pixel-wide screen gives 540.
        itemHeight = screenWidth / 2;

        ConstraintLayout layout_parent = view.findViewById(R.id.layout_parent);
        // This cast requires the layout's parent container to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout_parent.getLayoutParams();
        layoutParams.height = itemHeight;
        layout_parent.setLayoutParams(layoutParams);
    }

    private void updateData() {
        // With no ads, no adapter is set and no rotation starts, and the attach listener also
        // stays idle because the adapter remains null.
        if (dashboardAds != null && dashboardAds.size() > 0) {
            // The tab dots are shown only when there is more than one page to move between.
            if (dashboardAds.size() > 1)
                tab_layout_banner.setVisibility(View.VISIBLE);
            else
                tab_layout_banner.setVisibility(View.GONE);

            adapter = new BannerAdapter();
            view_pager_banner.setAdapter(adapter);
            bannerHandler.removeCallbacksAndMessages(null);
            // Sending with no delay moves the index from -1 to 0 right away, and the timed loop
            // starts from there.
            bannerHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Serves one page per ad bean, and each page's own root view is the key that ViewPager tracks.
     */
    private class BannerAdapter extends PagerAdapter {

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.banner_ad_item, container, false);
            final ImageView imageView = itemView.findViewById(R.id.img_banner);

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            imageView.setLayoutParams(layoutParams);

            DashboardT6Bean obj = dashboardAds.get(position);
            // The bean is stored on the view so that the click handler reads the item for the page
            // that was tapped.
            imageView.setTag(obj);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DashboardT6Bean bean = (DashboardT6Bean) view.getTag();
                    baseFragment.performItemClick(bean.getITEM_TEXT(), bean.getITEM_URL(), bean.getITEM_CODE(), bean.isIS_MODULE());
                }
            });
            String itemPath = obj.getITEM_PATH();
            if (CommonFunctions.HasValue(itemPath)) {
                imageLoader.load(itemPath)
                        .apply(CommonFunctions.getGlideRequestOptions(context))
                        .addListener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Returning false lets Glide handle the failure in its usual way.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable
                                                                   resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Returning true below stops Glide from setting the drawable
                                // itself, so this listener puts its processed bitmap on the
                                // target's ImageView instead.
                                ImageView view = ((DrawableImageViewTarget) target).getView();
                                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                int screenWidth = CommonFunctions.getScreenWidth((HomeScreen) context);
                                Bitmap bitmap = CommonFunctions.createBitmapFromDrawable(resource);
                                // Images narrower than the screen are widened to the full screen
                                // width before their corners are rounded by 15 dp converted to
                                // pixels.
                                if (bitmap.getWidth() < screenWidth) {
                                    bitmap = CommonFunctions.fullWidthImage(bitmap, screenWidth);
                                }
                                bitmap = CommonFunctions.getRoundedCornerBitmap(bitmap, CommonFunctions.convertDpToPixel(15, context));
                                view.setImageBitmap(bitmap);
                                return true;
                            }
                        })
                        .into(imageView);
            }
            container.addView(itemView);
            return itemView;
        }

        @Override
        public int getCount() {
            return ((dashboardAds != null) ? dashboardAds.size() : 0);

        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The cast assumes the root of banner_ad_item is a ConstraintLayout, matching the view
            // that instantiateItem returns.
            return view == (ConstraintLayout) object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((ConstraintLayout) object);
        }
    }
}
