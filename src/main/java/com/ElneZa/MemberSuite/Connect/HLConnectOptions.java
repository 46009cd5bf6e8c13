/*
 * Builds the messaging menu screen: Inbox and Sent Items rows, a Contact Requests row, a compose
 * button and an optional sponsor banner. onCreateView inflates the layout, picks a banner from
 * cached ad data and logs an analytics event. onViewCreated then binds and styles the rows and
 * wires their clicks. Tapping Inbox or Sent Items opens a message list as a detail view, and the
 * compose button starts a separate activity. Login and logout first forward to any open detail,
 * then switch this screen between its options and an error panel.
 */
package com.ElneZa.MemberSuite.Connect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bannerad.BannerAdItemView;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.parser.GetSponsorshipDataParser;
import com.ElneZa.MemberSuite.sliceview.Slice;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@SuppressLint("ValidFragment")
public class HLConnectOptions extends BaseConnectDetailFragment implements View.OnClickListener {

    private final String TAG = "HLConnectOptions";
    private View view;
    private TextView txtOpt1, txtOpt2,txtOpt3;

    private RelativeLayout rlOpt1, rlOpt2,rlOpt3;
    private LinearLayout llOptions;
    private FloatingActionButton fab_create;

    private ImageView img_banner;
    private ConstraintLayout ll_banner;

    /**
     * Replaced in onCreateView by the parser result, which may be null, so it is checked for null
     * as well as emptiness before use.
     */
    private List<GetSponsorshipData> sponsorshipData = new ArrayList<>();

    public HLConnectOptions() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so its layout params are set on the next line to
        // fill the container both ways.
        view = inflater.inflate(R.layout.hl_connect_options, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ChangeFontSize = false;

        ll_banner = view.findViewById(R.id.ll_banner);
        img_banner = ll_banner.findViewById(R.id.img_banner);


        // Reads the cached "Ads" file and keeps only the sponsorship entries for the key
        // "CONNECT/MESSAGES"; if none are found, the banner area is hidden.
        List<GetSponsorshipData> _List = new GetSponsorshipDataParser(CommonFunctions.ReadMessageFromFile(CommonFunctions.GetCatcheFilePath("Ads", MosaicApplication.getInstance())))
                .getSponsorshipData("CONNECT/MESSAGES");
        sponsorshipData = _List;
        if (sponsorshipData != null && sponsorshipData.size() > 0) {
            ll_banner.setVisibility(View.VISIBLE);
            // Show one randomly chosen sponsor banner
            int index = new Random().nextInt(sponsorshipData.size());
            // nextInt(size) returns 0 to size-1, so with 3 entries the index is 0, 1 or 2; the
            // chosen entry and the inherited Module, SubModule and SubCode go to the banner view,
            // which loads its image into img_banner.
            BannerAdItemView bannerAdItemView = new BannerAdItemView(getContext(), sponsorshipData.get(index), Module, SubModule, SubCode, false);
            bannerAdItemView.getBannerImage(img_banner);

        }else {
            ll_banner.setVisibility(View.GONE);
        }

        // Logged on every onCreateView, so recreating this view records another event.
        updateAnalytics();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() returns the view that onCreateView returned, so these lookups search the
        // inflated hl_connect_options layout.
        txtOpt1 = getView().findViewById(R.id.txtOpt1);
        // Labels are 2 sp larger than the shared font size; with Constants.FontSize at 14 they
        // show at 16 sp.
        txtOpt1.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 2);
        txtOpt1.setTextColor(brandcolor);
        txtOpt1.setText(getMessage(getContext(), "APP_Inbox"));

        txtOpt2 = getView().findViewById(R.id.txtOpt2);
        txtOpt2.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 2);
        txtOpt2.setTextColor(brandcolor);
        txtOpt2.setText(getMessage(getContext(), "APP_Sent_Items"));

        txtOpt3 = getView().findViewById(R.id.txtOpt3);
        txtOpt3.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 2);
        txtOpt3.setTextColor(brandcolor);
        // This label is a fixed English string, while the other two come from getMessage lookups.
        txtOpt3.setText("Contact Requests");

        rlOpt1 = getView().findViewById(R.id.rlOpt1);
        rlOpt1.setOnClickListener(this);

        rlOpt2 = getView().findViewById(R.id.rlOpt2);
        rlOpt2.setOnClickListener(this);

        rlOpt3 = getView().findViewById(R.id.rlOpt3);
        // Only the third row gets Slice styling: elevation 2, radius 5 and no top or bottom edge
        // shadows.
        addSlice(rlOpt3);
        rlOpt3.setOnClickListener(this);


        llOptions = getView().findViewById(R.id.llOptions);

        fab_create = getView().findViewById(R.id.fab_create);
        ViewCompat.setBackgroundTintList(fab_create, ColorStateList.valueOf(brandcolor));

        fab_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compose starts HLReplyMessage as its own activity rather than through
                // ShowDetailView.
                Intent in = new Intent(getContext(), HLReplyMessage.class);
                startActivity(in);
            }
        });

        setDefaultHeader();
    }

    private void setDefaultHeader() {
        MainMenuDB mainMenuDB = new MainMenuDB(getContext());
        // The menu name stored for "CONNECT" is used when it has a value, otherwise "Connect"; the
        // database is closed before the header is applied.
        if(CommonFunctions.HasValue(mainMenuDB.FetchName("CONNECT"))){
            Header = mainMenuDB.FetchName("CONNECT");
        }else {
            Header = "Connect";
        }
        mainMenuDB.close();
        setHeader(Header);
    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        // The back button appears only when the current tab stack holds more than one fragment,
        // meaning something was pushed on top of its root.
        if (getHomeInstance().mTabStacker.getCurrentTabSize() > 1) {
            getHomeInstance().ShowBackButton();
        } else {
            getHomeInstance().HideBackButton();
        }
    }

    private void addSlice(View view) {
        Slice slice = new Slice(view);
        slice.setElevation(2f);
        slice.setRadius(5f);
        slice.showTopEdgeShadow(false);
        slice.showBottomEdgeShadow(false);
    }

    @Override
    public void onClick(View view) {
        // Rows are matched by identity against the stored views. Inbox passes true to newInstance
        // and Sent Items passes false. Header is set first so the detail view gets the same title
        // as the row. Clicks from any other view take no action here.
        if (view == rlOpt1) {
            Header = getMessage(getContext(), "APP_Inbox");
            ShowDetailView(new HLMessageListFragment().newInstance(true), Header);
        } else if (view == rlOpt2) {
            Header = getMessage(getContext(), "APP_Sent_Items");
            ShowDetailView(new HLMessageListFragment().newInstance(false), Header);
        }
    }

    @Override
    public void PerformLoginLogout() {
        // Nothing runs without a context. In the logged-out branch the ternary always produces
        // "ConnectLoginRequire", the key for the error message.
        String errorText = "";
        if (getContext() != null) {
            if (!CommonFunctions.HasValue(GetUserID())) {
                ShowMenuButton();
                errorText = !CommonFunctions.HasValue(GetUserID()) ? "ConnectLoginRequire" : "";
                is5050View = false;
                // Clears the inherited tab and last-item state when no user is logged in, so
                // browsing restarts after a new login.
                CurrentTab = -1;
                LastID = "";
                // The error panel uses the SOMETHING_WENT_WRONG type and shows the message for the
                // key. The options list and compose button are hidden so only the error remains.
                AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.SOMETHING_WENT_WRONG, getMessage(getContext(), errorText));
                llOptions.setVisibility(View.GONE);
                fab_create.setVisibility(View.GONE);
            } else {
                is5050View = false;
                view.findViewById(R.id.appError).setVisibility(View.GONE);
                llOptions.setVisibility(View.VISIBLE);
                fab_create.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void PerformLogin() {
        // The open detail is updated first, then this screen's own views, then the base class.
        if (detail != null) {
            detail.PerformLogin();
        }
        PerformLoginLogout();
        super.PerformLogin();
    }

    @Override
    public void PerformLogout() {
        if (detail != null) {
            detail.PerformLogout();
        }
        PerformLoginLogout();
        super.PerformLogout();
    }

    @Override
    protected ViewGroup getAdsParent() {
        return getBottomAdContainer();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result reaches the open detail only for REQ_HL_TOKEN with RESULT_OK while
        // WSResponce.currentReq is set. All other results stop here and are not passed to super.
        if (requestCode == Constants.REQ_HL_TOKEN) {
            if (resultCode == Activity.RESULT_OK) {
                if (WSResponce.currentReq != null) {
                    if (detail != null) {
                        detail.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        }
    }

    @Override
    public void updateAnalytics() {
        // The event defaults to a click. When the inherited Search field has a value, it becomes a
        // search and carries that term. The timestamp is GMT in ISO-like form.
        String  InteractionType = "CLICK";
        String SearchTerm = "";

        if (CommonFunctions.HasValue(Search)) {
            SearchTerm = Search;
            InteractionType = "SEARCH";
        }
        AnalyticsDB analyticsDB =new AnalyticsDB(getContext());

        analyticsDB.InsertAnalytics("FORUM","FORUM MESSAGES","","",InteractionType,"",CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),"","",SearchTerm,"","FORUM MESSAGES LIST");
        analyticsDB.close();
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason presentReason) {
        super.onTabFragmentPresented(presentReason);
        // Returning to this screen with back hides the home activity's search icon.
        if(presentReason == TabStacker.PresentReason.BACK) {
            showHideSearch(false);
        }
    }

    protected void showHideSearch(boolean show) {
        if (show) {
            getHomeInstance().findViewById(R.id.imgSearch).setVisibility(View.VISIBLE);
        } else {
            getHomeInstance().findViewById(R.id.imgSearch).setVisibility(View.GONE);
        }
    }



}
