/*
 * Shows one organization member's profile, fetched from the web service by the user id passed in
 * the fragment arguments. onCreateView reads the arguments and logs an analytics row.
 * onViewCreated binds the views, loads the logged-in user from local storage and starts the
 * profile request. The `run` callback parses the reply into User and calls showData, which fills
 * the picture, name, title, biography, renew button, contact rows and membership rows in that
 * order. Pull-to-refresh repeats the request and uploads any pending local order. A renew tap
 * either clears the server cart and opens a membership screen for result 2010, or opens the renew
 * URL in a web view.
 */
package com.ElneZa.MemberSuite.Member;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.AppAnalytic;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MembershipOrderDB;
import com.ElneZa.MemberSuite.Databases.UserOrganizationDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.LoadWebview;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.bean.UserOrganizationInfo;
import com.ElneZa.MemberSuite.parser.OrgUserInfoParser;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomToast;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

public class UserProfileOrgFragment extends MainFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    protected TextView txtUser;
    protected TextView txtText;
    protected TextView txt_user_name;
    protected MaterialButton txt_member_ship;
    protected TextView txt_company;
    protected TextView txt_biography;
    protected TextView txt_bio_desc;
    protected TextView txt_contact_info;
    protected ImageView imgItem;
    protected TextView txt_member_ship_info;
    protected ImageView img_circle_border;

    protected ImageView imgUser;

    protected LinearLayout ll_contact_info;
    protected LinearLayout ll_contact;
    protected LinearLayout ll_membership_info;
    protected LinearLayout ll_membership;
    protected String APP_SPRES_HOME_PHONE;
    protected String APP_SPRES_WORK_PHONE;
    protected String App_ShowContactPhone;
    protected String APP_SPRES_HOME_ADD;
    protected String App_ShowAddress;
    protected TextView txt_preferences_privacy;
    protected TextView txt_preferences_connect;
    protected TextView txt_demographics;
    /**
     * Profile being shown. It stays null until the first successful reply. showUserPicture checks
     * it for null, but the other show methods read it directly, so showData must only run once it
     * is set.
     */
    protected UserInfo User = null;
    /**
     * Looked up once in onViewCreated from the local user store. Its FULL_NAME, not the shown
     * profile's name, is passed to the address and call dialogs on long press.
     */
    protected UserInfo loggedInUser = null;
    /**
     * Id from the "user_id" argument. It is sent in the profile request, logged by updateAnalytics
     * and passed as USER_ID to the membership product screen.
     */
    private String org_user_id;
    private String company_name;
    private OrganizationInfo organizationInfo;
    private ArrayList<UserOrganizationInfo> orgList;
    /**
     * While true, onResume applies the font change and schedules a delayed redraw. onResume clears
     * it afterwards, and onTabFragmentPresented sets it again when the tab stack is restored.
     */
    private boolean firsttime = true;
    /**
     * Name sent with the analytic when the renew button is tapped. showRenewOption sets it to
     * "Renew" only on the DISPLAY_RENEW path; otherwise it keeps its earlier value, starting from
     * "".
     */
    private String Module = "";
    /**
     * A no-argument Handler posts to the looper of the thread that builds this fragment. It is
     * used only to delay the Continue runnable.
     */
    Handler mHandler = new Handler();
    /**
     * The imgCancel click closes the screen only when this is true. onViewCreated resets it to
     * false on each new view.
     */
    private boolean isLoginChanged = false;
    private MySwipeRefreshLayout swipeContainer;

    /**
     * Reply handler for getProfileData. It stops the swipe spinner first, so the spinner ends even
     * when the reply is rejected. A reply counts only when HasValue accepts it and it has no
     * "ERROR_MESSAGE" text anywhere. Only the first parsed profile is used. An empty or null list
     * leaves the previous User and screen unchanged.
     */
    private RunnableResponse run = new RunnableResponse() {
        @Override
        public void run() {

            swipeContainer.setRefreshing(false);

            if (CommonFunctions.HasValue(this.Response) && !this.Response.contains("ERROR_MESSAGE")) {
                OrgUserInfoParser oInfo = new OrgUserInfoParser(this.Response);
                ArrayList<UserInfo> profiles = (ArrayList<UserInfo>) oInfo.GetList();

                if (profiles != null && profiles.size() > 0) {
                    User = profiles.get(0);
                    if (User != null) {
                        showData();
                    }
                }
            }
        }
    };


    /**
     * Despite the name, this is an instance method: it stores both values as arguments on this
     * fragment and returns the same object. Call it before the fragment is added, because Android
     * rejects setArguments once the fragment's state is saved. The keys "user_id" and
     * "company_name" must match the reads in onCreateView.
     */
    public UserProfileOrgFragment newInstance(String org_user_id, String company_name) {
        Bundle args = new Bundle();
        args.putString("user_id", org_user_id);
        args.putString("company_name", company_name);
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With a null parent, the inflater ignores the root's XML layout parameters instead of
        // resolving them against the container.
        View v = inflater.inflate(R.layout.fragment_user_profile_org, null);
        trackView("User Profile");
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);

        // getArguments() is dereferenced without a check, so the fragment must be created through
        // newInstance or otherwise have a Bundle set. A missing key leaves the field null.
        if (getArguments().containsKey("user_id")) {
            this.org_user_id = getArguments().getString("user_id");
        }
        if (getArguments().containsKey("company_name")) {
            this.company_name = getArguments().getString("company_name");
        }
        ChangeFontSize = true;
        // Must come after the argument reads above, because updateAnalytics logs org_user_id and
        // company_name.
        updateAnalytics();
        getHomeInstance().hideBottomNavigation();

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initializeViewsAndSetListeners must run before getProfileData, because the request turns
        // on swipeContainer's spinner. The parser is closed right after the single lookup.
        isLoginChanged = false;
        UserInfoParser uParser;
        initializeViewsAndSetListeners(view);
        uParser = ClientMappingProxyClass.getUserInfoParser(getContext());
        this.loggedInUser = uParser.getUserFromID(GetUserID());
        uParser.close();
        // Starts the network load; the screen stays empty until `run` receives a reply and calls
        // showData.
        getProfileData();
    }


    @Override
    public void ShowButtons() {
        // The back button is shown when the current tab holds more than one fragment; otherwise it
        // is hidden.
        if (getHomeInstance().mTabStacker.getCurrentTabSize() > 1) {
            ShowBackButtonInBoth();
        } else {
            if (getHomeInstance() != null) {
                getHomeInstance().HideBackButton();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        GetDrawable(R.drawable.ic_member_ship, Constants.brandcolor);

    }

    /**
     * Also called from refreshProfile, so running it again re-finds the same views and
     * re-registers this fragment as the refresh listener. Each bound text view gets the tag
     * "donotchangefont", the same tag set on the rows built later in this class.
     */
    protected void initializeViewsAndSetListeners(View view) {
        swipeContainer = view.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(Constants.brandcolor);
        imgUser = view.findViewById(R.id.img_user);
        img_circle_border = view.findViewById(R.id.img_circle_border);
        txtUser = view.findViewById(R.id.txt_user);
        txtUser.setTag("donotchangefont");

        txt_user_name = view.findViewById(R.id.txt_user_name);
        txt_user_name.setTag("donotchangefont");

        txt_company = view.findViewById(R.id.txt_company);
        txt_company.setTag("donotchangefont");

        txt_biography = view.findViewById(R.id.txt_biography);
        txt_biography.setTag("donotchangefont");

        txt_bio_desc = view.findViewById(R.id.txt_bio_desc);
        txt_bio_desc.setTag("donotchangefont");

        txt_member_ship = view.findViewById(R.id.txt_member_ship);
        txt_member_ship.setTag("donotchangefont");

        txt_contact_info = view.findViewById(R.id.txt_contact_info);
        txt_contact_info.setTag("donotchangefont");

        txt_member_ship_info = view.findViewById(R.id.txt_member_ship_info);
        txt_member_ship_info.setTag("donotchangefont");

        ll_contact_info = view.findViewById(R.id.ll_contact_info);
        ll_contact = view.findViewById(R.id.ll_contact);
        ll_membership_info = view.findViewById(R.id.ll_membership_info);
        ll_membership = view.findViewById(R.id.ll_membership);

        organizationInfo = getCurrentOrganisazion();

    }

    /**
     * Each step reads User and writes its own part of the view, so the order only sets which part
     * fills first. The contact and membership steps clear their containers first, so calling this
     * again does not duplicate rows.
     */
    protected void showData() {
        showUserPicture();
        showName();
        showTitleDesig();
        showBiography();
        showRenewOption();
        showContactInfo();
        showMembershipInfo();
    }

    protected void showUserPicture() {
        // Everything is hidden first, so a redraw starts from a known state before one branch
        // below shows imgUser again.
        imgUser.setVisibility(View.GONE);
        txtUser.setVisibility(View.GONE);
        img_circle_border.setVisibility(View.INVISIBLE);
        if (User != null) {
            if (CommonFunctions.HasValue(User.cPICTURE)) {
                // A picture URL ending in /no-image-person.png is treated like no picture, and the
                // default company image is shown with no padding.
                if (!User.cPICTURE.endsWith("/no-image-person.png")) {
                    imgUser.setVisibility(View.VISIBLE);
                    // A 15 dp padding is applied while Glide loads behind the placeholder. The
                    // padding is not removed on success.
                    int padding = CommonFunctions.convertDpToPixel(15, getContext());
                    imgUser.setPadding(padding, padding, padding, padding);

                    Glide.with(getContext())
                            .asBitmap()
                            .load(User.cPICTURE)
                            .placeholder(R.drawable.ic_default_user)
                            .listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    // Returning false leaves Glide's own failure handling to run
                                    // after this image is set.
                                    imgUser.setImageResource(R.drawable.ic_company_default);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    int width = getScreenWidth();
                                    // Have a fixed aspect ratio for the bitmap.
                                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imgUser.getLayoutParams();
                                    // A width of 0 with constraints gives a match-constraints
                                    // width. The height is 40% of the screen width: for example, a
                                    // 1080 px screen gives 432 px. The bottom constraint is
                                    // cleared so the view hangs from the top with a 10 dp margin.
                                    layoutParams.width = CommonFunctions.convertDpToPixel(0, getContext());
                                    layoutParams.height = (int) (width * 0.40);
                                    layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                                    layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
                                    layoutParams.topMargin = CommonFunctions.convertDpToPixel(10, getContext());
                                    imgUser.setLayoutParams(layoutParams);
                                    imgUser.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    imgUser.setImageBitmap(resource);

                                    // Returning true tells Glide the bitmap is already applied, so
                                    // it does not set the resource on the target again.
                                    return true;
                                }
                            }).into(imgUser);
                } else {
                    imgUser.setImageResource(R.drawable.ic_company_default);
                    imgUser.setPadding(0, 0, 0, 0);
                    imgUser.setVisibility(View.VISIBLE);
                }

            } else {
                imgUser.setImageResource(R.drawable.ic_company_default);
                imgUser.setPadding(0, 0, 0, 0);
                imgUser.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The name line shows the profile's COMPANY field.
     */
    protected void showName() {
        txt_user_name.setText(User.COMPANY);
    }

    /**
     * Joins title and designation with " | ". For example, TITLE "Director" and DESIGNATION "CPA"
     * give "Director | CPA". Only one of them gives that value alone. Neither hides the line.
     */
    protected void showTitleDesig() {
        String text = "";
        if (CommonFunctions.HasValue(User.TITLE)) {
            text = User.TITLE;
        }
        if (CommonFunctions.HasValue(User.DESIGNATION)) {
            if (CommonFunctions.HasValue(text)) {
                text = text + " | " + User.DESIGNATION;
            } else {
                text = User.DESIGNATION;
            }
        }

        if (CommonFunctions.HasValue(text)) {
            txt_company.setText(text);
            txt_company.setVisibility(View.VISIBLE);
        } else {
            txt_company.setVisibility(View.GONE);
        }
    }

    /**
     * The biography heading, text and divider2 are shown or hidden together. getView() must be
     * non-null, which holds while the view exists.
     */
    protected void showBiography() {
        if (CommonFunctions.HasValue(this.User.cPROFILE_DESCRIPTION)) {
            txt_biography.setText(getMessage(getContext(), "APP_BIO"));
            txt_biography.setVisibility(View.VISIBLE);
            txt_bio_desc.setText(this.User.cPROFILE_DESCRIPTION);
            txt_bio_desc.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.divider2).setVisibility(View.VISIBLE);
        } else {
            txt_biography.setVisibility(View.GONE);
            txt_bio_desc.setVisibility(View.GONE);
            getView().findViewById(R.id.divider2).setVisibility(View.GONE);
        }

    }

    /**
     * The button is shown only when JOIN_RENEW_ENABLED and DISPLAY_RENEW are both true and either
     * RENEW_URL has a value or ALLOW_MEMBERSHIP_PURCHASE is true. Every other path hides it and
     * clears URL, so no tag is written below.
     */
    protected void showRenewOption() {

        ViewCompat.setBackgroundTintList(txt_member_ship, ColorStateList.valueOf(Constants.brandcolor));

        txt_member_ship.setVisibility(View.VISIBLE);
        txt_member_ship.setOnClickListener(this);
        String URL = "";
        if (User.JOIN_RENEW_ENABLED) {
            if (User.DISPLAY_RENEW) {
                URL = User.RENEW_URL;
                if (CommonFunctions.HasValue(URL) || User.ALLOW_MEMBERSHIP_PURCHASE) {

                    if (CommonFunctions.HasValue(URL)) {
                        // A URL containing "http" keeps the localized renew label and is stored as
                        // the tap target. Any other value is shown as the button text itself, with
                        // link handling turned on, and URL is cleared so it is not stored.
                        if (URL.contains("http")) {
                            txt_member_ship.setText(getMessage(getContext(), "renewMembership"));

                        } else {
                            txt_member_ship.setMovementMethod(LinkMovementMethod.getInstance());
                            txt_member_ship.setText(URL);
                            URL = "";
                        }
                    } else {
                        txt_member_ship.setText(getMessage(getContext(), "renewMembership"));
                    }
                } else {
                    txt_member_ship.setVisibility(View.GONE);
                    txt_member_ship.setOnClickListener(null);
                    URL = "";
                }
                Module = "Renew";
            } else {
                txt_member_ship.setVisibility(View.GONE);
                URL = "";
            }
        } else {
            txt_member_ship.setVisibility(View.GONE);
            URL = "";
        }

        // Both placeholder forms are replaced with the profile's ENID. For example, a URL ending
        // in ?id=[ENID] with ENID 42 becomes ?id=42. The result is stored under R.id.url, where
        // onClick reads it.
        if (CommonFunctions.HasValue(URL)) {
            URL = URL.replace("[ENID]", "" + this.User.ENID);
            URL = URL.replace("U_S_E_R_I_D", "" + this.User.ENID);
            txt_member_ship.setTag(R.id.url, URL);
        }

    }

    /**
     * Rows are added in a fixed order: email, work phone, home phone, fax, address. Each row
     * appears only if its value is present. removeAllViews keeps a refresh from stacking
     * duplicates. When at least one row exists, the section is shown and the last row's divider is
     * hidden, since every row is built with its divider visible.
     */
    protected void showContactInfo() {
        String address = CommonFunctions.FormatAddress(this.User.ADDRESS_1, this.User.ADDRESS_2, this.User.CITY, this.User.STATE_PROVINCE, this.User.ZIP, this.User.COUNTRY);
        txt_contact_info.setText(getMessage(getContext(), "APP_Connect_Info"));
        this.ll_contact_info.removeAllViews();

        addContactInfoIfValue(this.ll_contact_info, getMessage(getContext(), "APP_Email"), this.User.EMAIL);
        addPhones();

        addContactInfoIfValue(this.ll_contact_info, getMessage(getContext(), "APP_Fax"), this.User.FAX);
        addContactInfoIfValue(this.ll_contact_info, getMessage(getContext(), "APP_Address"), address);

        if (this.ll_contact_info.getChildCount() > 0) {
            this.ll_contact_info.setVisibility(View.VISIBLE);
            this.ll_contact.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.divider_contact_info).setVisibility(View.VISIBLE);
            View lastView = this.ll_contact_info.getChildAt(this.ll_contact_info.getChildCount() - 1);
            lastView.findViewById(R.id.divider).setVisibility(View.GONE);
        }

    }

    /**
     * Work phone is added before home phone. Both go into ll_contact_info directly, so the order
     * here is the order on screen.
     */
    protected void addPhones() {
        addContactInfoIfValue(this.ll_contact_info, getMessage(getContext(), "APP_Workphone"), this.User.WORK_PHONE);
        addContactInfoIfValue(this.ll_contact_info, getMessage(getContext(), "APP_Homephone"), this.User.HOME_PHONE);
    }

    /**
     * Each membership method is called with true, and addMemberShipField adds a row even for empty
     * values. So all four rows are always added and the section is shown on every call.
     */
    protected void showMembershipInfo() {
        txt_member_ship_info.setText(getMessage(getContext(), "APP_Membership"));
        this.ll_membership_info.removeAllViews();

        membershipID(true, ll_membership_info);
        membershipType(true, ll_membership_info);
        membershipStatus(true, ll_membership_info);
        membershipCategory(true, ll_membership_info);

        if (this.ll_membership_info.getChildCount() > 0) {
            this.ll_membership.setVisibility(View.VISIBLE);
            this.getView().findViewById(R.id.divider_membership_info).setVisibility(View.VISIBLE);
        }
    }

    /**
     * When isValue is false the row is skipped; otherwise it is added with "---" for a missing
     * value.
     */
    protected void membershipID(Boolean isValue, LinearLayout ll_membership_info) {
        if (isValue) {
            addMemberShipField(this.ll_membership_info, getMessage(getContext(), "APP_Member_ID"), this.User.ID);
        }
    }

    protected void membershipType(Boolean isValue, LinearLayout ll_membership_info) {
        if (isValue) {
            addMemberShipField(ll_membership_info, getMessage(getContext(), "APP_Member_Type"), this.User.MEMBER_TYPE);
        }
    }

    protected void membershipStatus(Boolean isValue, LinearLayout ll_membership_info) {
        if (isValue) {
            addMemberShipField(this.ll_membership_info, getMessage(getContext(), "APP_Status"), this.User.STATUS_DESC);
        }
    }

    protected void membershipCategory(Boolean isValue, LinearLayout ll_membership_info) {
        if (isValue) {
            addMemberShipField(ll_membership_info, getMessage(getContext(), "APP_Category"), this.User.CATEGORY);
        }
    }

    /**
     * Empty values add nothing, which is how missing contact fields drop out of the list.
     */
    protected void addContactInfoIfValue(ViewGroup linearLayout, String Label, String Text) {
        if (CommonFunctions.HasValue(Text)) {
            linearLayout.addView(getContactInfoTextView(Label, Text));
        }
    }

    /**
     * Unlike contact rows, a membership field always gets a row, with "---" standing in for an
     * empty value.
     */
    protected void addMemberShipField(ViewGroup linearLayout, String Label, String Text) {
        if (!CommonFunctions.HasValue(Text)) {
            Text = "---";
        }
        linearLayout.addView(getMemberShipTextView(Label, Text));
    }

    /**
     * The row kind is chosen by comparing Label with the localized strings from getMessage.
     * Callers must pass exactly those strings, and two keys that map to the same text would
     * trigger both branches. The listeners read User when tapped, so they use the profile shown at
     * that moment.
     */
    protected View getContactInfoTextView(String Label, String Text) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.item_profile_new_member_profile, null);
        ImageView imgItem = view.findViewById(R.id.imgItem);
        TextView txtText = view.findViewById(R.id.txtText);
        txtText.setTag("donotchangefont");
        txtText.setTextColor(getResources().getColor(R.color.black));
        // Address row: tapping the icon opens the map for the text stored in its tag, tapping the
        // text uses the inherited ShowAddress listener, and a long press on either opens the
        // address dialog.
        if (Label.equals(getMessage(getContext(), "APP_Address"))) {
            imgItem.setImageResource(R.drawable.ic_adress);
            imgItem.setTag(Text);
            imgItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String Address = view.getTag().toString();
                    if (CommonFunctions.HasValue(Address)) {
                        ShowMap(Address);
                    }
                }
            });
            txtText.setOnClickListener(this.ShowAddress);
            txtText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    // The address is rebuilt from User at press time rather than reusing Text. The
                    // dialog gets the logged-in user's name with the profile's company,
                    // CONTACT_PHONE and email.
                    String address = CommonFunctions.FormatAddress(User.ADDRESS_1, User.ADDRESS_2, User.CITY,
                            User.STATE_PROVINCE, User.ZIP, User.COUNTRY);
                    String FULL_NAME = "";
                    if (CommonFunctions.HasValue(loggedInUser.FULL_NAME)) {
                        FULL_NAME = loggedInUser.FULL_NAME;
                    }
                    showAddressDialog(FULL_NAME, User.COMPANY, User.CONTACT_PHONE, address, User.EMAIL);
                    // Returning true consumes the long press, so the row's click listener does
                    // not also run on release.
                    return true;
                }
            });
            imgItem.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    String address = CommonFunctions.FormatAddress(User.ADDRESS_1, User.ADDRESS_2, User.CITY,
                            User.STATE_PROVINCE, User.ZIP, User.COUNTRY);
                    String FULL_NAME = "";
                    if (CommonFunctions.HasValue(loggedInUser.FULL_NAME)) {
                        FULL_NAME = loggedInUser.FULL_NAME;
                    }
                    showAddressDialog(FULL_NAME, User.COMPANY, User.CONTACT_PHONE, address, User.EMAIL);
                    return true;
                }
            });
        }
        // Work phone row: a tap on icon or text dials WORK_PHONE with spaces removed, and a long
        // press opens the call dialog with the unmodified number.
        if (Label.equals(getMessage(getContext(), "APP_Workphone"))) {
            imgItem.setImageResource(R.drawable.ic_call);
            imgItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String PhoneNumber = removeSpaces(User.WORK_PHONE);
                    call(PhoneNumber);
                }
            });
            txtText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String PhoneNumber = removeSpaces(User.WORK_PHONE);
                    call(PhoneNumber);
                }
            });
            txtText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    String FULL_NAME = "";
                    if (CommonFunctions.HasValue(loggedInUser.FULL_NAME)) {
                        FULL_NAME = loggedInUser.FULL_NAME;
                    }
                    String address = CommonFunctions.FormatAddress(User.ADDRESS_1, User.ADDRESS_2, User.CITY,
                            User.STATE_PROVINCE, User.ZIP, User.COUNTRY);
                    showCallDialog(FULL_NAME, User.COMPANY, User.WORK_PHONE, address, User.EMAIL);
                    return true;
                }
            });
            imgItem.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    String FULL_NAME = "";
                    if (CommonFunctions.HasValue(loggedInUser.FULL_NAME)) {
                        FULL_NAME = loggedInUser.FULL_NAME;
                    }
                    String address = CommonFunctions.FormatAddress(User.ADDRESS_1, User.ADDRESS_2, User.CITY,
                            User.STATE_PROVINCE, User.ZIP, User.COUNTRY);
                    showCallDialog(FULL_NAME, User.COMPANY, User.WORK_PHONE, address, User.EMAIL);
                    return true;
                }
            });
        }
        // Home phone row: same wiring as the work row, but using HOME_PHONE.
        if (Label.equals(getMessage(getContext(), "APP_Homephone"))) {
            imgItem.setImageResource(R.drawable.ic_call);
            imgItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String PhoneNumber = removeSpaces(User.HOME_PHONE);
                    call(PhoneNumber);
                }
            });
            txtText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String PhoneNumber = removeSpaces(User.HOME_PHONE);
                    call(PhoneNumber);
                }
            });
            txtText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    String FULL_NAME = "";
                    if (CommonFunctions.HasValue(loggedInUser.FULL_NAME)) {
                        FULL_NAME = loggedInUser.FULL_NAME;
                    }
                    String address = CommonFunctions.FormatAddress(User.ADDRESS_1, User.ADDRESS_2, User.CITY,
                            User.STATE_PROVINCE, User.ZIP, User.COUNTRY);
                    showCallDialog(FULL_NAME, User.COMPANY, User.HOME_PHONE, address, User.EMAIL);
                    return true;
                }
            });
            imgItem.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    String FULL_NAME = "";
                    if (CommonFunctions.HasValue(loggedInUser.FULL_NAME)) {
                        FULL_NAME = loggedInUser.FULL_NAME;
                    }
                    String address = CommonFunctions.FormatAddress(User.ADDRESS_1, User.ADDRESS_2, User.CITY,
                            User.STATE_PROVINCE, User.ZIP, User.COUNTRY);
                    showCallDialog(FULL_NAME, User.COMPANY, User.HOME_PHONE, address, User.EMAIL);
                    return true;
                }
            });
        }
        // Fax rows get only an icon and no click actions.
        if (Label.equals(getMessage(getContext(), "APP_Fax"))) {
            imgItem.setImageResource(R.drawable.ic_fax);
        }
        // Email row: tapping the icon sends to the address stored in its tag, and tapping the text
        // uses the inherited MakeEmail listener.
        if (Label.equals(getMessage(getContext(), "APP_Email"))) {
            imgItem.setImageResource(R.drawable.ic_email_new);
            imgItem.setTag(Text);
            imgItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String EMAIL = view.getTag().toString();
                    if (CommonFunctions.HasValue(EMAIL)) {
                        Email(EMAIL);
                    }
                }
            });
            txtText.setOnClickListener(this.MakeEmail);
        }

        // Phone text is shown as a localized prefix, a space and the number, and only the prefix
        // is colored. For example, if APP_Home returns "Home", then "Home 12 34" has characters 0
        // to 4 colored with label_color.
        if (Label.equals(getMessage(getContext(), "APP_Homephone")) || Label.equals(getMessage(getContext(), "APP_Workphone"))) {
            String finalValue = "";
            if (Label.equals(getMessage(getContext(), "APP_Homephone"))) {
                finalValue = getMessage(getContext(), "APP_Home") + " " + Text;
            } else {
                finalValue = getMessage(getContext(), "APP_Work") + " " + Text;
            }
            SpannableString spannableString = new SpannableString(finalValue);
            ForegroundColorSpan foregroundColorSpan;
            if (Label.equals(getMessage(getContext(), "APP_Homephone"))) {
                foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.label_color));
                spannableString.setSpan(foregroundColorSpan, 0, getMessage(getContext(), "APP_Home").length(), 0);
            } else {
                foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.label_color));
                spannableString.setSpan(foregroundColorSpan, 0, getMessage(getContext(), "APP_Work").length(), 0);
            }

            txtText.setText(spannableString);
        } else {
            txtText.setText(Text);
        }
        // Every row starts with its divider visible; showContactInfo hides the last one.
        view.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        return view;
    }


    /**
     * The casts assume both views sit inside LinearLayouts in profile_item. The label gets a 5 dp
     * top margin and 16 sp text, and the value gets a 5 dp bottom margin and 18 sp text.
     */
    protected View getMemberShipTextView(String Label, String Text) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.profile_item, null);
        LinearLayout ll_label = view.findViewById(R.id.ll_label);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_label.getLayoutParams();
        params.setMargins(0, CommonFunctions.convertDpToPixel(5.0f, getContext()), 0, 0);
        ll_label.setLayoutParams(params);

        TextViewPlus txtLabel = view.findViewById(R.id.txtLabel);
        txtLabel.setTag("donotchangefont");
        txtLabel.setCustomFont(this.getContext(), getString(R.string.regular));
        txtLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F);
        txtLabel.setTextColor(getResources().getColor(R.color.label_color));
        txtLabel.setText(Label);

        TextView txtText = view.findViewById(R.id.txtText);
        txtText.setTag("donotchangefont");
        params = (LinearLayout.LayoutParams) txtText.getLayoutParams();
        params.setMargins(0, 0, 0, CommonFunctions.convertDpToPixel(5.0f, getContext()));
        txtText.setLayoutParams(params);
        txtText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F);
        txtText.setTextColor(getResources().getColor(R.color.text_value));
        txtText.setText(Text);

        return view;
    }

    /**
     * Re-binds views from the current getView() and redraws only if a profile has already arrived.
     * If the reply has not come yet, `run` draws it later.
     */
    protected void refreshProfile() {
        this.initializeViewsAndSetListeners(getView());
        if (User != null) {
            showData();
        }
    }

    /**
     * Posted from onResume after 100 ms, so the redraw runs after the font change applied in the
     * same onResume.
     */
    Runnable Continue = new Runnable() {
        @Override
        public void run() {
            refreshProfile();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The delayed redraw runs only on the first resume or after a stack restore, not on every
        // return to the screen.
        if (this.firsttime) {
            changeFontSize(this.getContext());
            mHandler.postDelayed(Continue, 100);
        }
        this.firsttime = false;
        stopAdd();
    }

    /**
     * btn_refresh reloads the profile. imgCancel closes only when isLoginChanged is set. The
     * membership button sends the Module analytic, then either starts the cart-clear flow when
     * purchase is allowed or opens the stored R.id.url value in LoadWebview under the "Data"
     * extra.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_refresh:
                getProfileData();
                break;
            case R.id.imgCancel:
                if (isLoginChanged) {
                    finish();
                }
                break;
            case R.id.txt_member_ship:
                new AppAnalytic(getContext()).SendAnalytic(Module, "", "", "", "");
                if (User.ALLOW_MEMBERSHIP_PURCHASE) {
                    clearCart();
                } else {
                    Intent i = new Intent(getContext(), LoadWebview.class);
                    String URL = v.getTag(R.id.url).toString();
                    i.putExtra("Data", URL);
                    startActivity(i);
                }
        }
    }

    /**
     * Builds a one-item XML request with the current user id, order status CART_CLEAR, discount 0
     * and a CREATED_FROM value of the device id plus "|Android". It becomes just "|Android" when
     * no id is available. Each value passes through decodeSpecialChars before it is put between
     * tags.
     */
    private void clearCart() {
        String strXML = "<ROOT>";
        strXML += "<ITEM>";
        strXML += "<ID>" + CommonFunctions.decodeSpecialChars(GetUserID()) + "</ID>";
        strXML += "<MEETING></MEETING>";
        strXML += "<BILL_AMOUNT></BILL_AMOUNT>";
        strXML += "<DISCOUNT>0</DISCOUNT>";

        strXML += "<ORDER_STATUS>" + CommonFunctions.decodeSpecialChars("CART_CLEAR") + "</ORDER_STATUS>";
        String uuid = CommonFunctions.getANDROID_ID(getContext());
        strXML += "<CREATED_FROM>" + CommonFunctions.decodeSpecialChars((CommonFunctions.HasValue(uuid) ? uuid : "") + "|Android") + "</CREATED_FROM>";
        strXML += "<APP_NAME>MOSAIC365</APP_NAME>";
        strXML += "</ITEM>";
        strXML += "</ROOT>";
        updateUserCartStatus(strXML, "CART_CLEAR");
    }

    /**
     * Sends the XML only when the network check passes; otherwise it shows the internetUnavailable
     * alert and no membership screen opens. The reply goes to runCartStatus.
     */
    private void updateUserCartStatus(String strParam, String functionName) {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            WSResponce Webservice = new WSResponce(getContext());
            WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runCartStatus, WSResponce.METHOD_POST);
            request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetUserCart), "", "", strParam));
            request.SetUploadJsonResponce(true);
            request.SetReadResponse(true);
            Webservice.AddRequest(request);
            Webservice.Start();
        } else {
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        }
    }

    /**
     * Opens the next screen after any reply, without checking its content. With DISPLAY_RENEW set,
     * it opens the product screen with the billing cycle and user id; otherwise it opens the
     * registration screen. Both are started from the host activity with request code 2010, so the
     * result goes to that activity, and this fragment's onActivityResult sees it only if the
     * activity passes it on.
     */
    private RunnableResponse runCartStatus = new RunnableResponse() {
        @Override
        public void run() {
            super.run();
            if (User.DISPLAY_RENEW) {
                Intent i = new Intent(getContext(), MembershipProdActivity.class);
                i.putExtra("CYCLE_NAME", User.BILLING_CYCLE);
                i.putExtra("USER_ID", org_user_id);
                getActivity().startActivityForResult(i, 2010);
            } else {
                Intent i = new Intent(getContext(), MembershipRegActivity.class);
                getActivity().startActivityForResult(i, 2010);
            }
        }
    };

    /**
     * The swipe spinner stands in for the progress dialog, which is turned off. The login
     * parameter is built from org_user_id, and `run` stops the spinner when the reply arrives.
     */
    protected void getProfileData() {

        swipeContainer.setRefreshing(true);
        WSResponce Webservice = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/" + getString(R.string.LoginAuth), "APP_LOGIN_GET_PROFILE", run, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody("", "", CommonFunctions.getLoginParam(org_user_id, "", "")));
        request.SetUploadJsonResponce(true);
        Webservice.AddRequest(request);
        Webservice.showProgressDialog(false);
        Webservice.Start();
    }


    /**
     * DeleteAllBeforeInsert is set on the database object given to the request, and no callback
     * runnable is passed. The reply is handled through that database object, and nothing in this
     * fragment reacts to it.
     */
    private void getUserOrgs() {
        WSResponce Webservice = new WSResponce(getContext());
        UserOrganizationDB userOrgDB = new UserOrganizationDB(getContext());
        userOrgDB.DeleteAllBeforeInsert = true;
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", null, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetUserOrgs), "", ""));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(userOrgDB);
        Webservice.AddRequest(request);
        Webservice.showProgressDialog(false);
        Webservice.Start();
    }

    /**
     * The database is closed on both paths before any network call. A pending order that yields
     * empty XML is not sent and stays stored.
     */
    private void savePendingOrder() {
        MembershipOrderDB regDB = new MembershipOrderDB(getContext());
        if (regDB.isPendingRegistrationSyncData()) {
            String strXML;
            strXML = regDB.createXMLForOrderData();
            regDB.close();
            if (CommonFunctions.HasValue(strXML)) {
                updateUserCart(strXML, "SAVE_ORDER");
            }
        } else {
            regDB.close();
        }
    }

    /**
     * The operation name is stored on runCartUpdate.object so the callback can tell what it is
     * answering. When offline, this does nothing and shows no message, and the order stays for a
     * later refresh.
     */
    private void updateUserCart(String strParam, String functionName) {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            runCartUpdate.object = functionName;
            WSResponce Webservice = new WSResponce(getContext());
            WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runCartUpdate, WSResponce.METHOD_POST);
            request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetBillingProducts), "", "", strParam));
            request.SetUploadJsonResponce(true);
            request.SetReadResponse(true);
            Webservice.AddRequest(request);
            Webservice.Start();
        }
    }

    /**
     * The local order is deleted only when the reply's ERROR_MESSAGE field equals "success",
     * ignoring case, and the operation was SAVE_ORDER. Any other reply leaves it stored, so the
     * next pull-to-refresh sends it again.
     */
    private RunnableResponse runCartUpdate = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(this.Response) && CommonFunctions.GetFieldFromXML(this.Response, "ERROR_MESSAGE").equalsIgnoreCase("success")) {
                if (runCartUpdate.object.toString().equalsIgnoreCase("SAVE_ORDER")) {
                    MembershipOrderDB regDB = new MembershipOrderDB(getContext());
                    regDB.DeleteOrder();
                    regDB.close();
                }
            }
        }
    };

    @Override
    public void performOncreate() {

    }

    /**
     * A pull reloads the profile and also tries to upload any pending membership order.
     */
    @Override
    public void onRefresh() {
        getProfileData();
        savePendingOrder();
    }

    /**
     * Option indices follow the items array: 0 opens maps, 1 adds a contact, 2 copies the address
     * under the label "Address".
     */
    @Override
    public void showAddressDialog(final String Name, final String COMPANY, final String PhoneNumber, final String Address, final String Email) {
        String items[] = new String[]{
                getMessage(getContext(), "APP_Open_in_Maps"),
                getMessage(getContext(), "APP_Add_to_Contacts"),
                getMessage(getContext(), "APP_Copy")
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getMessage(getContext(), "APP_Choose_option"));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    ShowMap(Address);
                } else if (item == 1) {
                    CommonFunctions.addToContacts(getContext(), Name, COMPANY, PhoneNumber, Address, Email);
                } else if (item == 2) {
                    CommonFunctions.copyToClipBoard(getContext(), "Address", Address);
                }
            }
        });
        builder.show();
    }

    /**
     * Option indices follow the items array: 0 dials, 1 texts, 2 adds a contact, 3 copies the
     * number. Texting is tried only when the SIM state is not ABSENT. The same no-SIM toast
     * appears when the SIM is absent and when no app handles the sms: URI.
     */
    @Override
    public void showCallDialog(final String Name, final String Company, final String PhoneNumber, final String Address, final String Email) {
        String items[] = new String[]{
                getMessage(getContext(), "APP_Call") + " " + PhoneNumber,
                getMessage(getContext(), "APP_Text_Message"),
                getMessage(getContext(), "APP_Add_to_Contacts"),
                getMessage(getContext(), "APP_Copy")
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getMessage(getContext(), "APP_Choose_option"));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    call(PhoneNumber);
                } else if (item == 1) {
                    TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
                    if (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {
                        try {
                            Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + PhoneNumber));
                            startActivity(sendIntent);
                        } catch (ActivityNotFoundException ex) {
                            CustomToast mCustomToast = new CustomToast();
                            mCustomToast.showErrorToast(getContext(), getMessage(getContext(), "APP_No_sim_card"));
                        }
                    } else {
                        CustomToast mCustomToast = new CustomToast();
                        mCustomToast.showErrorToast(getContext(), getMessage(getContext(), "APP_No_sim_card"));
                    }
                } else if (item == 2) {
                    CommonFunctions.addToContacts(getContext(), Name, Company, PhoneNumber, Address, Email);
                } else if (item == 3) {
                    CommonFunctions.copyToClipBoard(getContext(), "PhoneNumber", PhoneNumber);
                }
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request 2010 is handled. After the user confirms the
        // success dialog, the profile and the user's organization list are both fetched again.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2010) {
                CustomDialog.AlertButtonListener linster = new CustomDialog.AlertButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        getProfileData();
                        getUserOrgs();
                    }
                };
                CustomDialog cDialog = new CustomDialog();
                cDialog.showAlert(getContext(), "", getMessage(getContext(), "App_Membership_success"), getMessage(getContext(), "APP_OK"), linster);
            }
        }
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason presentReason) {
        super.onTabFragmentPresented(presentReason);
        // Restoring the stack sets firsttime so the next onResume reapplies the font change and
        // redraws the profile.
        if (presentReason == TabStacker.PresentReason.RESTORING_STACK) {
            firsttime = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Writes one PROFILE/CLICK row with the org user id, or "" if it is missing. It also writes
     * the current GMT time in yyyy-MM-dd'T'HH:mm:ss form, the company name or "", and the
     * inherited Header. The database is closed right after the insert.
     */
    @Override
    public void updateAnalytics() {
        AnalyticsDB adb = new AnalyticsDB(getContext());
        String accName = "";
        if (CommonFunctions.HasValue(this.company_name)) {
            accName = this.company_name;
        }
        adb.InsertAnalytics("PROFILE", "", CommonFunctions.HasValue(this.org_user_id) ? this.org_user_id : "", "",
                "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", accName, this.Header);
        adb.close();

    }
}
