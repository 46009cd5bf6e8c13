/*
 * Loads sponsor banner ads for an event and shows them in a ViewPager that rotates on its own,
 * with a TabLayout as page indicator. showAds stores the pager, tab layout, event code and display
 * settings, then getAdsFromServer either posts a GetMeetingAds request in the background, handled
 * by runBanner, or, without network, reads the file that GetCatcheFilePath gives for the same key
 * eventCode + "_banner". Both paths parse the response into sponsorshipData and call
 * loadBannerAds. loadBannerAds attaches a new BannerAdapter and starts bannerHandler's rotation.
 * An empty or error response hides the tabs and makes the pager transparent instead. Tapping a
 * banner sends a click analytic, then opens its URL in a web view or passes a non-http target to
 * the home screen.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ElneZa.MemberSuite.AppAnalytic;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.LoadWebview;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.parser.GetSponsorshipDataParser;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class BannerAdView {

    private final String TAG = BannerAdView.class.getSimpleName();
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private Context context;
    private RequestManager imageLoader;
    private String eventCode, SubModule, SubCode;
    private int bannerPos, imageHeight;
    private boolean isTablet;
    private BannerAdapter adapter;
    /**
     * Starts as an empty list so getCount is 0 before any response arrives; the parser's list
     * replaces it.
     */
    private List<GetSponsorshipData> sponsorshipData = new ArrayList<>();

    public BannerAdView(Context context) {
        this.context = context;
        imageLoader = Glide.with(context);
    }

    public void showAds(ViewPager viewPager, TabLayout tabLayout, String eventCode, String subModule, String subCode, boolean isTablet, int imageHeight) {
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
        this.eventCode = eventCode;
        this.SubModule = subModule;
        this.SubCode = subCode;
        this.isTablet = isTablet;
        this.imageHeight = imageHeight;
        getAdsFromServer();
    }

    /**
     * Only replaces the fields; rotation moves the new pager at once, but it gets an adapter only
     * when loadBannerAds runs again.
     */
    public void updateViewPager(ViewPager viewPager, TabLayout tabLayout) {
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
    }

    /**
     * Affects only pages instantiated after the call, since each page reads imageHeight when it is
     * created.
     */
    public void updateImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setTablet(boolean isTablet) {
        this.isTablet = isTablet;
    }

    public BannerAdapter getAdapter() {
        return adapter;
    }

        /**
         * Called when the background request finishes. super.run() comes first, then the inherited
         * Response field is checked. Text containing "ERROR_MESSAGE" is treated like an empty
         * response.
         */
        private RunnableResponse runBanner = new RunnableResponse() {
            @Override
            public void run() {
                super.run();
                if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                    GetSponsorshipDataParser parser = new GetSponsorshipDataParser(Response);
                    sponsorshipData = parser.GetList();
                    loadBannerAds();
                } else {
                    tabLayout.setVisibility(View.GONE);
                    viewPager.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                }
            }
        };

        private void getAdsFromServer() {
        if (CommonFunctions.checkNetworkRechability(context)) {

            String req_param = CommonFunctions.getMeetingAdsReqParam(eventCode);
            // The key eventCode + "_banner" matches the one the offline branch reads from, so both
            // paths refer to the same response.
            WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", eventCode + "_banner", runBanner, WSResponce.METHOD_POST);
            WSResponce responce = new WSResponce(context);
            // The body combines the GetMeetingAds service name with the event's meeting-ads
            // parameters.
            request.AddParameters("request body", CommonFunctions.getRequestBody(context.getString(R.string.GetMeetingAds), "", req_param));
            request.SetUploadJsonResponce(true);
            responce.AddRequest(request);
            responce.StartInBackGround();
        } else {
            // Offline: fall back to the cached banner response
            String Response = CommonFunctions.ReadMessageFromFile(CommonFunctions.GetCatcheFilePath(eventCode + "_banner", context));
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                GetSponsorshipDataParser parser = new GetSponsorshipDataParser(Response);
                sponsorshipData = parser.GetList();
                loadBannerAds();
            } else {
                tabLayout.setVisibility(View.GONE);
                viewPager.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            }
        }
    }

    public void loadBannerAds() {
        // Starting at -1 lets the first handler message advance to position 0, so the first banner
        // shows at once.
        bannerPos = -1;
        adapter = new BannerAdapter();
        viewPager.setAdapter(adapter);
        // With autoRefresh true, the tabs follow the adapter, one indicator per banner.
        tabLayout.setupWithViewPager(viewPager, true);

        if (sponsorshipData != null && sponsorshipData.size() > 0) {
            // A single banner needs no page indicator.
            if (sponsorshipData.size() == 1) {
                tabLayout.setVisibility(View.GONE);
            } else {
                tabLayout.setVisibility(View.VISIBLE);
            }

            viewPager.setBackgroundColor(context.getResources().getColor(R.color.black));

            // Clearing pending messages first keeps a single rotation chain; a second call without
            // it would run two chains and advance twice per interval.
            bannerHandler.removeCallbacksAndMessages(null);
            bannerHandler.sendEmptyMessage(0);
        } else {
            tabLayout.setVisibility(View.GONE);
            viewPager.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }
    }

    // Rotates to the next banner every 5 seconds
    private Handler bannerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Wraps around, e.g. with 3 banners the positions run 0, 1, 2, 0. Each message
            // schedules the next, so rotation continues until the queue is cleared or the
            // hosting activity is finishing or destroyed.
            if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
                bannerHandler.removeCallbacksAndMessages(null);
                return;
            }
            if (bannerPos < sponsorshipData.size() - 1) {
                bannerPos++;
            } else {
                bannerPos = 0;
            }
            viewPager.setCurrentItem(bannerPos);
            bannerHandler.sendEmptyMessageDelayed(0, 5000);
        }
    };

    /**
     * Builds one page per sponsorshipData entry. isViewFromObject and destroyItem cast the page to
     * ConstraintLayout, so the root of banner_ad_item must be one, and so must the image's parent
     * for the cast just below.
     */
    private class BannerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.banner_ad_item, container, false);
            ImageView imgBanner = view.findViewById(R.id.img_banner);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imgBanner.getLayoutParams();
            // The height is fixed when the page is created, so later updateImageHeight calls do
            // not resize pages already built.
            layoutParams.height = imageHeight;
            imgBanner.setLayoutParams(layoutParams);

            GetSponsorshipData data = sponsorshipData.get(position);
            // The listener reads the banner data back from this tag rather than from the loop
            // variable.
            imgBanner.setTag(data);

            imgBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GetSponsorshipData data1 = (GetSponsorshipData) v.getTag();
                    String targetURL = data1.URL;
                    AppAnalytic analytic = new AppAnalytic(context);
                    // The click is reported before the URL is checked, so it is counted even when
                    // the URL is empty.
                    analytic.SendAdClickAnalytic("SPONSOR", "", SubModule, data1.IMAGE_ID, "", SubCode, false, false);

                    if (CommonFunctions.HasValue(targetURL)) {
                        // Targets starting with "http", including "https", open in LoadWebview.
                        // Other targets go to the home screen's getEventInfoFromServer, and only
                        // when this view has no event code.
                        if (targetURL.startsWith("http")) {
                            openURL(v, targetURL);
                        } else {
                            if (!CommonFunctions.HasValue(eventCode))
                                Constants.HomeInstance.getEventInfoFromServer(targetURL, false);
                        }
                    }
                }
            });

            String path = data.IMAGE_PATH;
            if (CommonFunctions.HasValue(path)) {
                imageLoader.load(path).apply(CommonFunctions.getGlideRequestOptions(context)).addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide, such as any error
                        // image set in the request options.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Glide wraps an ImageView passed to into() in a DrawableImageViewTarget
                        // for Drawable loads, which makes this cast hold.
                        ImageView imageView = ((DrawableImageViewTarget) target).getView();
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        // Assumes the context is a HomeScreen; any other context fails this cast.
                        int width = CommonFunctions.getScreenWidth((HomeScreen) context);
                        Bitmap bitmap = CommonFunctions.createBitmapFromDrawable(resource);
                        // A bitmap narrower than the screen, e.g. 720 pixels wide on a 1080-pixel
                        // screen, is passed through fullWidthImage with the screen width.
                        if (bitmap.getWidth() < width) {
                            bitmap = CommonFunctions.fullWidthImage(bitmap, width);
                        }
                        imageView.setImageBitmap(bitmap);
                        // Returning true tells Glide the resource is handled, so it does not
                        // overwrite the bitmap set here.
                        return true;
                    }
                }).into(imgBanner);
            }

            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return sponsorshipData != null ? sponsorshipData.size() : 0;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Compares references, so a page matches only the exact view that instantiateItem
            // returned.
            return view == ((ConstraintLayout) object);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((ConstraintLayout) object);
        }
    }

    /**
     * With network, opens the URL in LoadWebview through its "Data" extra; without it, shows an
     * alert whose only button dismisses it.
     */
    private void openURL(View v, String Url) {
        if (CommonFunctions.checkNetworkRechability(v.getContext())) {
            Intent i = new Intent(v.getContext(), LoadWebview.class);
            i.putExtra("Data", Url);
            // The activity is started from the stored context, not from the tapped view's context.
            context.startActivity(i);
        } else {
            CustomDialog dialog = new CustomDialog();
            dialog.showAlert(v.getContext(), null, BaseActivity.getMessage(v.getContext(), "internetUnavailable"), BaseActivity.getMessage(v.getContext(), "APP_OK"), new CustomDialog.AlertButtonListener() {
                @Override
                public void onPositiveButtonClick(Dialog dialog) {
                    dialog.dismiss();
                }
            });
        }
    }
}
