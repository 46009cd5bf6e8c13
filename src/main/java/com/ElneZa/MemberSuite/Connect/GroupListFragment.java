/*
 * Shows a list of discussion communities in a RecyclerView, filling it first from the local
 * ForumCommunityDB cache and then from a POST to GetDataForum. A non-empty server result replaces
 * the list, and when the HigherLogic licence flag is set it is also written back to the cache.
 * Searching filters the loaded list by title without regard to case. The search term lives in a
 * static field, so it outlasts a single fragment and is reapplied after each server load. A
 * sponsorship banner picked at random from a cached file can take row 0, which shifts every
 * community row down by one. The login state decides whether the fragment fetches data or shows a
 * login-required error; pull-to-refresh, returning by back or pop, and some activity results all
 * go through that fetch path again.
 */
package com.ElneZa.MemberSuite.Connect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.BannerAdViewHolder;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.ForumCommunityDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bannerad.BannerAdItemView;
import com.ElneZa.MemberSuite.bean.FeedGroupInfo;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.parser.FeedGroupParser;
import com.ElneZa.MemberSuite.parser.GetSponsorshipDataParser;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.CommunityColor;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GroupListFragment extends BaseEventDetailFragment implements SwipeRefreshLayout.OnRefreshListener {
    private View view;
    private RecyclerView recyclerView;
    /**
     * Full list of communities currently loaded; the search builds filtered copies from it, so it
     * keeps every community while a filter is shown.
     */
    private ArrayList<FeedGroupInfo> groupList;
    /**
     * Holds whatever the local cache returned; it is copied into groupList only when it is
     * non-empty.
     */
    private ArrayList<FeedGroupInfo> groupListTemp;

    private ItemRecyclerViewAdapter adapter;
    private RequestManager imageLoader;

    private String ClickedID = "";
    /**
     * Set true when a server fetch starts and set back to false once the response handler has
     * processed a non-failure result.
     */
    boolean isLoading = false;

    //search
    public static String Search = "";
    private ImageView imgSearch, imgSearchBar;
    private TextViewPlus txtCancelSearch;
    private LinearLayout LLSearch;
    private EditText et_search;
    /**
     * Read once in onCreateView; it chooses the tracked screen name, whether the bottom navigation
     * is hidden, whether results are cached, and where the empty-state message comes from.
     */
    private boolean isHigherLogic = false;

    private MySwipeRefreshLayout swipe_container;
    /**
     * Only the "CONNECT" entries parsed from the cached sponsorship file; when it is non-empty,
     * one of them becomes the banner row.
     */
    private List<GetSponsorshipData> sponsorshipData = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated with a null parent, so no layout params come from a container; the
        // next line sets match-parent params explicitly.
        View _view = inflater.inflate(R.layout.group_list_fragment, null);
        _view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ChangeFontSize = false;
        imageLoader = Glide.with(this);
        isHigherLogic = isHigherLogicLicenced();
        if(isHigherLogic){
            trackView("HL Connect");
        }else{
            trackView(AppSharedPref.getSelectedMenu());
        }
        updateAnalytics();
        // Works out the cache file key: "Ads" when there is no event code, otherwise the event
        // code followed by "_ImageSub", so event code "ABC" reads the file for "ABC_ImageSub".
        String EventCode = !CommonFunctions.HasValue(GetEventCode()) ? "Ads" : GetEventCode() + "_ImageSub";
        String data = CommonFunctions.ReadMessageFromFile(CommonFunctions.GetCatcheFilePath(EventCode, MosaicApplication.getInstance()));
        GetSponsorshipDataParser dataParser = new GetSponsorshipDataParser(data);
        this.sponsorshipData = dataParser.getSponsorshipData("CONNECT");
        view = _view;
        return _view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipe_container = view.findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(this);
        // Tints the pull-to-refresh spinner with the inherited brand colour.
        swipe_container.setColorSchemeColors(brandcolor);
        // Licensed builds keep the bottom navigation visible; all other builds hide it while this
        // list is shown.
        if (getHomeInstance() != null && getContext() != null && !isHigherLogic) {
            getHomeInstance().hideBottomNavigation();
        }
        setupSearch();

        // The RecyclerView has to be set up before loadCommunities, because the fallback branch in
        // loadCommunities calls setAdapter on it.
        setUpRecyclerView(view);
        loadCommunities();
    }

    /**
     * The search icon, cancel text and search bar belong to the host activity's header rather than
     * to this fragment's layout, so they are looked up through getHomeInstance().
     */
    private void setupSearch() {
        imgSearch = getHomeInstance().findViewById(R.id.imgSearch);
        txtCancelSearch = getHomeInstance().findViewById(R.id.txtCancelSearch);
        LLSearch = getHomeInstance().findViewById(R.id.LLSearch);
        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));

        if (LLSearch != null) {

            // The cast assumes the search bar sits in a RelativeLayout; it is widened to full
            // width with 10dp side margins.
            RelativeLayout.LayoutParams listParam = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
            listParam.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            listParam.setMargins(CommonFunctions.convertDpToPixel(10, getContext()), 0, CommonFunctions.convertDpToPixel(10, getContext()), 0);
            LLSearch.setLayoutParams(listParam);
            // The bar's background is mutated before it is recoloured white, so the change does
            // not reach other views that share the same drawable.
            LinearLayout LLCommon = LLSearch.findViewById(R.id.LLSearchBar);
            ((GradientDrawable) LLCommon.getBackground().mutate()).setColor(Color.WHITE);

            et_search = LLSearch.findViewById(R.id.et_search);
            et_search.setTextColor(Color.BLACK);
            et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));  // color of hint text

            et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
            // Removes any compound drawables the shared search field may carry from other screens.
            et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            imgSearchBar = LLSearch.findViewById(R.id.imgSearchBar);
            imgSearchBar.setOnClickListener(clickListener);
        }
    }

    /**
     * Swaps the header between the open search bar and the search icon. It relies on setupSearch
     * having found LLSearch and its children, and while searching it also hides the header's menu
     * count.
     */
    private void showSearchBar(boolean visible) {
        if (visible) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            if (getHomeInstance() != null) {
                getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu).setVisibility(View.GONE);
            }
            if (imgSearch != null) {
                imgSearch.setVisibility(View.GONE);
            }
        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            if (imgSearch != null) {
                imgSearch.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void PerformLogin() {
        PerformLoginLogout();
        super.PerformLogin();
    }

    @Override
    public void PerformLogout() {
        PerformLoginLogout();
        super.PerformLogout();
    }

    /**
     * Listeners are wired here rather than in setupSearch, so they are attached again each time
     * this fragment's buttons are toggled. The early return leaves the shared header alone when
     * another fragment is on top of the tab stack.
     */
    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null) {
            if (!(getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof GroupListFragment)) {
                return;
            }
        }
        getHomeInstance().ShowBackButton();
        if (LLSearch != null) {

            txtCancelSearch.setOnClickListener(clickListener);
            imgSearch.setOnClickListener(clickListener);
            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The IME actions search, done and go all submit the search. Blank input only
                    // shows a toast; otherwise the trimmed text is passed on, and the keyboard is
                    // hidden in both cases.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                            actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                        if (CommonFunctions.HasValue(et_search.getText().toString())) {
                            HideKeyBoard();
                            executeSearch(et_search.getText().toString().trim());
                        } else {
                            Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
                        }
                        HideKeyBoard();
                        return true;
                    }
                    return false;
                }
            });
            // If a search term survived from earlier, the bar reopens with that term in it instead
            // of the plain search icon.
            if (CommonFunctions.HasValue(Search)) {
                et_search.setText(Search);
                showSearchBar(true);
            } else {
                showSearchBar(false);
            }
        }
        showSearchOption();
    }

    /**
     * Does nothing unless the fragment is visible to the user. The icon is hidden while the list
     * is null or empty, and it is shown only when no search is active, because an open search bar
     * takes its place.
     */
    public void showSearchOption() {
        if (!getUserVisibleHint()) return;
        if (groupList == null || (groupList != null && groupList.size() == 0)) {
            if (getHomeInstance() != null) {
                getHomeInstance().findViewById(R.id.imgSearch).setVisibility(View.GONE);
            }
        } else {
            if (!CommonFunctions.HasValue(Search) && getHomeInstance() != null) {
                getHomeInstance().findViewById(R.id.imgSearch).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The adapter starts with groupList, which is null on a first load, so getItemCount returns 0
     * and nothing is drawn until loadCommunities or the server response supplies data.
     */
    private void setUpRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.sectioned_recycler_view);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // Scrolling hides the bottom ad and scrolling back shows it again, through the inherited
        // ad helpers.
        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                hideBottomAd();
            }

            @Override
            public void onShow() {
                showBottomAd();
            }
        });
        adapter = new ItemRecyclerViewAdapter(getContext(), groupList);
        if (sponsorshipData != null && sponsorshipData.size() > 0) {
            // The index is picked uniformly from 0 to size minus 1; with 3 sponsorship entries the
            // banner is entry 0, 1 or 2.
            int index = new Random().nextInt(sponsorshipData.size());
            adapter.setSponsorshipData(sponsorshipData.get(index), Module, SubModule, SubCode);
        }
        recyclerView.setAdapter(adapter);
    }

    //Logout handler condition
    @Override
    public void PerformLoginLogout() {
        if (getContext() == null) {
            return;
        }
        if (!CommonFunctions.HasValue(GetUserID())) {
            if (!CommonFunctions.HasValue(GetUserID())) {
                is5050View = false;
                LastID = "";
                AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.SOMETHING_WENT_WRONG, getMessage(getContext(), "ConnectLoginRequire"));
                if (groupList != null) {
                    groupList.clear();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                return;
            }
        }
        is5050View = false;
        Set5050View();
        getFeedGroup();
    }

    /**
     * Clears any error screen and shows the refresh spinner instead of a progress dialog. It then
     * posts body "ALLOWED=1", wrapped by the GetFeedGroup request template, and the reply is
     * delivered to startDrawing.
     */
    protected void getFeedGroup() {
        view.findViewById(R.id.appError).setVisibility(View.GONE);
        isLoading = true;
        swipe_container.setRefreshing(true);
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetDataForum", "", startDrawing, com.ElneZa.MemberSuite.InternetCall.WSResponce.METHOD_POST);
        WSResponce responce = new WSResponce(getContext());
        String Body = "ALLOWED=1";
        request.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetFeedGroup, this), Body, ""));
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        responce.showProgressDialog(false);
        responce.Start();
    }


    /**
     * Does nothing when the new term equals the current one ignoring case. Otherwise it stores the
     * term in the static field and logs analytics. If no list is loaded yet, the term is kept and
     * applied after the next server load.
     */
    public void executeSearch(String Search) {
        if (!this.Search.equalsIgnoreCase(Search)) {
            this.Search = Search;
            updateAnalytics();
            if (groupList != null) {
                ArrayList<FeedGroupInfo> selectedList = new ArrayList<FeedGroupInfo>();
                // Title matching is a case-insensitive substring test, so "board" matches both
                // "Board Members" and "Onboarding". An empty term restores every loaded community.
                if (CommonFunctions.HasValue(this.Search)) {
                    for (FeedGroupInfo info : groupList) {
                        if (info.getTITLE().toLowerCase().contains(this.Search.toLowerCase())) {
                            selectedList.add(info);
                        }
                    }
                } else {
                    selectedList.addAll(groupList);
                }
                if (adapter != null) {
                    // The adapter now points at the filtered copy, not at groupList, so groupList
                    // itself stays complete for later searches.
                    adapter.updateList(selectedList);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter = new ItemRecyclerViewAdapter(getContext(), selectedList);
                    recyclerView.setAdapter(adapter);
                }
                // An empty filter result shows the no-search-result screen; any match hides the
                // error screen again.
                if (selectedList.size() == 0) {
                    AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, getMessage(getContext(), "APP_No_Result"));
                } else {
                    view.findViewById(R.id.appError).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * A null or empty key shows access-denied with the not-eligible message; any other key is
     * looked up as a message and shown as the no-data screen.
     */
    private void hideAllControls(String EnableToView) {
        imgSearch.setVisibility(View.GONE);
        if (!CommonFunctions.HasValue(EnableToView)) {
            AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.ACCESS_DENIED, getMessage(getContext(), "APP_Not_Eligible"));
        } else {
            AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), EnableToView));
        }
    }


    /**
     * Reads communities cached by an earlier licensed fetch. An empty or null cache leaves
     * groupList as it was, which is null on a first load, and the adapter is then handed that same
     * reference.
     */
    private void loadCommunities() {
        ForumCommunityDB db = new ForumCommunityDB(getContext());
        groupListTemp = db.getCommunityList();
        db.close();
        if (groupListTemp != null && groupListTemp.size() > 0) {
            if (groupList == null) {
                groupList = new ArrayList<>();
            } else {
                groupList.clear();
            }
            groupList.addAll(groupListTemp);
        }
        if (adapter != null) {
            adapter.updateList(groupList);
            adapter.notifyDataSetChanged();
        } else {
            adapter = new ItemRecyclerViewAdapter(getContext(), groupList);
            recyclerView.setAdapter(adapter);
        }
    }


    //region RunnableResponse
    private RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {
            swipe_container.setRefreshing(false);
            String noRecordFoundkey = "noRecord";

            String result = super.performRun(getContext());
            // "21" and "22" are the failed call results
            if (result.equals("21") || result.equals("22")) {
                hideAllControls(null);
            } else {
                try {
                    // A response that is empty or contains ERROR_MESSAGE is not parsed, so the
                    // list loaded from the cache stays on screen.
                    if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                        ArrayList<FeedGroupInfo> list = (ArrayList<FeedGroupInfo>) new FeedGroupParser(Response).GetList();
                        // Only a non-empty parse result replaces groupList. An empty result keeps
                        // the previous contents rather than clearing them.
                        if (list != null && list.size() > 0) {
                            if (groupList == null) {
                                groupList = new ArrayList<>();
                            } else {
                                groupList.clear();
                            }
                            groupList.addAll(list);
                            // Only licensed builds write the fresh list to ForumCommunityDB, which
                            // is the table loadCommunities reads on the next open.
                            if (isHigherLogic) {
                                ForumCommunityDB db = new ForumCommunityDB(getContext());
                                db.insertCommunities(groupList);
                                db.close();
                            }
                            if (adapter != null) {
                                adapter.updateList(groupList);
                                adapter.notifyDataSetChanged();
                            } else {
                                adapter = new ItemRecyclerViewAdapter(getContext(), groupList);
                                recyclerView.setAdapter(adapter);
                            }
                        }
                    }
                } catch (Exception E) {

                }
                isLoading = false;
                if (groupList == null || (groupList != null && groupList.size() == 0)) {
                    String error;
                    // Licensed builds show the server's own ERROR_MESSAGE field; other builds show
                    // the localized "noRecord" message.
                    if (isHigherLogic) {
                        error = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                    } else {
                        error = getMessage(getContext(), noRecordFoundkey);
                    }
                    AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, error);
                } else {
                    view.findViewById(R.id.appError).setVisibility(View.GONE);
                }
                showSearchOption();
                if (CommonFunctions.HasValue(Search)) {
                    // Search is cleared before executeSearch is called, because otherwise the
                    // equal-term check there would return at once and the new list would not be
                    // filtered.
                    String term = Search;
                    Search = "";
                    executeSearch(term);
                }
            }
        }
    };
    //endregion

    //region ItemRecyclerViewAdapter
    public class ItemRecyclerViewAdapter
            extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * These two values must match the literal case labels 0 and 1 in onBindViewHolder.
         */
        private int BANNER_TYPE = 0;
        private int ITEM_TYPE = 1;

        private ArrayList<FeedGroupInfo> arrayList;
        private Context context;
        private GetSponsorshipData sponsorshipData;
        private String Module;
        private String SubModule;
        private String SubCode;


        /**
         * A non-null sponsorship turns on the banner at row 0 and adds one to the item count.
         * Module, SubModule and SubCode are passed to the banner view for its tracking.
         */
        public void setSponsorshipData(GetSponsorshipData sponsorshipData, String Module, String SubModule, String SubCode) {
            this.sponsorshipData = sponsorshipData;
            this.Module = Module;
            this.SubModule = SubModule;
            this.SubCode = SubCode;
        }

        public ItemRecyclerViewAdapter(Context context, ArrayList<FeedGroupInfo> arrayList) {
            this.context = context;
            this.arrayList = arrayList;
            // Both labels are looked up once per adapter, so binding rows does not repeat the
            // message lookup.
            APP_Discussion = getMessage(getContext(), "APP_Discussion");
            APP_Discussions = getMessage(getContext(), "APP_Discussions");

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            if (viewType == BANNER_TYPE) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_ad, parent, false);
                viewHolder = new BannerAdViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_community, parent, false);
                viewHolder = new ItemViewHolder(view);
            }

            return viewHolder;
        }

        private String APP_Discussion;
        private String APP_Discussions;

        @Override
        public int getItemViewType(int position) {
            // The banner can only be at position 0, and only while sponsorship data is set.
            if (sponsorshipData != null && position == 0) {
                return BANNER_TYPE;
            } else {
                return ITEM_TYPE;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case 0:

                    BannerAdViewHolder bannerAdViewHolder = (BannerAdViewHolder) holder;
                    BannerAdItemView bannerAdItemView = new BannerAdItemView(context, sponsorshipData, Module, SubModule, SubCode, false);
                    bannerAdItemView.getBannerImage(bannerAdViewHolder.img_banner);

                    break;
                case 1:

                    // Removes the banner row from the position; with a banner, adapter position 3
                    // reads list index 2.
                    if (sponsorshipData != null) {
                        position = position - 1;
                    }
                    FeedGroupInfo info = arrayList.get(position);

                    ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                    itemViewHolder.rootView.setTag(info);
                    // Colour is chosen from the 1-based list index, so a community gets the same
                    // colour whether or not a banner is shown. Under a filter, the index is the
                    // position in the filtered list.
                    String color = CommunityColor.getColor(position + 1);
                    itemViewHolder.materialCardView.setCardBackgroundColor(Color.parseColor(color));
                    itemViewHolder.materialCardView.setTag(info);
                    // The colour is stored in a second tag so the click handler can pass it on to
                    // the community detail screen.
                    itemViewHolder.materialCardView.setTag(R.id.selected, color);
                    itemViewHolder.txt_feed_title.setText(info.getTITLE());
                    itemViewHolder.txt_content.setText(info.getDESCRIPTION());
                    String totalPost = "";

                    // For total post count

                    if (info.getTOTAL_POST() > 0) {
                        totalPost = CommonFunctions.getReadableCount(info.getTOTAL_POST());
                        totalPost += " ";

                        if (info.getTOTAL_POST() > 1) {
                            totalPost += APP_Discussions;
                        } else {
                            totalPost = info.getTOTAL_POST() + " ";
                            totalPost += APP_Discussion;
                        }

                        itemViewHolder.txt_post_count.setText(totalPost);
                        itemViewHolder.txt_post_count.setVisibility(View.VISIBLE);
                    } else {
                        itemViewHolder.txt_post_count.setVisibility(View.GONE);
                    }

                    String lastPostDate = "";
                    // Parses CREATED_ON with the ISO-like pattern and formats it as the full month
                    // name, two-digit day and four-digit year, with a trailing space.
                    lastPostDate = CommonFunctions.convertDateToString("MMMM dd, yyyy ", (CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", info.getCREATED_ON())));
                    itemViewHolder.txt_post_date.setText(lastPostDate);

                    //For Sticker Participant
                    if (info.getTOTAL_PARTICIPANTS() > 0) {
                        itemViewHolder.card_participants.setVisibility(View.VISIBLE);
                        totalPost = CommonFunctions.getReadableCount(info.getTOTAL_PARTICIPANTS());
                        itemViewHolder.txt_total_participants.setText(totalPost);
                    } else {
                        itemViewHolder.card_participants.setVisibility(View.GONE);
                    }
                    break;
            }


        }


        @Override
        public int getItemCount() {
            // Returns 0 whenever the list is null, so no banner is drawn without data either. Five
            // groups plus a banner give 6.
            int itemCount = 0;
            if (arrayList != null) {
                itemCount = arrayList.size();
                if (sponsorshipData != null) {
                    itemCount += 1;
                }
            }
            return itemCount;
        }

        /**
         * Only replaces the reference; the caller must call notifyDataSetChanged afterwards, which
         * every caller in this file does.
         */
        public void updateList(ArrayList<FeedGroupInfo> selectedList) {
            arrayList = selectedList;
        }


        /**
         * Every text view is tagged "donotchangefont" when the holder is built. The card's click
         * listener is created once per holder and reads the row's data from view tags.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            private MaterialCardView materialCardView, card_participants;
            private TextView txt_feed_title;
            private TextView txt_content;
            private TextView txt_post_count;
            private TextView txt_post_date, txt_total_participants;
            private View rootView;

            public ItemViewHolder(View itemView) {
                super(itemView);

                materialCardView = itemView.findViewById(R.id.card_feed_item);
                txt_feed_title = itemView.findViewById(R.id.txt_feed_title);
                txt_feed_title.setTag("donotchangefont");

                txt_content = itemView.findViewById(R.id.txt_content);
                txt_content.setTag("donotchangefont");

                txt_post_count = itemView.findViewById(R.id.txt_post_count);
                txt_post_count.setTag("donotchangefont");

                txt_post_date = itemView.findViewById(R.id.txt_post_date);
                txt_post_date.setTag("donotchangefont");

                card_participants = itemView.findViewById(R.id.card_participants);
                txt_total_participants = itemView.findViewById(R.id.txt_total_participants);
                txt_total_participants.setTag("donotchangefont");

                rootView = itemView;

                materialCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The community and colour come from the tags set in onBindViewHolder, so
                        // a recycled holder opens the community it currently shows. A card with no
                        // tag is ignored.
                        FeedGroupInfo feedGroupInfo = (FeedGroupInfo) view.getTag();
                        if (feedGroupInfo != null) {
                            String selectedColor = (String) view.getTag(R.id.selected);
                            ShowDetailView(new CommunityTabFragment().newInstance(feedGroupInfo.getPAGE_ID(), selectedColor), feedGroupInfo.getTITLE(), true);
                        }


                    }
                });
            }
        }
    }
    //endregion

    @Override
    public void onRefresh() {
        // A logged-in user gets the list cleared and a new fetch. Without a user ID, the gesture
        // only stops the spinner, leaving the login-required error in place.
        if (CommonFunctions.HasValue(GetUserID())) {
            if (groupList != null) {
                groupList.clear();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            getFeedGroup();
        } else {
            swipe_container.setRefreshing(false);
        }
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        // Returning by back or pop restores the header and reruns the login check, which fetches
        // again when a user is logged in, and then logs the view.
        if (reason == TabStacker.PresentReason.BACK || reason == TabStacker.PresentReason.POP) {
            setHeader(Header);
            PerformLoginLogout();
            updateAnalytics();
        }
    }

    @Override
    protected ViewGroup getAdsParent() {
        return getBottomAdContainer();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opening search fills the field with the current term. Cancel closes the bar and
            // clears the field, and it resets the filter only when a term is active, so an
            // unfiltered list is not rebuilt.
            if (v == imgSearch) {
                showSearchBar(true);
                et_search.setText(Search);
            } else if (v == txtCancelSearch) {
                showSearchBar(false);
                et_search.setText("");
                HideKeyBoard();
                if (CommonFunctions.HasValue(Search)) {
                    executeSearch("");
                }
            }
        }
    };

    @Override
    public boolean performBack() {
        // Clears the static term when leaving, so the next visit starts unfiltered.
        Search = "";
        return super.performBack();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 101 or the HL token code, with an OK result, triggers a full refresh.
        // Analytics is logged whatever the result.
        if ((requestCode == 101 || requestCode == Constants.REQ_HL_TOKEN) && resultCode == Activity.RESULT_OK) {
            onRefresh();
        }
        updateAnalytics();
    }

    @Override
    public void updateAnalytics() {
        String param1 = Search;
        String CAT_Feed = "COMMUNITY LIST";
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics("FORUM", "FORUM POSTS", "", "", "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", param1, CAT_Feed, Header);
        analyticsDB.close();
    }
}
