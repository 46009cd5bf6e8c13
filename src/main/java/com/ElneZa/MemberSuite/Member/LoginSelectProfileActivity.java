/*
 * Lists the login profiles passed in the "profiles_data" extra, after LoginProfileParser parses
 * them, as tappable cards. Each card shows a name, an ID, an optional company and an avatar.
 * Tapping a card posts a login request for that profile's ID. A reply without "ERROR_MESSAGE" is
 * stored through UserInfoParser, the user ID is saved in AppSharedPref, and the activity finishes
 * with RESULT_OK and a "selected_id" extra. profileList is filled in onCreate before
 * initializeViewsAndSetListeners and showProfiles read it. Without the extra it stays null: no
 * cards are drawn and the welcome text keeps its {NAME} placeholder.
 */
package com.ElneZa.MemberSuite.Member;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.LoginProfileParser;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;

public class LoginSelectProfileActivity extends BaseActivity {

    private final String TAG = LoginSelectProfileActivity.class.getSimpleName();
    /**
     * Null when the launching intent lacks "profiles_data". Both readers, the welcome text and
     * showProfiles, check for null before use.
     */
    private ArrayList<UserInfo> profileList;
    private RequestManager imageLoader;
    private ImageView img_back, img_loginLogo;
    private TextViewPlus txt_Title_1, txt_Title_2;
    private String resProfiles, App_ID_Colon;
    private LinearLayout ll_organizations;
    public LoginSelectProfileActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_select_profile);

        trackView("Login-Select-Profile");

        // Glide manager tied to this activity's lifecycle. It loads both the organization logo and
        // each profile avatar.
        imageLoader = Glide.with(LoginSelectProfileActivity.this);

        if (getIntent() != null) {
            if (getIntent().hasExtra("profiles_data")) {
                resProfiles = getIntent().getStringExtra("profiles_data");
                LoginProfileParser loginProfileParser = new LoginProfileParser(resProfiles);
                // The cast requires GetList to return an ArrayList.
                profileList = (ArrayList<UserInfo>) loginProfileParser.GetList();
            }
        }

        App_ID_Colon = getMessage(LoginSelectProfileActivity.this, "App_ID_Colon");

        updateAnalytics();
        initializeViewsAndSetListeners();
        showProfiles();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void updateStatusBar() {
        ConstraintLayout rootView = findViewById(R.id.rootView);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        params.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
        rootView.setLayoutParams(params);
    }

    protected void initializeViewsAndSetListeners() {

        img_loginLogo = findViewById(R.id.img_loginLogo);
        String org_logo = getOrg("ORG_LOGO");
        // The logo is loaded only when getOrg returns a value. Otherwise the view is removed from
        // the layout.
        if (CommonFunctions.HasValue(org_logo)) {
            imageLoader.load(org_logo).apply(CommonFunctions.getGlideRequestOptions(LoginSelectProfileActivity.this)).into(img_loginLogo);
        } else {
            img_loginLogo.setVisibility(View.GONE);
        }

        img_back = findViewById(R.id.img_back);
        img_back.setImageDrawable((GetDrawableMutate(R.drawable.ic_back, getResources().getColor(R.color.black))));
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        txt_Title_1 = findViewById(R.id.txt_Title_1);
        String msgWelcome = getMessage(LoginSelectProfileActivity.this, "APP_Welcome");
        // The first profile's FULL_NAME fills the placeholder. For example, "Welcome {NAME}" with
        // FULL_NAME "A B" becomes "Welcome A B". With an empty list the text is shown unchanged.
        if (profileList != null) {
            if (profileList.size() > 0) {
                msgWelcome = msgWelcome.replace("{NAME}", profileList.get(0).FULL_NAME);
            }
        }
        txt_Title_1.setText(msgWelcome);
        txt_Title_1.setTag("donotchangefont");

        txt_Title_2 = findViewById(R.id.txt_Title_2);
        txt_Title_2.setText(getMessage(LoginSelectProfileActivity.this, "APP_Multiple_IDs_Msg"));
        txt_Title_2.setTag("donotchangefont");

        // Must be assigned before showProfiles, which fills this container.
        ll_organizations = findViewById(R.id.ll_organizations);
    }

    private void showProfiles() {
        if (profileList != null && profileList.size() > 0) {
            if (ll_organizations != null) {
                ll_organizations.setVisibility(View.VISIBLE);
                // Clears earlier rows so a repeat call rebuilds the list instead of adding
                // duplicate cards.
                ll_organizations.removeAllViews();
            }
            for (int i = 0; i < profileList.size(); i++) {
                UserInfo userInfo = profileList.get(i);
                // Null entries get no row, but they still count toward the list size used by the
                // divider test below.
                if (userInfo != null) {

                    LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    View v = layoutInflater.inflate(com.ElneZa.MemberSuite.R.layout.item_login_profile_list, null);
                    v.setTag(userInfo);
                    TextViewPlus txt_name = v.findViewById(R.id.txt_name);
                    txt_name.setTag("donotchangefont");
                    txt_name.setText(userInfo.FULL_NAME);

                    TextViewPlus txt_profile_id = v.findViewById(R.id.txt_profile_id);
                    txt_profile_id.setTag("donotchangefont");
                    txt_profile_id.setText(App_ID_Colon + " " + userInfo.ID);

                    TextViewPlus txt_company = v.findViewById(R.id.txt_company);
                    txt_company.setTag("donotchangefont");
                    if (CommonFunctions.HasValue(userInfo.COMPANY)) {
                        txt_company.setText(userInfo.COMPANY);
                        txt_company.setVisibility(View.VISIBLE);
                    } else {
                        txt_company.setVisibility(View.GONE);
                    }

                    // The divider is hidden only at the last index, so rows are separated without
                    // a trailing line under the final card.
                    if (i == profileList.size() - 1) {
                        v.findViewById(R.id.item_divider).setVisibility(View.GONE);
                    } else {
                        v.findViewById(R.id.item_divider).setVisibility(View.VISIBLE);
                    }

                    ImageView img_org = v.findViewById(R.id.img_org);

                    // The avatar letter comes from the first name, else the last name, else the
                    // full name. For example, FIRST_NAME " maria" trims to "maria" and gives "m".
                    // When none has a value, "#" is used.
                    String name = null;
                    if (CommonFunctions.HasValue(userInfo.FIRST_NAME))
                        name = userInfo.FIRST_NAME;
                    else if (CommonFunctions.HasValue(userInfo.LAST_NAME))
                        name = userInfo.LAST_NAME;
                    else if (CommonFunctions.HasValue(userInfo.FULL_NAME))
                        name = userInfo.FULL_NAME;

                    String str_initial_name = "#";
                    if (CommonFunctions.HasValue(name)) {
                        name = name.trim();
                        str_initial_name = name.substring(0, 1);
                    }

                    // A round drawable shows that letter in a color chosen by MemberInitialColor
                    // for the same letter. It serves as both the placeholder and the error image,
                    // so a missing or failing cPICTURE still shows the letter.
                    Typeface typeface = FontHelper.getInstance(MainDB.context).getTypeface(Font.Regular);
                    TextDrawable ic_initial_name = TextDrawable.builder()
                            .beginConfig()
                            .useFont(typeface)
                            .endConfig()
                            .buildRound(str_initial_name, MemberInitialColor.getColor(str_initial_name));
                    imageLoader
                            .load(userInfo.cPICTURE)
                            .placeholder(ic_initial_name)
                            .error(ic_initial_name)
                            .circleCrop()
                            .into(img_org);

                    MaterialCardView card_profile_item = v.findViewById(R.id.card_profile_item);
                    // Each card carries its own UserInfo as its tag, and the click handler reads
                    // the ID back from that tag.
                    card_profile_item.setTag(userInfo);
                    card_profile_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserInfo org = (UserInfo) v.getTag();
                            loginUserWithID(org.ID);
                        }
                    });

                    if (ll_organizations != null) {
                        ll_organizations.addView(v);
                    }
                }
            }
        }
    }

    public void loginUserWithID(String userID) {
        // Without a network connection, only an alert is shown. Otherwise the ID is placed on
        // startDrawingLogin.object before the request starts. A POST then goes to the path named
        // by the LoginAuth string resource, with a body from getLoginParam(userID, "", "").
        if (checkNetworkRechability()) {
            startDrawingLogin.object = userID;
            WSResponce req = new WSResponce(LoginSelectProfileActivity.this);
            WSRequest ws = new WSRequest(Constants.WSUrl + "/" + getString(R.string.LoginAuth), "", startDrawingLogin, WSResponce.METHOD_POST);
            ws.AddParameters("request body", CommonFunctions.getRequestBody("", "", CommonFunctions.getLoginParam(userID, "", "")));
            ws.SetUploadJsonResponce(true);
            req.AddRequest(ws);
            req.showProgressDialog(true);
            req.Start();
        } else {
            ShowAlert(getMessage(LoginSelectProfileActivity.this, "internetUnavailable"));
        }
    }

    protected RunnableResponse startDrawingLogin = new RunnableResponse() {
        @Override
        public void run() {
            // An empty reply, or one containing the text "ERROR_MESSAGE", is ignored and the
            // screen stays open without a message. Otherwise the parser stores the records, reads
            // "ID", looks up the stored user and is closed before the ID goes into shared
            // preferences.
            if (CommonFunctions.HasValue(Response)) {
                String loginResponse = Response;
                if (!loginResponse.contains("ERROR_MESSAGE")) {
                    UserInfoParser uh = new UserInfoParser(LoginSelectProfileActivity.this);
                    uh.SetResponse(loginResponse);
                    uh.InsertRecodsFromResponce();
                    String userId = uh.getString("ID");

                    UserInfo userInfo = uh.getUserFromID(userId);
                    uh.close();
                    AppSharedPref.putString(AppSharedPref.UserID, userId);
                    Intent intent = new Intent();
                    // The returned extra is the ID of the user looked up from storage, not the ID
                    // that was tapped.
                    intent.putExtra("selected_id", userInfo.ID);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    };

    @Override
    public void updateAnalytics() {
        // Writes one LOGIN/CLICK row labeled "User List" with the current GMT time, then closes
        // the database.
        AnalyticsDB analyticsDB = new AnalyticsDB(LoginSelectProfileActivity.this);
        analyticsDB.InsertAnalytics("LOGIN", "", "", "", "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", "", "User List");
        analyticsDB.close();
    }
}
