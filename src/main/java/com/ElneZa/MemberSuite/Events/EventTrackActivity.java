/*
 * Shows an event's tracks as colored cards and opens the sessions of a tapped track. Rebind
 * queries TrackParser with the inherited Search string and fills LLlist with a wrapping
 * FlexboxLayout of cards, or shows an error screen. It runs after creation, a search, a cancel, a
 * list search or a refresh callback. The search bar, cancel text and back and menu buttons belong
 * to the host HomeScreen, so toggleEventButtons wires their listeners and showSearchBar swaps
 * their visibility. A tap packs the track ID and title as "id,title", which getID splits before
 * addDetailView builds the session screen.
 */
package com.ElneZa.MemberSuite.Events;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AlphabetIndexer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.BannerAdViewHolder;
import com.ElneZa.MemberSuite.Adapter.CursorRecyclerViewAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bannerad.BannerAdItemView;
import com.ElneZa.MemberSuite.bean.EventTracks;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.parser.GetSponsorshipDataParser;
import com.ElneZa.MemberSuite.parser.TrackParser;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Screen for the tracks sub-module of an event; the Module and SubModule values set in
 * onCreateView tag both the analytics rows and the banner ads.
 */
public class EventTrackActivity extends BaseEventDetailFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private MySwipeRefreshLayout swipeContainer;
    private ImageView imgSearch, imgSearchBar;
    private TextViewPlus txtCancelSearch;
    private LinearLayout LLSearch, llHeader;
    private EditText et_search;
    /**
     * List position kept across state saves; Rebind resets it to 0 after every rebuild.
     */
    private int Pos = 0;
    private LinearLayout LLlist, llBackButton;
    private View appError;
    private View rootView;
    /**
     * Sponsor banners for the "TRACK" sub-module, loaded in onCreateView; ListAdapter shows a
     * banner row only when this list is non-empty.
     */
    private List<GetSponsorshipData> sponsorshipData = new ArrayList<>();

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {

        // savedInstanceState is null on a fresh start, so Pos keeps its default of 0.
        if (savedInstanceState != null) {
            Pos = savedInstanceState.getInt("Pos");
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Subtracts the 500 offset that ListAdapter adds to row view IDs, so a row with ID 503 is
        // saved as position 3.
        outState.putInt("Pos", lastid - 500);

        super.onSaveInstanceState(outState);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        trackView("Event-Tracks - " + GetEventCode());
        // Module, SubModule and Header are set before updateAnalytics runs a few lines below,
        // because the analytics row reads all three.
        Module = "EVENT";
        SubModule = "TRACKS";

        rootView = inflater.inflate(R.layout.event_detail_ses_exi__spe, null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Header = getMessage(getContext(), "APP_Tracks");
        ChangeFontSize = false;
        updateAnalytics();
        // On tablets the detail pane is hidden, the list pane is shown and the split view flag is
        // turned off, so the track grid is shown on its own.
        if (isTablet) {
            is5050View = false;
            if(getHomeInstance()!=null) {
                HomeScreen.LLTabDetail.setVisibility(View.GONE);
                getHomeInstance().ResetListDetailWidth();
                HomeScreen.LLTabList.setVisibility(View.VISIBLE);
            }
        }
        appError = rootView.findViewById(R.id.appError);
        LLlist = rootView.findViewById(R.id.LLlist);
        llHeader = rootView.findViewById(R.id.llHeader);
        // Sponsorship data is read from a cache file named after the event code plus "_ImageSub";
        // only the entries for the "TRACK" sub-module are kept.
        GetSponsorshipDataParser parser = new GetSponsorshipDataParser(CommonFunctions.ReadMessageFromFile(CommonFunctions.GetCatcheFilePath(GetEventCode() + "_ImageSub", MosaicApplication.getInstance())));
        sponsorshipData = parser.getSponsorshipDataSubModule("TRACK");
        return rootView;
    }


    @Override
    public void onViewCreated(View itemView, Bundle savedInstanceState) {
        super.onViewCreated(itemView, savedInstanceState);
        swipeContainer = itemView.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(brandcolor);

        // The search controls live in the host HomeScreen layout rather than in rootView, so they
        // are looked up through getHomeInstance(), which must not be null here.
        imgSearch = getHomeInstance().findViewById(R.id.imgSearch);
        txtCancelSearch = getHomeInstance().findViewById(R.id.txtCancelSearch);
        LLSearch = getHomeInstance().findViewById(R.id.LLSearch);
        llBackButton = getHomeInstance().findViewById(R.id.llBackButton);
        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));

        // Stretches the search row to full width with 10dp side margins; the cast requires
        // LLSearch to sit inside a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.setMargins(CommonFunctions.convertDpToPixel(10f, getContext()), 0, CommonFunctions.convertDpToPixel(10f, getContext()), 0);
        LLSearch.setLayoutParams(params);

        LinearLayout LLSearchBar = LLSearch.findViewById(R.id.LLSearchBar);
        // mutate() gives this view its own drawable state, so recoloring it white does not recolor
        // other views that share the same background resource.
        GradientDrawable background = (GradientDrawable) LLSearchBar.getBackground().mutate();
        background.setColor(Color.WHITE);


        et_search = LLSearch.findViewById(R.id.et_search);
        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
        // Removes any icons from the search field so only the text and hint show.
        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);


        imgSearchBar = LLSearch.findViewById(R.id.imgSearchBar);
        imgSearchBar.setOnClickListener(this);
        // performOncreate triggers the first Rebind, which needs LLlist and appError, both found
        // in onCreateView.
        performOncreate();
    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        // An empty current tab name gets the menu button; any other tab on a tablet gets the back
        // button; on phones a named tab keeps what the base class set.
        if(getHomeInstance()!=null) {
            if (getHomeInstance().mTabStacker != null) {
                if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("")) {
                    getHomeInstance().ShowMenuButton();
                } else if (isTablet) {
                    getHomeInstance().ShowBackButton();
                }
            }
        }
        if (LLSearch != null) {
            txtCancelSearch.setOnClickListener(this);
            imgSearch.setOnClickListener(this);

            // Go, Done and Search actions run the search and consume the event; any other action
            // returns false so the editor handles it itself.
            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH) {
                        if (CommonFunctions.HasValue(et_search.getText().toString())) {
                            HideKeyBoard();
                            // Search keeps the trimmed text, and Rebind reads this shared field to
                            // filter the query.
                            Search = et_search.getText().toString().trim();
                            Rebind();
                        } else {
                            Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
                        }
                        HideKeyBoard();
                        return true;
                    }
                    return false;
                }
            });

            // Counts the tracks for the current Search only to decide whether the search icon
            // stays visible.
            TrackParser parser = new TrackParser(getContext());
            Cursor c = parser.Fetch(Search);
            int count = 0;
            if (c != null)
                count = c.getCount();

            parser.close();
            // A search still in effect, for example when coming back to this tab, reopens the bar
            // with its text.
            if (CommonFunctions.HasValue(Search)) {
                et_search.setText(Search);
                showSearchBar(true);

            } else {
                showSearchBar(false);
            }
            // Runs after showSearchBar(false) has made imgSearch visible, so with zero rows the
            // icon ends up hidden; the order of these two steps matters.
            if (count == 0) {
                imgSearch.setVisibility(View.GONE);
            }
        }
    }

    private void showSearchOption() {
        imgSearch.setVisibility(View.VISIBLE);
    }

    @Override
    public void performOncreate() {
        if (getView() != null)
            getView().findViewById(R.id.imgMore).setVisibility(View.GONE);

        if (recyclerView != null)
            recyclerView.setBackgroundColor(Color.WHITE);
        Rebind();
    }

    @Override
    public boolean performBack() {
        // When the current tab stack holds a single fragment, back clicks the More button instead
        // of popping, and reports the event as handled.
        if (getHomeInstance()!=null && getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTabSize() == 1) {
            getHomeInstance().findViewById(R.id.LLMoreButton).performClick();
            return true;
        }
        return super.performBack();
    }

    @Override
    public LinearLayout GetTabView() {
        return llHeader;
    }

    @Override
    public void PerformListSearch(String Search, boolean Clear) {
        // Clears the stored "id,title" selection that getID(int) reads before the list is rebuilt
        // for the new search.
        LastID = "";
        Rebind();
        super.PerformListSearch(Search, Clear);
    }

    @Override
    public void ShowButtons() {
        // Stores the showAdds flag as true before the base class shows its buttons.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
        super.ShowButtons();
    }

    @Override
    public void goNxt() {
        super.goNxt();
        // isAdded() skips the rebuild when the fragment is no longer attached, since Rebind needs
        // getContext() and the views; it also stops the spinner that onRefresh started.
        if (isAdded()) {
            if (swipeContainer != null) swipeContainer.setRefreshing(false);
            Rebind();
        }
    }

    /**
     * IDs is expected as "trackId,title"; getID(0, ...) gives the ID and getID(1, ...) the full
     * title, so "7,Data, AI" yields "7" and "Data, AI". Tablets replace the tab's fragment with a
     * new session instance, while phones show detail through ShowDetailView under the Sessions
     * header.
     */
    public void addDetailView(String IDs) {
        detail = ClientMappingProxyClass.getEventSessionActivity().newInstance(true, getID(0, CommonFunctions.HasValue(IDs) ? IDs : ""), getID(1, CommonFunctions.HasValue(IDs) ? IDs : ""));
        if (isTablet) {
            if(getHomeInstance()!=null) {
            if (getHomeInstance().mTabStacker != null)
                getHomeInstance().mTabStacker.replaceFragment(ClientMappingProxyClass.getEventSessionActivity().newInstance(true, getID(0, CommonFunctions.HasValue(IDs) ? IDs : ""), getID(1, !CommonFunctions.HasValue(IDs) ? "" : IDs)),null);
            }
        } else {
            ShowDetailView(detail, getMessage(getContext(), "APP_Sessions"));
        }
    }

    /**
     * Same split applied to the inherited LastID; returns "" when LastID is empty or holds no
     * comma.
     */
    private String getID(int pos) {
        String[] ID = null;
        if (CommonFunctions.HasValue(LastID) && LastID.contains(","))
            ID = LastID.split(",");
        return ID == null ? "" : ID[pos];
    }

    private String getID(int pos, String IDs) {
        String[] ID = null;
        if (CommonFunctions.HasValue(IDs) && IDs.contains(","))
            ID = IDs.split(",", -1);

        // the title may itself contain commas, so keep everything after the first one
        if (ID.length > 2 && pos == 1) {
            // Example: "7,Data, AI" splits into three parts, and the title becomes "Data, AI",
            // taken from the text after the first comma.
            ID[pos] = IDs.substring(IDs.indexOf(",") + 1, IDs.length());
        }
        return ID == null ? "" : ID[pos];
    }


    /**
     * Rebuilds the grid from scratch: each call clears LLlist and creates a new ScrollView and
     * LinearLayout, so repeated calls never stack old cards.
     */
    void Rebind() {
        try {
            TrackParser parser = new TrackParser(getContext());
            LLlist.removeAllViews();
            ScrollView childLayout = new ScrollView(getContext());
            childLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            LinearLayout childLL = new LinearLayout(getContext());
            childLL.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            childLL.setLayoutParams(params);

            childLayout.addView(childLL);


            // The current Search is passed to the query; the same cursor drives both the card grid
            // and the choice of error screen.
            Cursor c = parser.Fetch(Search);

            // The do-while loop below reads a row before it moves, so it needs at least one row,
            // which this count check guarantees.
            if (c != null && c.getCount() > 0) {
                appError.setVisibility(View.GONE);
                int margin = CommonFunctions.convertDpToPixel(15.0f, getContext());

                FlexboxLayout flexboxLayout;
                flexboxLayout = new FlexboxLayout(getContext());
                FlexboxLayout.LayoutParams paramsSES = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                paramsSES.setMargins(margin, margin, margin, 0);
                flexboxLayout.setLayoutParams(paramsSES);

                // Wrapping lets the cards flow onto as many rows as the width needs.
                flexboxLayout.setFlexWrap(FlexWrap.WRAP);
                c.moveToFirst();
                do {
                    LayoutInflater view = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View itemView = view.inflate(R.layout.item_tracks_session, flexboxLayout, false);
                    itemView.setBackground(null);

                    EventTracks track = TrackParser.cursorToTrack(c);
                    // brandcolor is the default when the track has no color, and it is also passed
                    // to GetColor as its fallback value.
                    int color = brandcolor;
                    if (CommonFunctions.HasValue(track.TRACK_COLOR)) {
                        color = CommonFunctions.GetColor(track.TRACK_COLOR, brandcolor);
                    }

                    MaterialCardView card_track = itemView.findViewById(R.id.card_track);
                    card_track.setCardBackgroundColor(color);
                    // The track ID goes in the default tag and the title in the R.id.selected tag;
                    // the click handler joins them as "id,title" for addDetailView.
                    card_track.setTag(track.TRACK_ID);
                    card_track.setTag(R.id.selected, track.TRACK_TITLE);
                    card_track.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getTag() != null) {
                                // With a null title tag this builds "id,", which getID splits into
                                // the ID and an empty title.
                                String data = v.getTag().toString() + "," + (v.getTag(R.id.selected) != null ? v.getTag(R.id.selected).toString() : "");
                                addDetailView(data);
                            }
                        }
                    });

                    TextViewPlus txtSpeakerName = itemView.findViewById(R.id.txtSpeakerName);
                    txtSpeakerName.setText(track.TRACK_TITLE);
                    txtSpeakerName.setCompoundDrawablesWithIntrinsicBounds(null, null, GetDrawable(R.drawable.ic_arrow, getResources().getColor(R.color.white)), null);

                    flexboxLayout.addView(itemView);


                }
                while (c.moveToNext());
                // The ScrollView is attached only when rows exist; otherwise LLlist stays empty
                // and appError fills the screen.
                childLL.addView(flexboxLayout);
            LLlist.addView(childLayout);
            }
            else {
                // A non-empty Search selects the no-results screen; otherwise the no-data screen
                // is shown.
                if (CommonFunctions.HasValue(Search)) {
                    AppErrorUtility.showErrorScreen(appError, AppErrorUtility.Error.NO_SEARCH, getMessage(getContext(), "APP_No_Result"));

                } else {
                    AppErrorUtility.showErrorScreen(appError, AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noRecord"));
                }

            }


            // The cursor and the parser are closed once the cards are built or the error screen is
            // chosen.
            if (c != null)
                c.close();
            parser.close();

            Pos = 0;
        } catch (Exception e) {
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the bar filled with the search that is currently active.
            case R.id.imgSearch: {
                showSearchBar(true);
                et_search.setText(Search);
            }
            break;
            case R.id.txtCancelSearch: {
                showSearchBar(false);
                et_search.setText("");
                HideKeyBoard();
                // Reloads only when a search was active; with an empty Search the list is already
                // unfiltered.
                if (CommonFunctions.HasValue(Search)) {
                    Search = "";
                    Rebind();
                }
            }
            break;
        }
    }

    @Override
    public void onRefresh() {
        appError.setVisibility(View.GONE);
        // goNxt is the shown method that turns this spinner off and rebuilds the list.
        swipeContainer.setRefreshing(true);
        GetInfo(getContext(), true);
    }

    private void showSearchBar(boolean isShow) {
        if (isShow) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            if (isTablet) {
                llBackButton.setVisibility(View.GONE);
            } else {
                // On phones only a menu icon or back button that is currently visible gets hidden,
                // and the R.id.selected tag marks it, so closing the bar restores just that view.
                if (imgMenu != null && imgMenu.getVisibility() == View.VISIBLE) {
                    imgMenu.setVisibility(View.GONE);
                    imgMenu.setTag(R.id.selected, true);
                }
                if (llBackButton != null && llBackButton.getVisibility() == View.VISIBLE) {
                    llBackButton.setVisibility(View.GONE);
                    if(getHomeInstance()!=null)
                    getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu).setVisibility(View.GONE);
                    llBackButton.setTag(R.id.selected, true);
                }
            }
            // The menu count badge is hidden in both layouts while the bar is open.
            if(getHomeInstance()!=null)
            getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu).setVisibility(View.GONE);

            imgSearch.setVisibility(View.GONE);

        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            if (isTablet) {
                llBackButton.setVisibility(View.VISIBLE);
            } else {
                // Restores the menu icon if it was tagged, otherwise the back button; the tag is
                // cleared so a later close does not restore it again.
                if (imgMenu != null && imgMenu.getTag(R.id.selected) != null) {
                    imgMenu.setVisibility(View.VISIBLE);
                    imgMenu.setTag(R.id.selected, null);
                } else if (llBackButton != null && llBackButton.getTag(R.id.selected) != null) {
                    llBackButton.setVisibility(View.VISIBLE);
                    llBackButton.setTag(R.id.selected, null);
                }
            }
            // Always shown here; toggleEventButtons hides it again afterwards when no tracks
            // match.
            imgSearch.setVisibility(View.VISIBLE);

        }

    }

    //UI Related
    @Override
    protected ViewGroup getAdsParent() {
        return getBottomAdContainer();
    }


    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason presentReason) {
        // Only a return by back logs the view again and resets the header buttons; other present
        // reasons do nothing here.
        if (presentReason == TabStacker.PresentReason.BACK) {
            updateAnalytics();
            toggleEventButtons();
        }
    }

    @Override
    public void updateAnalytics() {
        AnalyticsDB Analytics = new AnalyticsDB(getContext());
        // Inserts one CLICK row per call, stamped with the current GMT time as
        // yyyy-MM-dd'T'HH:mm:ss, with the selected source or "" and the Header text.
        Analytics.InsertAnalytics(Module, SubModule, GetEventCode(), "", "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", "", "", Header);
        Analytics.close();
    }

    /**
     * RecyclerView form of the track list: rows come from a cursor, position 0 can be a sponsor
     * banner, and the alphabet indexer maps titles to fast-scroll sections.
     */
    public class ListAdapter extends CursorRecyclerViewAdapter<RecyclerView.ViewHolder> implements SectionIndexer {
        private AlphabetIndexer mAlphabetIndexer;

        public ListAdapter(Context context, Cursor c) {
            super(context, c);
            if (c != null && c.getCount() > 0) {
                // Sections are "#" followed by A to Z, keyed on TRACK_TITLE; the indexer exists
                // only for a non-empty cursor, so the section methods below fall back to null or
                // 0.
                mAlphabetIndexer = new AlphabetIndexer(c, c != null ? c.getColumnIndex("TRACK_TITLE") : -1, "#ABCDEFGHIJKLMNOPQRSTUVWXYZ");
                mAlphabetIndexer.setCursor(c);
            }
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType returns only 0 or 1, which are the two cases handled here; any other
            // type leaves vh null.
            RecyclerView.ViewHolder vh = null;
            switch (viewType) {
                case 0: {
                    View v = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_banner_ad, parent, false);

                    vh = new BannerAdViewHolder(v);
                }
                break;
                case 1: {
                    View v = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.session_speaker_item, parent, false);
                    MyViewHolder myViewHolder = new MyViewHolder(v);
                    vh = myViewHolder;
                }
                break;
            }


            return vh;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, Cursor cursor) {
            if (holder.getItemViewType() == 0) {
                // View type 0 occurs only when sponsorshipData is non-empty, so nextInt always
                // gets a positive bound; each bind picks a new random banner.
                Random r = new Random();
                int randomIndex = r.nextInt(sponsorshipData.size());
                BannerAdItemView bannerAdItemView = new BannerAdItemView(getContext(), sponsorshipData.get(randomIndex), Module, SubModule, SubCode, false, is5050View);
                bannerAdItemView.getBannerImage(((BannerAdViewHolder) holder).img_banner);
            } else {
                final int position = cursor.getPosition();
                EventTracks track = TrackParser.cursorToTrack(cursor);

                MyViewHolder viewHolder = (MyViewHolder) holder;
                viewHolder.txtSpeakerName.setText(track.TRACK_TITLE);

                // INVISIBLE rather than GONE keeps the color bar's space, so titles stay lined up
                // whether or not a track has a color.
                if (CommonFunctions.HasValue(track.TRACK_COLOR)) {
                    viewHolder.imgTrackColor.setBackgroundColor(CommonFunctions.GetColor(track.TRACK_COLOR));
                    viewHolder.imgTrackColor.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.imgTrackColor.setVisibility(View.INVISIBLE);
                }

                // Same "id,title" format that the card grid builds; the 500 offset in the view ID
                // is taken off again in onSaveInstanceState.
                viewHolder.rowView.setTag(track.TRACK_ID + "," + track.TRACK_TITLE);
                viewHolder.rowView.setId(position + 500);
                viewHolder.rowView.setBackgroundColor(Color.TRANSPARENT);


            }
        }


        @Override
        public int getItemViewType(int position) {
            // The banner takes position 0 only when sponsors exist; all other positions are track
            // rows.
            if (position == 0 && sponsorshipData != null && sponsorshipData.size() > 0) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public Object[] getSections() {
            if (mAlphabetIndexer == null) {
                return null;
            }
            return mAlphabetIndexer.getSections();
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            if (mAlphabetIndexer == null) {
                return 0;
            }
            return mAlphabetIndexer.getPositionForSection(sectionIndex);
        }

        @Override
        public int getSectionForPosition(int position) {
            if (mAlphabetIndexer == null) {
                return 0;
            }
            return mAlphabetIndexer.getSectionForPosition(position);
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            TextView txtSpeakerName;
            ImageView imgTrackColor;
            View rowView;

            public MyViewHolder(View itemView) {
                super(itemView);
                rowView = itemView;
                txtSpeakerName = (TextView) itemView.findViewById(R.id.txtSpeakerName);
                txtSpeakerName.setSingleLine(false);
                // The title wraps over several lines and is set 2sp larger than the app-wide
                // Constants.FontSize.
                txtSpeakerName.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 2);
                imgTrackColor = (ImageView) itemView.findViewById(R.id.imgTrackColor);
                rowView.setBackgroundColor(Color.TRANSPARENT);
                rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the "id,title" tag set in onBindViewHolder, so getID can split it
                        // into ID and title.
                        addDetailView(v.getTag().toString());
                    }
                });

            }
        }


    }
}
