/*
 * Shows a directory of members fetched from a web service as a RecyclerView list, optionally
 * headed by one sponsor banner picked at random from cached ad data. A filter screen launched with
 * request code 500 leads to getList, which posts the stored title text and company-only flag.
 * performResponce parses the reply into hlMemberList and calls Bind, which rebuilds MemberAdapter
 * from that list and shows an error screen when there are no rows. Tapping a row stores its bean
 * in user, and showDetail opens either the own profile screen or a member detail fragment.
 */
package com.ElneZa.MemberSuite.MemberLocator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Adapter.BannerAdViewHolder;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.HLNewMemberProfile;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bannerad.BannerAdItemView;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.bean.HL_MemDirBean;
import com.ElneZa.MemberSuite.parser.GetSponsorshipDataParser;
import com.ElneZa.MemberSuite.parser.HL_MemDirParser;
import com.ElneZa.MemberSuite.sliceview.Slice;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Inherited members such as recyclerView, Module, SubCode, Header and the detail-stack helpers
 * come from BaseConnectDetailFragment. The fragment is also the click listener for the home
 * screen's filter icon, which is wired in ShowButtons.
 */
public class HL_MemberLocator extends BaseConnectDetailFragment implements OnClickListener {

    private View v;
    private RequestManager imageLoader;
    private MemberAdapter memberAdapter;
    /**
     * Current search text, written by PerformListSearch and by the adapter's search callback, and
     * read by SearchHeaderViewHolder to prefill its field.
     */
    private String Search = "";

    /**
     * Members from the last accepted response, null until the first parse. The adapter keeps a
     * reference to this same list, so clearing it here also empties the shown rows until Bind
     * runs.
     */
    private ArrayList<HL_MemDirBean> hlMemberList;
    private boolean firstTime = true;
    /**
     * Guards startMemberFilter so that only one filter screen is launched at a time;
     * onActivityResult clears it again.
     */
    private boolean isFilterStarted = false;
    private boolean goToList = true;
    /**
     * Sponsor entries for this directory, parsed from the cached ad file in onCreateView; Bind
     * picks one of them at random for the banner row.
     */
    private List<GetSponsorshipData> sponsorshipData = new ArrayList<>();
    /**
     * Bean of the last tapped row, set by the row click listener just before showDetail reads it.
     */
    private HL_MemDirBean user;
    private ImageView imgMore;

    public HL_MemberLocator() {
        super();
        // isMemberRestrictedModule is a base-class flag turned off here. This fragment handles the
        // logged-out case itself, in Bind, by showing the login-required error.
        isMemberRestrictedModule = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        //for ads
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ChangeFontSize = false;
        trackView(AppSharedPref.getSelectedMenu());
        // Module and SubModule set here are later handed to the banner item through
        // setSponsorshipData, and Module is the analytics module name.
        Module = "HL DIRECTORY";
        SubModule = "";

        // Inflated without a parent, so match-parent layout params are set by hand on the next
        // line.
        v = inflater.inflate(R.layout.member_locator, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageLoader = Glide.with(this);
        // Logs the screen view once per view creation, before any list data is loaded.
        updateAnalytics();

        // Ads are read from a cached file, not requested over the network. If parsing yields null
        // or an empty list for HL_DIRECTORY, Bind adds no banner.
        String advertisementJsonStr = CommonFunctions.ReadMessageFromFile(CommonFunctions.GetCatcheFilePath("Ads", MosaicApplication.getInstance()));
        GetSponsorshipDataParser parser = new GetSponsorshipDataParser(advertisementJsonStr);
        sponsorshipData = parser.getSponsorshipData("HL_DIRECTORY");

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Removes any colour filter from the profile icon drawable that row binding later uses as
        // placeholder.
        GetDrawable(R.drawable.icon_profile).setColorFilter(null);
    }

    @Override
    public LinearLayout GetListParantView() {
        return (LinearLayout) getView().findViewById(R.id.LLListEvents);
    }

    @Override
    public void PerformListSearch(String Search, boolean Clear) {
        // The search text is stored for the header holder, and then Bind rebuilds the adapter from
        // the already loaded members without a new request.
        this.Search = Search;
        Bind();
    }

    @Override
    public LinearLayout GetTabView() {
        return (LinearLayout) getView().findViewById(R.id.llTabEvents);
    }

    @Override
    public void performOncreate() {
        // Uses getView(), so it must run after onCreateView has returned a view. It adds the
        // divider, a sort icon tinted with the brand colour, and hides the tab strip.
        recyclerView.setFastScrollEnabled(false);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), GetDrawable(R.drawable.divider), 15, 15);
        recyclerView.addItemDecoration(itemDecoration);

        // The scroll listener keeps the parent behaviour for loadMore and does nothing on hide or
        // show.
        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
            }

            @Override
            public void onShow() {
            }

            @Override
            public void loadMore() {
                super.loadMore();
            }
        });

        goToList = true;
        imgMore = (ImageView) getView().findViewById(R.id.imgMore);
        imgMore.setImageDrawable(GetDrawable(R.drawable.ic_event_sort, brandcolor));
        imgMore.setOnClickListener(this);

        getView().findViewById(R.id.llTabEvents).setVisibility(View.GONE);
    }

    @Override
    public void PerformLogout() {
        // listview is only touched when it exists; it may be null when no list view was created.
        if (listview != null) {
            listview.ShowHideSearchBar(false);
            listview.setOnScrollListener(null);
        }
        super.PerformLogout();

    }

    @Override
    public void PerformLoginLogout() {

        super.PerformLoginLogout();
        // After any login state change, a logged-in user is sent straight to the filter screen.
        // Its result then triggers the fetch via onActivityResult.
        if (CommonFunctions.HasValue(GetUserID())) {
            startMemberFilter();
        }
    }

    @Override
    public void PerformLogin() {
        super.PerformLogin();

    }

    /**
     * Launches HLMemberFilter with request code 500. The flag blocks a second launch, for example
     * from the filter icon and a login change together, until onActivityResult resets it.
     */
    private void startMemberFilter() {
        if (!isFilterStarted) {
            isFilterStarted = true;
            Intent intent = new Intent(getContext(), HLMemberFilter.class);
            startActivityForResult(intent, 500);
        }
    }


    /**
     * Creates a fresh adapter on every call instead of updating the old one, so each rebind also
     * picks the random banner again.
     */
    public void Bind() {
        ChangeFontSize = false;
        try {

            // The search callback stores the text and calls Bind again. It does not filter
            // hlMemberList, so the rows depend only on the last server response.
            memberAdapter = new MemberAdapter(getContext(), new SearchListner() {
                @Override
                public void onSearch(String Search, boolean Clear) {
                    HL_MemberLocator.this.Search = Search;
                    Bind();
                }
            }, hlMemberList);


            if (sponsorshipData != null && sponsorshipData.size() > 0) {
                Random random = new Random();
                // nextInt(size) returns 0 to size-1; with three sponsor entries, each has a
                // one-in-three chance per Bind.
                int randomIndex = random.nextInt(sponsorshipData.size());
                memberAdapter.setSponsorshipData(sponsorshipData.get(randomIndex), Module, SubModule, SubCode);
            }
            recyclerView.setAdapter(memberAdapter);
            // Empty means there is no adapter or it has zero items. A banner alone never counts,
            // because getItemCount returns 0 for an empty member list.
            if (isAdapterNull()) {
                // A missing user ID shows the login-required message. A logged-in user gets the
                // no-record screen, and the adapter is detached.
                if (!CommonFunctions.HasValue(GetUserID())) {
                    String message = getMessage(getContext(), "ConnectLoginRequire");
                    AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.SOMETHING_WENT_WRONG, message);
                } else {
                    String message = getMessage(getContext(), "noRecord");
                    AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, message);
                    recyclerView.setAdapter(null);
                }
            } else {
                v.findViewById(R.id.appError).setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            // Any exception during binding is only printed; the screen stays however far binding
            // got.
            ex.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        // Rebinds from the current hlMemberList before super.onResume, so returning from a detail
        // or profile screen redraws the rows without a request.
        performOptout();
        super.onResume();
        // The filter icon lives on the home activity. Outside a detail screen it is shown, and it
        // uses the filled image whenever a title filter or the company-only flag is stored.
        if (!inDetail()) {
            if (getHomeInstance() != null && getHomeInstance().findViewById(R.id.imgFilter).getVisibility() != View.VISIBLE)
                getHomeInstance().findViewById(R.id.imgFilter).setVisibility(View.VISIBLE);
            if (!CommonFunctions.HasValue(AppSharedPref.getString("HL_MemTitle", "")) && !AppSharedPref.getBoolean("HL_MemCompanyOnly", false)) {
                ((ImageView) getHomeInstance().findViewById(R.id.imgFilter))
                        .setImageResource(R.drawable.ic_filter);
            } else
                ((ImageView) getHomeInstance().findViewById(R.id.imgFilter))
                        .setImageResource(R.drawable.ic_filter_filled_new);
        }
    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        // With one or no fragments on the tab stack, the home screen's menu button is shown again.
        if (getHomeInstance().mTabStacker.getCurrentTabSize() <= 1) {
            getHomeInstance().ShowMenuButton();
        }

    }

    @Override
    public boolean performBack() {
        // Only a detail screen consumes back; at list level false is returned, so the host handles
        // it.
        if (inDetail())
            return super.performBack();
        return false;
    }

    private void performOptout() {
        Bind();
    }

    @Override
    public void refreshPage() {
        super.refreshPage();
        Bind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onClick(View v) {
        HideKeyBoard();
        if (v.getId() == R.id.imgFilter) {
            startMemberFilter();
        }
    }

    // Show connection failed Dialog
    private void RetryDialog(String sMsg, final String id) {
        showAlertWithTwoButton(getMessage(getContext(), "APP_Warning_dots"), sMsg, getMessage(getContext(), "APP_Retry"), getMessage(getContext(), "APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {

            public void onPositiveButtonClick(Dialog alertDialog) {
                alertDialog.dismiss();
                // Retry runs getList again with the same id, or with an empty one when id has no
                // value.
                getList(true, CommonFunctions.HasValue(id) ? id : "");
            }

            public void onNegativeButtonClick(Dialog alertDialog) {
                alertDialog.dismiss();
            }
        });
    }


    public void showDetail() {
        // user must already have been set by a row click. The ID comparison ignores case. For the
        // signed-in user's own row, the profile activity opens with request code Constants.Logout,
        // whose result onActivityResult handles.
        if (GetUserID().equalsIgnoreCase(user.getID())) {
            startActivityForResult(new Intent(getContext(), UserProfileActivity.class).putExtra("HeaderText", getMessage(getContext(), "APP_Profile")), Constants.Logout);
        } else {
            HLNewMemberProfile memberProfile = new HLNewMemberProfile().newInstance(user.getID());
            memberProfile.Header = getMessage(getContext(), "APP_Details");
            LoadDetailFragment(memberProfile);
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result clears isFilterStarted, so the filter screen can be opened again.
        firstTime = false;
        isFilterStarted = false;
        // A successful login or logout clears the loaded members, so rows of the previous user are
        // not shown.
        if ((requestCode == Constants.Login || requestCode == Constants.Logout) && resultCode == Activity.RESULT_OK) {

            if (hlMemberList != null) {
                hlMemberList.clear();
            }

        }
        // An accepted filter result reloads the list and a login result opens the filter screen.
        // Any other result also reloads the list with the stored filter values.
        if (requestCode == 500 && resultCode == Activity.RESULT_OK) {
            getList(true, "");
        } else if (requestCode == Constants.Login)
            startMemberFilter();
        else {
            getList(true, "");
        }


    }


    public void getList(boolean isNextPageloading, String nextPageURL) {

        // Without a network, only the retry dialog appears and the current list is left as it is.
        if (CommonFunctions.checkNetworkRechability(getContext())) {

            // Filter values come from the HL_MemTitle and HL_MemCompanyOnly preferences, not from
            // the search text. The company-only flag is sent as "1" or "0".
            String TitleSearch = AppSharedPref.getString("HL_MemTitle", "");
            boolean CompanyOnly = AppSharedPref.getBoolean("HL_MemCompanyOnly", false);
            WSResponce responce = new WSResponce(getContext());
            WSRequest cityTypeRequest = null;
            // POST to the GetDataHLMemberDirectory endpoint; performResponce handles the reply
            // once it has been read.
            cityTypeRequest = new WSRequest(Constants.WSUrl + "/" + "GetDataHLMemberDirectory", "", performResponce, WSResponce.METHOD_POST);
            String HL_AppMembersParam = CommonFunctions.getHL_AppMembersParam(TitleSearch, CompanyOnly ? "1" : "0");
            cityTypeRequest.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetMembers_HL, this), "", HL_AppMembersParam));
            cityTypeRequest.SetUploadJsonResponce(true);
            cityTypeRequest.SetReadResponse(true);
            responce.AddRequest(cityTypeRequest);
            responce.Start();

        } else {
            RetryDialog(getMessage(getContext(), "internetUnavailable"), nextPageURL);
        }
    }

    @Override
    public void ShowButtons() {
        // Registers this fragment as the click handler for the home filter icon, which onClick
        // maps to startMemberFilter.
        getHomeInstance().findViewById(R.id.imgFilter).setVisibility(View.VISIBLE);
        getHomeInstance().findViewById(R.id.imgFilter).setOnClickListener(this);
        super.ShowButtons();
    }

    private boolean isAdapterNull() {
        // A count below 1 covers a null or empty member list, even when a banner is set.
        return memberAdapter == null || memberAdapter.getItemCount() < 1;
    }

    /**
     * Response is the reply text seen by this runnable. A reply with no value or containing
     * ERROR_MESSAGE leaves the list cleared or null, so Bind shows the no-record or login screen.
     */
    private RunnableResponse performResponce = new RunnableResponse() {
        @Override
        public void run() {
            // Clearing first means a failed reply also removes the old rows instead of keeping
            // them.
            if (hlMemberList != null) {
                hlMemberList.clear();
            }
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                HL_MemDirParser parser = new HL_MemDirParser(Response, false);
                hlMemberList = parser.parse();
            }
            Bind();
        }
    };


    @Override
    public void updateAnalytics() {

        super.updateAnalytics();
        String Search = "";
        String Subject = "CLICK";
        // With a title of Manager and company-only on, Search becomes "Manager, true" and the
        // subject FILTER. With neither set, Search stays empty and the subject stays CLICK.
        if (CommonFunctions.HasValue(AppSharedPref.getString("HL_MemTitle", "")) || AppSharedPref.getBoolean("HL_MemCompanyOnly", false)) {
            Search = "" + AppSharedPref.getString("HL_MemTitle", "") + ", " + AppSharedPref.getBoolean("HL_MemCompanyOnly", false);
            Subject = "FILTER";
        }
        AnalyticsDB db = new AnalyticsDB(getContext());
        db.InsertAnalytics(Module, "", "", "", Subject, "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", Search, "", Header);
        // The database is closed right after the single insert.
        db.close();
    }


    /**
     * Shows an optional banner at position 0 followed by one row per member; getItemViewType
     * returns only BANNER_AD or TOP.
     */
    private class MemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final static int VIEW_TYPE_BANNER_AD = 0;
        private final static int VIEW_TYPE_TOP = 1;
        private final static int VIEW_TYPE_CENTER = 2;
        private final static int VIEW_TYPE_BOTTOM = 3;
        private final static int VIEW_TYPE_SINGLE = 4;
        private Context mContext;
        private SearchListner searchListner;
        private ArrayList<HL_MemDirBean> hlMemberList;
        private GetSponsorshipData sponsorshipDataBean;
        private String Module;
        private String SubModule;
        private String SubCode;

        /**
         * Called by Bind after construction and before setAdapter, so getItemCount and
         * getItemViewType already see the banner.
         */
        public void setSponsorshipData(GetSponsorshipData sponsorshipData, String Module, String SubModule, String SubCode) {
            this.sponsorshipDataBean = sponsorshipData;
            this.Module = Module;
            this.SubModule = SubModule;
            this.SubCode = SubCode;
        }

        public MemberAdapter(Context mContext, SearchListner searchListner, ArrayList<HL_MemDirBean> hlMemberList) {
            this.mContext = mContext;
            this.searchListner = searchListner;
            this.hlMemberList = hlMemberList;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            // Creates holders only for the two view types that getItemViewType returns.
            switch (viewType) {
                case VIEW_TYPE_BANNER_AD:
                    View bannerViews = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_ad, parent, false);
                    holder = new BannerAdViewHolder(bannerViews);
                    break;

                case VIEW_TYPE_TOP:
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.member_filter_item, parent, false);
                    holder = new MyViewHolder(view);
                    break;

            }
            return holder;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            switch (viewType) {
                case VIEW_TYPE_BANNER_AD:
                    BannerAdItemView bannerAdView = new BannerAdItemView(mContext, sponsorshipDataBean, Module, SubModule, SubCode, false);
                    bannerAdView.getBannerImage(((BannerAdViewHolder) holder).img_banner);
                    break;
                case VIEW_TYPE_TOP:
                    // Member indexes shift by one behind the banner: with a banner, position 3
                    // reads hlMemberList.get(2).
                    int listPos = sponsorshipDataBean != null ? position - 1 : position;
                    HL_MemDirBean hlMemDirBean = hlMemberList.get(listPos);
                    MyViewHolder myViewHolder = (MyViewHolder) holder;
                    myViewHolder.txtName.setText(hlMemDirBean.getFULL_NAME());
                    myViewHolder.imgUser.setVisibility(View.VISIBLE);
                    if (CommonFunctions.HasValue(hlMemDirBean.getPICTURE())) {
                        // Glide loads the picture URL with the profile icon as placeholder.
                        // Members without a picture get the icon directly, so a recycled row does
                        // not keep an old photo.
                        imageLoader.load(hlMemDirBean.getPICTURE()).placeholder(GetDrawable(R.drawable.icon_profile)).into(myViewHolder.imgUser);
                    } else {
                        myViewHolder.imgUser.setImageDrawable(GetDrawable(R.drawable.icon_profile));
                    }
                    myViewHolder.imgConnect.setVisibility(View.GONE);
                    myViewHolder.llStatus.setVisibility(View.GONE);
                    // Name text is two sp larger than the tablet or phone base size; a base of 14
                    // gives 16 sp.
                    int fontsize = isTablet ? Constants.TabletFontSize : Constants.FontSize;
                    myViewHolder.txtName.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontsize + 2);
                    myViewHolder.txtLocation.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize);
                    myViewHolder.txtDate.setVisibility(View.GONE);
                    myViewHolder.txtLocation.setVisibility(View.GONE);
                    //add tag to open profile in detail.
                    myViewHolder.rowView.setTag(hlMemDirBean);
                    // The listener reads the bean back from the view tag set just above and stores
                    // it in the fragment's user field before opening the detail.
                    myViewHolder.rowView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            user = (HL_MemDirBean) v.getTag();
                            showDetail();
                        }
                    });

                    Slice slice = new Slice(myViewHolder.llFrame);
                    // pos repeats this row's view type, which in this case is VIEW_TYPE_TOP.
                    // Member rows therefore take the first styling: radius 5 with a top edge
                    // shadow and no bottom one.
                    int pos = getItemViewType(position);
                    slice.setElevation(2f);
                    if (pos == VIEW_TYPE_TOP) {
                        slice.setRadius(5f);
                        slice.showLeftTopRect(false);
                        slice.showRightTopRect(false);
                        slice.showRightBottomRect(true);
                        slice.showLeftBottomRect(true);
                        slice.showTopEdgeShadow(true);
                        slice.showBottomEdgeShadow(false);
                    } else if (pos == VIEW_TYPE_BOTTOM) {
                        slice.setRadius(5f);
                        slice.showLeftTopRect(true);
                        slice.showRightTopRect(true);
                        slice.showRightBottomRect(false);
                        slice.showLeftBottomRect(false);

                        slice.showTopEdgeShadow(false);
                        slice.showBottomEdgeShadow(true);
                    } else if (pos == VIEW_TYPE_CENTER) {
                        slice.setRadius(0);
                        slice.showTopEdgeShadow(false);
                        slice.showBottomEdgeShadow(false);
                    } else if (pos == VIEW_TYPE_SINGLE) {
                        slice.setRadius(5f);
                        slice.showLeftTopRect(false);
                        slice.showRightTopRect(false);
                        slice.showRightBottomRect(false);
                        slice.showLeftBottomRect(false);
                        slice.showTopEdgeShadow(true);
                        slice.showBottomEdgeShadow(true);
                    }
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {

            // Position 0 is the banner only when a sponsor bean was set; every other position is a
            // member row.
            return (sponsorshipDataBean != null && position == 0) ? VIEW_TYPE_BANNER_AD : VIEW_TYPE_TOP;
        }

        @Override
        public int getItemCount() {
            // Five members with a banner give 6 items. An empty or null list gives 0 even with a
            // banner, so the banner never shows alone.
            return (hlMemberList != null && hlMemberList.size() > 0) ? hlMemberList.size() + (sponsorshipDataBean != null ? 1 : 0) : 0;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView txtName, txtDistance, txtLocation, txtHeader, txtCount, txtLine3, txtDate, txtConnectStatus;
            public ImageView imgUser, imgCategory, imgConnect, imgStatus;
            public View rowView;
            private LinearLayout llFrame, LLCategories, llStatus, llContent;


            /**
             * Looks up the views of member_filter_item once per holder, so binding only sets
             * values.
             */
            public MyViewHolder(View view) {
                super(view);
                rowView = view;
                llFrame = (LinearLayout) rowView.findViewById(R.id.llFrame);
                LLCategories = (LinearLayout) rowView.findViewById(R.id.LLCategories);
                llStatus = itemView.findViewById(R.id.llStatus);

                llContent = itemView.findViewById(R.id.llContent);
                // The cast assumes llContent sits in a LinearLayout; its gravity is set to centre
                // vertically for every row.
                LinearLayout.LayoutParams llContentParams = (LinearLayout.LayoutParams) llContent.getLayoutParams();
                llContentParams.gravity = Gravity.CENTER_VERTICAL;
                llContent.setLayoutParams(llContentParams);
                txtName = (TextView) view.findViewById(R.id.txtTitle);
                txtDistance = (TextView) view.findViewById(R.id.txtDistance);

                txtLocation = (TextView) view.findViewById(R.id.txtDesc);
                txtHeader = (TextView) view.findViewById(R.id.txtListHeader);
                txtCount = (TextView) view.findViewById(R.id.txtCount);
                txtLine3 = (TextView) view.findViewById(R.id.txtLine3);
                txtDate = (TextView) view.findViewById(R.id.txtDate);
                txtConnectStatus = itemView.findViewById(R.id.txtConnectStatus);
                txtConnectStatus.setTag("donotchangefont");
                txtConnectStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize - 2);
                imgCategory = (ImageView) view.findViewById(R.id.imgCategory);
                imgUser = (ImageView) view.findViewById(R.id.imgUser);
                imgConnect = view.findViewById(R.id.imgConnect);
                imgStatus = view.findViewById(R.id.imgStatus);
                txtDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize - 2);
                view.findViewById(R.id.imageView1).setVisibility(View.VISIBLE);
            }
        }

        /**
         * Search field holder that prefills from the fragment's Search text and reports searches
         * through searchListner. Its close button clears the field and reports an empty search
         * with Clear set to true.
         */
        private class SearchHeaderViewHolder extends RecyclerView.ViewHolder {
            private EditText et_search;
            private ImageView imgClose, imgSearch;
            /**
             * True after a search was submitted. It keeps the close button visible when the field
             * is emptied, so the applied search can still be cleared.
             */
            private boolean isSearched = false;

            public SearchHeaderViewHolder(View itemView) {
                super(itemView);
                et_search = (EditText) itemView.findViewById(R.id.et_search);

                imgClose = (ImageView) itemView.findViewById(R.id.imgClose);
                imgSearch = (ImageView) itemView.findViewById(R.id.imgSearch);

                if (CommonFunctions.HasValue(Search)) {
                    et_search.setText(Search);
                    imgClose.setVisibility(View.VISIBLE);
                } else {
                    imgClose.setVisibility(View.GONE);
                }


                imgSearch.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PerformSearch();

                    }
                });

                imgClose.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        isSearched = false;
                        et_search.setText("");


                        if (searchListner != null)
                            searchListner.onSearch(et_search.getText().toString(), true);

                    }
                });

                et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                        // Done, Search and Go keyboard actions all submit; returning true consumes
                        // the action.
                        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO) {

                            PerformSearch();

                            return true;
                        }
                        return false;
                    }
                });
                et_search.setHint(MainDB.getMessage(mContext, "APP_Search"));
                et_search.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // The close button appears on the first typed character; at length zero it
                        // hides only if no search has been submitted.
                        if (editable.toString().length() == 1) {
                            imgClose.setVisibility(View.VISIBLE);
                        } else if (editable.toString().length() == 0 && !isSearched) {
                            imgClose.setVisibility(View.GONE);
                        }
                    }
                });

            }

            /**
             * Hides the soft keyboard, then moves focus from the field to the close button. Any
             * exception is only printed.
             */
            void HideKeyBord() {
                try {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                        imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    et_search.clearFocus();
                    imgClose.requestFocus();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /**
             * Empty text shows the enterSomething toast and sends no callback. Otherwise, the
             * trimmed text goes to the listener, which rebinds the list; the keyboard is hidden in
             * both cases.
             */
            void PerformSearch() {
                isSearched = true;
                if (CommonFunctions.HasValue(et_search.getText().toString())) {
                    {
                        HideKeyBord();
                        if (searchListner != null)
                            searchListner.onSearch(et_search.getText().toString().trim(), false);
                    }
                } else {
                    Toast.makeText(mContext, MainDB.getMessage(mContext, "enterSomething"), Toast.LENGTH_SHORT).show();
                }
                HideKeyBord();
            }
        }
    }
}
