/*
 * Builds one event card view for a single NewEventInfo. bindData runs initializeView, which
 * inflates the layout, finds its child views and loads the localized labels, and then updateData,
 * which fills those views with the event's title, dates, time, address, badge, image and click
 * handlers. The order matters because updateData uses every field that initializeView assigns. The
 * share and add-to-calendar handlers get the event and the formatted date text from tags that
 * updateData sets on the clicked view. The context is cast to HomeScreen and CommonActivity in
 * several places, so it must be an instance of both.
 */
package com.ElneZa.MemberSuite.Events;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MemberMessagesDB;
import com.ElneZa.MemberSuite.Databases.MessagesDB;
import com.ElneZa.MemberSuite.Databases.RequestsDB;
import com.ElneZa.MemberSuite.Databases.TimeZoneInfoDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.glide.EventImageTransformation;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.EventInitialPosition;
import com.ElneZa.MemberSuite.utility.MainFragment;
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

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Each instance binds exactly one event; calling bindData again inflates a fresh layout and
 * reassigns every view field, while views returned earlier keep their own listeners.
 */
public class EventViewBinder {
    private final String TAG = "EventViewBinder";
    private LinearLayout ll_address, ll_add_calender, ll_details;
    /**
     * Only these characters are accepted as a title initial in showRandomBg; any other first
     * character, lowercase letters included, falls back to the "#" key.
     */
    public String indexSections = "?ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private MainFragment mainFragment;
    private Context context;
    private View view;
    private RequestManager imageLoader;
    private RelativeLayout rlImage;
    private ImageView imgImage;
    private TextView txtTitle, WebArticle, txtEventDate, txtEventTime, txtPinned, txtTimeRemaining, txtEventAddress;
    private ImageView imgShare;
    private TextView txt_share, txt_calender, txt_details;
    private String APP_Tag_Pinned, APP_Share, Event_AddCalendar, APP_Details;
    private ImageView ivBadge;
    private FlexboxLayout tagViewBox;
    private MaterialCardView card_view_event, card_share, card_calender, card_details;
    private String deviceTimeZoneAbbr;
    /**
     * The bound event, read both while filling the views and later inside the card's click
     * listener.
     */
    private NewEventInfo obj;
    /**
     * Only stores references; no view or database work happens until bindData is called.
     */
    public EventViewBinder(Context context, MainFragment mainFragment, NewEventInfo obj) {
        this.context = context; this.mainFragment = mainFragment; this.obj = obj;
    }

    public View bindData() {
        initializeView();
        updateData();
        return view;
    }

    private void initializeView() {
        // localized labels
        imageLoader = Glide.with(context);
        APP_Tag_Pinned = MainDB.getMessage(context,"APP_Event_Featured");
        APP_Share = MainDB.getMessage(context,"APP_Share");
        Event_AddCalendar =  MainDB.getMessage(context,"Event_AddCalendar");
        APP_Details =  MainDB.getMessage(context,"APP_Details");
        // The inflated root is the view bindData returns; the layout is created anew on every
        // call.
        view = LayoutInflater.from(context).inflate(R.layout.event_list_item_new, null, false);
        view.findViewById(R.id.llDividerView).setVisibility(View.GONE);
        // The device time zone abbreviation is read once here and closed right away; updateData
        // appends it to the time text of virtual events only.
        TimeZoneInfoDB timeZoneInfoDB = new TimeZoneInfoDB(context);
        deviceTimeZoneAbbr = timeZoneInfoDB.getTimeZoneAbbr(); // get timezone abbr
        timeZoneInfoDB.close();
        ll_address = view.findViewById(R.id.ll_address);
        ll_add_calender = view.findViewById(R.id.ll_add_calender);
        ll_details = view.findViewById(R.id.ll_details);
        txtTitle = view.findViewById(R.id.txtTitle);
        txtTitle.setTag("donotchangefont");
        WebArticle = view.findViewById(R.id.WebArticle);
        WebArticle.setTag("donotchangefont");
        txtEventAddress = view.findViewById(R.id.txtEventAddress);
        txtEventAddress.setTag("donotchangefont");
        txtPinned = view.findViewById(R.id.txtPinned);
        txtPinned.setTag("donotchangefont");
        txtPinned.setBackgroundColor(Constants.brandcolor);
        txtEventDate = view.findViewById(R.id.txtEventDate);
        txtEventDate.setTag("donotchangefont");
        txtEventDate.setTextColor(Constants.brandcolor);
        card_view_event = view.findViewById(R.id.card_view_event);
        {
            // The cast requires the card's parent in the layout to be a ConstraintLayout; the card
            // gets 10dp margins on every side and is constrained to the parent's bottom.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) card_view_event.getLayoutParams();
            params.setMargins(CommonFunctions.convertDpToPixel(10, context), CommonFunctions.convertDpToPixel(10, context),
                    CommonFunctions.convertDpToPixel(10, context), CommonFunctions.convertDpToPixel(10, context));
            params.bottomToBottom = ConstraintSet.PARENT_ID;
            card_view_event.setLayoutParams(params);
            card_view_event.setCardElevation(CommonFunctions.convertDpToPixel(5, context));
        }
        card_share = view.findViewById(R.id.card_share);
        // Both the share card and the share icon route to eventShare with the clicked view, which
        // is why updateData sets the same event and date tags on both views.
        card_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eventShare(view);
            }
        });
        card_calender = view.findViewById(R.id.card_calender);
        card_calender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addToCalender(view);
            }
        });
        // The details card is looked up here, but no click listener is attached to it in this
        // class.
        card_details = view.findViewById(R.id.card_details);

        txtEventTime = view.findViewById(R.id.txtEventTime);
        txtEventTime.setTag("donotchangefont");
        // Hidden by default; updateData shows it only when it builds some time text.
        txtEventTime.setVisibility(View.GONE);
        txtEventTime.setTextColor(Constants.brandcolor);
        rlImage = view.findViewById(R.id.rlImage);
        View viewShade = view.findViewById(R.id.viewShade);
        imgImage = view.findViewById(R.id.imgImage);
        txtTimeRemaining = view.findViewById(R.id.txtTimeRemaining);
        txt_share = view.findViewById(R.id.txt_share);
        txt_calender = view.findViewById(R.id.txt_calender);
        txt_details = view.findViewById(R.id.txt_details);
        ivBadge = (ImageView) view.findViewById(R.id.ivBadge);
        imgShare = view.findViewById(R.id.imgShare);
        imgShare.setImageResource(R.drawable.ic_event_share);

        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eventShare(view);
            }
        });
        tagViewBox = view.findViewById(R.id.tagViewBox);
        tagViewBox.setFlexWrap(FlexWrap.WRAP);
    }

   /*
    Updating Model Data with Controls
    */
    private void updateData() {
        // The title is shown only when DISPLAY_TITLE_IN_LISTING equals "1" (case-insensitive);
        // otherwise txtHeader stays empty, the title view is hidden and the image is tagged with
        // an empty string.
        String txtHeader = "";
        if (CommonFunctions.HasValue(obj.DISPLAY_TITLE_IN_LISTING) && obj.DISPLAY_TITLE_IN_LISTING.equalsIgnoreCase("1")) {
            txtHeader = obj.TITLE;
        }
        String imgLogo = "";
        if (CommonFunctions.HasValue(obj.MEET_LOGO)) {
            imgLogo = obj.MEET_LOGO;
        }
        String strImage = "";
        if (CommonFunctions.HasValue(obj.MEET_IMAGE)) {
            strImage = obj.MEET_IMAGE;
        }
        // City, state and country are joined with ", " only between parts that have values. For
        // example, city "Lyon" and country "France" with no state give "Lyon, France".
        String txtAddress = "";
        if (CommonFunctions.HasValue(obj.CITY)) {
            txtAddress += obj.CITY;
        }
        if (CommonFunctions.HasValue(obj.STATE_PROVINCE)) {
            if (CommonFunctions.HasValue(txtAddress)) {
                txtAddress += ", ";
            }
            txtAddress += obj.STATE_PROVINCE;
        }
        if (CommonFunctions.HasValue(obj.COUNTRY)) {
            if (CommonFunctions.HasValue(txtAddress)) {
                txtAddress += ", ";
            }
            txtAddress += obj.COUNTRY;
        }
        // Virtual events use the GMT dates and in-person events use the local dates, so the time
        // suffix chosen below matches the dates in use.
        Date dtBeginDate = null, dtEndDate = null;
        if (obj.IS_VIRTUAL) {
            dtBeginDate = obj.BEGIN_DATE_GMT;
        } else {
            dtBeginDate = obj.BEGIN_DATE;
        }
        if (obj.IS_VIRTUAL) {
            dtEndDate = obj.END_DATE_GMT;
        } else {
            dtEndDate = obj.END_DATE;
        }
        String txtDate = "", txtTime = "";
        SpannableString datess = null;
        // The date text takes one of three forms. Same month and day gives "Mar 05". Same month
        // with different days gives "Mar 03-05". Different months give "Mar 30 - Apr 02".
        if (dtBeginDate != null && dtEndDate != null) {
            String begin_date_month = CommonFunctions.convertDateToString("MMM", dtBeginDate);
            String end_date_month = CommonFunctions.convertDateToString("MMM", dtEndDate);
            String begin_date_date = CommonFunctions.convertDateToString("dd", dtBeginDate);
            String end_date_date = CommonFunctions.convertDateToString("dd", dtEndDate);
            // The hour pattern comes from app preferences, which is why the midnight check below
            // compares against both "12:00 AM" and "00:00".
            String begin_date_time =
                    CommonFunctions.convertDateToString(AppSharedPref.getAppHourFormat(), dtBeginDate);
            String end_date_time = CommonFunctions.convertDateToString(AppSharedPref.getAppHourFormat(), dtEndDate);
            if (begin_date_month.equalsIgnoreCase(end_date_month)) {
                if (begin_date_date.equalsIgnoreCase(end_date_date)) {
                    txtDate = begin_date_month + " " + begin_date_date;
                    datess = new SpannableString( txtDate);
                } else {
                    txtDate = begin_date_month + " " + begin_date_date + "-" + end_date_date;
                    datess = new SpannableString(txtDate);
                }
            } else {
                txtDate = begin_date_month + " " + begin_date_date + " - " + end_date_month + " " + end_date_date;
                datess = new SpannableString( txtDate);
            }
            // The time is left out when both ends are at midnight, which treats the event as
            // all-day. Otherwise it is kept only when month and day match. For example, 09:00 to
            // 17:00 on one day gives "09:00 - 17:00", while a multi-day event gets no time at all.
            if (!(((begin_date_time.equalsIgnoreCase("12:00 AM") || begin_date_time.equalsIgnoreCase("00:00"))
                    && (end_date_time.equalsIgnoreCase("12:00 AM") || end_date_time.equalsIgnoreCase("00:00"))))) {
                if (begin_date_month.equalsIgnoreCase(end_date_month)) {
                    if (begin_date_date.equalsIgnoreCase(end_date_date)) {
                        // single-day event: show the time range
                        txtTime = begin_date_time + " - " + end_date_time;
                    }
                }
            }
        } else if (dtBeginDate != null) {
            // With only a begin date, the date is that single day and the begin time is always
            // used, even at midnight.
            String begin_date_month = CommonFunctions.convertDateToString("MMM", dtBeginDate);
            String begin_date_date = CommonFunctions.convertDateToString("dd", dtBeginDate);
            String begin_date_time =
                    CommonFunctions.convertDateToString(AppSharedPref.getAppHourFormat(), dtBeginDate);
            txtDate = begin_date_month + " " + begin_date_date;
            datess = new SpannableString(txtDate);
            txtTime = begin_date_time;
        }
        // When neither date exists, the date view keeps whatever the layout gives it and txtDate
        // stays empty.
        if (txtEventDate != null && datess != null) {
            txtDate = datess.toString();
            txtEventDate.setText(datess);
            txtEventDate.setVisibility(View.VISIBLE);
        }
        // In-person events get the event's own zone abbreviation when it has one, and virtual
        // events get the device's. The time is also appended to txtDate for sharing, before it is
        // uppercased, so only the label is uppercased. For example, "Mar 05" plus "9:00 am - 5:00
        // pm EST" shares as "Mar 05 9:00 am - 5:00 pm EST".
        if (CommonFunctions.HasValue(txtTime)) {
            if (!obj.IS_VIRTUAL && CommonFunctions.HasValue(obj.TIME_ZONE_ABBR)) {
                txtTime += " " + obj.TIME_ZONE_ABBR;
            } else if (obj.IS_VIRTUAL) {
                txtTime += " " + deviceTimeZoneAbbr;
            }
            if (CommonFunctions.HasValue(txtDate)) {
                txtDate += " " + txtTime;
            }
            txtTime = txtTime.toUpperCase();
            txtEventTime.setText(txtTime);
            txtEventTime.setVisibility(View.VISIBLE);
        } else {
            txtEventTime.setVisibility(View.GONE);
        }
        // The combined date and time is stored under the txtTag id on every view whose click
        // handler may need it; eventShare reads it back with toString, so this tag must be set
        // before any tap.
        imgShare.setTag(R.id.txtTag, txtDate);
        card_share.setTag(R.id.txtTag, txtDate);
        card_calender.setTag(R.id.txtTag, txtDate);

        // The featured label appears only for featured events that are not past.
        if (obj.FEATURED_EVENT && !obj.IS_PAST) {
            txtPinned.setText(APP_Tag_Pinned);
            txtPinned.setVisibility(View.VISIBLE);
        }  else {
            txtPinned.setVisibility(View.GONE);
        }
        {
            String Display_Status_Txt = "";
            // The begin date can be null when the event has no dates; whatever dateBetweenEvent
            // returns, an empty result hides the label.
            Display_Status_Txt = CommonFunctions.dateBetweenEvent(new Date(), dtBeginDate);
            if (CommonFunctions.HasValue(Display_Status_Txt)) {
                txtTimeRemaining.setText(Display_Status_Txt);
                txtTimeRemaining.setVisibility(View.VISIBLE);
            } else {
                txtTimeRemaining.setVisibility(View.GONE);
            }
        }
        // Each database is opened for a single count and closed right away; the badge depends only
        // on the sum of the three counts.
        int message_count = 0;
        MessagesDB messagesDB = new MessagesDB(context);
        message_count = messagesDB.GetNewMessageCount(obj.MEETING_CODE);
        messagesDB.close();

        int iRequest_count = 0;
        RequestsDB requestsDB = new RequestsDB(context);
        iRequest_count = requestsDB.GetRequestCount(obj.MEETING_CODE);
        requestsDB.close();

        MemberMessagesDB memberMessagesDB = new MemberMessagesDB(context);
        int iEventMessage_count = memberMessagesDB.MemberUnreadEventMessageCount(obj.MEETING_CODE);
        memberMessagesDB.close();

        // A positive total from new messages, requests and unread event messages shows the badge
        // 16dp from the top; a total of zero hides it.
        if (message_count + iRequest_count + iEventMessage_count > 0) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) ivBadge.getLayoutParams();
            params.topMargin = CommonFunctions.convertDpToPixel(16, ivBadge.getContext());
            ivBadge.setVisibility(View.VISIBLE);
        } else {
            ivBadge.setVisibility(View.GONE);
        }
        if (CommonFunctions.HasValue(txtHeader)) {
            txtTitle.setText(txtHeader);
            txtTitle.setVisibility(View.VISIBLE);
        } else {
            txtTitle.setVisibility(View.GONE);
        }
        // set address
        if (txtEventAddress != null && CommonFunctions.HasValue(txtAddress)) {
            // The address goes through Html.fromHtml, so entities such as "&amp;" show as "&".
            txtEventAddress.setText(Html.fromHtml(txtAddress));
            ll_address.setVisibility(View.VISIBLE);
        } else {
            ll_address.setVisibility(View.GONE);
        }
        // The image box height is half of the screen width minus 20dp, which matches the card's
        // 10dp side margins and gives a 2:1 box. For example, a 1080px screen at density 3 gives
        // (1080 - 60) / 2 = 510px.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rlImage.getLayoutParams();
        layoutParams.height = (CommonFunctions.getScreenWidth((HomeScreen) context) - (CommonFunctions.convertDpToPixel(20,context))) / 2;

        rlImage.setLayoutParams(layoutParams);

        // The image view carries the header text as its plain tag and position 0 under
        // R.id.position.
        imgImage.setTag(txtHeader);
        imgImage.setTag(R.id.position, 0);
        imgImage.setBackgroundColor(context.getResources().getColor(R.color.transparent));

        // With no image URL nothing is loaded, and the image view keeps what the layout gives it
        // over a transparent background.
        if (CommonFunctions.HasValue(strImage)) {
            imageLoader.asBitmap()
                    .load(strImage)
                    .transform(new EventImageTransformation(rlImage))
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            ImageView iv = ((BitmapImageViewTarget) target).getView();
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            int originalWidth = 0, originalHeight = 0, ratio = 0; ImageView iv = ((BitmapImageViewTarget) target).getView();
                            int screenWidth = mainFragment.getScreenWidth();
                            RelativeLayout parent = (RelativeLayout) iv.getParent();
                            // round the top corners only for 2:1 images
                            originalWidth = resource.getWidth(); originalHeight = resource.getHeight();
                            if (originalWidth > originalHeight) {
                                ratio = originalWidth / originalHeight;
                            } else { ratio = originalHeight / originalWidth; }
                            if (ratio == 2) { iv.setImageBitmap(CommonFunctions.getTopRoundedCornerBitmap(resource, CommonFunctions.convertDpToPixel(15, context))); }
                            else { iv.setImageBitmap(resource); }
                            return true;
                        }
                    })
                    .into(imgImage);
        }
        imgShare.setTag(obj);
        card_share.setTag(obj);
        card_calender.setTag(obj);
        txt_share.setText(APP_Share);
        txt_calender.setText(Event_AddCalendar);
        txt_details.setText(APP_Details);
        card_view_event.setTag(obj);
        // The card tag and this listener both refer to the same bound event; the listener uses the
        // obj field directly.
        card_view_event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // preventing double, using threshold of 1000 ms
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                    return;
                }
                // The accepted tap time is recorded before navigation, so any tap within the next
                // 1000 ms is ignored.
                lastClickTime = SystemClock.elapsedRealtime();
                ((HomeScreen) context).hideBottomNavigation();
                // Without a meeting code the tap only hides the bottom navigation.
                if (CommonFunctions.HasValue(obj.MEETING_CODE)) {
                    // When the event is missing from the local store, it is fetched from the
                    // server. When it is present, goNxt receives the bound obj, not the stored
                    // copy, with true only when MEET_TYPE is "NONE" (case-insensitive).
                    NewEventInfoParser eventInfoDB = new NewEventInfoParser(context);
                    NewEventInfo daoEvent = eventInfoDB.getEventFromMeetingCode(obj.MEETING_CODE);
                    eventInfoDB.close();
                    if (daoEvent == null) {
                        ((HomeScreen) context).getEventInfoFromServer(obj.MEETING_CODE, false);
                    }
                    else {
                        if (obj.MEET_TYPE.equalsIgnoreCase("NONE")){
                            ((HomeScreen) context).goNxt(obj, true);
                        }else{
                            ((HomeScreen) context).goNxt(obj, false);
                        }
                    }
                }
            }
        });
        // The tag box is always hidden here; updateData never calls showTags.
        tagViewBox.setVisibility(View.GONE);
    }
    /**
     * Holds the elapsedRealtime of the last accepted card tap for this binder; it starts at 0, so
     * the first tap always passes.
     */
    private long lastClickTime = 0;
    /**
     * Loads a drawable resource, themed on API 21 and above, and clears any color filter on it
     * before returning it.
     */
    public Drawable GetDrawable(int drawable) {
        Drawable drawable1 = null;
        if (context != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawable1 = context.getResources().getDrawable(drawable, context.getTheme());
            } else {
                drawable1 = context.getResources().getDrawable(drawable);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawable1 = context.getResources().getDrawable(drawable, context.getTheme());
            } else {
                drawable1 = context.getResources().getDrawable(drawable);
            }
        }
        drawable1.setColorFilter(null);
        return drawable1;
    }

    /**
     * Picks one of six stock images from the title's first character through the
     * EventInitialPosition.CODE_6 map. Values 1 to 5 select stock_1 to stock_5 and any other value
     * selects stock_6. The image view's parent must be a RelativeLayout, since its background is
     * set to white.
     */
    private void showRandomBg(ImageView imgImage, String Title) {
        if (imgImage == null) return;
        String strIndex = "#";
        if (CommonFunctions.HasValue(Title)) {
            String strName = Title.trim().substring(0, 1);
            if (indexSections.contains(strName)) strIndex = strName;
        }
        int value = EventInitialPosition.CODE_6.get(strIndex);
        imgImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout parent = (RelativeLayout) imgImage.getParent();
        parent.setBackgroundColor(context.getResources().getColor(R.color.white));
        Bitmap bmp = null;
        if (value == 1)
            bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.stock_1);
        else if (value == 2)
            bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.stock_2);
        else if (value == 3)
            bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.stock_3);
        else if (value == 4)
            bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.stock_4);
        else if (value == 5)
            bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.stock_5);
        else
            bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.stock_6);
        int screenWidth = CommonFunctions.getScreenWidth((HomeScreen) context);
        // A bitmap narrower than the screen is first widened with fullWidthImage; then its top
        // corners are rounded with a 15dp radius.
        if (bmp.getWidth() < screenWidth) bmp = CommonFunctions.fullWidthImage(bmp, screenWidth);
        Bitmap bitmap = CommonFunctions.getTopRoundedCornerBitmap(bmp, CommonFunctions.convertDpToPixel(15, context));
        imgImage.setImageBitmap(bitmap);
    }

    /**
     * Adds at most three chips for a comma-separated tag list; names are not trimmed, so spaces
     * after commas stay in the chip text.
     */
    private void showTags(String strText, FlexboxLayout layout) {
        List<String> strTagNames = null;
        strTagNames = Arrays.asList(strText.split(","));
        for (int i = 0; i < strTagNames.size(); i++) {
            LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflator.inflate(R.layout.tag_view_event, null);
            MaterialCardView card_view = view.findViewById(R.id.card_view);
            card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            TextView txtTag = view.findViewById(R.id.txtTag);
            txtTag.setTag("donotchangefont");
            // Names longer than 20 characters are cut to 20 characters and "..." is added.
            if (CommonFunctions.HasValue(strTagNames.get(i)) && strTagNames.get(i).length() > 20) {
                txtTag.setText(strTagNames.get(i).substring(0, 20) + "...");
            } else {
                txtTag.setText(strTagNames.get(i));

            }
            card_view.setTag(strTagNames.get(i));
            txtTag.setTextColor(MainFragment.brandcolor);
            layout.addView(view);
            // The third chip, at index 2, is turned into a summary and the loop stops. For
            // example, "a,b,c,d,e" gives chips "a", "b" and "+3" followed by the more-tags label,
            // and that chip carries "more_tag" and the full list under R.id.selected.
            if (i > 1) {
                txtTag.setText("+" + String.valueOf(strTagNames.size() - 2) + " " + MainDB.getMessage(context, "App_more_tags"));
                txtTag.setTextColor(Color.BLACK);
                card_view.setTag("more_tag");
                card_view.setTag(R.id.selected, strText);
                break;
            }
        }
    }

    /**
     * The clicked view must carry the event as its plain tag and the date text under R.id.txtTag,
     * both of which updateData sets.
     */
    protected void eventShare(View v) {
        NewEventInfo obj = (NewEventInfo) v.getTag();
        String txtDate = v.getTag(R.id.txtTag).toString();
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, obj.TITLE);
        // Sections are separated by blank lines in this order: label and title, date and time with
        // any newlines turned into spaces, formatted address, short description, and the app share
        // message.
        String messageToShare = MainDB.getMessage(context,"App_Event_Colon") + "\n" + obj.TITLE;
        if (CommonFunctions.HasValue(txtDate)) {
            messageToShare = messageToShare + "\n\n" + MainDB.getMessage(context,"APP_EventDateTimeColon") + "\n" + txtDate.replaceAll("\n", " ");
        }
        String Address = CommonFunctions.FormatAddress(obj.ADDRESS_1, obj.ADDRESS_2, obj.ADDRESS_3, obj.CITY, obj.STATE_PROVINCE, obj.ZIP, obj.COUNTRY);
        if (CommonFunctions.HasValue(Address))
            messageToShare = messageToShare + "\n\n" + MainDB.getMessage(context,"APP_Location_Colon") + "\n" + Address;
        if (CommonFunctions.HasValue(obj.SHORT_DESCRIPTION)) {
            messageToShare = messageToShare + "\n\n" + obj.SHORT_DESCRIPTION;
        }
        String ShareAppMessage = MainDB.getMessage(context,"ShareAppMessage");
        // The {ORG_NAME} and {URL} placeholders are filled from the fragment's organization
        // settings, and the result is added only if it is non-empty.
        ShareAppMessage = ShareAppMessage.replace("{ORG_NAME}", mainFragment.getOrg("ORG_NAME_MASTER"));
        ShareAppMessage = ShareAppMessage.replace("{URL}", mainFragment.getOrg("APP_SHARE_URL"));
        if (CommonFunctions.HasValue(ShareAppMessage))
            messageToShare = messageToShare + "\n\n" + ShareAppMessage;
        sharingIntent.putExtra(Intent.EXTRA_TEXT, messageToShare);
        sharingIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    /**
     * Without calendar permission the method only requests it, so the user must tap again once it
     * is granted.
     */
    protected void addToCalender(View v) {
        if (CommonActivity.isCalendarGranted()) {
            NewEventInfo obj = null;
            // A view without an event tag does nothing.
            if (v.getTag() != null) obj = (NewEventInfo) v.getTag();
            if (obj == null) return;
            try {
                // The calendar is used only for its time zone id, since start and end are passed
                // as GMT epoch milliseconds.
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                Intent calIntent = new Intent(Intent.ACTION_EDIT);
                calIntent.setType("vnd.android.cursor.item/event");
                calIntent.putExtra("dtstart", obj.BEGIN_DATE_GMT.getTime());
                calIntent.putExtra("dtend", obj.END_DATE_GMT.getTime());
                calIntent.putExtra("beginTime", obj.BEGIN_DATE_GMT.getTime());
                calIntent.putExtra("endTime", obj.END_DATE_GMT.getTime());
                calIntent.putExtra("lastDate", obj.END_DATE_GMT.getTime());
                String title = obj.TITLE;
                // The meeting code is added to the title in parentheses when present, for example
                // "Annual Meeting (AM24)".
                if (CommonFunctions.HasValue(obj.MEETING_CODE)) {
                    title += " (" + obj.MEETING_CODE + ")";
                }
                calIntent.putExtra("title", title);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    calIntent.putExtra("description", Html.fromHtml(obj.DESCRIPTION));
                } else {
                    calIntent.putExtra("description", Html.fromHtml(obj.DESCRIPTION));
                }
                // The location text comes from the hosting CommonActivity, so the context must be
                // one for the intent to be built; any exception during building or starting the
                // intent is caught, and the tap then has no visible effect.
                calIntent.putExtra("eventLocation", ((CommonActivity) context).getAddress(obj));
                calIntent.putExtra("eventTimezone", cal.getTimeZone().getID());
                context.startActivity(calIntent);
            } catch (Exception x) {
            }
        } else {
            ((CommonActivity) context).requestCalenderPermission();
        }
    }
}
