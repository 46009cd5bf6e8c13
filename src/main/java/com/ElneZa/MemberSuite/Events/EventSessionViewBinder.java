/*
 * Builds one session row view from an EventSessions record and fills it with the title, the begin
 * and end times (end line in its own color), track color chips, the room name, badge icons and
 * click handling. The caller constructs the binder with a context, fragment and session, then
 * calls bindData(parent), which runs initializeView before updateData because updateData reads the
 * view fields that initializeView assigns. A click opens the session detail screen through the
 * fragment, or on Android 12 and later asks the host for the exact-alarm permission first. The
 * click path casts the context to HomeScreen, so the binder must be built with a HomeScreen
 * context.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.AlarmManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.card.MaterialCardView;

import java.util.Date;

public class EventSessionViewBinder {

    private final String TAG = "EventSessionViewBinder";
    private EventSessions eventSession;
    private MainFragment mainFragment;
    /**
     * Localized "live" label looked up in initializeView and written into txt_live.
     */
    private String APP_LIVE;
    /* Controls variable*/
    View llBadgeContianer;
    AppCompatImageView  img_live_session, imgBadge1, imgBadge2, imgBadge3,
            imgBadge4, imgBadge5, imgBadge6, imgBadge7, imgBadge8, imgBadge9, imgBadge10,imgPDF,imgPrice;
    FrameLayout session_root;
    FlexboxLayout trackColorBox;
    LinearLayout ll_color_box;
    TextViewPlus txt_session_title, txt_session_time, txt_room_name, txt_live;
    ImageView img_location;
    RelativeLayout rl_session_live;
    private View itemView;
    MaterialCardView card_details;
    private Context context;
    /**
     * Only stores references; no view exists until bindData is called.
     */
    public EventSessionViewBinder(Context context, MainFragment mainFragment, EventSessions eventSession) {
        this.context = context;
        this.mainFragment = mainFragment;
        this.eventSession = eventSession;
    }

    /**
     * Each call inflates a fresh row, so calling it twice gives two independent views bound to the
     * same session.
     */
    public View bindData(ViewGroup parent) {
        initializeView(parent);
        updateData();
        return itemView;
    }

    //region Init Methods
    private void initializeView(ViewGroup parent) {

        APP_LIVE = mainFragment.getMessage(MosaicApplication.getInstance(), "APP_LIVE");

        // attachToRoot is false, so parent only supplies layout params and the caller must add the
        // returned view itself.
        itemView = LayoutInflater.from(context).inflate(R.layout.item_session_home, parent, false);

        session_root = itemView.findViewById(R.id.session_root);

        txt_session_title = itemView.findViewById(R.id.txt_session_title);

        txt_session_time = itemView.findViewById(R.id.txt_session_time);

        ll_color_box = itemView.findViewById(R.id.ll_color_box);

        trackColorBox = itemView.findViewById(R.id.trackColorBox);

        img_location = itemView.findViewById(R.id.img_location);

        txt_room_name = itemView.findViewById(R.id.txt_room_name);

        txt_live = itemView.findViewById(R.id.txt_live);
        txt_live.setText(APP_LIVE);
        llBadgeContianer=itemView.findViewById(R.id.llBadgeContianer);
        imgPrice=itemView.findViewById(R.id.imgPrice);
        imgPDF=itemView.findViewById(R.id.imgPDF);

        imgBadge1=itemView.findViewById(R.id.imgBadge1);
        imgBadge2=itemView.findViewById(R.id.imgBadge2);
        imgBadge3=itemView.findViewById(R.id.imgBadge3);
        imgBadge4=itemView.findViewById(R.id.imgBadge4);
        imgBadge5=itemView.findViewById(R.id.imgBadge5);
        imgBadge6=itemView.findViewById(R.id.imgBadge6);
        imgBadge7=itemView.findViewById(R.id.imgBadge7);
        imgBadge8=itemView.findViewById(R.id.imgBadge8);
        imgBadge9=itemView.findViewById(R.id.imgBadge9);
        imgBadge10=itemView.findViewById(R.id.imgBadge10);

        img_live_session = itemView.findViewById(R.id.img_live_session);

        rl_session_live = itemView.findViewById(R.id.rl_session_live);

        card_details = itemView.findViewById(R.id.card_details);

    }

    private void updateData() {

        txt_session_title.setText(eventSession.TITLE);

        String strDateTime = getBeginEndDateTime(
                eventSession.BEGIN_DATE_TIME,
                eventSession.END_DATE_TIME
        );

        // getBeginEndDateTime always puts a "\n" between the two times, so indexOf never returns
        // -1 here; for "9:00 AM\n10:00 AM" the span covers indexes 7 to 16, the newline and the
        // end time.
        SpannableString spannableString = new SpannableString(strDateTime);

        spannableString.setSpan(
                new ForegroundColorSpan(context.getResources().getColor(R.color.session_end_time)),
                strDateTime.indexOf("\n"),
                strDateTime.length(),
                0
        );

        txt_session_time.setText(spannableString);
        // Clears any children already in the box so that only the chips added below are shown.
        trackColorBox.removeAllViews();

        // TRACK_COLOR is either one color or several joined by "|"; with no value, no chip is
        // added.
        if (CommonFunctions.HasValue(eventSession.TRACK_COLOR)) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) trackColorBox.getLayoutParams();
            if (eventSession.TRACK_COLOR.contains("|")) {
                String fcolor = eventSession.TRACK_COLOR;
                // split takes a regex, so the pipe must be escaped; trailing empty strings are
                // dropped, so "|" or "||" gives an empty array and the length check below adds no
                // chips.
                String[] tr = fcolor.split("\\|");
                if (tr.length > 0) {
                    // Five or more colors fix the box at 65dp wide, e.g. "a|b|c|d|e" gives 5 chips
                    // in 65dp; four or fewer let it wrap its content.
                    if(tr.length>4){
                        params.width = CommonFunctions.convertDpToPixel(65, context);
                        trackColorBox.setLayoutParams(params);
                    }else{
                        params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                        trackColorBox.setLayoutParams(params);
                    }
                    for (int i = 0; i < tr.length; i++) {
                        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // ll_color_box is passed only for layout params; the chip is added to
                        // trackColorBox below.
                        View mainView = inflater.inflate(R.layout.item_tracks_color_session, ll_color_box, false);
                        mainView.setBackground(null);
                        int bgColor=Constants.brandcolor;

                        // An empty segment, as in "red||blue", keeps Constants.brandcolor; that
                        // same color is also passed as GetColor's fallback argument.
                        if (CommonFunctions.HasValue(tr[i])) {
                            bgColor  = (CommonFunctions.GetColor(tr[i], Constants.brandcolor));
                        }
                        MaterialCardView card_track = mainView.findViewById(R.id.card_track);
                        card_track.setCardBackgroundColor(bgColor);
                        trackColorBox.addView(mainView);
                    }
                }
            } else {
                params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                trackColorBox.setLayoutParams(params);
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View mainView = inflater.inflate(R.layout.item_tracks_color_session, ll_color_box, false);
                mainView.setBackground(null);
                int bgColor=Constants.brandcolor;
                // Always true on this branch, since the same check guards the whole block above.
                if (CommonFunctions.HasValue(eventSession.TRACK_COLOR)) {
                    bgColor  = CommonFunctions.GetColor(eventSession.TRACK_COLOR, Constants.brandcolor);
                }
                MaterialCardView card_track = mainView.findViewById(R.id.card_track);
                card_track.setCardBackgroundColor(bgColor);
                trackColorBox.addView(mainView);
            }
        }

        // A LOCATION starting with "http" is treated like no location, and both the room text and
        // its icon are hidden.
        if (CommonFunctions.HasValue(eventSession.LOCATION) && !eventSession.LOCATION.startsWith("http")) {
            txt_room_name.setText(eventSession.LOCATION);
            txt_room_name.setVisibility(View.VISIBLE);
            img_location.setVisibility(View.VISIBLE);
        } else {
            txt_room_name.setVisibility(View.GONE);
            img_location.setVisibility(View.GONE);
        }

        // Both the card and the whole row open the same detail screen.
        card_details.setOnClickListener(v -> openSessionDetails());

        itemView.setOnClickListener(v -> openSessionDetails());

        bindBadge(eventSession);

        // The live indicator container is made visible for every session, whatever its data.
        rl_session_live.setVisibility(View.VISIBLE);

    }

    /**
     * On API 31+ (Android S), if exact alarms cannot be scheduled, only the permission alert is
     * shown and no details open. Otherwise the meeting code is saved under "EventCode" in
     * AppSharedPref, the detail screen is created for the session id (or "" when missing), shown
     * through the fragment with a localized title, and only then told to load its data.
     */
    private void openSessionDetails() {
        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if(mAlarmManager!=null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !mAlarmManager.canScheduleExactAlarms()) {
            ((HomeScreen) context).showAlarmPermissionAlert();
        } else {
        ((HomeScreen) context).hideBottomNavigation();
        AppSharedPref.putString("EventCode", eventSession.MEETING);
        EventSessionDetailActivity newInstance = ClientMappingProxyClass.getEventSessionDetailActivity().newInstance(CommonFunctions.HasValue(eventSession.SESSION) ? eventSession.SESSION : "", false);
        mainFragment.ShowDetailView(newInstance, mainFragment.getMessage(context, "APP_Session_Details"), false, false);
        newInstance.GetInfo(context, true);
    }}

    /**
     * index counts visible icons, starting at 1 for the price icon. PDF, BADGE1 and BADGE2 are
     * shown whenever set, with no limit check; BADGE3 to BADGE10 are shown only while index <
     * icons. Example on a portrait tablet (icons = 4): price (1), PDF (2), BADGE1 (3), BADGE2 (4)
     * leave BADGE3 onward hidden even if set. Because the first icons are not capped, index can
     * reach icons + 1.
     */
    protected void bindBadge(EventSessions item) {
        // Maximum number of badge icons shown; tablets in portrait show fewer
        int icons = 5;
        // Orientation is read from the system Resources configuration, not from the context's
        // resources.
        if(CommonFunctions.isTablet(context) && Resources.getSystem().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT){
            icons=4;
        }
        int index = 1;

        // Complimentary or locally created sessions hide the price icon and take back its count,
        // so index can drop to 0.
        if (item.COMPLIMENTARY || item.isLocalyCreated) {
            imgPrice.setVisibility(View.GONE);
            index--;
        } else {
            imgPrice.setVisibility(View.VISIBLE);
        }
        if (item.HANDOUT_ICON) {
            index++;
            imgPDF.setVisibility(View.VISIBLE);
        } else {
            imgPDF.setVisibility(View.GONE);
        }
        if (item.BADGE1) {
            index++;
            imgBadge1.setVisibility(View.VISIBLE);
        } else {
            imgBadge1.setVisibility(View.GONE);
        }
        if (item.BADGE2) {
            index++;
            imgBadge2.setVisibility(View.VISIBLE);
        } else {
            imgBadge2.setVisibility(View.GONE);
        }
        if (index < icons && item.BADGE3) {
            index++;
            imgBadge3.setVisibility(View.VISIBLE);
        } else {
            imgBadge3.setVisibility(View.GONE);
        }
        if (index < icons && item.BADGE4) {
            index++;
            imgBadge4.setVisibility(View.VISIBLE);
        } else {
            imgBadge4.setVisibility(View.GONE);
        }
        if (index < icons && item.BADGE5) {
            index++;
            imgBadge5.setVisibility(View.VISIBLE);
        } else {
            imgBadge5.setVisibility(View.GONE);
        }
        if (index < icons && item.BADGE6) {
            index++;
            imgBadge6.setVisibility(View.VISIBLE);
        } else {
            imgBadge6.setVisibility(View.GONE);
        }
        if (index < icons && item.BADGE7) {
            index++;
            imgBadge7.setVisibility(View.VISIBLE);
        } else {
            imgBadge7.setVisibility(View.GONE);
        }
        if (index < icons && item.BADGE8) {
            index++;
            imgBadge8.setVisibility(View.VISIBLE);
        } else {
            imgBadge8.setVisibility(View.GONE);
        }
        if (index < icons && item.BADGE9) {
            index++;
            imgBadge9.setVisibility(View.VISIBLE);
        } else {
            imgBadge9.setVisibility(View.GONE);
        }
        if (index < icons && item.BADGE10) {
            index++;
            imgBadge10.setVisibility(View.VISIBLE);
        } else {
            imgBadge10.setVisibility(View.GONE);
        }
        // index is 0 only when no icon at all is visible, and then the whole badge row is removed
        // from layout.
        llBadgeContianer.setVisibility((index > 0) ? View.VISIBLE : View.GONE);

    }

    /**
     * Formats both dates with the app hour format and uppercases them. The newline joining the two
     * times is what updateData uses to color only the end time.
     */
    public String getBeginEndDateTime(Date bdate, Date edate) {
        String BEGIN_DATE_TIME = CommonFunctions.convertDateToString(getCurrentHourFormat(), bdate);
        String END_DATE_TIME = CommonFunctions.convertDateToString(getCurrentHourFormat(), edate);
        return CommonFunctions.convertStringToUpperCase(BEGIN_DATE_TIME) + "\n" + CommonFunctions.convertStringToUpperCase(END_DATE_TIME);
    }

    /**
     * Formats bdate with the app date format and uppercases the result.
     */
    public String getBeginEndDate(Date bdate, Date edate) {
        String strSession = CommonFunctions.convertDateToString(getCurrentDateFormat(), bdate);
        return CommonFunctions.convertStringToUpperCase(strSession);
    }

    public String getCurrentDateFormat() {
        return AppSharedPref.getAppDateFormat();
    }

    /**
     * Read from AppSharedPref on every call, so a changed format applies on the next bind.
     */
    public String getCurrentHourFormat() {
        return AppSharedPref.getAppHourFormat();
    }

}
