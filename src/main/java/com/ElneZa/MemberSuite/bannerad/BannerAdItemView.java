/*
 * Shows one sponsorship banner in an ImageView and handles taps on it. The constructor stores the
 * ad, its analytics labels and a usable width; getBannerImage logs an impression, loads the phone
 * or tablet image with Glide, sizes the view from the image's shape, and attaches the click
 * listener. A tap logs a click, then looks up an event, opens an app module, or opens a link in a
 * web view. The context must be an Activity for the width math, and a HomeScreen for OpenModule.
 */
package com.ElneZa.MemberSuite.bannerad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ElneZa.MemberSuite.AppAnalytic;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.Databases.OrganzationController;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.LoadWebview;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomToast;
import com.ElneZa.MemberSuite.utility.Item;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.OnCustomClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;

public class BannerAdItemView {
    private final String TAG="BannerAdItemView";
    private RequestManager imageLoader;
    private Context context;
    private GetSponsorshipData bannerAdItem;
    /**
     * Usable width in pixels: screen width minus 20dp. It is set in the constructor and set again
     * on each image load.
     */
    private int screenWidth;
    /**
     * When true, a tap uses the organization's MENU_BANNERAD_URL instead of the ad's own LINK, and
     * the flag is also passed to the click analytic.
     */
    private boolean For_Menu;
    private String Module="", SubModule="", SubCode="";
    /**
     * On tablets, makes sizing use half of screenWidth, so two banners can sit side by side.
     */
    private boolean is5050View = false;

    private String[] testAdList = new String[]{
            "https://dev.adserver.example/upload/ad_1.jpg",
            "https://dev.adserver.example/upload/ad_2.jpg",
            "https://dev.adserver.example/upload/ad_3.jpg",
            "https://dev.adserver.example/upload/ad_4.jpg"
    };

    /**
     * Same as the full constructor with is5050View set to false.
     */
    public BannerAdItemView(Context mContext, GetSponsorshipData bannerItem, String Module,
                            String SubModule, String SubCode, boolean isMenu) {
        this(mContext, bannerItem, Module, SubModule, SubCode, isMenu, false);
    }

    /**
     * mContext is cast to Activity, so any other Context throws ClassCastException here.
     */
    public BannerAdItemView(Context mContext, GetSponsorshipData bannerItem, String Module,
                            String SubModule, String SubCode, boolean isMenu, boolean is5050View) {
        context = mContext;
        bannerAdItem=bannerItem;
        For_Menu = isMenu;
        this.Module = Module;
        this.SubModule = SubModule;
        this.SubCode = SubCode;

        imageLoader = Glide.with(context);
        // For example, a 1080-pixel screen on which 20dp converts to 60 pixels gives 1020.
        screenWidth = (CommonFunctions.getScreenWidth((Activity) mContext) - CommonFunctions.convertDpToPixel(20, mContext));

        // for tablet 50/50 view
        this.is5050View = is5050View;
    }

    /**
     * With no ad this returns at once: no impression is logged, no image loads and no click
     * listener is set.
     */
    public void getBannerImage(final ImageView img_banner) {
        if(bannerAdItem==null)
            return;

        String ImageUrl = CommonActivity.isTablet ? bannerAdItem.IMAGE_TABLET_PATH : bannerAdItem.IMAGE_PATH;
        String AdID = bannerAdItem.AD_ID;
        String FullPath = ImageUrl;
        // The impression is sent on every call, before the image loads, so it is counted even when
        // the load later fails.
        AndroidLog.e("AppAnalytics","ADIMPRESSION-"+Module+" - "+SubModule+" - "+AdID);
        new AppAnalytic(MosaicApplication.getInstance()).SendAnalytic("ADIMPRESSION",Module,SubModule,AdID);

        img_banner.setScaleType(ImageView.ScaleType.FIT_XY);
        imageLoader.load(FullPath)
                .transform(new RoundedCorners(16))
                .apply(CommonFunctions.getGlideRequestOptions(context))
                .listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false lets Glide handle the failure with its usual path, such as any
                // error image set in the request options.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // The cast holds because the request goes into an ImageView through
                // into(img_banner).
                ImageViewTarget<Drawable> viewTarget = (ImageViewTarget<Drawable>) target;

                ImageView imageView = viewTarget.getView();
                Bitmap bitmap = CommonFunctions.createBitmapFromDrawable(resource);

                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                int width = bitmap.getWidth();
                int height = bitmap.getHeight();

                // Assumes the banner's parent is a ConstraintLayout; under any other parent the
                // cast throws.
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
                if (context != null) {
                    // Uses the width at load time rather than at construction.
                    screenWidth = (CommonFunctions.getScreenWidth((Activity) context) - CommonFunctions.convertDpToPixel(20, context));
                }
                // A GIF keeps its drawable so it can animate. A wide image gets a height scaled to
                // the target width. A tall or square one gets a fixed 200dp with FIT_CENTER.
                // Returning false lets Glide also hand the drawable to the target.
                if (resource instanceof GifDrawable){
                    int mHeight = height<width ? (is5050View && CommonActivity.isTablet ? CommonFunctions.calculateImageHeight(width, height, screenWidth / 2) :
                            CommonFunctions.calculateImageHeight(width, height, screenWidth)) :
                            CommonFunctions.convertDpToPixel(200, context);
                    if (height >= width) {
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }
                    params.height = mHeight;
                    imageView.setImageDrawable(resource);
                    return false;
                } else {
                    int mHeight;
                    if (height < width) {
                        if (is5050View && CommonActivity.isTablet) {
                            // Only images narrower than the target are stretched to full width.
                            // Wider ones are left as they are, and FIT_XY fits them.
                            if (width < screenWidth / 2) {
                                bitmap = CommonFunctions.fullWidthImage(bitmap, (screenWidth / 2));
                            }
                            // The height uses the original width and height, read before
                            // fullWidthImage may replace the bitmap.
                            mHeight = CommonFunctions.calculateImageHeight(width, height, screenWidth / 2);
                        } else {
                            if (width < screenWidth) {
                                bitmap = CommonFunctions.fullWidthImage(bitmap, screenWidth);
                            }
                            mHeight = CommonFunctions.calculateImageHeight(width, height, screenWidth);
                        }
                    } else {
                        // Tall or square images: fixed 200dp height, scaled to fit inside without
                        // distortion.
                        mHeight = CommonFunctions.convertDpToPixel(200, context);
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }
                    params.height = mHeight;
                    // Corners are rounded again on the bitmap at 15dp, after the 16-pixel Glide
                    // transform.
                    imageView.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(bitmap, CommonFunctions.convertDpToPixel(15, context)));
                }
                // Returning true tells Glide the result is handled, so the rounded bitmap set
                // above is not overwritten by the raw resource.
                return true;
            }
        })
                .into(img_banner);
        // Attached right after the load starts, so the banner is tappable whatever the load
        // outcome.
        img_banner.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener=new OnCustomClickListener() {
        @Override
        public void onCustomClick(View v) {
            if (bannerAdItem != null){
                // The click is logged before any routing, even when the tap ends up opening
                // nothing.
                new AppAnalytic(context).SendAdClickAnalytic("SPONSOR",Module,SubModule,bannerAdItem.AD_ID,"",SubCode,false,For_Menu);
                // For a menu banner the URL comes from organization settings, otherwise from the
                // ad's LINK.
                String URL = For_Menu ? getOrg("MENU_BANNERAD_URL") : bannerAdItem.LINK;
                if(CommonFunctions.HasValue(bannerAdItem.LINK_MODULE))
                {
                    // For EVENT, the event is fetched only when a URL exists and no EventCode is
                    // stored; otherwise the tap does nothing more.
                    if(bannerAdItem.LINK_MODULE.equalsIgnoreCase("EVENT"))
                    {
                        if(CommonFunctions.HasValue(URL) && !CommonFunctions.HasValue(GetEventCode()))
                            Constants.HomeInstance.getEventInfoFromServer(URL,false);
                    }
                    else
                    {
                        // The database is closed before navigating, so the module check leaves no
                        // handle open.
                        MainMenuDB db=new MainMenuDB(context);
                        boolean isvisible=db.isModuleVisible(bannerAdItem.LINK_MODULE);
                        db.close();
                        if(isvisible)
                            OpenModule(bannerAdItem.LINK_MODULE);
                        else
                            new CustomToast().showErrorToast(context,CommonActivity.getMessage(MosaicApplication.getInstance(),"APP_Access_denied_module"));
                    }
                }
                else
                {
                    // With no link module, only URLs starting with "http" open (this includes
                    // https); other values are ignored.
                    if(CommonFunctions.HasValue(URL) && URL.startsWith("http"))
                        openURL(URL);
                }
            }
        }
    };

    /**
     * Opens the page in LoadWebview when a network is reachable; otherwise shows an alert whose OK
     * button only dismisses it.
     */
    private void openURL(String URL) {
        if (CommonFunctions.checkNetworkRechability(context)) {
            Intent share = new Intent(context, LoadWebview.class);
            share.putExtra("Data", URL);
            context.startActivity(share);
        } else {
            new CustomDialog().showAlert(context, null, CommonActivity.getMessage(context,"internetUnavailable"), CommonActivity.getMessage(context,"APP_OK"),
                    new CustomDialog.AlertButtonListener() {
                        @Override
                        public void onPositiveButtonClick(Dialog alertDialog) {
                            alertDialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Returns an empty string when no event code has been stored.
     */
    private String GetEventCode() {
        return AppSharedPref.getString("EventCode","");
    }

    /**
     * Reads one organization setting column through the application instance.
     */
    private String getOrg(String Column)
    {
        OrganzationController organzationController=new OrganzationController();
        return organzationController.getString(Column,MosaicApplication.getInstance());
    }

    /**
     * Does nothing if the module is already the selected menu. Otherwise it opens the first menu
     * item whose name matches, ignoring case. On tablets type 3 opens a popup; type 13 opens the
     * profile; type 11 starts login; others show a module fragment. With no match nothing happens.
     */
    public void OpenModule(String ModuleName)
    {
        if(AppSharedPref.getSelectedMenu().equalsIgnoreCase(ModuleName))
            return;
        for (Item item:(((HomeScreen)context).Menu)) {
            if(item.mModuleName.equalsIgnoreCase(ModuleName))
            {
                if(CommonActivity.isTablet && item.mModule==3) {
                    ((HomeScreen) context).OpenEventPopup(item);
                } else if (item.mModule==13) {
                    ((HomeScreen) context).startActivityForResult(new Intent(context, UserProfileActivity.class).putExtra("HeaderText",item.mTitle), Constants.Logout);
                } else if(item.mModule==11) {
                    ((HomeScreen)context).startLoginActivityForResult();
                } else {
                    /*Make Module Fragment*/
                    Constants.selected_source= AppSharedPref.getSelectedMenu();
                    // The previously selected menu is saved to Constants.selected_source before
                    // the fragment is built.
                    MainFragment fragment = ((HomeScreen) context).getModuleFragment(item.mModule, item.mModuleName);
                    // If mf is null the fragment is built but never shown.
                    if (((HomeScreen)context).mf!=null) {
                        ((HomeScreen) context).mf.ShowDetailView(fragment, item.mTitle, true);
                    }
                }
                // Stops at the first match, so later items with the same name are never opened.
                break;
            }
        }
    }
}
