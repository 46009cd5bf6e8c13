/*
 * Shows one event's information screen inside the home activity and handles the actions offered on
 * it: registration, calendar, sharing, badge, contact links and an evaluation poll. onCreateView
 * inflates the layout and creates an image handler. EventBind then looks up every widget and fills
 * it from the NewEventInfo returned by getEventInfo. It also posts a message to that handler,
 * which sizes the header, loads the event image and then shows the top banner ads at the same
 * height. The HTML description runs in a WebView whose script reports its content height back
 * through a JavaScript bridge; that height, together with a click toggle, drives the shared 60dp
 * collapsed "read more" state. Server replies for poll validation and cart saving arrive in
 * RunnableResponse objects that open the Feedback or registration activities, and onActivityResult
 * refreshes the screen when those return.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.ElneZa.MemberSuite.AppSharedPref;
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
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.glide.EventImageTransformation;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.ApplicationWebViewClient;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.EventInitialPosition;
import com.ElneZa.MemberSuite.utility.EventTagsDialog;
import com.ElneZa.MemberSuite.utility.ExpandableTextView;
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

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Handles its own clicks and long clicks through single onClick and onLongClick switches on the
 * view id, so every widget registered with this listener needs a matching case there or the tap is
 * ignored.
 */
public class EventDetailFragment extends BaseEventDetailFragment implements View.OnClickListener, View.OnLongClickListener {
    private ViewPager view_pager_banner;
    private TabLayout tab_layout_banner;
    ImageView img_event;
    private RelativeLayout rl_image, rlImage;
    public FlexboxLayout tagViewBox;
    private MaterialCardView card_share;
    private TextViewPlus txt_share;
    private MaterialCardView card_calender;
    private TextViewPlus txt_calender;
    private MaterialCardView card_badge;
    private TextViewPlus txt_badge;
    ImageView img_Calendar,img_location,img_phone,img_email,img_web,img_badge;
    LinearLayout llDate,llLocation,llPhone,llEmail,llWeb,ll_contact_info,ll_contact,ll_badge;
    ConstraintLayout parent;
    LinearLayout  LLDescription;
    /**
     * Defaults to true and is replaced only when the arguments bundle carries the "showEventImage"
     * key.
     */
    boolean showEventImage = true;
    private TextViewPlus txtEventTime;
    // UI References
    private TextViewPlus txt_event_date, txt_event_title, txt_event_location, txt_Phone, txt_web, txt_email;
    private TextViewPlus txt_event_desc, txt_short_desc, txt_contact_info;
    private WebView txtDesc;
    private TextViewPlus txt_readMore;
    MaterialButtonPlus btn_register_Event;
    View divider2;
    /**
     * Plain-text form of the date label built in EventBind. It is prefixed to the time line and
     * included in shared text, so it stays empty until EventBind has run with a start date.
     */
    String strDateTime = "";
    private NestedScrollView scrollView;
    /**
     * Scroll offsets saved in onDestroyView and reapplied when the description page finishes
     * loading, so returning to the screen keeps the reading position. Expanding the description
     * resets the vertical value to 0.
     */
    private int ScrollX = 0, ScrollY = 0;
    /**
     * True while the description is collapsed. EventBind resets it to true and the read-more click
     * flips it. The JavaScript height callback and the page-finished callback collapse the block
     * only while it is true.
     */
    private boolean isReadMore = true;
    private NewEventInfo Event;
    /**
     * Created on the first loadTopBannerAd call and reused afterwards, so later rebinds only push
     * the new pager, tablet flag and height into it.
     */
    private BannerAdView bannerAdView;
    private RequestManager imageLoader;
    /**
     * Handler whose single message computes the header height and starts the image load. EventBind
     * sends it a message instead of loading directly.
     */
    private Handler imageHander;
    private String APP_Share,Event_AddCalendar,APP_Badge;
    /**
     * Zone abbreviation read once from TimeZoneInfoDB and appended to the times of virtual events.
     */
    private String deviceTimeZoneAbbr;
    ExpandableTextView txt_eve_desc_info;
    ConstraintLayout card_EventPoll;
    View EventPoll_divider;
    View card_divider;
    LinearLayout llEventPoll;

    /**
     * Header height in pixels computed by the image handler and passed to the banner ad view, so
     * the ads match the image area.
     */
    private int imageHeight;
    /**
     * Prevents a second image load from being queued while one is pending. It is set before the
     * handler message is sent and cleared on load success, on load failure, or when there is no
     * image URL.
     */
    private boolean isLoadingImage = false;

    /**
     * Stores the flag in this fragment's own argument bundle and returns the same instance;
     * onCreateView reads the flag back from the arguments.
     */
    public EventDetailFragment newInstance(Boolean showEventImage) {
        EventDetailFragment f = this;
        Bundle args = new Bundle();
        args.putBoolean("showEventImage", showEventImage);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the home activity's header bar visible as soon as the fragment is created.
        getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        trackView("Event-Info - " + GetEventCode());
        isEventInfoModule = true;
        SubModule = "Information";
        // The event must be fetched before updateAnalytics, which reads its MEETING_CODE.
        Event = getEventInfo();
        // Runs before Header is reassigned below, so the analytics row records Header as it stands
        // on entry to this method.
        updateAnalytics();
        // Inflated with a null parent, so the layout gets no parent-derived params; match-parent
        // params are therefore set by hand on the next line.
        View view = inflater.inflate(R.layout.fragment_event_detail, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // For events whose MEET_TYPE is "NONE" in any letter case, the header title becomes the
        // localized Information label.
        if (Event.MEET_TYPE != null && Event.MEET_TYPE.equalsIgnoreCase("NONE"))
            Header = getMessage(getContext(), "APP_Information");

        imageLoader = Glide.with(this);
        // Turns off the shared ads flag while this screen is open.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);

        if (getArguments() != null && getArguments().containsKey("showEventImage"))
            showEventImage = getArguments().getBoolean("showEventImage");

        APP_Share = getMessage(getContext(), "APP_Share");
        Event_AddCalendar = getMessage(getContext(), "Event_AddCalendar");
        APP_Badge = getMessage(getContext(), "APP_Badge");
        // Opens the time-zone table only long enough to read the abbreviation and closes it right
        // away.
        TimeZoneInfoDB db = new TimeZoneInfoDB(getContext());
        deviceTimeZoneAbbr = db.getTimeZoneAbbr();
        db.close();
        // Created with the no-argument constructor while onCreateView runs on the main thread, so
        // it binds to the main looper. handleMessage therefore runs on the UI thread, where the
        // layout params and the image view can be changed.
        imageHander = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String imageUrl = "";

                // An empty image URL skips Glide entirely and goes straight to the banner ads at
                // the end of this method.
                if (Event != null && CommonFunctions.HasValue(Event.MEET_IMAGE)) {
                    imageUrl = Event.MEET_IMAGE;
                }

                // parent is the header container looked up in EventBind, so this handler relies on
                // EventBind having run before the message arrives.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) parent.getLayoutParams();
                int orientation = getContext().getResources().getConfiguration().orientation;
                // Tablet landscape uses half the screen height, minus 80dp when the register
                // button is showing. Every other case uses half of the screen width less 20dp.
                // Example: a 1080px-wide phone at density 3 gives (1080 - 60) / 2 = 510px.
                if (isTablet && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (btn_register_Event != null && btn_register_Event.getVisibility() == View.VISIBLE) {
                        imageHeight = (CommonFunctions.getScreenHeight((HomeScreen) getContext()) / 2) - CommonFunctions.convertDpToPixel(80, getContext());
                    } else {
                        imageHeight = CommonFunctions.getScreenHeight((HomeScreen) getContext()) / 2;
                    }
                } else {
                    imageHeight =
                            (CommonFunctions.getScreenWidth((HomeScreen) getContext()) - CommonFunctions.convertDpToPixel(20, getContext()))
                                    / 2;
                }
                layoutParams.height = imageHeight;
                parent.setLayoutParams(layoutParams);
                if (Event != null)
                    img_event.setTag(CommonFunctions.HasValue(Event.TITLE) ? Event.TITLE : "");
                img_event.setBackgroundColor(getResources().getColor(R.color.transparent));
                if (CommonFunctions.HasValue(imageUrl)) {
                    // Both listener callbacks return true, which tells Glide the result is already
                    // handled. Glide then neither sets the bitmap nor shows an error drawable, so
                    // onResourceReady places the bitmap by hand.
                    imageLoader.asBitmap().load(imageUrl).transform(new EventImageTransformation(parent))
                            .listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target,
                                                            boolean isFirstResource) {
                                    ImageView view = ((BitmapImageViewTarget) target).getView();
                                    // A failed load still shows the banner ads and clears the
                                    // loading flag, so a later EventBind can try again.
                                    loadTopBannerAd();
                                    isLoadingImage = false;
                                    return true;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                                               DataSource dataSource, boolean isFirstResource) {
                                    ImageView view = ((BitmapImageViewTarget) target).getView();
                                    int screenWidth = getScreenWidth();
                                    RelativeLayout parent = (RelativeLayout) view.getParent();

                                    int ratio;
                                    if (resource.getWidth() > resource.getHeight()) {
                                        ratio = resource.getWidth() / resource.getHeight();
                                    } else {
                                        ratio = resource.getHeight() / resource.getWidth();
                                    }

                                    // Scales the decoded bitmap to the full screen width before
                                    // showing it, then shows the ads and releases the loading
                                    // flag.
                                    resource = CommonFunctions.fullWidthImage(resource, screenWidth);
                                    view.setImageBitmap(resource);
                                    loadTopBannerAd();
                                    isLoadingImage = false;
                                    return true;
                                }
                            }).into(img_event);
                } else {
                    loadTopBannerAd();
                    isLoadingImage = false;
                }
            }
        };
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Cleared for each new view so the recreated layout always gets its image loaded.
        isLoadingImage = false;
        initializeViewsAndSetListeners();
        // Views are bound before the base class's onViewCreated runs.
        super.onViewCreated(view, savedInstanceState);
    }

    public void initializeViewsAndSetListeners() {

        ChangeFontSize = false;
        EventBind();
    }

    @Override
    public void goEventBind() {
        // Flags the dashboard for a refresh, then rebinds with fresh event data.
        AppSharedPref.putBoolean(AppSharedPref.REFRESH_DASHBOARD, true);
        EventBind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies header button visibility each time the screen returns to the foreground.
        toggleEventButtons();
    }

    @Override
    public void toggleEventButtons() {
        // After the base class sets up its header buttons, hides the badge, search and bookmark
        // icons.
        super.toggleEventButtons();
        if (getHomeInstance() != null) {
            getHomeInstance().findViewById(R.id.img_badge).setVisibility(View.GONE);
            getHomeInstance().findViewById(R.id.imgSearch).setVisibility(View.GONE);
            getHomeInstance().findViewById(R.id.imgBookmark).setVisibility(View.GONE);
        }
    }

    /**
     * Rebinds the whole screen from the latest event data. Every widget is looked up again because
     * goEventBind, goNxt, onActivityResult and onConfigurationChanged all call this after the
     * first bind. It returns quietly when no view exists yet.
     */
    public void EventBind() {
        Event = getEventInfo();
        if (getView() == null)
            return;

        tagViewBox = getView().findViewById(R.id.tag_view_box);
        tagViewBox.setFlexWrap(FlexWrap.WRAP);
        btn_register_Event = (MaterialButtonPlus) getView().findViewById(R.id.btn_register_Event);
        btn_register_Event.setTag("donotchangefont");
        // The registration button starts in the brand colour with white text and the register
        // label; the branch below may replace these.
        ViewCompat.setBackgroundTintList(btn_register_Event, ColorStateList.valueOf(brandcolor));
        btn_register_Event.setTextColor(getResources().getColor(R.color.white));
        btn_register_Event.setOnClickListener(this);
        String strText = getMessage(getContext(), "APP_Register");

        // Three states. A logged-in user who is already registered sees a white, non-clickable
        // "Registered" button. Otherwise, an event open for registration and not in the past shows
        // the register button. Anything else hides the button.
        if (CommonFunctions.HasValue(GetUserID()) && Event.IS_REG) {
            strText = getMessage(getContext(), "APP_Registered_colon");
            ViewCompat.setBackgroundTintList(btn_register_Event, ColorStateList.valueOf(Color.WHITE));
            btn_register_Event.setTextColor(getResources().getColor(R.color.textColorDate));
            btn_register_Event.setOnClickListener(null);
            btn_register_Event.setVisibility(View.VISIBLE);
        } else if (Event.REG_ENABLED && !Event.IS_PAST) {
            btn_register_Event.setVisibility(View.VISIBLE);
        } else
            btn_register_Event.setVisibility(View.GONE);

        btn_register_Event.setText(strText);

        // UI Bindings
        txt_event_title = (TextViewPlus) getView().findViewById(R.id.txt_event_title);
        txt_event_title.setTag("donotchangefont");

        txt_event_date = (TextViewPlus) getView().findViewById(R.id.txt_event_date);
        txt_event_date.setTag("donotchangefont");

        txtEventTime = (TextViewPlus) getView().findViewById(R.id.txt_event_date);
        txtEventTime.setTag("donotchangefont");

        txt_event_location = (TextViewPlus) getView().findViewById(R.id.txt_event_location);
        txt_event_location.setTag("donotchangefont");
        txt_event_location.setTextColor(brandcolor);

        txt_Phone = (TextViewPlus) getView().findViewById(R.id.txt_Phone);
        txt_Phone.setTag("donotchangefont");
        txt_Phone.setTextColor(brandcolor);
        txt_email = (TextViewPlus) getView().findViewById(R.id.txt_email);
        txt_email.setTag("donotchangefont");
        txt_email.setTextColor(brandcolor);
        txt_web = (TextViewPlus) getView().findViewById(R.id.txt_web);
        txt_web.setTag("donotchangefont");
        txt_web.setTextColor(brandcolor);

        txt_share = getView().findViewById(R.id.txt_share);
        txt_share.setTag("donotchangefont");
        txt_share.setText(APP_Share);

        txt_badge = getView().findViewById(R.id.txt_badge);
        txt_badge.setTag("donotchangefont");
        txt_badge.setText(APP_Badge);

        txt_calender = getView().findViewById(R.id.txt_calender);
        txt_calender.setTag("donotchangefont");
        txt_calender.setText(Event_AddCalendar);

        card_share = getView().findViewById(R.id.card_share);
        card_share.setOnClickListener(this);

        card_calender = getView().findViewById(R.id.card_calender);
        card_calender.setOnClickListener(this);

        card_badge = getView().findViewById(R.id.card_badge);
        card_badge.setOnClickListener(this);

        ll_badge = getView().findViewById(R.id.ll_badge);
        // The badge row shows only for a logged-in, registered user, and then only when
        // EventMoreDB reports the badge as visible.
        if (CommonFunctions.HasValue(GetUserID()) && Event != null && Event.IS_REG) {
            // have to check the badge visibility
            EventMoreDB eventmore = new EventMoreDB(getContext());
            boolean visible = eventmore.isBadgeVisible();
            if (visible) {
                ll_badge.setVisibility(View.VISIBLE);
            } else {
                ll_badge.setVisibility(View.GONE);
            }
        } else {
            ll_badge.setVisibility(View.GONE);
        }
        llDate = (LinearLayout) getView().findViewById(R.id.llDate);
        llLocation = (LinearLayout) getView().findViewById(R.id.llLocation);
        llPhone = (LinearLayout) getView().findViewById(R.id.llPhone);
        llEmail = (LinearLayout) getView().findViewById(R.id.llEmail);
        llWeb = (LinearLayout) getView().findViewById(R.id.llWeb);

        //For the Poll
        EventPoll_divider = getView().findViewById(R.id.EventPoll_divider);
        card_EventPoll = (ConstraintLayout) getView().findViewById(R.id.card_EventPoll);
        card_divider = getView().findViewById(R.id.card_divider);

        img_Calendar = (ImageView) getView().findViewById(R.id.img_Calendar);
        img_location = (ImageView) getView().findViewById(R.id.img_location);
        img_phone = (ImageView) getView().findViewById(R.id.img_phone);
        img_email = (ImageView) getView().findViewById(R.id.img_email);
        img_web = (ImageView) getView().findViewById(R.id.img_web);


        img_badge = (ImageView) getView().findViewById(R.id.img_badge);
        Drawable drawable = GetDrawableMutate(R.drawable.qr_code, getResources().getColor(R.color.dashboard_image_bg));
        img_badge.setImageDrawable(drawable);
        // Past events get no date-row click, so they cannot be saved to the calendar from that
        // row.
        if (!Event.IS_PAST) {
            llDate.setOnClickListener(this);
        }

        llLocation.setOnClickListener(this);
        llLocation.setOnLongClickListener(this);

        llPhone.setOnClickListener(this);
        llPhone.setOnLongClickListener(this);
        llEmail.setOnClickListener(this);

        llWeb.setOnClickListener(this);

        // Clears chips from a previous bind so tags are not added twice on a rebind.
        tagViewBox.removeAllViews();

        if (CommonFunctions.HasValue(Event.TAGS)) {
            // Shows at most three chips. The third chip is turned into a "+N more" chip, where N
            // counts every tag from the third one on, and then the loop stops. Example: the tags
            // "a,b,c,d,e" give the chips "a", "b" and "+3 more".
            String str[] = Event.TAGS.split(",");
            if (str != null && str.length > 0) {
                for (int i = 0; i < str.length; i++) {
                    String tag = str[i];
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    View view1 = inflater.inflate(R.layout.tag_view_event, null, false);

                    MaterialCardView cardView = (MaterialCardView) view1.findViewById(R.id.card_view);
                    cardView.setTag(tag);
                    // The full comma-separated tag list is stored on the chip under R.id.selected,
                    // so the more-tags dialog can list all of the tags.
                    cardView.setTag(R.id.selected, Event.TAGS);

                    TextViewPlus textView = (TextViewPlus) view1.findViewById(R.id.txtTag);
                    textView.setTag("donotchangefont");
                    textView.setCustomFont(getContext(), getContext().getString(R.string.regular));
                    textView.setText(tag);
                    tagViewBox.addView(view1);

                    if (i > 1) {
                        textView.setText("+" + (str.length - 2) + " " + getMessage(getContext(), "App_more_tags"));
                        // Retagging the chip as "more_tag" is what the click handler below matches
                        // on.
                        cardView.setTag("more_tag");
                        cardView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (v.getTag() != null) {
                                    String selectedTag = v.getTag().toString();
                                    AndroidLog.e("", "selected tag: " + selectedTag);
                                    if (selectedTag.equalsIgnoreCase("more_tag")) {

                                        String tagSelected = "";
                                        if (v.getTag(R.id.selected) != null) {
                                            tagSelected = v.getTag(R.id.selected).toString();
                                        }
                                        EventTagsDialog eventTagsDialog = new EventTagsDialog();
                                        eventTagsDialog.showTags(getContext(),
                                                getMessage(getContext(), "APP_Tags"), tagSelected, selectedTag,
                                                MainFragment.brandcolor, new EventTagsDialog.AlertTagClickListener() {
                                                    @Override
                                                    public void onTagClick(Dialog dialog, String tag, String tagTitle) {

                                                        // Selecting a tag in the dialog only closes the
                                                        // dialog.
                                                        dialog.dismiss();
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
        } else
            tagViewBox.setVisibility(View.GONE);
        //Description

        LLDescription = (LinearLayout) getView().findViewById(R.id.LLDescription);


        txt_readMore = (TextViewPlus) getView().findViewById(R.id.txt_readMore);
        txt_readMore.setTag("donotchangefont");
        SpannableString text = new SpannableString(getMessage(getContext(), "APP_Readmore"));

        txt_readMore.setText(text);
        txt_readMore.setTextColor(brandcolor);
        isReadMore = true;
        txt_readMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Expanding sets the height to wrap content and zeroes the saved vertical scroll.
                // Collapsing sets the height to 60dp only when the block is currently taller, so a
                // short description is never stretched. The 60dp value uses the system density,
                // for example 180px at density 3.
                if (isReadMore) {
                    isReadMore = false;
                    SpannableString text = new SpannableString(getMessage(getContext(), "APP_Readless"));
                    txt_readMore.setText(text);
                    LLDescription.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    ScrollY = 0;
                } else {
                    isReadMore = true;
                    SpannableString text = new SpannableString(getMessage(getContext(), "APP_Readmore"));
                    txt_readMore.setText(text);
                    int LLHeight = LLDescription.getHeight();
                    int height_set = (int) CommonFunctions.dp2px(Resources.getSystem(), 60);
                    if (height_set < LLHeight)
                        LLDescription.getLayoutParams().height = height_set;

                }

            }
        });
        // The WebView and its JavaScript bridge are set up here, before loadWebViewData uses them.
        initWebView();

        // A description that is only a single line-break tag, in any of the three spellings, is
        // treated as empty, so the block and the read-more link stay hidden.
        if (CommonFunctions.HasValue(Event.DESCRIPTION) && (Event.DESCRIPTION.trim().equalsIgnoreCase("<br>")
                || Event.DESCRIPTION.trim().equalsIgnoreCase("</br>") || Event.DESCRIPTION.trim().equalsIgnoreCase("<br/>"))) {
            Event.DESCRIPTION = "";
        }

        if (CommonFunctions.HasValue(Event.DESCRIPTION)) {
            loadWebViewData(Event.DESCRIPTION);
            LLDescription.setVisibility(View.VISIBLE);
            txt_readMore.setVisibility(View.VISIBLE);
        } else {
            txt_readMore.setVisibility(View.GONE);
        }
        // Posted so the height is read after layout. If the block is then taller than 60dp, it
        // collapses even before the page-finished callback fires.
        LLDescription.post(new Runnable() {
            @Override
            public void run() {
                int LLHeight = LLDescription.getHeight();
                int onForceCollapsedHeight = (int) CommonFunctions.dp2px(Resources.getSystem(), 60);
                if (onForceCollapsedHeight < LLHeight)
                    LLDescription.getLayoutParams().height = onForceCollapsedHeight;

            }
        });

        //Short Description


        txt_short_desc = (TextViewPlus) getView().findViewById(R.id.txt_short_desc);
        txt_short_desc.setTag("donotchangefont");
        if (CommonFunctions.HasValue(Event.SHORT_DESCRIPTION)) {
            txt_short_desc.setText(Event.SHORT_DESCRIPTION);
            txt_short_desc.setVisibility(View.GONE);
        } else {
            txt_short_desc.setVisibility(View.GONE);
        }

        TextView txtEventPoll = (TextView) getView().findViewById(R.id.txtEventPoll);
        txtEventPoll.setTag("donotchangefont");


        // The map icon builds the address from the event data, while a click on the location row
        // uses the text shown in the label.
        img_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String address = getAddress(Event);
                ShowMap(address);
            }
        });
        img_location.setOnLongClickListener(this);

        if (Event != null) {
            // The string test always passes for a number, so the non-zero survey id decides this
            // branch; the evaluation URL is used only when there is no survey id. In both branches
            // the poll card, label and dividers show only when MEET_TYPE is "NONE", but the click
            // listener is attached either way.
            if (CommonFunctions.HasValue(Event.POLL_SURVEY_ID + "") && Event.POLL_SURVEY_ID != 0) {
                if ("NONE".equalsIgnoreCase(Event.MEET_TYPE)) {
                    txtEventPoll.setVisibility(View.VISIBLE);
                    card_EventPoll.setVisibility(View.VISIBLE);
                    EventPoll_divider.setVisibility(View.VISIBLE);
                    card_divider.setVisibility(View.VISIBLE);
                } else {
                    txtEventPoll.setVisibility(View.GONE);
                    card_EventPoll.setVisibility(View.GONE);
                    EventPoll_divider.setVisibility(View.GONE);
                    card_divider.setVisibility(View.GONE);
                }

                card_EventPoll.setOnClickListener(this);
                // Survey polls reflect their stored completion state, while the URL-based
                // evaluation below is always drawn as not completed.
                if (!Event.POLL_COMPLETED) {
                    updatePollTxt(false);
                } else {
                    updatePollTxt(true);
                }

            } else if (CommonFunctions.HasValue(Event.EVENT_EVAL_URL)) {
                if ("NONE".equalsIgnoreCase(Event.MEET_TYPE)) {

                    txtEventPoll.setVisibility(View.VISIBLE);
                    card_EventPoll.setVisibility(View.VISIBLE);
                    EventPoll_divider.setVisibility(View.VISIBLE);
                    card_divider.setVisibility(View.VISIBLE);
                } else {
                    txtEventPoll.setVisibility(View.GONE);
                    card_EventPoll.setVisibility(View.GONE);
                    EventPoll_divider.setVisibility(View.GONE);
                    card_divider.setVisibility(View.GONE);
                }
                card_EventPoll.setOnClickListener(this);

                updatePollTxt(false);
            }

            // The registration state and the event code are saved to shared preferences.
            AppSharedPref.putBoolean("isREGInEvent", Event.IS_REG);
            AppSharedPref.putString("EventCode", Event.MEETING_CODE);
            txt_event_title.setText(CommonFunctions.HasValue(Event.TITLE) ? Event.TITLE : "");
            txt_event_title.setTag("donotchangefont");
            SpannableString spandate = null;
            String time = "", date_str = "";

            Date strt_Date = null, end_Date = null;
            // Virtual events use the GMT dates and in-person events use their local dates. The
            // zone abbreviation further down is chosen by the same flag.
            if (Event.IS_VIRTUAL) {
                strt_Date = Event.BEGIN_DATE_GMT;
                end_Date = Event.END_DATE_GMT;
            } else {
                strt_Date = Event.BEGIN_DATE;
                end_Date = Event.END_DATE;
            }

            if (strt_Date != null && end_Date != null) {
                String strt_Month = CommonFunctions.convertDateToString("MMM", strt_Date);
                String end_Month = CommonFunctions.convertDateToString("MMM", end_Date);
                String strt_Date_str = CommonFunctions.convertDateToString("dd", strt_Date);
                String end_Date_str = CommonFunctions.convertDateToString("dd", end_Date);

                String startTime = CommonFunctions.convertDateToString(AppSharedPref.getAppHourFormat(), strt_Date);
                String endTime = CommonFunctions.convertDateToString(AppSharedPref.getAppHourFormat(), end_Date);
                // Builds the date label from the month and the two-digit day. The same day gives
                // "Mar 05". The same month gives "Mar 05-07", with the whole "05-07" range set
                // bold at 1.5x size. Different months give "Mar 30 - Apr 02", with each day styled
                // separately.
                if (strt_Month.equalsIgnoreCase(end_Month)) {
                    if (strt_Date_str.equalsIgnoreCase(end_Date_str)) {

                        date_str = strt_Month + " " + strt_Date_str;
                        spandate = new SpannableString(date_str);
                        spandate.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                                date_str.indexOf(strt_Date_str), date_str.indexOf(strt_Date_str)+ strt_Date_str.length(), 0);

                        spandate.setSpan(new RelativeSizeSpan(1.5f),
                                date_str.indexOf(strt_Date_str), date_str.indexOf(strt_Date_str)+ strt_Date_str.length(), 0);
                    } else {
                        date_str = strt_Month + " " + strt_Date_str + "-" + end_Date_str;
                        spandate = new SpannableString(date_str);
                        spandate.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                                date_str.indexOf(strt_Date_str), date_str.indexOf(strt_Date_str)
                                        + (strt_Date_str + "-" + end_Date_str).length(), 0);

                        spandate.setSpan(new RelativeSizeSpan(1.5f),
                                date_str.indexOf(strt_Date_str), date_str.indexOf(strt_Date_str)
                                        + (strt_Date_str + "-" + end_Date_str).length(), 0);
                    }


                } else {
                    date_str = strt_Month + " " + strt_Date_str + " - " + end_Month + " " + end_Date_str;
                    spandate = new SpannableString(date_str);
                    spandate.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                            date_str.indexOf(strt_Date_str), date_str.indexOf(strt_Date_str) + strt_Date_str.length(), 0);

                    spandate.setSpan(new RelativeSizeSpan(1.5f),
                            date_str.indexOf(strt_Date_str), date_str.indexOf(strt_Date_str) + strt_Date_str.length(), 0);
                    spandate.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                            date_str.indexOf(end_Date_str), date_str.indexOf(end_Date_str) + end_Date_str.length(), 0);

                    spandate.setSpan(new RelativeSizeSpan(1.5f),
                            date_str.indexOf(end_Date_str), date_str.indexOf(end_Date_str) + end_Date_str.length(), 0);

                }

                // A time range is shown only for single-day events, and only when start and end
                // are not both midnight in 12- or 24-hour form; an all-day event therefore shows
                // just its date. Example: 09:00 AM to 05:00 PM on one day yields "09:00 AM - 05:00
                // PM".
                if (!((startTime.equalsIgnoreCase("12:00 AM") || startTime.equalsIgnoreCase("00:00")) && (endTime.equalsIgnoreCase("12:00 AM") || endTime.equalsIgnoreCase("00:00")))
                        && strt_Month.equalsIgnoreCase(end_Month) && strt_Date_str.equalsIgnoreCase(end_Date_str)) {
                    time = startTime + " - " + endTime;
                }

            } else if (strt_Date != null) {
                // With only a start date, the label shows that day and the start time alone.
                String strt_Month = CommonFunctions.convertDateToString("MMM", strt_Date);
                String strt_Date_str = CommonFunctions.convertDateToString("dd", strt_Date);
                date_str = strt_Month + " " + strt_Date_str;
                spandate = new SpannableString(date_str);
                spandate.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                        date_str.indexOf(strt_Date_str), date_str.indexOf(strt_Date_str) + strt_Date_str.length(), 0);

                spandate.setSpan(new RelativeSizeSpan(1.5f),
                        date_str.indexOf(strt_Date_str), date_str.indexOf(strt_Date_str) + strt_Date_str.length(), 0);

                time = CommonFunctions.convertDateToString(AppSharedPref.getAppHourFormat(), strt_Date);
            }

            if (txt_event_date != null) {
                // String.valueOf keeps only the text of the spannable. The plain date_str is what
                // the label displays until a time replaces it.
                strDateTime = String.valueOf(spandate);
                txt_event_date.setText(date_str);
                txt_event_date.setVisibility(View.VISIBLE);
                llDate.setVisibility(View.VISIBLE);
            }


            if (CommonFunctions.HasValue(time)) {

                // The final label joins date and time with two spaces, for example "Mar 05  09:00
                // AM - 05:00 PM". It then appends the event's own zone abbreviation for in-person
                // events, or the device's abbreviation for virtual ones.
                time = time.toUpperCase();

                if (CommonFunctions.HasValue(strDateTime)) {
                    time = strDateTime + "  " + time;
                }

                // Display Timezone abbr. for virtual and offline events
                if (!Event.IS_VIRTUAL && CommonFunctions.HasValue(Event.TIME_ZONE_ABBR)) {
                    time += " " + Event.TIME_ZONE_ABBR;
                } else if (Event.IS_VIRTUAL) {
                    time += " " + deviceTimeZoneAbbr;
                }
                txt_event_date.setText(time);
                txtEventTime.setVisibility(View.VISIBLE);
                llDate.setVisibility(View.VISIBLE);

            }


            // Each contact row is hidden when its value is empty, so only the details the event
            // has are shown.
            if (CommonFunctions.HasValue(getAddress(Event))) {
                txt_event_location.setText(getAddress(Event));
                llLocation.setVisibility(View.VISIBLE);
            } else
                llLocation.setVisibility(View.GONE);

            if (CommonFunctions.HasValue(Event.PHONE)) {
                txt_Phone.setText(Event.PHONE);
                llPhone.setVisibility(View.VISIBLE);
            } else
                llPhone.setVisibility(View.GONE);

            if (CommonFunctions.HasValue(Event.EMAIL)) {
                txt_email.setText(Event.EMAIL);
                llEmail.setVisibility(View.VISIBLE);
            } else
                llEmail.setVisibility(View.GONE);


            if (CommonFunctions.HasValue(Event.WEBSITE)) {
                txt_web.setText(Event.WEBSITE);
                llWeb.setVisibility(View.VISIBLE);
            } else
                llWeb.setVisibility(View.GONE);

            view_pager_banner = (ViewPager) getView().findViewById(R.id.view_pager_banner);
            view_pager_banner.setPageMargin(0);
            view_pager_banner.setPageMarginDrawable(null);
            tab_layout_banner = (TabLayout) getView().findViewById(R.id.tab_layout_banner);
            img_event = (ImageView) getView().findViewById(R.id.img_event);
            rl_image = (RelativeLayout) getView().findViewById(R.id.rl_image);
            parent = getView().findViewById(R.id.headerId);
            // The banner views and the header container are looked up just above because the image
            // handler and loadTopBannerAd use them. The message is sent with zero delay, so the
            // work runs on a later pass of the main loop, after this bind has finished.
            if (Event != null && !isLoadingImage) {
                isLoadingImage = true;
                imageHander.sendEmptyMessageDelayed(0, 0);
            }
        }
    }

    /**
     * Load Top banner Ad
     */
    private void loadTopBannerAd() {
    

        // The first call builds the ad view from the event code, submodule, sub code, tablet flag
        // and image height. Later calls push the current pager, tab layout, tablet flag and height
        // into the existing view and reload its ads.
        if (bannerAdView == null) {
            bannerAdView = new BannerAdView(getContext());
            bannerAdView.showAds(view_pager_banner, tab_layout_banner, Event.MEETING_CODE, SubModule, SubCode, isTablet, imageHeight);
        } else {
            bannerAdView.setTablet(isTablet);
            bannerAdView.updateViewPager(view_pager_banner, tab_layout_banner);
            bannerAdView.updateImageHeight(imageHeight);
            bannerAdView.loadBannerAds();
        }
    }

    /**
     * Picks one of six stock images from the first character of the title. A character missing
     * from indexSections falls back to "#". EventInitialPosition.CODE_6 maps the character to a
     * number: 1 to 5 choose stock_1 to stock_5, and any other number chooses stock_6. Images
     * narrower than the screen are scaled to full width, and both the image parent and rl_image
     * get a black background.
     */
    private void showRandomBg(ImageView img_image, String title) {

        if (img_image == null)
            return;
        if (isTablet)
            img_image.setScaleType(ImageView.ScaleType.FIT_XY);
        else
            img_image.setScaleType(ImageView.ScaleType.FIT_XY);

        RelativeLayout parent = (RelativeLayout) img_image.getParent();
        parent.setBackgroundColor(getResources().getColor(R.color.black));

        String alpha = "#";
        if (CommonFunctions.HasValue(title))
            alpha = title.trim().substring(0, 1);
        if (!indexSections.contains(alpha)) {
            alpha = "#";
        }

        Bitmap bitmap = null;
        int number = EventInitialPosition.CODE_6.get(alpha);
        if (number == 1) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stock_1);
        } else if (number == 2) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stock_2);
        } else if (number == 3) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stock_3);
        } else if (number == 4) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stock_4);
        } else if (number == 5) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stock_5);
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stock_6);
        }

        int screenWidth = CommonFunctions.getScreenWidth((HomeScreen) getContext());

        if (bitmap.getWidth() < screenWidth) {
            bitmap = CommonFunctions.fullWidthImage(bitmap, screenWidth);
        }

        img_image.setImageBitmap(bitmap);
        rl_image.setBackgroundColor(getResources().getColor(R.color.black));
    }

    // Web view display
    @JavascriptInterface
    public void getWebViewHeight(final int height) {
        // The page's script calls this method on a WebView thread rather than the UI thread, so
        // every layout change is posted to LLDescription. The reported height is converted with
        // dp2px before it is compared with 60dp. Taller content collapses to 60dp while isReadMore
        // is true, and taller expanded content wraps; in both cases the read-more link is shown.
        // Short content wraps with the link hidden. Example at density 3: a height of 100 becomes
        // 300px, which is above 180px, so the block collapses.
        Log.e("getWebViewHeight", "webView height= " + height + " : 60dp: " + CommonFunctions.dp2px(Resources.getSystem(), 60));
        LLDescription.post(new Runnable() {
            @Override
            public void run() {
                // Scrolls the WebView's own content back to the top before the container is
                // resized.
                txtDesc.pageUp(true);
                int height_set = (int) CommonFunctions.dp2px(Resources.getSystem(), 60);
                int heightPx = (int) CommonFunctions.dp2px(Resources.getSystem(), height);
                if (height_set < heightPx && isReadMore) {
                    LLDescription.getLayoutParams().height = height_set;
                    txt_readMore.setVisibility(View.VISIBLE);
                } else if (height_set < heightPx) {
                    LLDescription.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    txt_readMore.setVisibility(View.VISIBLE);
                } else {
                    LLDescription.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    txt_readMore.setVisibility(View.GONE);
                }

            }
        });

    }

    private void loadWebViewData(String data) {
        // Masks off the alpha byte so the label colour becomes an RGB hex string; for example,
        // 0xFF333333 gives "#333333". The string is passed to getHtmlData together with the
        // description.
        String css = "#" + Integer.toHexString(getResources().getColor(R.color.label_color) & 0x00ffffff);// color in hex
        String dataToLoad = CommonFunctions.getHtmlData(MosaicApplication.getInstance(), css, data);
        if (txtDesc == null)
            initWebView();

        // Prepends a style rule that fits images to the column width while keeping their ratio.
        // The null base URL with "about:blank" as the history URL loads the markup as inline
        // content.
        txtDesc.loadDataWithBaseURL(null, "<style>" + "img{display: inline;height: auto;max-width: 100%;}" + "</style>" + dataToLoad, "text/html", "utf-8", "about:blank");
    }

    private void initWebView() {

        // Looks up the WebView from the current view, so this must run while getView is non-null.
        txtDesc = (WebView) getView().findViewById(R.id.webView);

        WebSettings webSettings = txtDesc.getSettings();

        // to make zoom feature work properly
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false); //Remove +/- icon in WebView
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        // JavaScript is enabled because the page-finished script and the "Android" bridge need it.
        // The bridge exposes this fragment's @JavascriptInterface methods, and getWebViewHeight is
        // the one used here.
        webSettings.setJavaScriptEnabled(true);
        //Adding Interface for receiving callback from webView
        txtDesc.addJavascriptInterface(this, "Android");

        txtDesc.setWebViewClient(new ApplicationWebViewClient(GetUserENID(), false) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);

                // Restores the scroll position saved in onDestroyView once the page has content to
                // scroll to.
                if (scrollView != null)
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {

                            scrollView.scrollTo(ScrollX, ScrollY);
                        }
                    });


                // Removes body padding and margin, then reports document.body.scrollHeight to
                // getWebViewHeight, so the measured height matches the visible text.
                view.loadUrl("javascript:(function(){ " + "document.body.style.padding = 0; " + "document.body.style.margin = 0;" + "Android.getWebViewHeight(document.body.scrollHeight);" + "})();");

                LLDescription.post(new Runnable() {
                    @Override
                    public void run() {

                        // Also collapses here using the WebView's measured height, in case layout
                        // settles before the script's report arrives.
                        if (isReadMore) {
                            int LLHeight = view.getHeight();
                            int onForceCollapsedHeight = (int) CommonFunctions.dp2px(Resources.getSystem(), 60);
                            if (onForceCollapsedHeight < LLHeight)
                                LLDescription.getLayoutParams().height = onForceCollapsedHeight;
                        }

                    }
                });

            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saves the scroll position for the next onPageFinished to restore. The scroll view is
        // looked up only while the field is still unset.
        if (scrollView == null && getView() != null)
            scrollView = (NestedScrollView) getView().findViewById(R.id.sv_my_profile);
        ScrollX = scrollView.getScrollX();
        ScrollY = scrollView.getScrollY();
    }


    @Override
    public void goNxt() {
        // After the base class advances, flags the dashboard for a refresh and rebinds.
        super.goNxt();
        goEventBind();
    }

    @Override
    public boolean performBack() {
        return super.performBack();
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            // Long-pressing the location row opens the address dialog with the event title.
            // Long-pressing the phone row opens the call dialog with the organization name, title,
            // phone, formatted address and email. Returning true consumes the press, so no click
            // follows.
            case R.id.llLocation:
                showAddressDialog(Event.TITLE, "", "", getAddress(Event), "");
                return true;
            case R.id.llPhone:
                String org_name = getOrg("ORG_NAME_MASTER");
                String fullAddress = CommonFunctions.FormatAddress(Event.ADDRESS_1, Event.ADDRESS_2, Event.CITY, Event.STATE_PROVINCE,
                        Event.ZIP, Event.COUNTRY);

                showCallDialog(org_name, Event.TITLE, Event.PHONE, fullAddress, Event.EMAIL);
                return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtMoreInfo:
                String url = Event.UD_FIELD5;
                openURLInWebView(url, getMessage(getContext(), "APP_More_Info"));
                break;
            // The date row and the edit icon first need calendar permission. Without it,
            // permission is requested and the tap ends; when PerformCalendarPermissionGrant is
            // invoked, it runs saveNativeCalendar.
            case R.id.llDate:
            case R.id.imgEditEvent:
                if (Event != null && !CommonActivity.isCalendarGranted()) {
                    requestCalenderPermission();
                    return;
                }
                saveNativeCalendar();
                break;
            case R.id.llLocation:
                // The map, dial, mail and web actions use the text currently shown in each label.
                String address = txt_event_location.getText().toString();
                ShowMap(address);
                break;

            case R.id.llPhone:
                call(txt_Phone.getText().toString());
                break;

            case R.id.llEmail:
                Email(txt_email.getText().toString());
                break;

            case R.id.llWeb:
                openURLInWebView(txt_web.getText().toString());
                break;
            case R.id.txtEventURL:
                TextView eventUrl = (TextView) v;
                openURLInWebView(eventUrl.getText().toString());
                break;
            case R.id.btn_register_Event:
                // Registration needs a logged-in user. Paid events go through the in-app order
                // flow: when registration is allowed, a locally pending order is first sent to the
                // server as SAVE_ORDER, and runCartUpdate starts registration on success; with
                // nothing pending, registration starts at once. Other events open MEETING_URL
                // after logging an analytics click, or show an alert when it is empty.
                if (!CommonFunctions.HasValue(GetUserID())) {
                    startLoginActivityForResult();
                    return;
                }
                String registrationURL = Event.MEETING_URL;
                if (Event.ALLOW_PURCHASE) {
                    if (Event.IS_REG_ALLOWED) {
                        CreateOrderDB db = new CreateOrderDB(getContext());
                        boolean isLocalData = db.isPendingRegistrationSyncData();
                        db.close();
                        if (isLocalData) {
                            String xmlData = db.createXMLForOrderData();
                            if (CommonFunctions.HasValue(xmlData)) {
                                updateUserCart(xmlData, "SAVE_ORDER");
                            }
                        } else {
                            startRegistrationAct();
                        }
                    } else {
                        ShowAlert(getMessage(getContext(), "APP_Registration_Cap_Full"));
                    }

                } else {
                    if (CommonFunctions.HasValue(registrationURL)) {
                        SendAnalyticClick("EVENT", "EVENT REGISTRATION", Event.MEETING_CODE, "EVENT REGISTRATION");
                        openURLInWebView(registrationURL);
                    } else {
                        ShowAlert(getMessage(getContext(), "noRegisterlink"));
                    }
                }

                break;
            case R.id.card_EventPoll:
                if (!CommonFunctions.HasValue(GetUserID())) {
                    startLoginActivityForResult();
                    return;
                }
                // An evaluation URL takes priority over a survey poll. A survey that is already
                // completed shows an alert. Otherwise the server is asked to validate the survey
                // for this event, and runValidation decides whether the Feedback screen opens.
                if (CommonFunctions.HasValue(Event.EVENT_EVAL_URL)) {
                    openURLInWebView(Event.EVENT_EVAL_URL);
                } else {
                    if (Event.POLL_COMPLETED) {
                        ShowAlert(getMessage(getContext(), "APP_EVAL_COMPLETED"));
                    } else {
                        WSResponce responce = new WSResponce(getContext());
                        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", runValidation, WSResponce.METHOD_POST);
                        // The body is built from the EvalValidation template with the event code
                        // and the survey id, and the reply is delivered to runValidation.
                        request.AddParameters("request body",
                                CommonFunctions.getRequestBody(getResourceString(R.string.EvalValidation, this), "", CommonFunctions.getEvalValidParam(GetEventCode(), "", Event.POLL_SURVEY_ID + "")));
                        request.SetUploadJsonResponce(true);
                        responce.AddRequest(request);
                        responce.Start();
                    }
                }
                break;
            case R.id.card_share:
                share();
                break;
            case R.id.card_calender:

                // After the permission check, opens the system calendar editor. Begin and end come
                // from the GMT dates in milliseconds. The title gets the event code in
                // parentheses, the description is converted from HTML, the address becomes the
                // location and GMT is the zone.
                if (!CommonActivity.isCalendarGranted()) {
                    requestCalenderPermission();
                    return;
                }

                if (Event == null) return;

                try {
                    // This Calendar only supplies the GMT zone id for EVENT_TIMEZONE.
                    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

                    Intent intentCal = new Intent(Intent.ACTION_EDIT);
                    intentCal.setType("vnd.android.cursor.item/event");

                    intentCal.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, Event.BEGIN_DATE_GMT.getTime());
                    intentCal.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, Event.END_DATE_GMT.getTime());

                    intentCal.putExtra(Events.DTSTART, Event.BEGIN_DATE_GMT.getTime());
                    intentCal.putExtra(Events.DTEND, Event.END_DATE_GMT.getTime());

                    intentCal.putExtra(Events.LAST_DATE, Event.END_DATE_GMT.getTime());

                    // Example: the title "Gala" with the code "G1" becomes "Gala (G1)"; without a
                    // code, the title is used alone.
                    String title = Event.TITLE
                            + (CommonFunctions.HasValue(Event.MEETING_CODE) ? " (" + Event.MEETING_CODE + ")" : "");
                    intentCal.putExtra(Events.TITLE, title);
                    intentCal.putExtra(Events.DESCRIPTION, Html.fromHtml(Event.DESCRIPTION));
                    intentCal.putExtra(Events.EVENT_LOCATION, getAddress(Event));
                    intentCal.putExtra(Events.EVENT_TIMEZONE, calendar.getTimeZone().getID());
                    startActivity(intentCal);
                } catch (Exception ex) {
                }

                break;
            case R.id.card_badge:
                // Records a badge view, then opens the QR code screen.
                trackView("Event-Badge - " + GetEventCode());
                startActivity(new Intent(getContext(), ShowQRCode.class));
                break;
        }
    }

    @Override
    public void PerformCalendarPermissionGrant() {
        // Runs the calendar save that the date row started, and skips it when the fragment has no
        // context.
        super.PerformCalendarPermissionGrant();
        if (getContext() != null)
            saveNativeCalendar();
    }


    /**
     * Builds plain share text from the title, the date string, the short description and the
     * localized share message, with {ORG_NAME} and {URL} filled from the organization settings.
     * The parts are separated by blank lines. With no event, the intent is built but never
     * started.
     */
    public void share() {
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getMessage(getContext(), "ShareAppsubject").replace("{APP_NAME}", getResourceString(R.string.app_name)));

        if (Event != null) {
            String message = CommonFunctions.HasValue(Event.TITLE) ? Event.TITLE : "";

            if (CommonFunctions.HasValue(strDateTime)) {
                message += "\n\n" + strDateTime;
            }
            if (CommonFunctions.HasValue(Event.SHORT_DESCRIPTION))
                message += "\n\n" + Event.SHORT_DESCRIPTION;

            String longMessage = getMessage(getContext(), "ShareAppMessage");
            longMessage = longMessage.replace("{ORG_NAME}", getOrg("ORG_NAME_MASTER"));
            longMessage = longMessage.replace("{URL}", getOrg("APP_SHARE_URL"));
            if (CommonFunctions.HasValue(longMessage)) {
                message += "\n\n" + longMessage;
            }
            sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
            sharingIntent.setType("text/plain");
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        }
    }

    /**
     * Switches the poll card between a completed style (gray text, completed icon, gray
     * background) and an open style. The open branch leaves the text colour as it was.
     */
    private void updatePollTxt(boolean isCompleted) {
        TextView txtEventPoll = (TextView) getView().findViewById(R.id.txtEventPoll);
        ImageView img_EventPoll = (ImageView) getView().findViewById(R.id.img_EventPoll);

        if (isCompleted) {
            txtEventPoll.setText(getMessage(getContext(), "APP_Eval_Comp"));
            txtEventPoll.setTextColor(getResources().getColor(R.color.light_gray_text));
            img_EventPoll.setImageDrawable(GetDrawable(R.drawable.ic_eval_completed));
            card_EventPoll.setBackgroundColor(getResources().getColor(R.color.grey_bottom_actions));
        } else {
            txtEventPoll.setText(getMessage(getContext(), "APP_Event_Eval"));
            img_EventPoll.setImageDrawable(GetDrawable(R.drawable.ic_eval_new));
            card_EventPoll.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }


    private void updatePollStatus() {
        // Adds the POLL_COMPLETED column when the local table lacks it, so the update below has a
        // column to write. It then marks this meeting's poll as done with 1.
        NewEventInfoParser parser = new NewEventInfoParser(getContext());
        // to check column is available or not
        if (!parser.field_exists(parser.tblTable, "POLL_COMPLETED"))
        {
            parser.addColumn("POLL_COMPLETED");
        }
        parser.updatePollStatus(1, Event.MEETING_CODE);
        parser.close();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Three results are handled. An OK result for Constants.Feedback marks the poll complete
        // and rebinds. An OK result for 1010, the code used by startRegistrationAct, sets the
        // payment-done flag and refetches event info. An OK result for login or logout also
        // refetches. Other results are ignored.
        if (resultCode == Activity.RESULT_OK
                && requestCode == Constants.Feedback) {
            updatePollTxt(true);
            updatePollStatus();
            EventBind();
        } else if (resultCode == Activity.RESULT_OK
                && requestCode == 1010) {
            AppSharedPref.putBoolean(AppSharedPref.REG_PAYMENT_DONE, true);
            GetInfo(getContext(),true);
        } else if ((requestCode == Constants.Login || requestCode == Constants.Logout) && resultCode == Activity.RESULT_OK)
        {
            GetInfo(getContext(),true);
        }
    }

    /**
     * Draws a rounded 5dp background, in the event brand colour when enabled and gray when
     * disabled, and sets the view's enabled state to match.
     */
    private void SetBackground(boolean enabled, View v) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(enabled ? Constants.Eventbrandcolor : Color.parseColor("#999999"));
        shape.setCornerRadius(CommonFunctions.convertDpToPixel(5, getContext()));
        v.setBackground(shape);
        v.setEnabled(enabled);
    }

    RunnableResponse runValidation = new RunnableResponse() {
        @Override
        public void run() {
            // Empty responses are ignored. ERROR_CODE "0" opens Feedback for this survey as a poll
            // and expects a result under Constants.Feedback. Otherwise the localized ERROR_MSG is
            // shown, and SPAPP_POLL_VALID_ERR also marks the poll completed on screen and in the
            // database.
            if (CommonFunctions.HasValue(Response)) {
                String errorCode = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");
                String errorMsg = CommonFunctions.GetFieldFromXML(Response, "ERROR_MSG");
                if (errorCode.equals("0")) {
                    Intent in = new Intent(getContext(), Feedback.class);
                    in.putExtra("SurveyID", (Event != null ? Event.POLL_SURVEY_ID + "" : ""));
                    in.putExtra("SessionCode", "");
                    in.putExtra("IS_Poll", true);
                    in.putExtra("header", getMessage(getContext(), "APP_Event_Eval"));
                    startActivityForResult(in, Constants.Feedback);
                } else {
                    ShowAlert(getMessage(getContext(), errorMsg));
                    if (errorMsg.equalsIgnoreCase("SPAPP_POLL_VALID_ERR")) {
                        updatePollTxt(true);
                        updatePollStatus();
                    }
                }
            }
        }
    };

    /*Update UserCart*/
    private RunnableResponse runCartUpdate = new RunnableResponse() {
        @Override
        public void run() {
            // On "success", only the SAVE_ORDER code acts: the local order rows are deleted and
            // registration starts, while MANAGE and other codes do nothing. Any other message is
            // used as a message key and shown as an alert.
            if (CommonFunctions.HasValue(Response)) {
                String errorMsg = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (errorMsg.equalsIgnoreCase("success")) {
                    if (!runCartUpdate.object.toString().equalsIgnoreCase("MANAGE")) {
                        if (runCartUpdate.object.toString().equalsIgnoreCase("SAVE_ORDER")) {
                            //delete all local data

                            CreateOrderDB db = new CreateOrderDB(getContext());

                            db.DeleteOrder();

                            db.close();
                            startRegistrationAct();

                        }
                    }
                } else {
                    errorMsg = getMessage(getContext(), errorMsg);
                    ShowAlert(errorMsg);
                }
            }
        }
    };

    /**
     * Does nothing when there is no network. The FOR_CODE is stored on the shared runCartUpdate
     * before sending, so its handler knows which operation finished; a second call before the
     * reply replaces that code.
     */
    private void updateUserCart(String XML_PARAM, String FOR_CODE) {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            runCartUpdate.object = FOR_CODE;
            WSResponce responce = new WSResponce(getContext());
            // Posts the order XML to InsertUpdateRecord, with the request body built from the
            // GetUserCart template.
            WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runCartUpdate, WSResponce.METHOD_POST);
            request.AddParameters("request body",
                    CommonFunctions.getRequestBody(getString(R.string.GetUserCart), "", "", XML_PARAM));
            request.SetUploadJsonResponce(true);
            request.SetReadResponse(true);
            responce.AddRequest(request);
            responce.Start();
        }
    }

    /*  Start Registration Activity*/
    private void startRegistrationAct() {
        // Clears stored session prices and cart rows so the registration flow starts empty. It
        // then opens registration with request code 1010, which onActivityResult treats as payment
        // done.
        UserSessionPriceDB usDB = new UserSessionPriceDB(getContext());
        usDB.DeleteAll();
        usDB.close();
        UserCartDB uDB = new UserCartDB(getContext());
        uDB.DeleteAll();
        uDB.close();
        trackView("Event-Registration - " + GetEventCode());
        Intent in = new Intent(getContext(), RegistrationActivity.class);
        in.putExtra("MEETING_CODE", Event.MEETING_CODE);
        startActivityForResult(in, 1010);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinds so the header height is recomputed for the new orientation.
        EventBind();
    }

    protected void showContactInfo() {
        // Rebuilds the contact list with one row for each non-empty phone, email and website. The
        // container, the contact section and the divider are shown only when at least one row was
        // added; otherwise they are left as they were.
        txt_contact_info.setText(getMessage(getContext(), "APP_Connect_Info"));
        ll_contact_info.removeAllViews();
        addContactInfoIfValue(ll_contact_info, getMessage(getContext(), "APP_Workphone"), Event.PHONE);
        addContactInfoIfValue(ll_contact_info, getMessage(getContext(), "APP_Email"), Event.EMAIL);
        addContactInfoIfValue(ll_contact_info, getMessage(getContext(), "APP_WEBSITE"), Event.WEBSITE);

        if (ll_contact_info.getChildCount() > 0) {
            ll_contact_info.setVisibility(View.VISIBLE);
            ll_contact.setVisibility(View.VISIBLE);
            if (getView() != null)
                getView().findViewById(R.id.divider_contact_info).setVisibility(View.VISIBLE);
        }
    }

    protected void addContactInfoIfValue(ViewGroup parent, String Label, String Text) {
        if (CommonFunctions.HasValue(Text))
            parent.addView(getContactInfoTextView(Label, Text));
    }

    /**
     * The icon and the handlers are chosen by comparing Label with the same localized messages
     * that showContactInfo passes, so both places must use the same keys. Phone rows dial the
     * number with spaces removed, and a long press opens the call dialog. Email rows use
     * MakeEmail, and website rows open the row's text.
     */
    protected View getContactInfoTextView(String Label, String Text) {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View txtContactDetail = inflater.inflate(R.layout.item_profile_new_member_profile, null);
        ImageView imgItem = (ImageView) txtContactDetail.findViewById(R.id.imgItem);
        TextView txt = (TextView) txtContactDetail.findViewById(R.id.txtText);
        txt.setTag("donotchangefont");
        txt.setTextColor(Constants.Eventbrandcolor);

        // check labels
        if (Label.equals(getMessage(getContext(), "APP_Workphone"))) {
            imgItem.setImageResource(R.drawable.ic_call);
            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String phone = "";
                    phone = removeSpaces(Event.PHONE);

                    call(phone);

                }
            });
            txt.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    String org_name = getOrg("ORG_NAME_MASTER");
                    if (Event != null) {
                        String fullAddress = CommonFunctions.FormatAddress(Event.ADDRESS_1, Event.ADDRESS_2, Event.CITY,
                                Event.STATE_PROVINCE, Event.ZIP,
                                Event.COUNTRY);
                        showCallDialog(org_name,
                                Event.TITLE,
                                Event.PHONE,
                                fullAddress, Event.EMAIL);
                    }

                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });

        }

        if (Label.equals(getMessage(getContext(), "APP_Email"))) {
            imgItem.setImageResource(R.drawable.ic_email_new);
            txt.setOnClickListener(MakeEmail);
        }

        if (Label.equals(getMessage(getContext(), "APP_WEBSITE"))) {
            imgItem.setImageResource(R.drawable.ic_web);
            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v != null) {
                        TextView eventUrl = (TextView) v;
                        openURLInWebView(eventUrl.getText().toString());
                    }
                }
            });
        }
        txt.setText(Text);

        return txtContactDetail;
    }

    @Override
    public void updateAnalytics() {
        // Records one EVENT INFO click row with the meeting code, the current GMT time, the
        // selected source or an empty string, and Header.
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics("EVENT", "EVENT INFO", Event.MEETING_CODE,
                "", "CLICK",
                "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "",
                (CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : ""),
                "", "", Header);
        analyticsDB.close();
    }

    @Override
    public void performOncreate() {

    }
}
