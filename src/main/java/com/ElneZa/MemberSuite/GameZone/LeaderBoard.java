/*
 * Shows a game leaderboard for the current event in a fragment with "Today" and "Overall" tabs, a
 * search bar and an optional sponsor banner. Selecting a tab (or the first load in
 * performOncreate) clears the local LeaderboardDB and posts a leaderboard request through
 * WSResponce. The request's completion callback runs Bind, which queries the local table with the
 * current Search text and hands the cursor to ListAdapter. Search edits only re-run Bind against
 * the stored rows and do not call the server. The Search, CurrentTab, Module and SubModule fields
 * come from the base fragment and are shared by these methods.
 */
package com.ElneZa.MemberSuite.GameZone;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Adapter.BannerAdViewHolder;
import com.ElneZa.MemberSuite.Adapter.CursorRecyclerViewAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.LeaderboardDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bannerad.BannerAdItemView;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.parser.GetSponsorshipDataParser;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LeaderBoard extends BaseEventDetailFragment implements View.OnClickListener {
    private View v;
    private TabLayout tabLayout;
    private int page = 0;
    private boolean isFirstTime = true;
    private boolean isForceTabClickAvoid = false;
    private List<GetSponsorshipData> sponsorshipData = new ArrayList<>();

    LinearLayout llHeader, LLSearch;

    private TextViewPlus txtCancelSearch, imgCancel;
    private ImageView imgSearch, imgSearchBar, img_back;
    private EditText et_search;
    private TextViewPlus txt_header_title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The showAdds preference is written before super.onCreate runs, so base-class setup
        // already sees the flag as true.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Module and SubModule are set before trackView and updateAnalytics, because both of those
        // calls and the banner views read these fields.
        Module = "EVENT";
        SubModule = "GAME ZONE";
        trackView("Event-Game Leaderboard" + " - " + GetEventCode());

        v = inflater.inflate(R.layout.fragment_leaderboard, container, false);
        v.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        llHeader = v.findViewById(R.id.llHeader);

        Header = getMessage(getContext(), "APP_Leaderboard");
        updateAnalytics();

        // Sponsorship entries come from the event's cached "_ImageSub" file, filtered to the
        // "GAME" submodule. A non-empty list is what makes ListAdapter put a banner at position 0.
        sponsorshipData = new GetSponsorshipDataParser(CommonFunctions.ReadMessageFromFile(CommonFunctions.GetCatcheFilePath(GetEventCode() + "_ImageSub", MosaicApplication.getInstance()))).getSponsorshipDataSubModule("GAME");


        MaterialCardView leaderboardCard = v.findViewById(R.id.leaderboard_card);
        // Only the top two corners of the card are rounded, with a 30dp radius. The bottom corners
        // stay square so the card meets the bottom edge without a gap.
        leaderboardCard.setShapeAppearanceModel(leaderboardCard.getShapeAppearanceModel()
                .toBuilder()
                .setTopLeftCorner(CornerFamily.ROUNDED, CommonFunctions.convertDpToPixel(30,getContext()))
                .setTopRightCorner(CornerFamily.ROUNDED, CommonFunctions.convertDpToPixel(30,getContext()))
                .setBottomRightCornerSize(0.0F)
                .setBottomLeftCornerSize(0.0F)
                .build());


        imgSearch = v.findViewById(R.id.imgSearch);
        txtCancelSearch = v.findViewById(R.id.txtCancelSearch);
        LLSearch = v.findViewById(R.id.LLSearch);
        imgMenu = v.findViewById(R.id.imgMenu);

        imgSearch.setOnClickListener(this);
        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
        txtCancelSearch.setOnClickListener(this);




        img_back = v.findViewById(R.id.img_back);
        img_back.setImageDrawable(GetDrawableMutate(R.drawable.ic_back, getResources().getColor(R.color.white)));
        img_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });



        LinearLayout searchBar = v.findViewById(R.id.LLSearchBar);
        // The background is mutated before it is recoloured, so the white fill applies to this
        // search bar only and not to other views sharing the same drawable.
        GradientDrawable drawable = (GradientDrawable) searchBar.getBackground().mutate();
        drawable.setColor(Color.WHITE);
        ViewCompat.setBackground(searchBar,drawable);

        et_search = v.findViewById(R.id.et_search);
        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(),R.color.search_hint_color));
        et_search.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent keyEvent) {

                // Search, Done and Go all submit the query. Other editor actions return false so
                // the keyboard handles them as usual.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_GO)) {
                    if (CommonFunctions.HasValue(et_search.getText().toString())) {

                        onHideKeyboard();
                        // The list is rebound only when the trimmed text differs, ignoring case,
                        // from the active Search. Resubmitting "bob" while "Bob" is active does
                        // nothing.
                        if (!Search.equalsIgnoreCase(et_search.getText().toString().trim())) {
                            Search = et_search.getText().toString().trim();
                            HideKeyBoard();
                            PerformListSearch(Search, false);
                        }

                    } else {
                        // Empty or blank input leaves the current results as they are and only
                        // shows a toast.
                        Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
                    }
                    onHideKeyboard();

                    // Returning true consumes the action, so the keyboard does not run its own
                    // default handling after the search.
                    return true;
                }
                return false;
            }
        });


        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        imgSearch = v.findViewById(R.id.imgSearch);
        imgSearch.setOnClickListener(this);


        tabLayout = (TabLayout) v.findViewById(R.id.tab_layout);

        txt_header_title = v.findViewById(R.id.txt_header_title);
        // Views tagged "donotchangefont" keep their own typeface when the base fragment applies
        // fonts elsewhere.
        txt_header_title.setTag("donotchangefont");
        txt_header_title.setText(Header);
        TextView txt_score = v.findViewById(R.id.txt_score);
        txt_score.setTag("donotchangefont");
        TextView txt_name = v.findViewById(R.id.txt_name);
        txt_name.setTag("donotchangefont");
        TextView txt_rank = v.findViewById(R.id.txt_rank);
        txt_rank.setTag("donotchangefont");

        txt_rank.setText(getMessage(getContext(),"APP_Rank"));
        txt_score.setText(getMessage(getContext(),"App_Score"));
        txt_name.setText(getMessage(getContext(),"APP_Name"));

        


        // The root view consumes every touch, so taps on empty areas are not passed through to
        // views beneath this fragment.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // ChangeFontSize is cleared before super.onViewCreated so that the base class skips its
        // font-size change for this screen.
        ChangeFontSize = false;
        super.onViewCreated(view, savedInstanceState);


    }

    /**
     * Builds the list from the rows already stored in LeaderboardDB, filtered by Search. It shows
     * an error screen when the table is empty or when the search matches no rows.
     */
    private void Bind() {
        LeaderboardDB leaderboardDB = new LeaderboardDB(getContext());
        int total = leaderboardDB.GetCount();
        // The error screen is hidden first, so a message from an earlier bind does not stay
        // visible over new results.
        v.findViewById(R.id.appError).setVisibility(View.GONE);
        if (total > 0) {
            Cursor cursor = leaderboardDB.Search(Search);

            ListAdapter leadApter = new ListAdapter(getContext(), cursor);
            // With sponsor data present, the adapter is set up with its custom view position at 1,
            // in step with getItemViewType using position 0 for the banner.
            if (sponsorshipData != null && sponsorshipData.size() > 0) {
                leadApter.setShowSearch(true);
                leadApter.setCustomViewPos(1);
            } else {
                leadApter.setShowSearch(false);
            }
            recyclerView.setAdapter(leadApter);
            showBottomAd();
            // The table holds rows but the filtered cursor is empty or null, so the message is the
            // search-specific "no result" text.
            if (leadApter.getCursor() == null || leadApter.getCursor().getCount() < 1) {
                AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, getMessage(getContext(), "APP_No_Result"));

                TextView no_data = (TextView) v.findViewById(R.id.txtNoResult);
                no_data.setText(getMessage(getContext(), getMessage(getContext(), "APP_No_Result")));
                no_data.setTextSize(20.0f);
            }
        } else {
            String Msg;
            // An empty table together with an active query is still reported as "no result". Only
            // an empty table with no query hides the search icon and shows the "ZeroLeaderboard"
            // message.
            if (CommonFunctions.HasValue(Search)) {
                Msg = getMessage(getContext(), "APP_No_Result");
                AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, Msg);
            } else {
                imgSearch.setVisibility(View.GONE);
                Msg = getMessage(getContext(), "ZeroLeaderboard");
                AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, Msg);
            }
            TextView no_data = (TextView) v.findViewById(R.id.txtNoResult);
            no_data.setText(getMessage(getContext(), Msg));
            no_data.setTextSize(20.0f);

            // When the Today tab is empty on the very first unfiltered bind, the error is hidden
            // and OnTabClick reloads. Clearing isFirstTime stops an empty response from causing
            // repeated reloads.
            if (isFirstTime && !CommonFunctions.HasValue(Search) && CurrentTab == 0) {
                isFirstTime = false;
                v.findViewById(R.id.appError).setVisibility(View.GONE);
                OnTabClick(1);
            }
        }
        leaderboardDB.close();
    }

    /**
     * Adapts the leaderboard cursor to rows. When there is sponsor data, position 0 becomes a
     * banner; every other position shows one player.
     */
    private class ListAdapter extends CursorRecyclerViewAdapter<RecyclerView.ViewHolder> {

        private ListAdapter(Context context, Cursor cursor) {
            super(context, cursor);
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            View rowView;
            TextView txtName, txtRank_Prefix;
            TextView txtScore, txtRank;
            ImageView img_crown;
            ImageView img_profile;
            ConstraintLayout constraint_root;


            public MyViewHolder(View rowView) {
                super(rowView);
                this.rowView = rowView;
                txtName = rowView.findViewById(R.id.txtName);
                txtName.setTag("donotchangefont");

                txtScore = rowView.findViewById(R.id.txtScore);
                txtScore.setTag("donotchangefont");

                txtRank = rowView.findViewById(R.id.txtRank);
                txtRank.setTag("donotchangefont");

                txtRank_Prefix = rowView.findViewById(R.id.txtRank_Prefix);
                txtRank_Prefix.setTag("donotchangefont");

                img_crown = rowView.findViewById(R.id.img_crown);
                img_profile = rowView.findViewById(R.id.img_profile);
                constraint_root = rowView.findViewById(R.id.constraint_root);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 (banner) applies only to position 0 when sponsorshipData is non-empty. Every
            // other position is type 1, a player row.
            if (position == 0) {
                if (sponsorshipData != null && sponsorshipData.size() > 0) {
                    return 0;
                } else {
                    return 1;
                }
            } else {
                return 1;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int type) {
            View Itemview = null;
            RecyclerView.ViewHolder viewHolder = null;
            switch (type) {
                case 0:
                    Itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_ad, parent, false);

                    viewHolder = new BannerAdViewHolder(Itemview);
                    break;
                case 1:
                    Itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.leaderboard_item, parent, false);
                    viewHolder = new MyViewHolder(Itemview);
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
            switch (holder.getItemViewType()) {
                case 0:

                    // A sponsor entry is picked at random on each bind. With three entries, any of
                    // indexes 0 to 2 can be shown, so the banner can change when the row is
                    // rebound.
                    Random rand = new Random();
                    int position = rand.nextInt(sponsorshipData.size());
                    new BannerAdItemView(getContext(),
                            sponsorshipData.get(position),
                            Module, SubModule, SubCode, false)
                            .getBannerImage(((BannerAdViewHolder) holder).img_banner);
                    break;
                case 1:
                    String USER_PICTURE = MainDB.getString(cursor, "USER_PICTURE");
                    String FIRST_NAME = MainDB.getString(cursor, "FIRST_NAME");
                    String LAST_NAME = MainDB.getString(cursor, "LAST_NAME");
                    String USER_ID = MainDB.getString(cursor, "ID");

                    // Builds the display name. A missing first name becomes "", so FIRST_NAME null
                    // with LAST_NAME "Lee" gives " Lee", and "Ann" with no last name stays "Ann".
                    if (!CommonFunctions.HasValue(FIRST_NAME))
                        FIRST_NAME = "";

                    if (CommonFunctions.HasValue(LAST_NAME))
                        FIRST_NAME = FIRST_NAME + " " + LAST_NAME;

                    showUserPicture(((MyViewHolder) holder).img_profile, USER_PICTURE, FIRST_NAME);
                    ((MyViewHolder) holder).txtScore.setHint(getMessage(getContext(), "APP_Points"));
                    // The signed-in user's row, matched by ID against GetUserID, gets a " (You) "
                    // suffix and a pale rounded background, and tapping it opens MyBoard.
                    if (USER_ID.equals(GetUserID())) {
                        ((MyViewHolder) holder).txtName.setText(FIRST_NAME + " (You) ");
                        int[] colors = {Color.parseColor("#fff5f5"), Color.parseColor("#fff5f5")};
                        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);// specify the colors array
                        drawable.setCornerRadius(30);
                        ((MyViewHolder) holder).constraint_root.setBackground(drawable);

                        ((MyViewHolder) holder).constraint_root.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ShowDetailView(new MyBoard(), "");
                            }
                        });
                    } else {
                        ((MyViewHolder) holder).txtName.setText(FIRST_NAME);
                        ((MyViewHolder) holder).constraint_root.setBackgroundColor(Color.WHITE);
                        ((MyViewHolder) holder).constraint_root.setOnClickListener(null);
                    }

                    ((MyViewHolder) holder).txtScore.setText(MainDB.getString(cursor, "POINTS"));
                    int RANK = MainDB.getInt(cursor, "RANK");

                    if (RANK < 4) {
                        ((MyViewHolder) holder).img_crown.setVisibility(View.INVISIBLE);
                    } else {
                        ((MyViewHolder) holder).img_crown.setVisibility(View.INVISIBLE);
                    }

                    // The suffix is chosen from the integer rank: 1 gives "st", 2 gives "nd", 3
                    // gives "rd", and anything else, such as 4 or 12, gives "th". The number
                    // itself is taken from the RANK column as a string and rendered with the
                    // suffix in superscript.
                    String ordinal = RANK == 1 ? "st" : (RANK == 2 ? "nd" : (RANK == 3 ? "rd" : "th"));
                    ((MyViewHolder) holder).txtRank.setText(Html.fromHtml(MainDB.getString(cursor, "RANK") + "<sup>" + ordinal + "</sup>"));
                    break;
            }
        }
    }

    @Override
    public void PerformLogout() {
        // Navigates back before the base logout runs, so this screen is left before the session is
        // cleared.
        performBack();
        super.PerformLogout();
    }

    private void showSearchOption() {
        imgSearch.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps the header between title mode and search mode. When true, the search field and Cancel
     * replace the title and back button, and the search icon ends up hidden. When false, the
     * title, back button and a white search icon are shown.
     */
    private void showSearchBar(boolean isShow) {
        if (isShow) {
            LLSearch.setVisibility(View.VISIBLE);
            txt_header_title.setVisibility(View.GONE);
            img_back.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearch.setVisibility(View.VISIBLE);

            imgSearch.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, getResources().getColor((R.color.btn_option_2))));
            imgSearch.setVisibility(View.GONE);
        } else {
            txt_header_title.setVisibility(View.VISIBLE);
            img_back.setVisibility(View.VISIBLE);
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);

            imgSearch.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, getResources().getColor((android.R.color.white))));
            imgSearch.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void performOncreate() {
        // Called by the base fragment for the first load. It builds the tabs and then fetches data
        // for the selected tab.
        if (recyclerView != null) {
            recyclerView.setBackgroundColor(Color.WHITE);
        }
        setUpTabs();
        OnTabClick(1);
    }

    private void setUpTabs() {

        // CurrentTab is set to 1 before the tabs are added, so the Overall tab is the one added as
        // selected.
        CurrentTab = 1;
        if (tabLayout != null) {

            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.white));
            tabLayout.setTabTextColors(getContext().getResources().getColor(R.color.tabTextColor), getContext().getResources().getColor(R.color.white));
            tabLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
            // Existing tabs are removed first, so calling this again does not leave duplicate
            // Today/Overall tabs.
            tabLayout.removeAllTabs();
            TabLayout.Tab tab_1 = tabLayout.newTab();
            tab_1.setText(getMessage(getContext(), "APP_Today"));
            tabLayout.addTab(tab_1, CurrentTab == 0);

            TabLayout.Tab tab_2 = tabLayout.newTab();
            tab_2.setText(getMessage(getContext(), "APP_Overall"));
            tabLayout.addTab(tab_2, CurrentTab == 1);

            setTabTextStyle(tab_1);
            setTabTextStyle(tab_2);

            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // CurrentTab is updated before OnTabClick because GetFromserver reads it to
                    // choose between the Today and Overall requests.
                    CurrentTab = tab.getPosition();
                    Tabclicked = true;
                    // While isForceTabClickAvoid is true, one selection skips the fetch. The flag
                    // is cleared after every selection, so only a single selection is ever
                    // skipped.
                    if (!isForceTabClickAvoid) {
                        OnTabClick(tab.getPosition());
                    }
                    isForceTabClickAvoid = false;
                    setTabTextStyle(tab);
                    Tabclicked = false;
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        HideKeyBoard();
        switch (v.getId()) {

            case R.id.imgSearch:
                showSearchBar(true);
                et_search.setText(Search);
                break;
            // Cancel closes the bar and empties the field. It rebinds the full list only if a
            // query was active, so cancelling an unsubmitted search does no extra work.
            case R.id.txtCancelSearch:
                showSearchBar(false);
                et_search.setText("");
                if (CommonFunctions.HasValue(Search)) {
                    onHideKeyboard();
                    Search = "";
                    PerformListSearch(Search, true);
                }
                break;


        }
    }

    /**
     * Shows the profile picture cropped to a circle, using the name's first letter on a coloured
     * circle as placeholder and error image. Without a name the letter is "#"; for example, " ann"
     * gives "a".
     */
    protected void showUserPicture(ImageView img, String PICTURE, String NAME) {
        NAME = CommonFunctions.HasValue(NAME) ? NAME : null;
        String contactName = CommonFunctions.HasValue(NAME) ? NAME.trim().substring(0, 1) : "#";
        TextDrawable drawable = TextDrawable.builder().beginConfig()
                .useFont(FontHelper.getInstance(getContext()).getTypeface(Font.Regular))/* use custom font */
                .endConfig()
                .buildRound(contactName, MemberInitialColor.getColor(contactName));

        // A URL ending in "/no-image-person.png" is treated as having no photo, so the initial
        // drawable is shown instead of loading that image.
        if (CommonFunctions.HasValue(PICTURE) && !PICTURE.endsWith("/no-image-person.png")) {

            Glide.with(getContext())
                    .load(PICTURE)
                    .placeholder(drawable)
                    .circleCrop()
                    .error(drawable)
                    .into(img);

        } else {
            img.setImageDrawable(drawable);
        }
    }

    /**
     * Builds a "Load more" footer. Its click calls GetFromserver(false), which keeps the stored
     * rows and does not set DeleteAllBeforeInsert.
     */
    View getFooter() {
        int dp = CommonFunctions.convertDpToPixel(10, getContext());
        LinearLayout ll = new LinearLayout(getContext());
        ll.setId(R.id.txtSend);
        android.widget.AbsListView.LayoutParams param = new android.widget.AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, android.widget.AbsListView.LayoutParams.WRAP_CONTENT);
        ll.setLayoutParams(param);
        ll.setPadding(0, dp, 0, 0);

        TextView txt = CommonFunctions.getCoustomTextviewRegular(getContext());
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.NormalTabletFontSize : Constants.NormalFontSize
        );
        txt.setGravity(Gravity.CENTER);
        txt.setText(getMessage(getContext(), "APP_LoadMore"));
        txt.setTextColor(Color.WHITE);
        dp = CommonFunctions.convertDpToPixel(10, getContext());
        txt.setPadding(dp, dp, dp, dp);
        txt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(txt, R.color.gameHeader);
        txt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                GetFromserver(false);
            }
        });

        ll.addView(txt);

        return ll;
    }


    /**
     * The completion callback passed to each leaderboard request. It rebinds the list from the
     * local database after the response has been handled.
     */
    RunnableResponse responce = new RunnableResponse() {
        @Override
        public void run() {
            Bind();
        }
    };

    /**
     * Sends the leaderboard request for the current game. When ForceRefresh is true, the table is
     * emptied first and the DB object is flagged to delete before inserting, so old rows do not
     * mix with the new response.
     */
    private void GetFromserver(boolean ForceRefresh) {

        LeaderboardDB leaderboardDB = new LeaderboardDB(getContext());
        if (ForceRefresh) {
            leaderboardDB.DeleteAll();
        }
        leaderboardDB.DeleteAllBeforeInsert = ForceRefresh;
        WSResponce wsResponce = new WSResponce(getContext());
        WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/GetData", "", responce, WSResponce.METHOD_POST);

        String leaderboardParam = CommonFunctions.getLeaderboardParam(GetGameID());
        // The request name is the GetLeaderboard string resource, with "_TODAY" appended when
        // CurrentTab is 0. Both variants use the same game parameter.
        String postdata = CurrentTab == 0 ? CommonFunctions.getRequestBody(getResourceString(R.string.GetLeaderboard, this) + "_TODAY", "", leaderboardParam) : CommonFunctions.getRequestBody(getResourceString(R.string.GetLeaderboard, this), "", leaderboardParam);
        wsRequest.AddParameters("request body", postdata);
        wsRequest.SetUploadJsonResponce(true);
        // The same LeaderboardDB instance is attached to the request. Bind later opens its own
        // instance to read the results.
        wsRequest.SetdatabaseObj(leaderboardDB);
        wsResponce.AddRequest(wsRequest);
        wsResponce.Start();
    }

    @Override
    public void OnTabClick(int Tab) {

        // Resets paging, the query, the error screen and the search bar before a forced refresh.
        // Which feed is fetched depends on CurrentTab, not on the Tab argument.
        page = 0;
        Search = "";
        v.findViewById(R.id.appError).setVisibility(View.GONE);
        showSearchBar(false);
        GetFromserver(true);
    }

    @Override
    public void ShowButtons() {
        ShowBackButtonInBoth();
        super.ShowButtons();
    }

    @Override
    public LinearLayout GetTabView() {
        // Returns null because the tabs are managed locally through tabLayout rather than provided
        // to the base fragment.
        return null;
    }

    @Override
    public LinearLayout GetListParantView() {
        // The list container is looked up through getView(), so this only works once the
        // fragment's view exists.
        return (LinearLayout) getView().findViewById(R.id.LLEvent);
    }

    @Override
    public void PerformListSearch(String Query, boolean isCancel) {
        // Both arguments are ignored. Bind reads the Search field, so callers must set Search
        // before calling this.
        Bind();
    }

    @Override
    public void updateAnalytics() {

        AnalyticsDB mDBHelper = new AnalyticsDB(getContext());
        // Records a "CLICK" analytics row with the current GMT time. The selected source is
        // stored, or "" when none is set, and Header, resolved just before this call, is stored as
        // well.
        mDBHelper.InsertAnalytics(Module, SubModule, GetEventCode(), "", "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", "", "", Header);
        mDBHelper.close();
    }

}
