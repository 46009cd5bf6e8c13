/*
 * Builds one home-screen card from the first row returned by MemberMessagesSearch(false) and
 * routes a tap on that card to a detail screen. The constructor caches a localized events label.
 * bindData calls initializeView, which assigns every view field, and then updateData, which reads
 * them, so that order must hold. A tap runs PerformDetail, which opens either the profile module
 * or an alert detail fragment, marks the message through UpdateFlag and asks the HomeScreen to
 * refresh its alert count.
 */
package com.ElneZa.MemberSuite.Alerts;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ElneZa.MemberSuite.AlertDetail;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MemberMessagesDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.util.Date;

public class AlertViewBinder {
    private TextView txtDate, txtType;
    private TextViewPlus txtMessageTitle;
    private TextView txtDescription;
    /**
     * Static, so it is shared by every binder; PerformDetail sets it to true for non-JOINRENEW
     * alerts and nothing in this class resets it.
     */
    public static boolean isAlertClick;

    private Context context;
    private MainFragment mainFragment;
    private View view;
    /**
     * ALERT_TYPE and CATEGORY are read from these fields by the click listener when the card is
     * tapped, not when the listener is created.
     */
    private String ALERT_NUM = "", ALERT_TYPE = "", CATEGORY = "";
    private ImageView ivBadge;
    /**
     * Localized label shown in the type badge for meeting messages.
     */
    private String App_alerttype_events;

    public AlertViewBinder(Context context, MainFragment mainFragment) {
        this.context = context;
        this.mainFragment = mainFragment;

        App_alerttype_events = CommonActivity.getMessage(context, "App_alerttype_events");
    }

    /**
     * Each call inflates a fresh layout, so every call returns a new, unrecycled view.
     */
    public View bindData() {
        initializeView();
        // Set values on the views
        updateData();
        return view;
    }

    private void initializeView() {
        // Inflated without a parent, so the root element's layout attributes are dropped until the
        // caller attaches the view.
        view = LayoutInflater.from(context).inflate(R.layout.list_item_alert_home, null, false);

        ((MaterialCardView)view.findViewById(R.id.cardAlertListItem)).setCardElevation(CommonFunctions.convertDpToPixel(5f, context));

        txtMessageTitle = view.findViewById(R.id.txtMessageTitle);
        txtDescription = view.findViewById(R.id.txtDescription);
        txtType = view.findViewById(R.id.txtType);
        txtDate = view.findViewById(R.id.txtDate);

        ivBadge = view.findViewById(R.id.ivBadge);
    }

    private void updateData() {
        MemberMessagesDB memberMessagesDB = new MemberMessagesDB(context);
        // Only the first row of the search result is shown on this card.
        Cursor cursor = memberMessagesDB.MemberMessagesSearch(false);
        cursor.moveToFirst();
        memberMessagesDB.close();

        ALERT_NUM = MainDB.getString(cursor, "ALERT_NUM");
        ALERT_TYPE = MainDB.getString(cursor, "ALERT_TYPE");
        CATEGORY = MainDB.getString(cursor, "CATEGORY");

        // The events label shows only when the row has a MEETING value and the fragment has no
        // event code; otherwise the badge is removed from layout.
        if (CommonFunctions.HasValue(MainDB.getString(cursor, "MEETING")) && !CommonFunctions.HasValue(mainFragment.GetEventCode())) {
            txtType.setVisibility(View.VISIBLE);
            txtType.setText(App_alerttype_events);
        } else
            txtType.setVisibility(View.GONE);

        txtType.setTextColor(Constants.brandcolor);

        String dateString = "";
        // SENT_DATE_GMT is used when the column exists and has a value, parsed with the given
        // pattern into a local date; otherwise SENT_DATE is used. Either way the text is the
        // two-digit day, short month name and a comma, followed by the 12-hour time whose AM/PM
        // marker is upper-cased.
        if (cursor.getColumnIndex("SENT_DATE_GMT") != -1 && CommonFunctions.HasValue(cursor.getString(cursor.getColumnIndex("SENT_DATE_GMT")))) {
            Date dateTime = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", cursor.getString(cursor.getColumnIndex("SENT_DATE_GMT")));
            dateString = CommonFunctions.convertDateToString("dd MMM,", dateTime) + CommonFunctions.convertDateToString(" hh:mm a", dateTime).toUpperCase();
            txtDate.setText(dateString);
        } else {
            dateString = CommonFunctions.convertDateToString("dd MMM,", MainDB.getDate(cursor, "SENT_DATE")) + CommonFunctions.convertDateToString(" hh:mm a", MainDB.getDate(cursor, "SENT_DATE")).toUpperCase();
        }
        txtDate.setText(dateString);
        txtDate.setTextColor(ContextCompat.getColor(context, R.color.textColorDate));

        txtMessageTitle.setTextColor(ContextCompat.getColor(context, R.color.textColorAlert));
        txtMessageTitle.setText(MainDB.getString(cursor, "ALERT_TITLE"));

        final ImageView imageCheck = (ImageView) view.findViewById(R.id.imageCheck);

        String shortDescription = MainDB.getString(cursor, "SHORT_DESC");

        // Drop an embedded style block from the description.
        if (CommonFunctions.HasValue(shortDescription)) {
            // When a style block is present, only the text after the closing style tag is
            // kept.
            if (shortDescription.contains("<style>")) {
                // Example: "<style>p{}</style>Hi<br />" keeps "Hi<br />" here and becomes "Hi"
                // after the replace and trim below; without a closing tag the text is kept whole.
                int styleEnd = shortDescription.indexOf("</style>");
                if (styleEnd != -1)
                    shortDescription = shortDescription.substring(styleEnd + "</style>".length());
            }
        }
        // Every "<br />" is removed, so a description made only of breaks and spaces ends up empty
        // and hides the text view.
        shortDescription = shortDescription.replace("<br />", "").trim();

        txtDescription.setText(shortDescription);
        if (CommonFunctions.HasValue(shortDescription))
            txtDescription.setVisibility(View.VISIBLE);
        else
            txtDescription.setVisibility(View.GONE);

        // This final local copy is the one the click listener captures; the view tag also carries
        // the alert number.
        final String ALERT_NUM = MainDB.getString(cursor, "ALERT_NUM");

        view.setTag(ALERT_NUM);
        view.setBackgroundColor(Color.TRANSPARENT);

        if (!MainDB.getBoolean(cursor, "ISREAD")) {
            txtType.setBackground(getAlertTypeDrawable());
        } else {
            txtType.setBackground(getAlertTypeDrawable());
        }

        txtDescription.setTextColor(ContextCompat.getColor(context, R.color.textColorAlertShortDesc));

        // Unread rows show the badge icon; read rows hide it.
        if (!MainDB.getBoolean(cursor, "ISREAD")) {
            ivBadge.setVisibility(View.VISIBLE);
            ivBadge.setImageDrawable(mainFragment.GetDrawable(R.drawable.badge_icon));
        } else {
            ivBadge.setVisibility(View.GONE);
        }

        imageCheck.setVisibility(View.GONE);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PerformDetail(ALERT_NUM, ALERT_TYPE, CATEGORY);
            }
        });
    }

    /**
     * White rounded badge background: 8dp corners, 7dp horizontal and 5dp vertical padding, and a
     * 0.5dp outline. Corners and padding convert dp with system resources, and the stroke converts
     * with the app context.
     */
    private MaterialShapeDrawable getAlertTypeDrawable() {
        final float cornerSizePx = CommonFunctions.dp2px(Resources.getSystem(), 8);

        ShapeAppearanceModel shapeAppearanceModel = new ShapeAppearanceModel().toBuilder().
                setAllCornerSizes(cornerSizePx).
                build();

        MaterialShapeDrawable fillDrawable = new MaterialShapeDrawable(shapeAppearanceModel);
        fillDrawable.setPadding((int) CommonFunctions.dp2px(Resources.getSystem(), 7), (int) CommonFunctions.dp2px(Resources.getSystem(), 5), (int) CommonFunctions.dp2px(Resources.getSystem(), 7), (int) CommonFunctions.dp2px(Resources.getSystem(), 5));
        fillDrawable.setFillColor(ColorStateList.valueOf(Color.WHITE));
        fillDrawable.setStroke(CommonFunctions.convertDpToPixel(0.5f, context), 0xFFCDD6DE);
        return fillDrawable;
    }

    /**
     * JOINRENEW, matched case-insensitively, opens home module 13 ("PROFILE") with the APP_Profile
     * header, but only when the home instance is non-null. Any other category opens AlertDetail
     * for f_num and f_type.
     */
    public void PerformDetail(String f_num, String f_type, String category) {
        mainFragment.getHomeInstance().hideBottomNavigation();
        mainFragment.ShowBackButtonInMobile();
        if (CommonFunctions.HasValue(category) && category.equalsIgnoreCase("JOINRENEW")) {
            if (mainFragment.getHomeInstance() != null) {
                MainFragment fragment = mainFragment.getHomeInstance().getModuleFragment(13, "PROFILE");

                mainFragment.ShowDetailView(fragment, CommonActivity.getMessage(context, "APP_Profile"), true);
            }
        } else {
            isAlertClick = true;

            MainFragment newFragment = new AlertDetail().newInstance(f_num, f_type);
            newFragment.Header = CommonActivity.getMessage(context, "APP_Alert_Details");
            mainFragment.ShowDetailView(newFragment, newFragment.Header);
        }

        // The flag update runs before showAlertCount, so the refreshed count already includes this
        // message; the cast requires context to be a HomeScreen.
        MemberMessagesDB d = new MemberMessagesDB(context);
        d.UpdateFlag(f_num);

        ((HomeScreen) context).showAlertCount();

        d.close();
    }
}
