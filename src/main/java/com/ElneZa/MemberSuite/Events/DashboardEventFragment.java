/*
 * Shows one event's dashboard: a sized header image, optional listing-style details (date,
 * location, contact rows, tags, HTML description), a register button, share/calendar/badge cards,
 * and the event's dashboard items. onCreateView binds views and builds imageHander, and
 * onViewCreated calls performOncreate, which either fetches event info or goes straight to
 * rebindData. rebindData fills every view from getEventInfo() and posts to imageHander. The
 * image-load callbacks then call calculatePages or loadDashboardItems, which filter and sort
 * EventMoreDB rows into eventMoreList for addDashboardItems. Registration first pushes pending
 * orders through a web-service call, and activity results and returning to this tab trigger a
 * rebind.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ElneZa.MemberSuite.Adapter.DashboardViewPagerAdapter;
import com.ElneZa.MemberSuite.Adapter.EventDashboardItemsAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Connect.ConnectFeedFragment;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.CreateOrderDB;
import com.ElneZa.MemberSuite.Databases.EventMoreDB;
import com.ElneZa.MemberSuite.Databases.TimeZoneInfoDB;
import com.ElneZa.MemberSuite.Databases.UserCartDB;
import com.ElneZa.MemberSuite.Databases.UserSessionPriceDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.EventMoreDetail;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.glide.EventImageTransformation;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.ApplicationWebViewClient;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.EventInitialPosition;
import com.ElneZa.MemberSuite.utility.EventTagsDialog;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The fragment is its own click and long-click listener for the rows, cards and register button.
 * onClick tells them apart by comparing the view reference against the stored fields, and
 * onLongClick by view id.
 */
public class DashboardEventFragment extends DashboardPageFragment implements View.OnClickListener, View.OnLongClickListener {
    /**
     * This is public, static and reassigned by calculatePages, so the value is shared by every
     * instance and by any page adapter that reads it. The default of 9 only applies until the
     * first calculatePages run. Tile page count is ceil(items / PAGE_SIZE).
     */
    public static int PAGE_SIZE = 9;
    ConstraintLayout parent;
    private RelativeLayout rl_image;
    public NewEventInfo eventInfo;
    private RequestManager imageLoader;
    /**
     * Receives the empty message that rebindData posts. It sizes the header and loads the image,
     * then continues to the dashboard items. It is built in onCreateView, so it must exist before
     * rebindData runs.
     */
    private Handler imageHander;
    /**
     * Set inside imageHander before any image or page work. loadTopBannerAd passes it to
     * BannerAdView, so banner sizing follows the header height.
     */
    private int imageHeight;
    private final String TAG = DashboardEventFragment.class.getSimpleName();
    private TabLayout tabLayout;
    private TabLayout tab_layout_banner;
    private DashboardViewPagerAdapter dashboardViewPagerAdapter;
    private EventDashboardItemsAdapter rAdapter;
    RecyclerView list_recyclerview;
    /**
     * Cleared and refilled on every loadDashboardItems call. The same list object is then handed
     * to whichever adapter addDashboardItems creates.
     */
    public ArrayList<EventMoreDetail> eventMoreList = new ArrayList<>();
    /**
     * Set to true when rebindData queues an image load, and set back to false in every branch of
     * the handler's completion paths. Repeated rebinds therefore do not stack several loads while
     * one is pending. onViewCreated resets it for a freshly created view.
     */
    private boolean isLoadingImage = false;
    private ViewPager view_pager, view_pager_banner;
    private NestedScrollView scrollView;
    /**
     * ScrollX and ScrollY are restored on the scroll view after each description page finishes
     * loading. Expanding the description with Read more sets ScrollY back to 0.
     */
    private int ScrollX = 0;
    private int ScrollY = 0;
    private ImageView img_event;
    private TextView txt_short_desc, txt_title, txt_pinned;
    private MaterialButtonPlus btn_register;
    private ImageView img_menu;
    LinearLayout img_back;
    /**
     * The selected-page dot, tinted with the brand colour in onCreateView. updateTabIndicator uses
     * it for the current ViewPager page.
     */
    private Drawable drawableDotSelected;
    private String APP_Tag_Pinned;
    private String deviceTimeZoneAbbr;
    public FlexboxLayout tagViewBox;
    LinearLayout LLDescription, llDate, llLocation, llPhone, llEmail, llWeb, imgEventIcons;
    TextViewPlus txt_readMore, txt_event_date, txt_event_location, txt_Phone, txt_email, txt_web;
    WebView webView;
    View date_divider, location_divider, phone_divider, email_divider, list_divider, divider_share;
    /**
     * True means the description is collapsed to a 60dp height. rebindData sets it back to true on
     * every bind, and getWebViewHeight and the page-finished callback only clamp the height while
     * it is true.
     */
    private boolean isReadMore = true;
    private String APP_Share, APP_Badge, Event_AddCalendar;
    private MaterialCardView card_share, card_calender, card_badge;
    private TextViewPlus txt_share, txt_badge, txt_calender;
    ImageView img_Calendar;
    ImageView img_location, img_phone, img_email, img_web;
    private ImageView img_share, img_badge;
    LinearLayout ll_badge;

    /**
     * Holds the date-only text last written to txt_event_date by rebindData. It is prefixed to the
     * time text when a time is shown. getStyledEventDateTime uses its own local variable of the
     * same name and does not touch this field.
     */
    String strDateTime = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned after super.onCreate, so the base class sees the event image colour from
        // Constants once this fragment's creation runs.
        ImageColor = Constants.EventImagecolor;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Analytics tracking and SubModule are set before super.onCreateView. SubModule is later
        // passed to BannerAdView as the ad sub-module.
        trackView("Event-Dashboard - " + GetEventCode());
        SubModule = "More";
        super.onCreateView(inflater, container, savedInstanceState);

        // Code further down reads eventInfo.IS_PAST with no null check, so getEventInfo must
        // return an event at this point.
        this.eventInfo = getEventInfo();
        // The layout is inflated with a null root, so no parent layout params apply. The next line
        // sets match-parent params explicitly.
        View view = inflater.inflate(R.layout.fragment_listview_dashboard, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ChangeFontSize = false;

        // Glide's RequestManager is bound to this fragment's lifecycle, so pending image requests
        // follow the fragment rather than the activity.
        imageLoader = Glide.with(this);
        // On tablets the detail pane is hidden and the list pane shown, so the dashboard takes the
        // list area. is5050View is switched off for this screen.
        if (isTablet) {
            is5050View = false;
            HomeScreen.LLTabDetail.setVisibility(View.GONE);
            if (getHomeInstance() != null)
                getHomeInstance().ResetListDetailWidth();
            HomeScreen.LLTabList.setVisibility(View.VISIBLE);

        }
        updateAnalytics();

        txt_pinned = (TextView) view.findViewById(R.id.txt_pinned);
        // The same "donotchangefont" tag is applied to each text view this screen styles itself,
        // including the register button.
        txt_pinned.setTag("donotchangefont");
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_title.setTag("donotchangefont");

        txt_short_desc = (TextView) view.findViewById(R.id.txt_short_desc);
        txt_short_desc.setTag("donotchangefont");
        btn_register = (MaterialButtonPlus) view.findViewById(R.id.btn_register);
        btn_register.setTag("donotchangefont");
        btn_register.setOnClickListener(this);
        GetDrawable(R.drawable.img_pinned, brandcolor);

        // The resource must be a layer-list, because the cast to LayerDrawable otherwise throws.
        // The brand colour filter is applied with SRC_ATOP over the whole layered dot.
        drawableDotSelected = GetDrawableMutate(R.drawable.selected_dot, brandcolor);
        LayerDrawable layerDrawable = (LayerDrawable) drawableDotSelected;
        layerDrawable.setColorFilter(brandcolor, PorterDuff.Mode.SRC_ATOP);

        // The back and menu views belong to the hosting HomeScreen, not this layout.
        // toggleEventButtons switches between them depending on the tab stack depth.
        img_back = (LinearLayout) getHomeInstance().findViewById(R.id.llBackButton);
        //back and menu button
        img_menu = (ImageView) getHomeInstance().findViewById(R.id.imgMenu);
        // attach view items
        img_event = (ImageView) view.findViewById(R.id.img_event);
        rl_image = (RelativeLayout) view.findViewById(R.id.rl_image);
        APP_Tag_Pinned = getMessage(getContext(), "APP_Tag_Pinned");
        // The database is opened only to read the device time-zone abbreviation and is closed
        // right away. rebindData appends that abbreviation to the times of virtual events.
        TimeZoneInfoDB timezone = new TimeZoneInfoDB(getContext());
        deviceTimeZoneAbbr = timezone.getTimeZoneAbbr();
        timezone.close();
        view_pager_banner = (ViewPager) view.findViewById(R.id.view_pager_banner);
        tab_layout_banner = (TabLayout) view.findViewById(R.id.tab_layout_banner);
        parent = (ConstraintLayout) view.findViewById(R.id.headerId);
        view_pager = (ViewPager) view.findViewById(R.id.view_pager);
        list_recyclerview = (RecyclerView) view.findViewById(R.id.list_recyclerview);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);

        //------------for event tags-------------------------

        tagViewBox = (FlexboxLayout) view.findViewById(R.id.tag_view_box);
        // Wrapping lets tag cards flow onto a new line instead of being squeezed into one row.
        tagViewBox.setFlexWrap(FlexWrap.WRAP);

        //---------------------------------------
        LLDescription = (LinearLayout) view.findViewById(R.id.LLDescription);
        webView = (WebView) view.findViewById(R.id.webView);
        txt_readMore = (TextViewPlus) view.findViewById(R.id.txt_readMore);
        txt_readMore.setTag("donotchangefont");
        txt_event_date = (TextViewPlus) view.findViewById(R.id.txt_event_date);
        txt_event_date.setTag("donotchangefont");
        txt_event_date.setTextColor(getColor(R.color.textColorDate));

        txt_event_location = (TextViewPlus) view.findViewById(R.id.txt_event_location);
        txt_event_location.setTag("donotchangefont");
        txt_event_location.setTextColor(brandcolor);

        txt_Phone = (TextViewPlus) view.findViewById(R.id.txt_Phone);
        txt_Phone.setTag("donotchangefont");
        txt_Phone.setTextColor(brandcolor);

        txt_email = (TextViewPlus) view.findViewById(R.id.txt_email);
        txt_email.setTag("donotchangefont");
        txt_email.setTextColor(brandcolor);

        txt_web = (TextViewPlus) view.findViewById(R.id.txt_web);
        txt_web.setTag("donotchangefont");
        txt_web.setTextColor(brandcolor);

        llDate = (LinearLayout) view.findViewById(R.id.llDate);
        llLocation = (LinearLayout) view.findViewById(R.id.llLocation);
        llPhone = (LinearLayout) view.findViewById(R.id.llPhone);
        llEmail = (LinearLayout) view.findViewById(R.id.llEmail);
        llWeb = (LinearLayout) view.findViewById(R.id.llWeb);
        imgEventIcons = (LinearLayout) view.findViewById(R.id.imgEventIcons);

        date_divider = view.findViewById(R.id.date_divider);
        location_divider = view.findViewById(R.id.location_divider);
        phone_divider = view.findViewById(R.id.phone_divider);
        email_divider = view.findViewById(R.id.email_divider);
        list_divider = view.findViewById(R.id.list_divider);
        divider_share = view.findViewById(R.id.divider_share);

        img_Calendar = (ImageView) view.findViewById(R.id.img_Calendar);
        img_location = (ImageView) view.findViewById(R.id.img_location);
        img_phone = (ImageView) view.findViewById(R.id.img_phone);
        img_email = (ImageView) view.findViewById(R.id.img_email);
        img_web = (ImageView) view.findViewById(R.id.img_web);

        // Past events get no click listener on the date row.
        if (!eventInfo.IS_PAST) {
            llDate.setOnClickListener(this);
        }
        llLocation.setOnClickListener(this);
        // Location and phone rows also take long clicks, which onLongClick turns into the address
        // and call dialogs. Email and web rows only take taps.
        llLocation.setOnLongClickListener(this);
        llPhone.setOnClickListener(this);
        llPhone.setOnLongClickListener(this);
        llEmail.setOnClickListener(this);
        llWeb.setOnClickListener(this);

        APP_Share = getMessage(getContext(), "APP_Share");
        Event_AddCalendar = getMessage(getContext(), "Event_AddCalendar");
        APP_Badge = getMessage(getContext(), "APP_Badge");

        txt_share = (TextViewPlus) view.findViewById(R.id.txt_share);
        txt_share.setTag("donotchangefont");
        txt_share.setText(APP_Share);

        txt_badge = (TextViewPlus) view.findViewById(R.id.txt_badge);
        txt_badge.setTag("donotchangefont");
        txt_badge.setText(APP_Badge);

        txt_calender = (TextViewPlus) view.findViewById(R.id.txt_calender);
        txt_calender.setTag("donotchangefont");
        txt_calender.setText(Event_AddCalendar);

        card_share = (MaterialCardView) view.findViewById(R.id.card_share);
        card_share.setOnClickListener(this);
        card_calender = (MaterialCardView) view.findViewById(R.id.card_calender);
        card_calender.setOnClickListener(this);
        card_badge = (MaterialCardView) view.findViewById(R.id.card_badge);
        card_badge.setOnClickListener(this);
        ll_badge = (LinearLayout) view.findViewById(R.id.ll_badge);

        // The badge card appears only for a signed-in user registered for the event, and only when
        // EventMoreDB reports the badge as visible. rebindData repeats the same check on every
        // bind so the card follows login changes.
        if (CommonFunctions.HasValue(GetUserID()) &&
                eventInfo != null && eventInfo.IS_REG) {
            EventMoreDB eventMoreDB = new EventMoreDB(getContext());
            if (eventMoreDB.isBadgeVisible()) {
                ll_badge.setVisibility(View.VISIBLE);
            } else {
                ll_badge.setVisibility(View.GONE);
            }
        } else {
            ll_badge.setVisibility(View.GONE);
        }


        img_Calendar = (ImageView) view.findViewById(R.id.img_Calendar);
        img_badge = (ImageView) view.findViewById(R.id.img_badge);
        // The QR badge icon is tinted with dashboard_image_bg rather than the brand colour.
        img_badge.setImageDrawable(GetDrawableMutate(R.drawable.qr_code, getResources().getColor(R.color.dashboard_image_bg)));

        //handler
        imageHander = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                final String imgUrl = eventInfo.MEET_IMAGE;
                final ConstraintLayout.LayoutParams imagelayoutParams = (ConstraintLayout.LayoutParams) parent.getLayoutParams();
                // The orientation is read at message time, so the height fits the current rotation
                // when rebindData runs again after a configuration change.
                int orientation = getContext().getResources().getConfiguration().orientation;

                // Tablet landscape uses half the screen height, minus 80dp when the register
                // button is showing. Every other case uses half of the width minus 20dp. For
                // example, a 1080px-wide phone at density 3 gives (1080 - 60) / 2 = 510px.
                if (isTablet && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (btn_register != null && btn_register.getVisibility() == View.VISIBLE) {
                        imageHeight = (CommonFunctions.getScreenHeight((HomeScreen) getContext()) / 2) - CommonFunctions.convertDpToPixel(80, getContext());
                    } else {
                        imageHeight = CommonFunctions.getScreenHeight((HomeScreen) getContext()) / 2;
                    }
                } else {
                    imageHeight = (CommonFunctions.getScreenWidth((HomeScreen) getContext()) - CommonFunctions.convertDpToPixel(20, getContext())) / 2;
                }


                // The computed height goes onto the header ConstraintLayout that wraps the image,
                // not onto the ImageView itself.
                imagelayoutParams.height = imageHeight;
                parent.setLayoutParams(imagelayoutParams);

                img_event.setTag(eventInfo.TITLE);
                img_event.setBackgroundColor(getResources().getColor(R.color.transparent));

                // An empty image URL skips Glide entirely and goes straight to the dashboard
                // items.
                if (CommonFunctions.HasValue(imgUrl)) {
                    // Both listener methods return true, which tells Glide the listener handled
                    // the outcome, so Glide does not set the bitmap on img_event itself.
                    // onResourceReady therefore sets the image by hand.
                    imageLoader.asBitmap().load(imgUrl).transform(new EventImageTransformation(parent)).listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            ImageView imageView = ((BitmapImageViewTarget) target).getView();
                            // Non-LISTING dashboards go through calculatePages, which works out
                            // the page size and then loads items and banner ads. LISTING
                            // dashboards load items directly, and loadDashboardItems fetches the
                            // banner itself in that style.
                            if (eventInfo.DASHBOARD_STYLE != null && !eventInfo.DASHBOARD_STYLE.equalsIgnoreCase("LISTING")) {
                                calculatePages();
                            } else {
                                loadDashboardItems();
                            }
                            isLoadingImage = false;
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            ImageView imageView = ((BitmapImageViewTarget) target).getView();
                            int superCustomWidth = getScreenWidth();
                            RelativeLayout parentView = (RelativeLayout) imageView.getParent();

                            int multi = 0;
                            if (bitmap.getWidth() > bitmap.getHeight()) {
                                multi = bitmap.getWidth() / bitmap.getHeight();
                            } else {
                                multi = bitmap.getHeight() / bitmap.getWidth();
                            }

                            // The bitmap is scaled to the screen width by fullWidthImage before
                            // display, so the image spans the full width whatever its source size.
                            imageView.setImageBitmap(CommonFunctions.fullWidthImage(bitmap, superCustomWidth));

                            if (eventInfo.DASHBOARD_STYLE != null && !eventInfo.DASHBOARD_STYLE.equalsIgnoreCase("LISTING")) {
                                calculatePages();
                            } else {
                                loadDashboardItems();
                            }
                            isLoadingImage = false;

                            return true;
                        }
                    })
                            .into(img_event);
                } else {
                    if (eventInfo.DASHBOARD_STYLE != null && !eventInfo.DASHBOARD_STYLE.equalsIgnoreCase("LISTING")) {
                        calculatePages();
                    } else {
                        loadDashboardItems();
                    }
                    isLoadingImage = false;
                }
                // After each handler pass this global flag is left false.
                Constants.SHOW_EVENT_INFO_DEFAULT = false;

            }//-- end of handler
        };
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A new view starts with no image load pending, so the rebind triggered by performOncreate
        // can queue one.
        isLoadingImage = false;
        performOncreate();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getHomeInstance() != null) {
            // The header text is only replaced when this fragment is on top of the tab stack, so
            // resuming underneath another fragment leaves that fragment's header alone.
            if (getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof DashboardEventFragment) {
                Header = getMessage(getContext(), "APP_Dashboard");
                setHeader(Header);
            }
        }
    }

    @Override
    public void toggleEventButtons() {
        // Returns early while another fragment is on top, so this dashboard cannot change toolbar
        // buttons that belong to it.
        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null && !(getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof DashboardEventFragment)) {
            return;
        }
        super.toggleEventButtons();
        if (getHomeInstance() != null) {
            View img_search = getHomeInstance().findViewById(R.id.imgBookmark);
            img_search.setVisibility(View.GONE);
            View imgListFilter = getHomeInstance().findViewById(R.id.imgSearch);
            imgListFilter.setVisibility(View.GONE);
            View imgEditProfile = getHomeInstance().findViewById(R.id.imgEdit);
            imgEditProfile.setVisibility(View.GONE);
        }

        // The menu button is shown only at the root of the tab stack (one fragment or fewer) when
        // the host does not ask for a back button. In every other case the back button is shown
        // instead.
        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTabSize() <= 1
                && !getHomeInstance().shouldShowBackButton()) {

            if (img_menu != null) {
                img_menu.setVisibility(View.VISIBLE);
            }
            if (img_back != null) {
                img_back.setVisibility(View.GONE);
            }
        } else {
            if (img_menu != null) {
                img_menu.setVisibility(View.GONE);
            }
            if (img_back != null) {
                img_back.setVisibility(View.VISIBLE);
            }
        }

        // When the host's main fragment is NewEventsActivity, its menu button is shown in
        // addition.
        if (getHomeInstance() != null && getHomeInstance().mf != null) {
            if (getHomeInstance().mf instanceof NewEventsActivity) {
                getHomeInstance().ShowMenuButton();
            }
        }
    }

    /**
     * Builds the plain date and time text used in the share message. The bold and size spans are
     * built but dropped by toString. With an hour format of "hh:mm a", Mar 05 09:00 AM to Mar 07
     * 05:00 PM gives "Mar 05-07 09:00 AM - 05:00 PM".
     */
    private String getStyledEventDateTime() {
        String strDateTime = "";
        SpannableString contentText = null;
        if (eventInfo.BEGIN_DATE != null && eventInfo.END_DATE != null) {
            String beginMonth = CommonFunctions.convertDateToString("MMM", eventInfo.BEGIN_DATE);
            String endMonth = CommonFunctions.convertDateToString("MMM", eventInfo.END_DATE);

            String beginDate = CommonFunctions.convertDateToString("dd", eventInfo.BEGIN_DATE);
            String endDate = CommonFunctions.convertDateToString("dd", eventInfo.END_DATE);

            String beginTime = CommonFunctions.convertDateToString(AppSharedPref.getAppHourFormat(), eventInfo.BEGIN_DATE);
            String endTime = CommonFunctions.convertDateToString(AppSharedPref.getAppHourFormat(), eventInfo.END_DATE);

            String text = "";
            // Only the "MMM" month abbreviations are compared, so the year plays no part in
            // choosing the same-month layout.
            if (beginMonth.equalsIgnoreCase(endMonth)) {
                if (beginDate.equalsIgnoreCase(endDate)) {
                    text = beginMonth + " " + beginDate;
                    contentText = new SpannableString(text);
                    contentText.setSpan(new StyleSpan(Typeface.BOLD), text.indexOf(beginDate), text.indexOf(beginDate) + beginDate.length(), 0);
                    contentText.setSpan(new RelativeSizeSpan(1.5f), text.indexOf(beginDate), text.indexOf(beginDate) + beginDate.length(), 0);
                } else {
                    // Same month, different days produce the compact "Mar 05-07" form, and the
                    // span covers the whole "05-07" run.
                    text = beginMonth + " " + beginDate + "-" + endDate;
                    contentText = new SpannableString(text);
                    contentText.setSpan(new StyleSpan(Typeface.BOLD), text.indexOf(beginDate), text.indexOf(beginDate) + (beginDate + "-" + endDate).length(), 0);
                    contentText.setSpan(new RelativeSizeSpan(1.5f), text.indexOf(beginDate), text.indexOf(beginDate) + (beginDate + "-" + endDate).length(), 0);
                }
            } else {
                // Different months produce "Mar 30 - Apr 02", with separate spans for each day
                // number found by indexOf.
                text = beginMonth + " " + beginDate + " - " + endMonth + " " + endDate;
                contentText = new SpannableString(text);
                contentText.setSpan(new StyleSpan(Typeface.BOLD), text.indexOf(beginDate), text.indexOf(beginDate) + beginDate.length(), 0);
                contentText.setSpan(new RelativeSizeSpan(1.5f), text.indexOf(beginDate), text.indexOf(beginDate) + beginDate.length(), 0);

                contentText.setSpan(new StyleSpan(Typeface.BOLD), text.indexOf(endDate), text.indexOf(endDate) + endDate.length(), 0);
                contentText.setSpan(new RelativeSizeSpan(1.5f), text.indexOf(endDate), text.indexOf(endDate) + endDate.length(), 0);
            }

            // if start and end time both are 12:00 AM then do not show the time.
            if ((beginTime.equalsIgnoreCase("12:00 AM") || beginTime.equalsIgnoreCase("00:00")) && (endTime.equalsIgnoreCase("12:00 AM") || endTime.equalsIgnoreCase("00:00"))) {

            } else {
                strDateTime = beginTime + " - " + endTime;
            }

        } else if (eventInfo.BEGIN_DATE != null) {

            String beginMonth = CommonFunctions.convertDateToString("MMM", eventInfo.BEGIN_DATE);
            String beginDate = CommonFunctions.convertDateToString("dd", eventInfo.BEGIN_DATE);

            String text = beginMonth + " " + beginDate;
            contentText = new SpannableString(text);
            contentText.setSpan(new StyleSpan(Typeface.BOLD), text.indexOf(beginDate), text.indexOf(beginDate) + beginDate.length(), 0);
            contentText.setSpan(new RelativeSizeSpan(1.5f), text.indexOf(beginDate), text.indexOf(beginDate) + beginDate.length(), 0);
            strDateTime = CommonFunctions.convertDateToString("hh:mm a", eventInfo.BEGIN_DATE);
        }
        String result = "";
        if (contentText != null) {
            result = contentText.toString();
        }
        // The time is appended only when a date text exists, so an event without a begin date
        // yields an empty string and the share body leaves out the date line.
        if (CommonFunctions.HasValue(strDateTime) && CommonFunctions.HasValue(result)) {
            result += " " + strDateTime;
        }

        return result;
    }

    @Override
    public void onClick(View view) {
        // Share body order is title, date/time, short description, then the organisation message,
        // each after a blank line. An empty part is skipped. With no title the body starts with
        // the separator.
        if (view == card_share) {
            String body = "";
            String dateTime = getStyledEventDateTime();
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getMessage(getContext(), "ShareAppsubject").replace("{APP_NAME}", getResourceString(R.string.app_name)));

            if (CommonFunctions.HasValue(eventInfo.TITLE)) {
                body = eventInfo.TITLE;
            }
            if (CommonFunctions.HasValue(dateTime)) {
                body += "\n\n" + dateTime;
            }
            if (CommonFunctions.HasValue(eventInfo.SHORT_DESCRIPTION)) {
                body += "\n\n" + eventInfo.SHORT_DESCRIPTION;
            }

            // ShareAppMessage is filled with the master organisation name and the app share URL
            // from organisation settings.
            String org_name = getMessage(getContext(), "ShareAppMessage").replace("{ORG_NAME}", getOrg("ORG_NAME_MASTER")).replace("{URL}", getOrg("APP_SHARE_URL"));
            if (CommonFunctions.HasValue(org_name)) {
                body += "\n\n" + org_name;
            }
            shareIntent.putExtra(Intent.EXTRA_TEXT, body);
            shareIntent.setType("text/plain");
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        } else if (view == btn_register) {
            if (!CommonFunctions.HasValue(GetUserID())) {
                startLoginActivityForResult();
                return;
            }

            if (eventInfo.ALLOW_PURCHASE) {

                if (eventInfo.IS_REG_ALLOWED) {
                    //Check pending transactions for syncing.
                    CreateOrderDB createOrderDB = new CreateOrderDB(getContext());
                    boolean isSyncDataavailable = createOrderDB.isPendingRegistrationSyncData();
                    createOrderDB.close();

                    // Pending orders are sent first as SAVE_ORDER through updateUserCart.
                    // runCartUpdate deletes them and opens registration only after the server
                    // reports success. If the generated XML is empty, nothing further happens on
                    // this tap.
                    if (isSyncDataavailable) {
                        String strXMLData = createOrderDB.createXMLForOrderData();
                        if (CommonFunctions.HasValue(strXMLData))
                            updateUserCart(strXMLData, "SAVE_ORDER");
                    } else {
                        startRegistrationAct();
                    }
                } else {
                    String alertMsg = getMessage(getContext(), "APP_Registration_Cap_Full");
                    ShowAlert(alertMsg);
                }
            } else if (CommonFunctions.HasValue(eventInfo.MEETING_URL)) {
                SendAnalyticClick("EVENT", "EVENT REGISTRATION", eventInfo.MEETING_CODE, "EVENT REGISTRATION");
                openURLInWebView(eventInfo.MEETING_URL);
            } else {
                String alertMsg = getMessage(getContext(), "noRegisterlink");
                ShowAlert(alertMsg);
            }
        } else if (view == card_calender) {
            // Without calendar permission the request is made and the method returns, so saving to
            // the calendar only happens on a later tap once permission is granted.
            if (eventInfo != null && !CommonActivity.isCalendarGranted()) {
                requestCalenderPermission();
                return;
            }
            saveNativeCalendar();
        } else if (view == llLocation) {// show map
            // The location, phone, email and web actions use the text rebindData put in each row.
            // They act on whatever is currently displayed.
            ShowMap(txt_event_location.getText().toString());
        } else if (view == llPhone) {// call to this number
            call(txt_Phone.getText().toString());
        } else if (view == llEmail) {//send email
            Email(txt_email.getText().toString());
        } else if (view == llWeb) {// open url in webview
            openURLInWebView(txt_web.getText().toString());
        } else if (view == card_badge) {
            // The badge card records a view and opens the QR code screen.
            trackView("Event-Badge - " + GetEventCode());
            startActivity(new Intent(getContext(), ShowQRCode.class));
        }


    }

    @Override
    public void performOncreate() {
        // Event info is fetched over the network only when nothing is cached under EVENT_MORE, no
        // sync is running and the network is reachable. In every other case the views are rebound
        // from stored data.
        if (!CommonFunctions.HasValue(getFromPref("EVENT_MORE")) && !isSyncRunning && CommonFunctions.checkNetworkRechability(getContext())) {
            GetInfo(getContext(), true);
        } else {
            rebindData();
        }
    }

    @Override
    public void goEventBind() {
        // After rebinding, a fragment pushed on top of this one is refreshed too: an
        // EventDetailFragment rebinds and a ConnectFeedFragment updates its tabs.
        rebindData();

        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null) {

            if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof EventDetailFragment) {
                ((EventDetailFragment) getHomeInstance().mTabStacker.getCurrentTopFragment()).goEventBind();
            } else if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof ConnectFeedFragment) {
                ((ConnectFeedFragment) getHomeInstance().mTabStacker.getCurrentTopFragment()).updateTabs();
            }
        }

    }

    @Override
    public void goEventDashboardBind() {
        rebindData();
    }

    /**
     * Rebuilds the whole screen from a fresh getEventInfo(). This covers badge visibility, the
     * detail rows (LISTING style only), the register button, the queued image load, and the
     * pager-or-list mode with its ads flag. It is safe to call repeatedly because each section
     * resets its own views.
     */
    private void rebindData() {
        this.eventInfo = getEventInfo();


        if (CommonFunctions.HasValue(GetUserID()) &&
                eventInfo != null && eventInfo.IS_REG) {
            EventMoreDB eventMoreDB = new EventMoreDB(getContext());
            if (eventMoreDB.isBadgeVisible()) {
                ll_badge.setVisibility(View.VISIBLE);
            } else {
                ll_badge.setVisibility(View.GONE);
            }
        } else {
            ll_badge.setVisibility(View.GONE);
        }

        // Only the LISTING style shows the title, date, contact rows, tags and description. Any
        // other style, or a null event, hides them all in the else branch.
        if (eventInfo != null && (eventInfo.DASHBOARD_STYLE != null && eventInfo.DASHBOARD_STYLE.equalsIgnoreCase("LISTING"))) {
            //Event Title
            if (CommonFunctions.HasValue(eventInfo.TITLE)) {
                txt_title.setText(eventInfo.TITLE);
                txt_title.setVisibility(View.VISIBLE);
            }

            SpannableString contentText = null;
            String strEventDateTime = null;
            if (eventInfo.BEGIN_DATE != null && eventInfo.END_DATE != null) {
                String beginMonth = CommonFunctions.convertDateToString("MMM", eventInfo.BEGIN_DATE);
                String endMonth = CommonFunctions.convertDateToString("MMM", eventInfo.END_DATE);
                String beginDate = CommonFunctions.convertDateToString("dd", eventInfo.BEGIN_DATE);
                String endDate = CommonFunctions.convertDateToString("dd", eventInfo.END_DATE);
                String beginTime = CommonFunctions.convertDateToString(AppSharedPref.getAppHourFormat(), eventInfo.BEGIN_DATE);
                String endTime = CommonFunctions.convertDateToString(AppSharedPref.getAppHourFormat(), eventInfo.END_DATE);
                String text = "";
                if (beginMonth.equalsIgnoreCase(endMonth)) {
                    if (beginDate.equalsIgnoreCase(endDate)) {
                        text = beginMonth + " " + beginDate;
                        contentText = new SpannableString(text);
                        contentText.setSpan(new StyleSpan(Typeface.BOLD), text.indexOf(beginDate), text.indexOf(beginDate) + beginDate.length(), 0);
                        contentText.setSpan(new RelativeSizeSpan(1.5f), text.indexOf(beginDate), text.indexOf(beginDate) + beginDate.length(), 0);
                    } else {
                        text = beginMonth + " " + beginDate + "-" + endDate;
                        contentText = new SpannableString(text);
                        contentText.setSpan(new StyleSpan(Typeface.BOLD), text.indexOf(beginDate), text.indexOf(beginDate) + (beginDate + "-" + endDate).length(), 0);
                        contentText.setSpan(new RelativeSizeSpan(1.5f), text.indexOf(beginDate), text.indexOf(beginDate) + (beginDate + "-" + endDate).length(), 0);
                    }
                } else {
                    text = beginMonth + " " + beginDate + " - " + endMonth + " " + endDate;
                    contentText = new SpannableString(text);
                    contentText.setSpan(new StyleSpan(Typeface.BOLD), text.indexOf(beginDate), text.indexOf(beginDate) + beginDate.length(), 0);
                    contentText.setSpan(new RelativeSizeSpan(1.5f), text.indexOf(beginDate), text.indexOf(beginDate) + beginDate.length(), 0);

                    contentText.setSpan(new StyleSpan(Typeface.BOLD), text.indexOf(endDate), text.indexOf(endDate) + endDate.length(), 0);
                    contentText.setSpan(new RelativeSizeSpan(1.5f), text.indexOf(endDate), text.indexOf(endDate) + endDate.length(), 0);
                }

                // the time is shown only for single-day events whose start and end are not both 12:00 AM.
                if (((beginTime.equalsIgnoreCase("12:00 AM") || beginTime.equalsIgnoreCase("00:00")) && (endTime.equalsIgnoreCase("12:00 AM") || endTime.equalsIgnoreCase("00:00"))) || !beginMonth.equalsIgnoreCase(endMonth) || !beginDate.equalsIgnoreCase(endDate)) {

                } else {
                    // In the listing, the begin-only case below uses the app hour format for its
                    // time.
                    strEventDateTime = beginTime + " - " + endTime;
                }
            } else if (eventInfo.BEGIN_DATE != null) {
                String beginMonth = CommonFunctions.convertDateToString("MMM", eventInfo.BEGIN_DATE);
                String beginDate = CommonFunctions.convertDateToString("dd", eventInfo.BEGIN_DATE);
                String text = beginMonth + " " + beginDate;
                contentText = new SpannableString(text);
                contentText.setSpan(new StyleSpan(Typeface.BOLD), text.indexOf(beginDate), text.indexOf(beginDate) + beginDate.length(), 0);
                contentText.setSpan(new RelativeSizeSpan(1.5f), text.indexOf(beginDate), text.indexOf(beginDate) + beginDate.length(), 0);

                strEventDateTime = CommonFunctions.convertDateToString(AppSharedPref.getAppHourFormat(), eventInfo.BEGIN_DATE);
            }

            if (txt_event_date != null) {
                // The field is reset on every bind. The date part is shown first and is replaced
                // below by the combined text when a time exists.
                strDateTime = "";
                if (contentText != null) {
                    strDateTime = contentText.toString();
                }

                txt_event_date.setText(strDateTime);
                txt_event_date.setVisibility(View.VISIBLE);
                llDate.setVisibility(View.VISIBLE);
                date_divider.setVisibility(View.GONE);
            }
            // The combined text has two spaces between date and time. Non-virtual events append
            // their own zone abbreviation and virtual events the device's. Example: "Mar 05  09:00
            // AM - 05:00 PM" plus the abbreviation.
            if (CommonFunctions.HasValue(strEventDateTime)) {
                if (CommonFunctions.HasValue(strDateTime)) {
                    strEventDateTime = strDateTime + "  " + strEventDateTime;
                }
                if (!eventInfo.IS_VIRTUAL && CommonFunctions.HasValue(eventInfo.TIME_ZONE_ABBR)) {
                    strEventDateTime += " " + eventInfo.TIME_ZONE_ABBR;
                } else if (eventInfo.IS_VIRTUAL) {
                    strEventDateTime += " " + deviceTimeZoneAbbr;
                }
                txt_event_date.setText(strEventDateTime);
                txt_event_date.setVisibility(View.VISIBLE);
                llDate.setVisibility(View.VISIBLE);
                date_divider.setVisibility(View.GONE);
            }
            //Event Location
            if (CommonFunctions.HasValue(getAddress(eventInfo))) {
                txt_event_location.setText(getAddress(eventInfo));
                llLocation.setVisibility(View.VISIBLE);
                location_divider.setVisibility(View.GONE);
            } else {
                llLocation.setVisibility(View.GONE);
                location_divider.setVisibility(View.GONE);
            }
            //Event Phone
            if (CommonFunctions.HasValue(eventInfo.PHONE)) {
                txt_Phone.setText(eventInfo.PHONE);
                llPhone.setVisibility(View.VISIBLE);
                phone_divider.setVisibility(View.GONE);
            } else {
                llPhone.setVisibility(View.GONE);
                phone_divider.setVisibility(View.GONE);
            }
            //Event Email
            if (CommonFunctions.HasValue(eventInfo.EMAIL)) {
                txt_email.setText(eventInfo.EMAIL);
                llEmail.setVisibility(View.VISIBLE);
                email_divider.setVisibility(View.GONE);
            } else {
                llEmail.setVisibility(View.GONE);
                email_divider.setVisibility(View.GONE);
            }
            //Event Website
            if (CommonFunctions.HasValue(eventInfo.WEBSITE)) {
                txt_web.setText(eventInfo.WEBSITE);
                llWeb.setVisibility(View.VISIBLE);
            } else {
                llWeb.setVisibility(View.GONE);
            }

            // Old tag cards are removed first so a rebind does not duplicate them.
            tagViewBox.removeAllViews();
            //TAGS
            if (CommonFunctions.HasValue(this.eventInfo.TAGS)) {
                // Tags are split on commas without trimming. Cards are added in order. The third
                // card (i == 2) is relabelled "+N" with the more-tags message, where N is the
                // total minus 2, and then the loop stops. Five tags give "a", "b" and "+3 ...".
                String[] tags_tt = this.eventInfo.TAGS.split(",");
                if (tags_tt != null && tags_tt.length > 0) {
                    for (int i = 0; i < tags_tt.length; i++) {
                        String tag = tags_tt[i];
                        //inflate view
                        View viewInflate = LayoutInflater.from(getContext()).inflate(R.layout.tag_view_event, null, false);
                        MaterialCardView card_view_tags = (MaterialCardView) viewInflate.findViewById(R.id.card_view);
                        // Each card's default tag holds its own tag text, and R.id.selected holds
                        // the full comma list. The third card's default tag is then overwritten
                        // with "more_tag", which the click handler checks for.
                        card_view_tags.setTag(tag);
                        card_view_tags.setTag(R.id.selected, this.eventInfo.TAGS);
                        TextViewPlus txtTag = (TextViewPlus) viewInflate.findViewById(R.id.txtTag);
                        txtTag.setTag("donotchangefont");
                        txtTag.setCustomFont(getContext(), getContext().getString(R.string.regular));
                        txtTag.setText(tag);
                        tagViewBox.addView(viewInflate);

                        if (i > 1) {
                            txtTag.setText("+" + (tags_tt.length - 2) + " " + getMessage(getContext(), "App_more_tags"));
                            card_view_tags.setTag("more_tag");
                            card_view_tags.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (view.getTag() != null) {
                                        String selectedTag = view.getTag().toString();
                                        AndroidLog.e("", "selected tag: " + selectedTag);
                                        if (selectedTag.equalsIgnoreCase("more_tag")) {
                                            String selectedTags = "";
                                            if (view.getTag(R.id.selected) != null && CommonFunctions.HasValue(view.getTag(R.id.selected).toString())) {
                                                selectedTags = view.getTag(R.id.selected).toString();
                                            }

                                            // The dialog receives the full tag list. Tapping a tag
                                            // inside it only dismisses the dialog.
                                            EventTagsDialog eventTagsDialog = new EventTagsDialog();
                                            eventTagsDialog.showTags(getContext(), getMessage(getContext(), "APP_Tags"), selectedTags, selectedTag, MainFragment.brandcolor,
                                                    new EventTagsDialog.AlertTagClickListener() {
                                                        @Override
                                                        public void onTagClick(Dialog alertDialog, String tagName, String value) {
                                                            alertDialog.dismiss();

                                                        }
                                                    });
                                        }
                                    }
                                }
                            });
                            break;

                        }

                    }
                }

                tagViewBox.setVisibility(View.GONE);
            } else {
                tagViewBox.setVisibility(View.GONE);
            }


            //Event Read more
            SpannableString spannableString = new SpannableString(getMessage(getContext(), "APP_Readmore"));
            txt_readMore.setText(spannableString);
            txt_readMore.setTextColor(brandcolor);
            isReadMore = true;
            txt_readMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isReadMore) {
                        isReadMore = false;
                        SpannableString spannableString = new SpannableString(getMessage(getContext(), "APP_Readless"));
                        txt_readMore.setText(spannableString);
                        LLDescription.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        ScrollY = 0;
                    } else {
                        isReadMore = true;
                        SpannableString spannableString = new SpannableString(getMessage(getContext(), "APP_Readmore"));
                        txt_readMore.setText(spannableString);
                        int fullHeight = LLDescription.getHeight();
                        float mCutOffHeight = CommonFunctions.dp2px(Resources.getSystem(), 60);
                        if (mCutOffHeight < fullHeight) {
                            LLDescription.getLayoutParams().height = (int) mCutOffHeight;
                        }
                    }
                }
            });
            // WebView settings and the client are reapplied on every listing bind, before the
            // description is loaded.
            initWebView();
            //Event Description
            if (CommonFunctions.HasValue(this.eventInfo.DESCRIPTION) && (this.eventInfo.DESCRIPTION.trim().equalsIgnoreCase("<br>") || this.eventInfo.DESCRIPTION.trim().equalsIgnoreCase("</br>") || this.eventInfo.DESCRIPTION.trim().equalsIgnoreCase("<br/>"))) {
                this.eventInfo.DESCRIPTION = "";
            }
            if (CommonFunctions.HasValue(this.eventInfo.DESCRIPTION)) {
                loadWebViewData(this.eventInfo.DESCRIPTION);
                LLDescription.setVisibility(View.VISIBLE);
                txt_readMore.setVisibility(View.VISIBLE);
            } else {
                txt_readMore.setVisibility(View.GONE);
            }

            // Posting runs after layout, so getHeight returns the measured height. The container
            // is then clamped to 60dp if it is taller.
            LLDescription.post(new Runnable() {
                @Override
                public void run() {
                    int fullHeight = LLDescription.getHeight();
                    float mCutOffHeight = CommonFunctions.dp2px(Resources.getSystem(), 60);
                    if (mCutOffHeight < fullHeight) {
                        LLDescription.getLayoutParams().height = (int) mCutOffHeight;
                    }
                }
            });

            imgEventIcons.setVisibility(View.VISIBLE);
            divider_share.setVisibility(View.VISIBLE);

        } else {

            // Non-listing styles hide every detail row, divider, tag box, description and the
            // share row.
            txt_title.setVisibility(View.GONE);

            llDate.setVisibility(View.GONE);
            date_divider.setVisibility(View.GONE);

            llLocation.setVisibility(View.GONE);
            location_divider.setVisibility(View.GONE);

            llPhone.setVisibility(View.GONE);
            phone_divider.setVisibility(View.GONE);

            llEmail.setVisibility(View.GONE);
            email_divider.setVisibility(View.GONE);

            llWeb.setVisibility(View.GONE);
            list_divider.setVisibility(View.GONE);

            LLDescription.setVisibility(View.GONE);
            txt_readMore.setVisibility(View.GONE);
            tagViewBox.setVisibility(View.GONE);
            imgEventIcons.setVisibility(View.GONE);
            divider_share.setVisibility(View.GONE);

        }

        if (eventInfo != null) {
            // Default look: brand-tinted with white text, labelled APP_Register, and handled by
            // onClick. A signed-in registered user instead gets a white, non-clickable
            // "Registered" label, shown only in LISTING style.
            btn_register.setBackgroundTintList(ColorStateList.valueOf(brandcolor));
            btn_register.setTextColor(getResources().getColor(R.color.white));
            btn_register.setOnClickListener(this);
            String registrationMsg = getMessage(getContext(), "APP_Register");
            if (CommonFunctions.HasValue(GetUserID()) && eventInfo.IS_REG) {
                registrationMsg = getMessage(getContext(), "APP_Registered_colon");
                btn_register.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
                btn_register.setTextColor(getResources().getColor(R.color.textColorDate));
                btn_register.setOnClickListener(null);
                if (eventInfo.DASHBOARD_STYLE != null && eventInfo.DASHBOARD_STYLE.equalsIgnoreCase("LISTING")) {
                    btn_register.setVisibility(View.VISIBLE);
                    list_divider.setVisibility(View.VISIBLE);
                } else {
                    btn_register.setVisibility(View.GONE);
                }

            } else {
                // Unregistered users see the button only when registration is enabled and the
                // event is not past. The list divider also appears in LISTING style.
                if (eventInfo.REG_ENABLED && !eventInfo.IS_PAST) {
                    if (eventInfo.DASHBOARD_STYLE != null && eventInfo.DASHBOARD_STYLE.equalsIgnoreCase("LISTING")) {
                        btn_register.setVisibility(View.VISIBLE);
                        list_divider.setVisibility(View.VISIBLE);
                    } else {
                        btn_register.setVisibility(View.VISIBLE);
                    }
                } else {
                    btn_register.setVisibility(View.GONE);
                }
            }
            btn_register.setText(registrationMsg);
        } else {
            btn_register.setVisibility(View.GONE);
        }

        // The image load is queued through the handler's message queue rather than run inline. The
        // flag keeps a second rebind from queuing another load before this one completes.
        if (eventInfo != null && !isLoadingImage) {
            isLoadingImage = true;
            imageHander.sendEmptyMessageDelayed(0, 0);
        }

        // LISTING shows the vertical list and switches showAdds off. Other styles show the pager
        // with dot tabs and switch showAdds on.
        if (eventInfo != null && eventInfo.DASHBOARD_STYLE != null && eventInfo.DASHBOARD_STYLE.equalsIgnoreCase("LISTING")) {
            AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
            view_pager.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            list_recyclerview.setVisibility(View.VISIBLE);
        } else {
            AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
            view_pager.setVisibility(View.VISIBLE);
            tabLayout.setupWithViewPager(view_pager, true);
            tabLayout.setVisibility(View.VISIBLE);
            list_recyclerview.setVisibility(View.GONE);
        }
        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null) {
            if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof DashboardEventFragment) {
                // The badge is refreshed only while this fragment is on top of the tab stack.
                ShowBadge();
            }
        }
    }

    private void loadWebViewData(String desc) {
        // The label colour is masked to its RGB bits and written as hex for the HTML wrapper. For
        // example, 0xFF757575 becomes "#757575".
        final String data = CommonFunctions.getHtmlData(MosaicApplication.getInstance(), "#" + Integer.toHexString(getResources().getColor(R.color.label_color) & 0x00ffffff), desc);
        if (webView == null) {
            initWebView();
        }
        // A null base URL loads the HTML as data, with "about:blank" as the history URL.
        webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", "about:blank");
    }

    /**
     * Receives the content height measured by JavaScript. When the content is taller than 60dp and
     * collapsed, it clamps to 60dp and shows Read more. When taller and expanded, it wraps with
     * Read more shown. When short, it wraps and hides Read more.
     */
    public void getWebViewHeight(final int height) {

        Log.e("getWebViewHeight", "webView height= " + height + " : 60dp: " + CommonFunctions.dp2px(Resources.getSystem(), 60));
        LLDescription.post(new Runnable() {
            @Override
            public void run() {
                // Scrolls the web content back to the top before the container height changes.
                webView.pageUp(true);
                float mCutOffHeight = CommonFunctions.dp2px(Resources.getSystem(), 60);
                if (mCutOffHeight < height && isReadMore) {
                    LLDescription.getLayoutParams().height = (int) mCutOffHeight;
                    txt_readMore.setVisibility(View.VISIBLE);
                } else if (mCutOffHeight < height) {
                    LLDescription.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    txt_readMore.setVisibility(View.VISIBLE);
                } else {
                    LLDescription.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    txt_readMore.setVisibility(View.GONE);
                }
            }
        });


    }

    private void initWebView() {

        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setSupportZoom(true);
        mWebSettings.setDisplayZoomControls(false);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setLoadWithOverviewMode(false);

        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        // JavaScript must be enabled for the evaluateJavascript height query in onPageFinished to
        // run.
        mWebSettings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new ApplicationWebViewClient(GetUserENID(), false) {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
                if (scrollView != null) {
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Restores the outer scroll position recorded in ScrollX/ScrollY after
                            // the page reloads.
                            scrollView.scrollTo(ScrollX, ScrollY);
                        }
                    });
                }
                // call java script below to get height
                view.evaluateJavascript("(function(){ document.body.style.padding = 0; document.body.style.margin = 0; return document.body.scrollHeight;})();", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if (value == null) {
                            return;
                        }
                        try {
                            getWebViewHeight((int) Double.parseDouble(value));
                        } catch (NumberFormatException e) {
                            AndroidLog.e(TAG, "webView height: " + value);
                        }
                    }
                });


                // A second, layout-time clamp uses the WebView's own height, and only while the
                // description is collapsed.
                LLDescription.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isReadMore) {
                            int height = view.getHeight();
                            float mCutOffHeight = CommonFunctions.dp2px(Resources.getSystem(), 60);
                            if (mCutOffHeight < height) {
                                LLDescription.getLayoutParams().height = (int) mCutOffHeight;
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Derives PAGE_SIZE from the space below the pager's top. For example, width 1080px with 20dp
     * = 60px and 3 columns gives an item width of 340. Height 2000 - 120 (tabs) - 180 (header) =
     * 1700, less a top of 700, leaves 1000. 1000 / 340 gives 2 rows, so PAGE_SIZE = 6.
     */
    private void calculatePages() {
        int screenWidth = CommonFunctions.getScreenWidth((HomeScreen) getContext());
        int headerHeight = getHeaderHeight();
        // An unmeasured header falls back to 60dp so the height estimate stays positive.
        if (headerHeight <= 0) headerHeight = CommonFunctions.convertDpToPixel(60, getContext());
        int tabHeight = 0;
        // Tab height is only subtracted when the dot tabs are visible at that moment, which
        // depends on the previous bind.
        if (tabLayout.getVisibility() == View.VISIBLE) {
            tabHeight = (int) CommonFunctions.dp2px(Resources.getSystem(), 40);
        }
        int screenHeight = getScreenHeight() - tabHeight - headerHeight;
        int columns = CommonFunctions.getDashboardCols(getContext());

        int singleItemWidth = (screenWidth - CommonFunctions.convertDpToPixel(20, getContext())) / columns;
        // Tablet landscape halves the item width, but keeps it at least 60dp, so more rows fit per
        // page.
        if (isTablet && getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            int maxItemWidth = CommonFunctions.convertDpToPixel(60, getContext());
            singleItemWidth = Math.max(singleItemWidth / 2, maxItemWidth);
        }
        int availableHeight = screenHeight - view_pager.getTop();
        int itemRows = (int) ((double) availableHeight / singleItemWidth);
        PAGE_SIZE = itemRows * columns;
        // When too little height remains for one row, a page still holds one row of columns.
        if (PAGE_SIZE <= 0) {
            PAGE_SIZE = columns;
        }
        loadDashboardItems();
        loadTopBannerAd();
    }

    /**
     * Created once and reused. Later calls only refresh its pager, tablet flag and image height
     * before reloading ads.
     */
    private BannerAdView bannerAdView;

    private void loadTopBannerAd() {
        if (bannerAdView == null) {
            bannerAdView = new BannerAdView(getContext());
            bannerAdView.showAds(view_pager_banner, tab_layout_banner, eventInfo.MEETING_CODE, SubModule, SubCode, isTablet, imageHeight);
        } else {
            bannerAdView.setTablet(isTablet);
            bannerAdView.updateViewPager(view_pager_banner, tab_layout_banner);
            bannerAdView.updateImageHeight(imageHeight);
            bannerAdView.loadBannerAds();
        }
    }

    /**
     * Builds eventMoreList from EventMoreDB. In LISTING style it also loads the banner, because
     * calculatePages, which normally does that, is not called there.
     */
    private void loadDashboardItems() {
        if (eventInfo != null && (eventInfo.DASHBOARD_STYLE != null && eventInfo.DASHBOARD_STYLE.equalsIgnoreCase("LISTING"))) {
            loadTopBannerAd();
        }
        if (eventMoreList != null)
            eventMoreList.clear();
        EventMoreDB eventMoreDB = new EventMoreDB(getContext());
        ArrayList<EventMoreDetail> list = eventMoreDB.getEventMoreList();
        if (list != null && list.size() > 0) {
            for (EventMoreDetail eventMoreDetail : list) {
                // Filtering rules: BADGE only for signed-in registered users. TRACKS always. INFO
                // entries are not added in LISTING style. Every other type is added as is. Each
                // row's Type must be non-null, since equalsIgnoreCase is called on it.
                if (eventMoreDetail.Type.equalsIgnoreCase("BADGE")) {
                    if (CommonFunctions.HasValue(GetUserID()) &&
                            eventInfo != null && eventInfo.IS_REG) {
                        eventMoreList.add(eventMoreDetail);
                    }
                } else if (eventMoreDetail.Type.equalsIgnoreCase("EVENT_EVALUATION")) {
                    if (eventInfo != null) {
                        // Evaluation with a non-zero survey id is always listed. Once completed,
                        // it is relabelled APP_Eval_Comp with the completed icon. Without a survey
                        // id it is listed only when an evaluation URL exists.
                        if (CommonFunctions.HasValue(eventInfo.POLL_SURVEY_ID + "") && eventInfo.POLL_SURVEY_ID != 0) {
                            if (!eventInfo.POLL_COMPLETED) {
                                eventMoreList.add(eventMoreDetail);
                            } else {
                                eventMoreDetail.Title = getMessage(getContext(), "APP_Eval_Comp");
                                eventMoreDetail.ImageResource = R.drawable.ic_eval_completed;
                                eventMoreList.add(eventMoreDetail);
                            }
                        } else if (CommonFunctions.HasValue(eventInfo.EVENT_EVAL_URL))
                            eventMoreList.add(eventMoreDetail);
                    }
                } else if (eventMoreDetail.Type.equalsIgnoreCase("TRACKS")) {
                    eventMoreList.add(eventMoreDetail);
                } else if (eventInfo != null && eventInfo.DASHBOARD_STYLE != null && eventInfo.DASHBOARD_STYLE.equalsIgnoreCase("LISTING") &&
                        eventMoreDetail.Type.equalsIgnoreCase("INFO")) {
                    eventMoreList.remove(eventMoreDetail);
                } else {
                    eventMoreList.add(eventMoreDetail);
                }
            }

            //sort based on SortOrder
            Comparator cmp = new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    // Sorts ascending by SortOrder. Collections.sort is stable, so equal orders
                    // keep the database order.
                    return ((EventMoreDetail) o1).SortOrder - ((EventMoreDetail) o2).SortOrder;
                }
            };
            Collections.sort(eventMoreList, cmp);
        }
        //add edit registration icon
        if (eventInfo != null) {
            // The edit-registration item is inserted at index 0 after sorting, so it always leads
            // the list. It appears only for upcoming events the signed-in user is registered for,
            // with purchase and registration enabled.
            if (!eventInfo.IS_PAST && CommonFunctions.HasValue(GetUserID()) &&
                    eventInfo.IS_REG && eventInfo.ALLOW_PURCHASE && eventInfo.REG_ENABLED) {
                EventMoreDetail eventMoreRegisterDetail = new EventMoreDetail(getMessage(getContext(), "APP_EditRegistration"),
                        "REGISTER", R.drawable.ic_edit_badge);
                eventMoreList.add(0, eventMoreRegisterDetail);
            }

        }
        if (eventMoreList == null) {
            eventMoreList = new ArrayList<>();
        }
        addDashboardItems();
    }

    public void addDashboardItems() {

        // Runs only while the fragment is attached, because it can be reached from Glide callbacks
        // after the fragment has gone. An empty list leaves the current adapter in place.
        if (eventMoreList != null && eventMoreList.size() > 0 && isAdded()) {
            if (eventInfo != null && eventInfo.DASHBOARD_STYLE != null && !eventInfo.DASHBOARD_STYLE.equalsIgnoreCase("LISTING")) {
                // Pages are rounded up. For example, 10 items with PAGE_SIZE 6 give ceil(1.67) = 2
                // pages.
                int pageCount = (int) Math.ceil((double) eventMoreList.size() / PAGE_SIZE);
                dashboardViewPagerAdapter = new DashboardViewPagerAdapter(getChildFragmentManager(), pageCount, null, eventMoreList);
                view_pager.setAdapter(dashboardViewPagerAdapter);
                dashboardViewPagerAdapter.notifyDataSetChanged();
                view_pager.setSaveFromParentEnabled(false);
                // ViewPager raises limits below 1 to 1, so neighbouring pages are still kept.
                view_pager.setOffscreenPageLimit(0);
                // The dot tabs are hidden for a single page. Otherwise the first dot is marked
                // selected.
                if (dashboardViewPagerAdapter.getCount() <= 1) {
                    tabLayout.setVisibility(View.GONE);
                } else {
                    tabLayout.setVisibility(View.VISIBLE);
                    updateTabIndicator(0);
                }

                view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Keeps the selected dot in step with the page the user swipes to.
                        updateTabIndicator(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            } else {

                // LISTING style shows the same items in a vertical RecyclerView, with evaluation
                // labels passed in. Taps go to the inherited dashboardItemClickListener.
                rAdapter = new EventDashboardItemsAdapter(getContext(),
                        eventMoreList, eventInfo, dashboardItemClickListener);
                rAdapter.setAPP_Event_Eval(getMessage(getContext(), "APP_Event_Eval"));
                rAdapter.setAPP_Eval_Comp(getMessage(getContext(), "APP_Eval_Comp"));
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                list_recyclerview.setLayoutManager(layoutManager);
                list_recyclerview.setAdapter(rAdapter);

            }

        }
    }

    /**
     * Gives every tab a 10dp square custom view, reusing an existing one, and sets its background
     * to the brand dot for the given position and default_dot for all others.
     */
    private void updateTabIndicator(int position) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            if (i == position) {

                View tab = tabLayout.getTabAt(i).getCustomView();
                if (tab == null) {
                    tab = new View(getContext());
                    tab.setLayoutParams(new LinearLayout.LayoutParams(CommonFunctions.convertDpToPixel(10, getContext()), CommonFunctions.convertDpToPixel(10, getContext())));
                }
                tab.setBackground(drawableDotSelected);
                tabLayout.getTabAt(i).setCustomView(tab);
            } else {

                View tab = tabLayout.getTabAt(i).getCustomView();
                if (tab == null) {
                    tab = new View(getContext());
                    tab.setLayoutParams(new LinearLayout.LayoutParams(CommonFunctions.convertDpToPixel(10, getContext()), CommonFunctions.convertDpToPixel(10, getContext())));
                }
                tab.setBackground(GetDrawable(R.drawable.default_dot));
                tabLayout.getTabAt(i).setCustomView(tab);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A rebind after rotation re-runs the image sizing and page calculation for the new screen
        // dimensions.
        rebindData();
    }

    /**
     * Chooses one of six stock backgrounds from the first character of the title. Anything outside
     * indexSections, or an empty title, falls back to "#".
     */
    private void showRandomBg(ImageView imgImage, String title) {
        if (imgImage == null)
            return;

        if (isTablet) {
            imgImage.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            imgImage.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        RelativeLayout parentView = (RelativeLayout) imgImage.getParent();
        parentView.setBackgroundColor(getResources().getColor(R.color.black));

        String initials = "#";
        if (CommonFunctions.HasValue(title))
            initials = title.trim().substring(0, 1);

        if (!indexSections.contains(initials)) {
            initials = "#";
        }
        // EventInitialPosition.CODE_6 maps the initial to an index. Indexes 1 to 5 choose stock_1
        // to stock_5, and anything else chooses stock_6.
        int bgindex = EventInitialPosition.CODE_6.get(initials);
        Bitmap bmp;
        if (bgindex == 1) {
            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.stock_1);
        } else if (bgindex == 2) {
            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.stock_2);
        } else if (bgindex == 3) {
            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.stock_3);
        } else if (bgindex == 4) {
            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.stock_4);
        } else if (bgindex == 5) {
            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.stock_5);
        } else {
            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.stock_6);
        }
        int superCustomWidth = CommonFunctions.getScreenWidth((HomeScreen) getContext());

        // The bitmap is only upscaled when it is narrower than the screen. Wider bitmaps are set
        // unchanged and FIT_XY fits them to the view.
        if (bmp.getWidth() < superCustomWidth) {
            imgImage.setImageBitmap(CommonFunctions.fullWidthImage(bmp, superCustomWidth));
        } else {
            imgImage.setImageBitmap(bmp);
        }

        rl_image.setBackgroundColor(getResources().getColor(R.color.black));
    }

    /**
     * Handles the InsertUpdateRecord response. The request's object holds the operation name set
     * by updateUserCart. On "success", a SAVE_ORDER result deletes the pending orders and opens
     * registration, while MANAGE does nothing. Any other ERROR_MESSAGE value is used as a message
     * key for an alert.
     */
    private RunnableResponse runCartUpdate = new RunnableResponse() {
        public void run() {
            String Result = Response;
            if (CommonFunctions.HasValue(Result)) {
                String ErrorMessage = CommonFunctions.GetFieldFromXML(Result, "ERROR_MESSAGE");

                if (ErrorMessage.equalsIgnoreCase("success")) {
                    if (!runCartUpdate.object.toString().equalsIgnoreCase("MANAGE")) {
                        if (runCartUpdate.object.toString().equalsIgnoreCase("SAVE_ORDER")) {
                            CreateOrderDB createOrderDB = new CreateOrderDB(getContext());
                            //Delete after the successful update
                            createOrderDB.DeleteOrder();
                            createOrderDB.close();

                            startRegistrationAct();
                        }
                    }
                } else {
                    ErrorMessage = getMessage(getContext(), ErrorMessage);
                    ShowAlert(ErrorMessage);
                }
            }
        }
    };

    /**
     * Sends the cart XML only when the network is reachable. Otherwise nothing is sent and no
     * alert is shown. The operation name is stored on the callback before the request starts, so
     * runCartUpdate can branch on it.
     */
    private void updateUserCart(String strCartData, String data) {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            runCartUpdate.object = data;
            WSResponce ws = new WSResponce(getContext());
            WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runCartUpdate, WSResponce.METHOD_POST);
            String XML = CommonFunctions.getRequestBody(getString(R.string.GetUserCart), "", "", strCartData);
            request.AddParameters("request body", XML);
            request.SetUploadJsonResponce(true);
            request.SetReadResponse(true);
            ws.AddRequest(request);
            ws.Start();
        }
    }

    /**
     * Clears stored session prices and the cart before starting RegistrationActivity with request
     * code 1010. onActivityResult answers that code by refetching and rebinding.
     */
    private void startRegistrationAct() {
        UserSessionPriceDB userSessionPriceDB = new UserSessionPriceDB(getContext());
        userSessionPriceDB.DeleteAll();
        userSessionPriceDB.close();
        UserCartDB usCart = new UserCartDB(getContext());
        usCart.DeleteAll();
        userSessionPriceDB.close();

        trackView("Event-Edit Registration - " + GetEventCode());
        Intent intent = new Intent(getContext(), RegistrationActivity.class);
        intent.putExtra("MEETING_CODE", eventInfo.MEETING_CODE);

        startActivityForResult(intent, 1010);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean success = true;
        // A successful login or logout refetches event info and rebinds. The result is also
        // forwarded to whatever other fragment is on top of the tab stack.
        if ((requestCode == Constants.Login || requestCode == Constants.Logout) && resultCode == Activity.RESULT_OK) {
            GetInfo(getContext(), success);
            rebindData();

            if (getHomeInstance() != null && getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTopFragment() != null && !(getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof DashboardEventFragment)) {
                getHomeInstance().mTabStacker.getCurrentTopFragment().onActivityResult(requestCode, resultCode, data);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1010) {
            // Returning from registration marks a refresh, refetches the event and rebinds, so the
            // registered state and edit item update.
            isFromRefresh = true;
            GetInfo(getContext(), success);
            rebindData();
        } else if (resultCode == Activity.RESULT_OK && requestCode == Constants.Feedback) {
            // A successful feedback result updates the poll status, so the rebind can show the
            // evaluation item as completed.
            updatePollStatus();
            rebindData();
        } else {
            // Any other result goes to the currently visible pager page when it is a
            // DashboardPageFragment, or to the base class when there is no pager adapter.
            if (view_pager.getAdapter() != null) {
                DashboardViewPagerAdapter dashboardViewPagerAdapter = (DashboardViewPagerAdapter) view_pager.getAdapter();
                Fragment fragment = dashboardViewPagerAdapter.getFragment(view_pager.getCurrentItem());
                if (fragment instanceof DashboardPageFragment) {
                    DashboardPageFragment dashboardPageFragment = (DashboardPageFragment) fragment;
                    dashboardPageFragment.onActivityResult(requestCode, resultCode, data);
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason presentReason) {
        super.onTabFragmentPresented(presentReason);
        // Only a return via BACK triggers this work. It turns ads off, logs analytics, resets the
        // theme, refreshes the visible tile page or the list, rebinds when either refresh flag is
        // set (clearing it first), and updates the badge.
        if (presentReason == TabStacker.PresentReason.BACK) {
            AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
            updateAnalytics();
            ResetTheme();
            // Only the TILES style forwards to the current pager page. Every other style just
            // notifies the list adapter.
            if (eventInfo != null && eventInfo.DASHBOARD_STYLE != null && eventInfo.DASHBOARD_STYLE.equalsIgnoreCase("TILES")) {
                if (view_pager.getAdapter() != null) {
                    DashboardViewPagerAdapter dashboardViewPagerAdapter = (DashboardViewPagerAdapter) view_pager.getAdapter();
                    Fragment fragment = dashboardViewPagerAdapter.getFragment(view_pager.getCurrentItem());
                    if (fragment instanceof DashboardPageFragment) {
                        DashboardPageFragment dashboardPageFragment = (DashboardPageFragment) fragment;
                        dashboardPageFragment.onTabFragmentPresented(presentReason);
                    }
                }
            } else {
                if (rAdapter != null) {
                    rAdapter.notifyDataSetChanged();
                }
            }

            if (AppSharedPref.shouldRefreshDashboard()) {
                if (AppSharedPref.shouldRefreshDashboard()) {
                    AppSharedPref.putBoolean(AppSharedPref.REFRESH_DASHBOARD, false);
                }
                rebindData();
            }
            if (AppSharedPref.getRegPaymentDone()) {
                AppSharedPref.putBoolean(AppSharedPref.REG_PAYMENT_DONE, false);
                rebindData();
            }

            ShowBadge();
        }
    }

    @Override
    public void updateAnalytics() {
        AnalyticsDB analyticsDb = new AnalyticsDB(getContext());
        analyticsDb.InsertAnalytics("EVENT", "EVENT DASHBOARD",
                (eventInfo != null) ? eventInfo.MEETING_CODE : "", "", "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),
                "", (CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : ""), "", eventInfo.TITLE, Header);
        analyticsDb.close();
    }

    @Override
    public boolean onLongClick(View v) {

        // Location opens an address dialog with the event title and address, leaving time, link
        // and details empty. Phone opens a call dialog with the organisation name, event title,
        // number, formatted address and email. Other views return false, so the normal click still
        // applies.
        switch (v.getId()) {
            case R.id.llLocation:

                String title = eventInfo.TITLE;
                String time = "", webLink = "", details = "";
                String address = getAddress(eventInfo);
                showAddressDialog(title, time, webLink, address, details);
                return true;

            case R.id.llPhone:
                title = getOrg("ORG_NAME_MASTER");
                String address1 = CommonFunctions.FormatAddress(eventInfo.ADDRESS_1, eventInfo.ADDRESS_2, eventInfo.CITY, eventInfo.STATE_PROVINCE, eventInfo.ZIP, eventInfo.COUNTRY);
                String eventTitle = eventInfo.TITLE;
                String mNumber = eventInfo.PHONE;
                String email = eventInfo.EMAIL;
                showCallDialog(title, eventTitle, mNumber, address1, email);
                return true;
        }

        return false;
    }
}
