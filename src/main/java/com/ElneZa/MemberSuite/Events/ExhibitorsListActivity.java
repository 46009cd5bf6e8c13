/*
 * Shows an event's exhibitors as a sectioned list with All, Selected and Visited tabs, a category
 * chip row, a header search bar and a sort popup. Tab, chip, search, sort and refresh handlers
 * each update shared state and then call BindEventExhibitorsList, which runs RebindData and then
 * ChangeCursor. That state is CurrentTab, CurrentShort, Search and the chosen category, which is
 * kept in AppSharedPref under "exbChip_" plus the event code rather than in a field. ChangeCursor
 * reads all of it, queries ExhibitorDB, groups the rows into ExhibitorSectionModel sections and
 * hands them to one ExhibitorsAdapterV2. On tablets each rebind also opens the first listed
 * exhibitor in the detail pane.
 */
package com.ElneZa.MemberSuite.Events;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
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

import com.ElneZa.MemberSuite.Adapter.ExhibitorsAdapter;
import com.ElneZa.MemberSuite.Adapter.ExhibitorsAdapterV2;
import com.ElneZa.MemberSuite.Adapter.TagsAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.ExhibitorDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.ExhibitorSectionModel;
import com.ElneZa.MemberSuite.bean.ExhibitorsList;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.parser.GetSponsorshipDataParser;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Besides showing the list, the fragment is the click listener for the header's search, sort and
 * cancel controls and the refresh listener for its own pull-to-refresh container.
 */
public class ExhibitorsListActivity extends BaseEventDetailFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    protected LinearLayout LLSearch;
    protected ImageView imgSearchBar;
    protected EditText et_search;
    /**
     * Sort-mode codes compared against CurrentShort; ByLevel is the fourth mode and is reachable
     * from the sort popup and the org default.
     */
    protected int ByName = 1, ByCategory = 2, ByBooth = 3;
    private int ByLevel = 4;
    protected int CurrentShort = ByName;
    /**
     * Pos is read back in onViewStateRestored and set to 0 by RebindData.
     */
    private int Pos = 0;
    protected TextView txtMessage;
    protected String CurrentCategory = "";
    /**
     * Set to 1 when a category chip becomes checked, and set back to 0 after every query in
     * ChangeCursor.
     */
    protected int flag = 0;
    protected ChipGroup chip_groupCategory;
    protected RequestManager imageLoader;
    protected String SORT_EXBS;
    /**
     * String containing the alphabet, used for the section index of the exhibitor list
     */
    public String sections = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    View LLlist;
    private TextViewPlus imgCancel;
    private View appError;
    protected ImageView imgSearch, imgSort;
    protected TextViewPlus txtCancelSearch;
    private View v;
    protected MySwipeRefreshLayout swipeContainer;

    /**
     * Sponsorship entries for the EXHIBITORS submodule; one is picked at random each time a new
     * adapter is created.
     */
    private List<GetSponsorshipData> sponsorshipData = new ArrayList<>();
    private String DEFAULT_EXB_SORT;
    protected LinearLayout llHeader, llBackButton;
    protected List<String> categoryList = new LinkedList<>();
    protected ExhibitorsAdapterV2 exhibitorsAdapter;
    /**
     * One list that is cleared and refilled on every ChangeCursor and then given to the adapter,
     * either at creation or through updateData.
     */
    protected ArrayList<ExhibitorSectionModel> exhibitorSectionModels;
    protected TabLayout tabLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the flag is already set while the base class's
        // onCreate runs.
        is5050View = true;
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Starts in name order; onCreateView may replace this with the org's DEFAULT_EXB_SORT.
        CurrentShort = ByName;
    }


    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Runs after onCreateView in the fragment lifecycle, so a saved sort mode wins over
            // the org default applied there.
            CurrentShort = savedInstanceState.getInt("CurrentShort");
            Pos = savedInstanceState.getInt("Pos");
        }
        super.onViewStateRestored(savedInstanceState);
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt("CurrentShort", CurrentShort);
        // Stores lastid minus 500 under "Pos", the key read back in onViewStateRestored.
        outState.putInt("Pos", lastid - 500);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Module and SubModule below, and Header a few lines down, are all read by
        // updateAnalytics, so they must be set before it first runs.
        trackView("Event-Exhibitors - " + GetEventCode());
        Module = "EVENT";
        SubModule = "EXHIBITOR";
        // The layout is inflated with no parent, so its root layout params are not applied; the
        // next line sets match-parent params by hand.
        v = inflater.inflate(R.layout.fragment_exhibitor_list, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.tabLayout = v.findViewById(R.id.tab_layout);
        chip_groupCategory = (ChipGroup) v.findViewById(R.id.chip_groupCategory);
        ExhibitorDB db = ClientMappingProxyClass.getExhibitorDB(getContext());
        // resetChip below loads the categories again, so the list read here is replaced before any
        // chip is built.
        categoryList = db.GetAllCategories();
        db.close();
        LLlist = v.findViewById(R.id.LLlist);
        llHeader = (LinearLayout) v.findViewById(R.id.llHeader);
        appError = v.findViewById(R.id.appError);

        Header = getMessage(getContext(), "APP_Exhibitors");
        updateAnalytics();

        // Needs chip_groupCategory, found above, because it clears the stored category and
        // rebuilds the chip row.
        resetChip();

        // On first creation, or when no tab was recorded (-1), the list opens on the All tab.
        if (!isViewCreated || CurrentTab == -1) {
            CurrentTab = ExhibitorDB.NonSelected;
        }
        // Sponsorship data comes from a cached file named after the event code plus "_ImageSub",
        // not from the network.
        String sponsorData = CommonFunctions.ReadMessageFromFile(CommonFunctions.GetCatcheFilePath(GetEventCode() + "_ImageSub", MosaicApplication.getInstance()));
        GetSponsorshipDataParser parser = new GetSponsorshipDataParser(sponsorData);
        sponsorshipData = parser.getSponsorshipDataSubModule("EXHIBITORS");

        // Clears tabs first so that a recreated view does not add a second set of the three tabs.
        this.tabLayout.removeAllTabs();
        setupTabView(tabLayout);
        // Tabs are added in the order All, Selected, Visited, matching positions 0, 1 and 2 in
        // OnTabClick. The second argument selects the tab whose constant equals CurrentTab; the
        // listener is attached afterwards, so this first selection does not reach it.
        this.tabLayout.addTab(this.tabLayout.newTab().setText(getMessage(getContext(), "APP_Tab_All")), CurrentTab == ExhibitorDB.NonSelected);
        this.tabLayout.addTab(this.tabLayout.newTab().setText(getMessage(getContext(), "APP_Tab_Selected")), CurrentTab == ExhibitorDB.Selected);
        this.tabLayout.addTab(this.tabLayout.newTab().setText(getMessage(getContext(), "APP_Tab_Visited")), CurrentTab == ExhibitorDB.Visited);


        setTabTypeface(this.tabLayout.getTabAt(0));
        setTabTypeface(this.tabLayout.getTabAt(1));
        setTabTypeface(this.tabLayout.getTabAt(2));
        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Records the tab position, then OnTabClick turns the position into the
                // ExhibitorDB tab constant and rebinds.
                CurrentTab = tab.getPosition();
                Tabclicked = true;
                OnTabClick(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The org setting chooses the first sort mode; a value other than the four listed leaves
        // CurrentShort unchanged.
        DEFAULT_EXB_SORT = getOrg("DEFAULT_EXB_SORT");

        if (DEFAULT_EXB_SORT.equalsIgnoreCase("BY_COMPANY"))
            CurrentShort = ByName;
        else if (DEFAULT_EXB_SORT.equalsIgnoreCase("BY_CAT"))
            CurrentShort = ByCategory;
        else if (DEFAULT_EXB_SORT.equalsIgnoreCase("BY_BOOTH"))
            CurrentShort = ByBooth;
        else if (DEFAULT_EXB_SORT.equalsIgnoreCase("BY_LEVEL"))
            CurrentShort = ByLevel;

        if (isTablet) {
            LinearLayout llTitle = (LinearLayout) v.findViewById(R.id.llTitle);
            llTitle.addView(addTitle(getMessage(getContext(), "APP_Exhibitors")));
            llTitle.addView(addVerticleLine());
        }
        NewEventInfo eventInfo = getEventInfo();
        // A comma-separated column list that ChangeCursor turns into the ORDER BY for name and
        // booth sorting; empty when there is no event info.
        SORT_EXBS = eventInfo == null ? "" : eventInfo.SORT_EXBS;
        txtMessage = (TextView) v.findViewById(R.id.txtNoResult);
        // These header views belong to the home activity, not this fragment's layout, so the
        // fragment takes over their listeners and labels while it is shown.
        imgSort = (ImageView) getHomeInstance().findViewById(R.id.imgSort);
        imgSearch = (ImageView) getHomeInstance().findViewById(R.id.imgSearch);
        txtCancelSearch = getHomeInstance().findViewById(R.id.txtCancelSearch);
        LLSearch = getHomeInstance().findViewById(R.id.LLSearch);
        llBackButton = getHomeInstance().findViewById(R.id.llBackButton);
        imgSearch.setOnClickListener(this);
        imgSort.setOnClickListener(this);
        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
        txtCancelSearch.setOnClickListener(this);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
        // The bar spans the header minus 10dp on each side.
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.setMargins(CommonFunctions.convertDpToPixel(10f, getContext()), 0, CommonFunctions.convertDpToPixel(10f, getContext()), 0);
        LLSearch.setLayoutParams(params);
        LinearLayout llsearchbar = (LinearLayout) LLSearch.findViewById(R.id.LLSearchBar);
        // mutate() gives this view its own drawable state, so setting it to white does not change
        // other views that share the same background resource.
        GradientDrawable drawable = (GradientDrawable) llsearchbar.getBackground().mutate();
        drawable.setColor(Color.WHITE);
        et_search = (EditText) LLSearch.findViewById(R.id.et_search);
        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only search, done and go submit the query; other IME actions return false so the
                // editor handles them as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_GO) {
                    // Empty input shows a toast and leaves the previous Search value and the list
                    // as they were.
                    if (CommonFunctions.HasValue(et_search.getText().toString())) {
                        HideKeyBord();
                        // The trimmed text becomes the shared Search filter; the rebind uses it,
                        // and updateAnalytics then logs a SEARCH action with that term.
                        Search = et_search.getText().toString().trim();
                        BindEventExhibitorsList();
                        updateAnalytics();
                    } else {
                        Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
                    }
                    HideKeyBord();
                    return true;
                }
                return false;
            }
        });

        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        imgSearchBar = (ImageView) LLSearch.findViewById(R.id.imgSearchBar);
        imgSearchBar.setOnClickListener(this);
        imageLoader = Glide.with(getContext());


        swipeContainer = (MySwipeRefreshLayout) v.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(brandcolor);

        return v;
    }

    /**
     * Builds at most two chips. The loop adds the chip at index 0 with a direct click handler,
     * turns the one at index 1 into a "more" chip that opens a category picker, and breaks right
     * after it. For example, with ["All","Food","Tech"] it makes an "All" chip and a second chip
     * labeled with the APP_Categories text.
     */
    protected void setCategory(List<String> list_sponsor) {
        chip_groupCategory.removeAllViews();
        List<Chip> list = new ArrayList<>();
        // The selected category lives only in shared preferences. When nothing is stored, the
        // "All" text is written back and used, so later queries see an explicit value.
        CurrentCategory = AppSharedPref.getString(("exbChip_" + GetEventCode()));
        String ALL = getMessage(getContext(), "APP_All");
        if (CommonFunctions.HasValue(CurrentCategory)) {
            CurrentCategory = AppSharedPref.getString(("exbChip_" + GetEventCode()));
        } else {
            AppSharedPref.putString(("exbChip_" + GetEventCode()), getMessage(getContext(), "APP_All"));
            CurrentCategory = ALL;
        }
        for (int i = 0; i < list_sponsor.size(); i++) {
            Chip chip = new Chip(getContext());
            ChipDrawable chipDrawable = ChipDrawable.createFromResource(getContext(), R.xml.sponsor_chip);
            int leftAndrightPadding = CommonFunctions.convertDpToPixel(9f, getContext());
            chipDrawable.setPadding(0, leftAndrightPadding, 0, leftAndrightPadding);
            // The match ignores case; the current category's chip gets the brand colour at 10%
            // alpha as its background, brand-coloured text and a checked state.
            if (list_sponsor.get(i).equalsIgnoreCase(CurrentCategory)) {
                chipDrawable.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 0.10f)));
                chip.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.semi_bold)));
                chip.setTextColor(brandcolor);
                chip.setChipDrawable(chipDrawable);
                chip.setChecked(true);
            } else {
                chip.setTextColor(getResources().getColor(R.color.black));
                chip.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.semi_bold)));
                chipDrawable.setChipBackgroundColor(getResources().getColorStateList(R.color.transparent));
                chip.setChipDrawable(chipDrawable);
            }
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // Restyles the chip whenever its checked state flips. Checking first clears every
            // check in the group so only this chip looks selected, and it also sets flag for the
            // next query.
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    ChipDrawable chipDrawable = (ChipDrawable) chip.getChipDrawable();
                    if (b) {
                        chip_groupCategory.clearCheck();
                        chipDrawable.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 0.10f)));
                        chip.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.semi_bold)));
                        chip.setChecked(true);
                        chip.setTextColor(brandcolor);
                        flag = 1;

                    } else {
                        chip.setChecked(false);
                        chip.setTextColor(getResources().getColor(R.color.black));
                        chip.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.semi_bold)));
                        chipDrawable.setChipBackgroundColor(getResources().getColorStateList(R.color.transparent));
                        chip.setChipDrawable(chipDrawable);
                    }

                }
            });
            // In this class getCategoryName returns its input unchanged, so the chip shows the raw
            // category text.
            chip.setText(getCategoryName(list_sponsor.get(i)));
            if (i != 1) {
                final int finalPosition = i;
                chip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the tapped category, rebuilds the chips so the highlight moves to
                        // it, then rebinds; ChangeCursor reads the category from the same
                        // preference key.
                        AppSharedPref.putString(("exbChip_" + GetEventCode()), list_sponsor.get(finalPosition));
                        setCategory(getAllCategories(categoryList));
                        BindEventExhibitorsList();
                    }
                });
                chip_groupCategory.addView(chip);
            } else {
                // The more chip shows the APP_Categories text while "All" is current; otherwise it
                // shows the chosen category and is checked.
                chip.setTag("more_tag");
                if (ALL.equals(CurrentCategory)) {
                    chip.setText(getMessage(getContext(), "APP_Categories"));
                } else {
                    chip.setText(CurrentCategory);
                    chip.setChecked(true);
                }
                chip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String title = getMessage(getContext(), "APP_Select_Cat");
                        // The picker gets every category name except the "All" entry, and marks
                        // CurrentCategory as preselected.
                        ArrayList<String> list = new ArrayList<>();
                        list.addAll(getAllCategories(categoryList));
                        list.remove(ALL);
                        openCategorySelection(list, false, CurrentCategory, title, new TagsAdapter.OnTagSelectListner() {
                            @Override
                            public void onTagSelected(String name) {
                                // Picking a category stores it and rebinds the list; onDismiss
                                // then rebuilds the chips so the more chip shows the new choice.
                                AppSharedPref.putString(("exbChip_" + GetEventCode()), name);
                                CurrentCategory = name;
                                BindEventExhibitorsList();
                            }

                            @Override
                            public void onDismiss() {
                                setCategory(getAllCategories(categoryList));
                            }
                        });
                    }
                });
                chip_groupCategory.addView(chip);
                break;
            }
        }
    }

    /**
     * Returns a new list with each entry passed through getCategoryName, leaving the caller's list
     * untouched.
     */
    protected ArrayList<String> getAllCategories(List<String> categoryList) {
        ArrayList<String> tempList = new ArrayList<>();
        for (String str : categoryList)
            tempList.add(getCategoryName(str));

        return tempList;
    }

    /**
     * Sets the header text and a cancel button on the fragment's own view; any exception, such as
     * a missing view, is swallowed so the header is simply left as it was.
     */
    public void setTabHeader(final String org) {
        try {
            imgCancel = (TextViewPlus) getView().findViewById(R.id.imgCancel);
            imgCancel.setText(getMessage(getContext(), "APP_Cancel"));
            imgCancel.setVisibility(View.VISIBLE);
            imgCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The cancel button only does something on tablets, where it dismisses the
                    // fragment and refreshes the home menu.
                    if (isTablet) {
                        dismiss();
                        getHomeInstance().RefreshMenu();
                    }
                }
            });

            TextView txtHeader = (TextView) getView().findViewById(R.id.txtHeader);
            if (txtHeader != null) {
                if (CommonFunctions.HasValue(org)) {
                    // Long names are cut. On a phone, names under 20 characters are shown whole;
                    // otherwise the first 16 are kept and "..." is added, so a 30-character name
                    // becomes 19 characters. Tablets use 25 and 21 instead.
                    if (org.length() < (isTablet ? 25 : 20))
                        txtHeader.setText(org);
                    else
                        txtHeader.setText(org.substring(0, (isTablet ? 21 : 16)) + "...");

                } else if (CommonFunctions.HasValue(Constants.Org_Prefix)) {
                    txtHeader.setText(Constants.Org_Prefix);
                } else {
                    txtHeader.setText(Constants.Org_Group);
                }
                txtHeader.invalidate();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Asks the input method manager to hide the keyboard for the search field with each of the two
     * flags in turn, then drops the field's focus; any failure is printed and ignored.
     */
    protected void HideKeyBord() {
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {

                imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            et_search.clearFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Restores the header controls when this screen becomes active. The sort icon is drawn in
     * black, the menu or back button is shown depending on the tab stack, and the search bar is
     * reopened only while a search term is active. It ends by rebinding the current tab.
     */
    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        imgSort.setImageDrawable(GetDrawable(R.drawable.ic_sort, getResources().getColor(R.color.black)));
        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null) {
            // An empty current tab name means the root of the tab stack, which shows the menu
            // button; deeper levels show a back button only on tablets.
            if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("")) {
                getHomeInstance().ShowMenuButton();
            } else {
                if (isTablet) {
                    getHomeInstance().ShowBackButton();
                }
            }
            if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof ExhibitorsListActivity) {
                // With the search bar closed, only the search and sort icons are shown; an open
                // bar is kept open only if there is a search term.
                if (LLSearch.getVisibility() == View.GONE) {
                    showSearchOption();
                    showFilterOption();
                } else {
                    if (CommonFunctions.HasValue(Search)) {
                        showSearchBar(true);
                    } else {
                        showSearchBar(false);
                    }
                }
            }
        }
        OnTabClick(CurrentTab);
    }

    /**
     * When the main stack holds just this screen, back first pops the detail stack if it has more
     * than one entry. Otherwise it clicks the home "more" button and reports back as handled.
     */
    @Override
    public boolean performBack() {
        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null
                && getHomeInstance().mTabStacker.getCurrentTabSize() == 1) {
            if (getHomeInstance().mTabStacker_Detail != null && getHomeInstance().mTabStacker_Detail.getCurrentTabSize() > 1) {
                return super.performBack();
            } else {
                getHomeInstance().findViewById(R.id.LLMoreButton).performClick();
                return true;
            }
        } else {
            return super.performBack();
        }
    }

    @Override
    public void performOncreate() {
        ChangeFontSize = false;
        showHelp = false;
        llHeader.setVisibility(View.VISIBLE);

    }

    @Override
    public LinearLayout GetListParantView() {
        return (LinearLayout) LLlist;
    }

    @Override
    public LinearLayout GetTabView() {
        return llHeader;
    }

    /**
     * The list is filtered by the Search field, not by strSearch, which is only passed to the base
     * class after the rebind.
     */
    @Override
    public void PerformListSearch(String strSearch, boolean bShowMsg) {
        LastID = "";
        BindEventExhibitorsList();

        super.PerformListSearch(strSearch, bShowMsg);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Dismisses the sort popup if it is open when the configuration changes.
        if (pwMore != null && pwMore.isShowing())
            pwMore.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void ShowButtons() {
        // Sets the showAdds preference to true before the base shows its buttons, then hides the
        // header divider and refreshes the list.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
        super.ShowButtons();
        if (getHomeInstance() != null)
            getHomeInstance().findViewById(R.id.divider_root_1).setVisibility(View.GONE);
        BindEventExhibitorsList();
    }

    private void showFilterOption() {
        imgSort.setVisibility(View.VISIBLE);

    }

    private void showSearchOption() {
        imgSearch.setVisibility(View.VISIBLE);

    }

    /**
     * Opens or closes the header search bar and swaps the other header controls for it. On phones,
     * opening hides the menu icon and back button only if they were visible, tagging each under
     * R.id.selected. Closing restores only the views carrying that tag, so nothing that was
     * already hidden reappears. On tablets the back button is hidden and shown without this check.
     */
    private void showSearchBar(boolean flag) {

        if (flag) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            if (isTablet) {
                llBackButton.setVisibility(View.GONE);
            } else {
                if (imgMenu != null && imgMenu.getVisibility() == View.VISIBLE) {
                    imgMenu.setVisibility(View.GONE);
                    imgMenu.setTag(R.id.selected, true);
                }
                if (llBackButton != null && llBackButton.getVisibility() == View.VISIBLE) {
                    llBackButton.setVisibility(View.GONE);
                    if (getHomeInstance() != null)
                        getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu).setVisibility(View.GONE);
                    llBackButton.setTag(R.id.selected, true);
                }
            }
            if (getHomeInstance() != null)
                getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu).setVisibility(View.GONE);
            // While the bar is open the search and sort icons are hidden, since the bar takes
            // their place.
            imgSearch.setVisibility(View.GONE);
            imgSort.setVisibility(View.GONE);
        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            if (isTablet) {
                llBackButton.setVisibility(View.VISIBLE);
            } else {
                if (imgMenu != null && imgMenu.getTag(R.id.selected) != null) {
                    imgMenu.setVisibility(View.VISIBLE);
                    imgMenu.setTag(R.id.selected, null);
                }
                if (llBackButton != null && llBackButton.getTag(R.id.selected) != null) {
                    llBackButton.setVisibility(View.VISIBLE);
                    llBackButton.setTag(R.id.selected, null);
                }
            }
            imgSearch.setVisibility(View.VISIBLE);
            imgSort.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Change the cursor to reflect the new Sort or Search if any
     */
    public void RebindData() {
        ChangeCursor();
        Pos = 0;
    }

    /**
     * Reads the named column from the current cursor row through MainDB.getString.
     */
    protected String getCategoryName(Cursor cursor, String header) {
        return MainDB.getString(cursor, header);
    }

    /**
     * Create the cursor and bind it with the exhibitor list view, applying the current sort, search and category filter
     */
    public void ChangeCursor() {

        String noItemMessage = "";
        try {
            recyclerView.setIndexBarColor("#f6f7f7");
            // Old scroll listeners are removed before one is added, so repeated rebinds do not
            // stack listeners on the recycler.
            recyclerView.clearOnScrollListeners();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Pull-to-refresh is enabled only when the first item is fully visible at
                    // position 0. A -1 result, when no item is fully visible, also disables it.
                    int pos = ((LinearLayoutManager) recyclerView.getLayoutManager())
                            .findFirstCompletelyVisibleItemPosition();
                    swipeContainer.setEnabled(pos == 0);
                }
            });
            if (exhibitorSectionModels == null)
                exhibitorSectionModels = new ArrayList<>();
            else
                exhibitorSectionModels.clear();

            Cursor Exhibitors = null;
            ExhibitorDB exhibitorDB = ClientMappingProxyClass.getExhibitorDB(getContext());
            // Category sorting falls back to name sorting when the event has no categories, and
            // CurrentShort stays changed afterwards.
            if (CurrentShort == ByCategory && categoryList.isEmpty()) {
                CurrentShort = ByName;
            }

            // Picks the query. Category mode reaches ExhibitorFetchCategorySort by either branch,
            // level mode uses ExhibitorFetchExhibitorLevelSort, and name and booth modes use
            // ExhibitorFetch with a built ORDER BY. Every query is filtered by tab, search term
            // and stored category, and flag is reset after each.
            if (CurrentShort != ByCategory || (CurrentShort == ByCategory && flag == 1)) {
                if (CurrentShort == ByCategory && (flag == 1 || CurrentShort != ByCategory)) {
                    Exhibitors = exhibitorDB.ExhibitorFetchCategorySort(CurrentTab, Search, AppSharedPref.getString(("exbChip_" + GetEventCode())));
                    flag = 0;
                } else if (CurrentShort == ByLevel) {
                    Exhibitors = exhibitorDB.ExhibitorFetchExhibitorLevelSort(CurrentTab, Search, AppSharedPref.getString(("exbChip_" + GetEventCode())));
                    flag = 0;
                } else {
                    // Wraps each sort column in LOWER() so ordering ignores case. For example,
                    // "COMPANY,LASTNAME" becomes "LOWER(COMPANY),LOWER(LASTNAME)", and booth mode
                    // puts "BOOTH_SORT," in front of that.
                    String sort = "LOWER(" + SORT_EXBS.replaceAll(",", "),LOWER(") + ")";
                    if (CurrentShort == ByBooth) {
                        sort = "BOOTH_SORT," + sort;
                    }
                    Exhibitors = exhibitorDB.ExhibitorFetch(CurrentTab, Search, sort, AppSharedPref.getString(("exbChip_" + GetEventCode())));
                    flag = 0;
                }
            } else {
                Exhibitors = exhibitorDB.ExhibitorFetchCategorySort(CurrentTab, Search, AppSharedPref.getString(("exbChip_" + GetEventCode())));
                flag = 0;
            }
            // Insertion-ordered, so section keys keep the order the query first returned them;
            // level mode relies on this because its keys are never sorted.
            LinkedHashMap<String, ArrayList<ExhibitorsList>> sectionsMap = new LinkedHashMap<>();

            if (Exhibitors != null && Exhibitors.getCount() > 0) {
                Exhibitors.moveToFirst();
                String col;
                String name;
                do {
                    ExhibitorsList exhibitorsList = ExhibitorDB.cursorToObj(Exhibitors);
                    // Name mode groups by the upper-cased first character of the trimmed sort
                    // column. A–Z get their own section and anything else goes under "#": "
                    // apple" goes to A, while "3M" and an empty value go to "#".
                    if (CurrentShort == ByName) {
                        col = MainDB.getString(Exhibitors, "sortcolumn");
                        if (col != null) {
                            col = col.trim();

                        }
                        String alphabet = "";
                        if (CommonFunctions.HasValue(col)) {
                            alphabet = CommonFunctions.convertStringToUpperCase(col.substring(0, 1));
                        }
                        // The HasValue check matters because an empty string is contained in any
                        // string, so contains alone would let a blank value through as a letter.
                        name = (sections.contains(alphabet) && CommonFunctions.HasValue(alphabet)) ? alphabet : "#";
                        ArrayList<ExhibitorsList> exhibitorsLists;
                        if (sectionsMap.containsKey(name)) {
                            exhibitorsLists = sectionsMap.get(name);
                        } else {
                            exhibitorsLists = new ArrayList<>();
                        }
                        exhibitorsLists.add(exhibitorsList);
                        sectionsMap.put(name, exhibitorsLists);
                    } else if (CurrentShort == ByCategory) {
                        // Category mode groups by the trimmed CATEGORY_Head value, with "#" for
                        // rows that have none.
                        col = MainDB.getString(Exhibitors, "CATEGORY_Head");
                        name = CommonFunctions.HasValue(col)
                                ? col : "#";
                        name = name.trim();
                        ArrayList<ExhibitorsList> exhibitorsLists;
                        if (sectionsMap.containsKey(name)) {
                            exhibitorsLists = sectionsMap.get(name);
                        } else {
                            exhibitorsLists = new ArrayList<>();
                        }
                        exhibitorsLists.add(exhibitorsList);
                        sectionsMap.put(name, exhibitorsLists);
                    } else if (CurrentShort == ByLevel) {
                        // Level mode also groups by CATEGORY_Head, but blank values go under
                        // "Others".
                        col = MainDB.getString(Exhibitors, "CATEGORY_Head");
                        name = CommonFunctions.HasValue(col)
                                ? col : "Others";
                        name = name.trim();
                        ArrayList<ExhibitorsList> exhibitorsLists;
                        if (sectionsMap.containsKey(name)) {
                            exhibitorsLists = sectionsMap.get(name);
                        } else {
                            exhibitorsLists = new ArrayList<>();
                        }
                        exhibitorsLists.add(exhibitorsList);
                        sectionsMap.put(name, exhibitorsLists);
                    } else if (CurrentShort == ByBooth) {
                        col = MainDB.getString(Exhibitors, "sortcolumn");
                        if (CommonFunctions.HasValue(col)) {
                            col = "";
                        }
                        name = CommonFunctions.convertStringToUpperCase(col.trim());
                        ArrayList<ExhibitorsList> exhibitorsLists;
                        if (sectionsMap.containsKey(name)) {
                            exhibitorsLists = sectionsMap.get(name);
                        } else {
                            exhibitorsLists = new ArrayList<>();
                        }
                        exhibitorsLists.add(exhibitorsList);
                        sectionsMap.put(name, exhibitorsLists);
                    }
                } while (Exhibitors.moveToNext());
                if (sectionsMap.size() > 0) {
                    Set<String> keys = sectionsMap.keySet();
                    List<String> keyList = new ArrayList<>(keys);
                    // Section keys are sorted in natural String order except in level mode. '#'
                    // sorts before the letters, so keys {"B","#","A"} become ["#","A","B"].
                    if (CurrentShort != ByLevel) {
                        Collections.sort(keyList);
                    }

                    if (CurrentShort == ByCategory) {
                        // In category mode a section named "Others" is moved to the end after
                        // sorting.
                        if (keyList.contains("Others")) {
                            keyList.remove("Others");
                            keyList.add("Others");
                        }
                    }
                    // Passing through a LinkedHashSet drops any repeated key while keeping the
                    // order set above.
                    keyList = new ArrayList<>(new LinkedHashSet<>(keyList));
                    for (String key : keyList) {
                        exhibitorSectionModels.add(new ExhibitorSectionModel(getCategoryName(key), sectionsMap.get(key)));
                    }
                }

            }

            // A new adapter is made only when none exists or the recycler has none attached, which
            // happens after an empty, unfiltered result detaches it further down. Otherwise the
            // existing adapter gets the new sections and sort mode.
            if (exhibitorsAdapter == null || recyclerView.getAdapter() == null) {
                exhibitorsAdapter = new ExhibitorsAdapterV2(getContext(), exhibitorSectionModels, CurrentShort, brandcolor, new ExhibitorsAdapter.ItemClickListener() {
                    @Override
                    public void showDetail(String ID) {
                        LastID = ID;
                        addDetailView(ID);
                    }
                });

                recyclerView.setAdapter(exhibitorsAdapter);
                if (sponsorshipData != null && sponsorshipData.size() > 0) {
                    // The sponsorship banner is chosen at random only when an adapter is created,
                    // so it stays the same across later rebinds that reuse the adapter.
                    Random r = new Random();
                    int randomNumber = r.nextInt(sponsorshipData.size());
                    exhibitorsAdapter.setSponsorshipData(sponsorshipData.get(randomNumber), Module, SubModule, SubCode);
                }
            } else {
                exhibitorsAdapter.updateData(exhibitorSectionModels, CurrentShort);
                exhibitorsAdapter.notifyDataSetChanged();
            }
            // On tablets the first exhibitor of the first section is opened in the detail pane,
            // and LastID is set to it, after every rebind.
            if (isTablet) {
                if (exhibitorSectionModels != null && exhibitorSectionModels.size() > 0) {

                    ArrayList<ExhibitorsList> exhibitorsLists = exhibitorSectionModels.get(0).getExhibitorsList();
                    if (exhibitorsLists != null && exhibitorsLists.size() > 0) {
                        LastID = exhibitorsLists.get(0).EXB_ID;
                        addDetailView(exhibitorsLists.get(0).EXB_ID);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // Holds when at least one section was built; the list is then shown and the error view
            // hidden.
            if (exhibitorSectionModels != null && (exhibitorSectionModels == null || exhibitorSectionModels.size() >= 1)) {
                appError.setVisibility(View.GONE);
                LLlist.setVisibility(View.VISIBLE);
                if (LLSearch.getVisibility() == View.GONE) {
                    imgSearch.setVisibility(View.VISIBLE);
                    imgSort.setVisibility(View.VISIBLE);
                    showSearchBar(false);
                }
                // The alphabet index bar is visible only in name mode, through isAlphaNeedToShow.
                recyclerView.setIndexBarVisibility(isAlphaNeedToShow());
                recyclerView.setPadding(0, 0, 0, 0);
                recyclerView.SetNoItemMessage("", txtMessage);

            } else {
                // For an empty result the message depends on context. An active search gives
                // APP_No_Result with the NO_SEARCH error type; otherwise the text matches the
                // current tab.
                AppErrorUtility.Error errorType = AppErrorUtility.Error.NO_DATA;
                if (CommonFunctions.HasValue(Search)) {
                    noItemMessage = getMessage(getContext(), "APP_No_Result");
                    errorType = AppErrorUtility.Error.NO_SEARCH;
                } else if (CurrentTab == ExhibitorDB.NonSelected) {
                    noItemMessage = getMessage(getContext(), "noExhibitors");
                } else if (CurrentTab == ExhibitorDB.Selected) {
                    noItemMessage = getMessage(getContext(), "noExbSelected");
                } else if (CurrentTab == ExhibitorDB.Visited) {
                    noItemMessage = getMessage(getContext(), "noExbVisited");
                }
                appError.setVisibility(View.VISIBLE);
                recyclerView.SetNoItemMessage(noItemMessage, txtMessage);
                AppErrorUtility.showErrorScreen(appError, errorType, noItemMessage);
                // Without a search the adapter is detached and the list hidden, so the next rebind
                // builds a new adapter. With a search the list stays attached so the search bar
                // can still be used.
                if (!CommonFunctions.HasValue(Search)) {
                    recyclerView.setAdapter(null);
                    LLlist.setVisibility(View.GONE);
                }
                recyclerView.setIndexBarVisibility(isAlphaNeedToShow());
                new ExhibitorDB(getContext());
                // With an empty result the search and sort icons are hidden, unless the adapter
                // still has items and a search is active. In that case they are shown again if the
                // bar is closed, so the user can leave the search.
                if (exhibitorsAdapter.getItemCount() > 0) {

                    if (CommonFunctions.HasValue(Search)) {
                        if (LLSearch.getVisibility() == View.GONE) {
                            imgSearch.setVisibility(View.VISIBLE);
                            imgSort.setVisibility(View.VISIBLE);
                        }
                    } else {
                        imgSearch.setVisibility(View.GONE);
                        imgSort.setVisibility(View.GONE);
                    }
                } else {
                    imgSearch.setVisibility(View.GONE);
                    imgSort.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected boolean isAlphaNeedToShow() {
        return CurrentShort == ByName;
    }

    /**
     * Presents the detail view of the given exhibitor.
     *
     * @param ID exhibitor id, empty when none
     */
    public void addDetailView(String ID) {
        // The detail stack is cleared first, so only one exhibitor detail is stacked at a time; a
        // missing ID is passed on as an empty string.
        if (getHomeInstance() != null && getHomeInstance().mTabStacker_Detail != null && getHomeInstance().mTabStacker_Detail.getCurrentTabSize() > 0) {
            getHomeInstance().mTabStacker_Detail.clearTabStack();
        }
        if (!CommonFunctions.HasValue(ID)) {
            ID = "";
        }
        detail = new ExhibitorDetail().newInstance(ID, false);
        ShowDetailView(detail, isTablet ? getMessage(getContext(), "APP_Exhibitor_Detail") : getMessage(getContext(), "APP_Exhibitor_Detail"));
    }

    /**
     * Method to bind again the exhibitor list
     */
    public void BindEventExhibitorsList() {
        // lastid is set to -1 before the rebind, and RebindData then requeries and sets Pos back
        // to 0.
        lastid = -1;
        if (recyclerView != null) {
            recyclerView.scrollBy(0, 0);
        }
        RebindData();
    }

    @Override
    public void onMenuClick(int id) {
        super.onMenuClick(id);
        switch (id) {
            case R.id.btnBooth:
                LastID = "";
                CurrentShort = ByBooth;
                BindEventExhibitorsList();
                break;
            case R.id.btnCategory:
                LastID = "";
                CurrentShort = ByCategory;
                BindEventExhibitorsList();
                break;
            case R.id.btnLevel:
                LastID = "";
                CurrentShort = ByLevel;
                BindEventExhibitorsList();
                break;
            case R.id.btnName:
                LastID = "";
                CurrentShort = ByName;
                BindEventExhibitorsList();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The base keyboard helper runs before any of the three header controls is handled.
        HideKeyBoard();
        switch (v.getId()) {
            case R.id.txtCancelSearch:
                showSearchBar(false);
                et_search.setText("");
                // Cancelling always closes the bar and clears the text, but only when a search was
                // active does it clear Search, rebind through PerformListSearch and log analytics.
                if (CommonFunctions.HasValue(Search)) {
                    HideKeyBord();
                    Search = "";
                    PerformListSearch(Search, true);
                    updateAnalytics();
                }
                break;
            case R.id.imgSearch:
                showSearchBar(true);
                // Reopening the bar fills it with the current search term.
                et_search.setText(Search);
                break;
            case R.id.imgSort:
                LinkedHashMap<Integer, String> moreMenu = new LinkedHashMap<>();
                moreMenu.putAll(getMoreMenu());
                showPopUpWindow(v, moreMenu);
                break;
        }

    }

    /**
     * Builds the sort popup entries in the order name, booth, category and level, using a
     * LinkedHashMap so that order is kept. The category entry is left out when the event has no
     * categories.
     */
    protected LinkedHashMap<Integer, String> getMoreMenu() {
        LinkedHashMap<Integer, String> moreMenu = new LinkedHashMap<>();
        moreMenu.put(R.id.btnName, "sortByName");
        moreMenu.put(R.id.btnBooth, "sortByBooth");
        if (categoryList.size() > 0) {
            moreMenu.put(R.id.btnCategory, "sortByCat");
        }
        moreMenu.put(R.id.btnLevel, "sortByLevel");

        return moreMenu;
    }

    @Override
    public void onRefresh() {
        appError.setVisibility(View.GONE);
        resetChip();
        swipeContainer.setRefreshing(true);
        GetInfo(getContext(), true);
    }

    /**
     * Clears the stored category, reloads the categories from the database and makes "All"
     * current. With more than one category the chip row is built and shown; with one or none the
     * row is hidden and "All" is stored as the filter.
     */
    public void resetChip() {
        AppSharedPref.putString(("exbChip_" + GetEventCode()), "");
        categoryList = null;
        ExhibitorDB exhibitorDB = ClientMappingProxyClass.getExhibitorDB(getContext());
        categoryList = exhibitorDB.GetAllCategories();
        exhibitorDB.close();
        CurrentCategory = getMessage(getContext(), "APP_All");
        if (categoryList.size() > 1) {
            setCategory(getAllCategories(categoryList));
            chip_groupCategory.setVisibility(View.VISIBLE);
        } else {
            AppSharedPref.putString(("exbChip_" + GetEventCode()), getMessage(getContext(), "APP_All"));
            chip_groupCategory.setVisibility(View.GONE);
        }
    }

    /**
     * Bind the list again on the event of user logout.
     */
    @Override
    public void PerformLogout() {
        // The list is rebound before the base logout handling runs.
        RebindData();
        super.PerformLogout();
    }

    /**
     * Bind the list again and refresh the detail view.
     */
    @Override
    public void goHandOutBind() {

        // After rebinding, on tablets or while a detail is open, the detail is opened again for
        // LastID. On tablets ChangeCursor has just set that to the first listed exhibitor.
        // Otherwise a visible detail refreshes itself in place.
        RebindData();
        if (inDetail() || isTablet) {
            addDetailView(LastID);
        } else {
            if (detail != null && detail.isVisible()) {
                detail.performOncreate();
            }
        }

    }

    @Override
    public void goNxt() {
        super.goNxt();
        if (swipeContainer != null) {
            swipeContainer.setRefreshing(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Rebinds before the base handles the result, so the list reflects any change made in the
        // returned screen.
        RebindData();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles the tab click
     */
    @Override
    public void OnTabClick(int TabID) {

        // Maps tab positions 0, 1 and 2 to ExhibitorDB's NonSelected, Selected and Visited and
        // rebinds; any other position only reaches the base class.
        switch (TabID) {
            case 0:
                CurrentTab = ExhibitorDB.NonSelected;
                BindEventExhibitorsList();
                break;
            case 1:
                CurrentTab = ExhibitorDB.Selected;
                BindEventExhibitorsList();
                break;
            case 2:
                CurrentTab = ExhibitorDB.Visited;
                BindEventExhibitorsList();
                break;
        }
        super.OnTabClick(TabID);
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason presentReason) {
        super.onTabFragmentPresented(presentReason);
        // Coming back to this screen by BACK or POP hides the divider and drops the detail
        // reference; only BACK logs analytics.
        if (presentReason == TabStacker.PresentReason.BACK || presentReason == TabStacker.PresentReason.POP) {
            if (presentReason == TabStacker.PresentReason.BACK) {
                updateAnalytics();
            }
            if (getHomeInstance() != null)
                getHomeInstance().findViewById(R.id.divider_root_1).setVisibility(View.GONE);
            // If a search is still active the bar is reopened, and 100 ms later the menu icon is
            // hidden and tagged so closing the bar shows it again.
            if (CommonFunctions.HasValue(Search)) {
                showSearchBar(true);
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (imgMenu != null && imgMenu.getVisibility() == View.VISIBLE) {
                            imgMenu.setVisibility(View.GONE);
                            imgMenu.setTag(R.id.selected, true);
                        }
                    }
                }.sendEmptyMessageDelayed(0, 100);
            }
            detail = null;
        }
    }

    @Override
    public void updateAnalytics() {
        String action = "CLICK", search = "";
        if (CommonFunctions.HasValue(Search)) {
            search = Search;
            action = "SEARCH";
        }
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics(Module,
                SubModule, GetEventCode(), "", action, "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", search, "", Header);
        analyticsDB.close();

    }

    /**
     * Applies the semi-bold font to the tab's built-in text view; it does nothing if either the
     * tab or that view is missing.
     */
    private void setTabTypeface(TabLayout.Tab tab) {
        if (tab != null) {
            TextView tv = (TextView) tab.view.findViewById(android.R.id.text1);
            if (tv != null) {
                tv.setTypeface(FontHelper.getInstance(getContext()).getTypeface(Font.SemiBold));
            }
        }
    }

    /**
     * Returns the text unchanged; chip labels, the picker list and section titles all go through
     * it.
     */
    protected String getCategoryName(String header) {
        return header;
    }
}
