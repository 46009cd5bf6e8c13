/*
 * Shows one event's details in a fragment. newInstance stores the event in the arguments,
 * onCreateView reads it back and inflates the layout, and onViewCreated binds the labels,
 * listeners, description web view and image. refreshData reloads the event by meeting code from
 * the local parser and sets the register label, and goEventBind reruns it. Taps and long presses
 * route through onClick and onLongClick to the calendar, share, map, registration and link
 * actions. getAddress builds the multi-line address used by the city label, the calendar entry and
 * the address dialog.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.utility.ApplicationWebViewClient;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.Twitter_Dialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;

/**
 * Handles its own clicks and long clicks; the email, phone and city taps use listeners supplied by
 * the base class.
 */
public class NewLocatorDetail extends BaseEventDetailFragment implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Event on screen; set from the arguments in onCreateView and replaced in refreshData by the
     * copy loaded by meeting code.
     */
    private NewEventInfo Event;

    /**
     * Kept as a field because the map click reads the address text back from it.
     */
    private TextView txtEventCity;


    /**
     * Kept as a field because refreshData changes its label and visibility after the views are
     * bound.
     */
    private TextView imgRegisterEvent;
    /**
     * Glide request manager bound to this fragment; created in onCreateView and used to load the
     * event image.
     */
    private RequestManager imageLoader;

    /**
     * Sets the arguments on this instance and returns it. It must run before the fragment is
     * shown, because onCreateView reads the event back from these arguments.
     */
    public NewLocatorDetail newInstance(NewEventInfo Event) {

        Bundle b = new Bundle();
        // The key "Selevent" must match the one read in onCreateView.
        b.putSerializable("Selevent", Event);
        setArguments(b);

        return this;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Called for the base class's setup; its returned view is not used, and the inflated
        // layout below is returned instead.
        super.onCreateView(inflater, container, savedInstanceState);

        // Screen name is the selected menu's name plus " Details".
        trackView(AppSharedPref.getSelectedMenu() + " Details");

        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);

        // Read here so that onResume and the view binding both see the event.
        Event = (NewEventInfo) getArguments().getSerializable("Selevent");

        // Inflated without a parent, so the root's XML layout params are not applied; the next
        // lines set match-parent in both directions by hand.
        View view = inflater.inflate(R.layout.new_event_detail, null);

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(param);
        // Ties image loads to this fragment's lifecycle.
        imageLoader = Glide.with(this);

        return view;

    }

    @Override
    public void onResume() {
        // The open-app button lives in the host activity. It is only made visible here, when the
        // event has an Android app URL, and it is not hidden on this path.
        if (CommonFunctions.HasValue(Event.EVENT_APP_URL_ANDROID)) {
            getActivity().findViewById(R.id.imgOpenApp).setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView has returned, so getView() is set, which every findViewById call
        // in the binding needs.
        initializeViewsAndSetListeners();
        super.onViewCreated(view, savedInstanceState);
    }

    private void initializeViewsAndSetListeners() {
        ChangeFontSize = false;
        // Tints the host activity's open-app icon white.
        ChangeImageColor((ImageView) getActivity().findViewById(R.id.imgOpenApp),
                getResources().getColor(android.R.color.white));

        // Header is also passed as the web view title when openApp opens a non-store link.
        Header = (getMessage(getContext(), "APP_Details"));
        setHeader(Header);

        WebView txtDescription = null;
        TextView txtEventName, txtEventTime, txtEventEmail, txtEventPhoneNo, txtEventURL, txtMoreInfo, txtProvider, txtProvider_Title;

        imgRegisterEvent = (TextView) getView().findViewById(R.id.imgRegisterEvent);

        ImageView imgEvent = (ImageView) getView().findViewById(R.id.imgEventImage);

        txtDescription = (WebView) getView().findViewById(R.id.txtDescription);

        txtEventName = (TextView) getView().findViewById(R.id.txtEventName1);
        txtEventTime = (TextView) getView().findViewById(R.id.txtEventDate);
        txtEventCity = (TextView) getView().findViewById(R.id.txtEventCity);
        txtEventEmail = (TextView) getView().findViewById(R.id.txtEventEmail);
        txtEventPhoneNo = (TextView) getView().findViewById(R.id.txtEventPhoneNo);
        txtEventURL = (TextView) getView().findViewById(R.id.txtEventURL);
        txtMoreInfo = (TextView) getView().findViewById(R.id.txtMoreInfo);
        txtProvider = (TextView) getView().findViewById(R.id.txtProvider);

        txtProvider_Title = (TextView) getView().findViewById(R.id.providerTxt);

        // Sizes start from the tablet or phone base size. The event name is 5 sp larger, the date
        // uses the base size, and every other label is 1 sp larger.
        txtEventName.setTextSize(TypedValue.COMPLEX_UNIT_SP, (isTablet ? Constants.TabletFontSize : Constants.FontSize) + 5);
        txtEventTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, (isTablet ? Constants.TabletFontSize : Constants.FontSize));
        txtEventCity.setTextSize(TypedValue.COMPLEX_UNIT_SP, (isTablet ? Constants.TabletFontSize : Constants.FontSize) + 1);
        txtEventEmail.setTextSize(TypedValue.COMPLEX_UNIT_SP, (isTablet ? Constants.TabletFontSize : Constants.FontSize) + 1);
        txtEventPhoneNo.setTextSize(TypedValue.COMPLEX_UNIT_SP, (isTablet ? Constants.TabletFontSize : Constants.FontSize) + 1);
        txtEventURL.setTextSize(TypedValue.COMPLEX_UNIT_SP, (isTablet ? Constants.TabletFontSize : Constants.FontSize) + 1);
        txtMoreInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, (isTablet ? Constants.TabletFontSize : Constants.FontSize) + 1);
        txtProvider.setTextSize(TypedValue.COMPLEX_UNIT_SP, (isTablet ? Constants.TabletFontSize : Constants.FontSize) + 1);
        txtProvider_Title.setTextSize(TypedValue.COMPLEX_UNIT_SP, (isTablet ? Constants.TabletFontSize : Constants.FontSize) + 1);

        // The edit, share and map buttons, the register label, the website and More Info are
        // handled in onClick. A long press on the city goes to onLongClick.
        getView().findViewById(R.id.imgEditEvent).setOnClickListener(this);
        getView().findViewById(R.id.llShare).setOnClickListener(this);
        getView().findViewById(R.id.imgMap).setOnClickListener(this);

        txtEventCity.setOnClickListener(ShowAddress);
        txtEventCity.setOnLongClickListener(this);
        imgRegisterEvent.setOnClickListener(this);
        txtEventEmail.setOnClickListener(MakeEmail);
        txtEventPhoneNo.setOnClickListener(MakeCall);
        txtEventURL.setOnClickListener(this);
        txtMoreInfo.setOnClickListener(this);

        GetDrawable(R.drawable.event_share, brandcolor);
        GetDrawable(R.drawable.calender_add, brandcolor);
        GetDrawable(R.drawable.map_ico, brandcolor);

        // All binding is skipped when no event was passed. refreshData runs first, so the fields
        // below come from the reloaded copy.
        if (Event != null) {
            refreshData();

            txtEventName.setText(Event.TITLE);
            // Shown as the begin date, then " - ", then the end date, both in the current date
            // format.
            txtEventTime.setText(CommonFunctions.convertDateToString(getCurrentDateFormat(), Event.BEGIN_DATE) + " - "
                    + CommonFunctions.convertDateToString(getCurrentDateFormat(), Event.END_DATE));

            txtMoreInfo.setText(getMessage(getContext(), "APP_More_Info"));
            txtProvider_Title.setText(getMessage(getContext(), "APP_Provider"));

            // The address text comes from getAddress, and the city row's container is passed along
            // with it.
            setText(getAddress(Event), txtEventCity, getView().findViewById(R.id.llEventCity));
            // An empty string is passed when the field has no value.
            setText((CommonFunctions.HasValue(Event.EMAIL) ? Event.EMAIL : ""), txtEventEmail);
            setText((CommonFunctions.HasValue(Event.PHONE) ? Event.PHONE : ""), txtEventPhoneNo);
            setText((CommonFunctions.HasValue(Event.WEBSITE) ? Event.WEBSITE : ""), txtEventURL);

            // The More Info link appears only when UD_FIELD5 has a value, since onClick opens that
            // value as a URL.
            if (CommonFunctions.HasValue(Event.UD_FIELD5)) {
                txtMoreInfo.setVisibility(View.VISIBLE);
            }

            // The provider text is rendered from HTML with tappable links, and the provider
            // section is shown only when there is text for it.
            if (CommonFunctions.HasValue(Event.UD_FIELD2)) {
                txtProvider.setText(Html.fromHtml(Event.UD_FIELD2));
                txtProvider.setMovementMethod(LinkMovementMethod.getInstance());
                getView().findViewById(R.id.LLProvider).setVisibility(View.VISIBLE);
            }


            // The web view client is built from the user's ENID and false.
            txtDescription.setWebViewClient(new ApplicationWebViewClient(GetUserENID(), false));

            // The description is loaded as HTML with a null base URL and about:blank as the
            // history URL. A localized "not available" message is loaded when it is empty.
            if (CommonFunctions.HasValue(Event.DESCRIPTION)) {
                txtDescription.loadDataWithBaseURL(null, Event.DESCRIPTION, "text/html", "utf-8",
                        "about:blank");
            } else {
                txtDescription.loadDataWithBaseURL(null, getMessage(getContext(), "APP_Desc_Not_avail"), "text/html",
                        "utf-8", "about:blank");
            }

            imageLoader.load(Event.MEET_IMAGE).into(imgEvent);
        }
    }

    /**
     * The request is sent only while the fragment is attached, because getContext() is needed to
     * build it. The request itself comes from AddEventInfo.
     */
    @Override
    public void PerformLogin() {
        if (isAdded()) {
            WSResponce responce = new WSResponce(getContext());


            responce.AddRequest(AddEventInfo());


            responce.Start();
        }
    }

    @Override
    public void goEventBind() {
        refreshData();
    }

    /**
     * Reloads the event, then sets the register label. A registered, logged-in user sees
     * "Registered:" plus the registration date. Otherwise the label reads Register and is hidden
     * for past events and shown for upcoming ones. The registered branch leaves visibility
     * unchanged.
     */
    void refreshData() {
        if (Event != null) {

            // Replaces the held event with the stored copy for the same meeting code, so the
            // registration state is current.
            Event = getLocEventInfo(Event.MEETING_CODE);

            imgRegisterEvent.setTextColor(brandcolor);
            imgRegisterEvent.setText(getMessage(getContext(), "APP_Register"));

            // Both the registered flag and a user ID are required, so a logged-out user always
            // gets the Register path.
            if (Event.IS_REG && CommonFunctions.HasValue(GetUserID())) {

                imgRegisterEvent.setText(getMessage(getContext(), "APP_Registered_colon")
                        + CommonFunctions.convertDateToString(getCurrentDateFormat(), Event.REG_DATE));

            } else {
                if (Event.IS_PAST) {
                    imgRegisterEvent.setVisibility(View.GONE);
                } else {
                    imgRegisterEvent.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    protected void openApp(Context context, String packagename) {

        if (packagename.contains("https://play.google.com/store/apps/details?")) {

            try {
                String package_id = packagename.replace("https://play.google.com/store/apps/details?", "");
                package_id = package_id.substring(package_id.indexOf("id=") + 3);
                if (package_id.contains("&")) {
                    package_id = package_id.substring(0, package_id.indexOf("&"));
                }

                Intent i = context.getPackageManager().getLaunchIntentForPackage(package_id);

                if (i == null) {

                    // No launch intent means the package is not installed, so the store's details
                    // page is opened instead.
                    i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("market://details?id=" + package_id));
                }
                // The new-task flag is needed because the context passed in may not be an
                // activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Any exception from parsing or launching is caught, and nothing is shown to the
                // user.
                context.startActivity(i);

            } catch (Exception e) {

            }
        } else {
            if (isValidURL(packagename)) {

                openURLInWebView(packagename, Header);
            } else {
                ShowAlert(getMessage(context, "APP_Not_valid"));
            }

        }
    }

    /**
     * Asks for consent first. OK opens the calendar's new-event editor prefilled from the event,
     * and the negative button with a null listener just dismisses the dialog.
     */
    @Override
    public void saveNativeCalendar() {

        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());

        alert.setTitle("\"" + getResourceString(R.string.app_name) + "\"" + getMessage(getContext(), "APP_Access_cal"));
        alert.setPositiveButton(getMessage(getContext(), "APP_OK"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {

                    Calendar cal = Calendar.getInstance();
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    // ACTION_EDIT with this MIME type opens the calendar's event editor. Times are
                    // epoch milliseconds, and both key styles (dtstart/dtend and
                    // beginTime/endTime) are filled.
                    intent.setType("vnd.android.cursor.item/event");
                    intent.putExtra("dtstart", Event.BEGIN_DATE.getTime());
                    intent.putExtra("dtend", Event.END_DATE.getTime());
                    intent.putExtra("beginTime", Event.BEGIN_DATE.getTime());
                    intent.putExtra("endTime", Event.END_DATE.getTime());
                    intent.putExtra("lastDate", Event.END_DATE.getTime());
                    intent.putExtra("title", Event.TITLE);
                    // The HTML description is converted to styled text for the calendar's plain
                    // description field.
                    intent.putExtra("description", Html.fromHtml(Event.DESCRIPTION));

                    intent.putExtra("eventLocation", getAddress(Event));

                    // The event is tagged with the device's default time zone.
                    intent.putExtra("eventTimezone", cal.getTimeZone().getID());
                    startActivity(intent);
                } catch (Exception e) {
                }

            }
        });

        alert.setNegativeButton(getMessage(getContext(), "APP_Dont_allow"), null);
        alert.show();

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; unknown ids do nothing.
        switch (v.getId()) {

            case R.id.imgEditEvent:
                if (Event != null) {
                    saveNativeCalendar();
                }
                break;

            case R.id.llShare:
                share();
                break;
            case R.id.imgMap:
                ShowMap(txtEventCity.getText().toString());
                break;
            case R.id.imgRegisterEvent:
                // A user who is not logged in is sent to login. A registered user gets no action.
                // Otherwise the registration URL is opened after an analytics click is logged, or
                // an alert appears when there is no URL.
                if (!CommonFunctions.HasValue(GetUserID())) {
                    startLoginActivityForResult();
                } else if (!Event.IS_REG) {
                    String eventReg = Event.MEETING_URL;
                    if (CommonFunctions.HasValue(eventReg)) {
                        SendAnalyticClick("EVENT","EVENT REGISTRATION",Event.MEETING_CODE,"EVENT REGISTRATION");
                        openURLInWebView(eventReg);
                    } else {
                        ShowAlert(getMessage(getContext(), "noRegisterlink"));
                    }
                }
                break;
            case R.id.txtEventURL:
                // Opens whatever website text the label currently shows.
                openURLInWebView(((TextView) v).getText().toString());
                break;
            case R.id.txtMoreInfo:
                openURLInWebView(Event.UD_FIELD5);
                break;
            default:
                break;
        }
    }

    /**
     * Records the share, then opens the system share chooser with plain text. The message is the
     * title, ".", a blank line, and then "Shared from the" with the org prefix, " Mobile App: "
     * and the configured share URL.
     */
    public void share() {
        CharSequence[] items = {getMessage(getContext(), "APP_Facebook"), getMessage(getContext(), "APP_Twitter"),
                getMessage(getContext(), "APP_Email")};

        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getMessage(getContext(), "APP_Share_On"));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        break;
                    case 1:

                        try {
                            Twitter_Dialog twitterDialog = new Twitter_Dialog(getContext(),
                                    "https://twitter.com/intent/tweet?text=" + URLEncoder.encode(Event.TITLE, "UTF-8"));
                            twitterDialog.show();

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        break;
                    case 2:
                        Intent share_mail = new Intent(Intent.ACTION_SEND);
                        share_mail.setType("message/rfc822");
                        // The recipient extra is empty, so the mail app opens with no address
                        // filled in.
                        share_mail.putExtra(Intent.EXTRA_EMAIL, "");
                        share_mail.putExtra(Intent.EXTRA_SUBJECT, Event.TITLE);
                        share_mail.putExtra(Intent.EXTRA_TEXT, Event.TITLE + ".\n\n Shared from the "
                                + Constants.Org_Prefix + " Mobile App: " + getOrg("APP_SHARE_URL"));

                        startActivity(Intent.createChooser(share_mail, "Send mail..."));
                        break;
                }

            }
        });

        builder.create();

        // Counted as a share when the chooser is requested, before the user picks a target.
        MosaicApplication.getInstance().trackAppShare();

        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, Event.TITLE);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, Event.TITLE + ".\n\n Shared from the " + Constants.Org_Prefix
                + " Mobile App: " + getOrg("APP_SHARE_URL"));
        sharingIntent.setType("text/plain");
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    /**
     * Wires the host activity's open-app button to this event before the base class shows the
     * buttons. A tap acts only when the Android app URL is present and passes isValidURL.
     */
    @Override
    public void ShowButtons() {
        getActivity().findViewById(R.id.imgOpenApp).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (CommonFunctions.HasValue(Event.EVENT_APP_URL_ANDROID) && isValidURL(Event.EVENT_APP_URL_ANDROID))
                    openApp(getContext(), Event.EVENT_APP_URL_ANDROID);
            }
        });

        super.ShowButtons();
    }

    @Override
    public boolean onLongClick(View arg0) {

        switch (arg0.getId()) {

            case R.id.txtEventCity:

                // The address dialog gets the title and the full address, with empty strings for
                // the other fields.
                showAddressDialog(Event.TITLE, "", "", getAddress(Event), "");

                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Joins the street lines with ",\n", then a city line with ", " before the state and " - "
     * before the ZIP, then the country on its own line. For example, "1 Main St", Springfield, ZIP
     * 12345 and US give "1 Main St,\nSpringfield - 12345\nUS". A null event or all-empty fields
     * give "".
     */
    @Override
    public String getAddress(NewEventInfo ev) {
        String Address = "";

        if (ev != null) {
            if (CommonFunctions.HasValue(ev.ADDRESS_1)) {
                Address += ev.ADDRESS_1;
            }
            if (CommonFunctions.HasValue(ev.ADDRESS_2)) {
                if (CommonFunctions.HasValue(Address)) {
                    Address += ",\n";
                }
                Address += ev.ADDRESS_2;
            }
            if (CommonFunctions.HasValue(ev.CITY) || CommonFunctions.HasValue(ev.STATE_PROVINCE)
                    || CommonFunctions.HasValue(ev.ZIP)) {
                if (CommonFunctions.HasValue(Address)) {
                    Address += ",\n";
                }

                if (CommonFunctions.HasValue(ev.CITY)) {
                    Address += ev.CITY;
                }
                if (CommonFunctions.HasValue(ev.STATE_PROVINCE)) {
                    if (CommonFunctions.HasValue(ev.CITY)) {
                        Address += ", ";
                    }
                    Address += ev.STATE_PROVINCE;
                }

                if (CommonFunctions.HasValue(ev.ZIP)) {
                    if (CommonFunctions.HasValue(ev.CITY) || CommonFunctions.HasValue(ev.STATE_PROVINCE)) {
                        Address += " - ";
                    }

                    Address += ev.ZIP;
                }
            }
            if (CommonFunctions.HasValue(ev.COUNTRY)) {
                if (CommonFunctions.HasValue(Address)) {
                    Address += "\n";
                }
                Address += ev.COUNTRY;
            }
        }

        return Address;
    }

    /**
     * Opens the local event parser, looks up the event by meeting code and closes the parser
     * before returning.
     */
    public NewEventInfo getLocEventInfo(String code) {
        NewEventInfo eventinfo = new NewEventInfo();
        NewEventInfoParser pp = new NewEventInfoParser(getContext());
        eventinfo = pp.getEventFromMeetingCode(code);
        pp.close();

        return eventinfo;
    }

    @Override
    public void performOncreate() {

    }

}
