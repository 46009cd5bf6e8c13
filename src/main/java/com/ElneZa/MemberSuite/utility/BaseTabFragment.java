/*
 * Builds a row of tabs inside a LinearLayout with id llMainTab, tracks which tab is selected, and
 * fills a subclass-supplied container with either an indexed RecyclerView or a searchable
 * IndexableListView. onViewCreated calls initializeListView, which builds the list widget and then
 * runs PerformLoginLogout and performOncreate; 100 ms later it fires OnTabClick once for the
 * selected tab. Tabs added through AddTab or AddTabNew carry integer tags, and their click
 * listeners go through PerformTabClick or PerformTabClickNew, which move the slider highlight and
 * call OnTabClick only when the selection changes. CurrentTab survives recreation through the
 * saved-instance Bundle.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ElneZa.MemberSuite.Events.EventSessionActivity;
import com.ElneZa.MemberSuite.Events.EventTrackActivity;
import com.ElneZa.MemberSuite.Events.ExhibitorsListActivity;
import com.ElneZa.MemberSuite.Events.NewEventsActivity;
import com.ElneZa.MemberSuite.Events.SpeakersListActivity;
import com.ElneZa.MemberSuite.GameZone.LeaderBoard;
import com.ElneZa.MemberSuite.MemberLocator.CompanyRosterActivity;
import com.ElneZa.MemberSuite.MemberLocator.HL_MemberLocator;
import com.ElneZa.MemberSuite.MemberLocator.MemberLocator;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ResourceLibrary.ResourceLibActivity;
import com.ElneZa.MemberSuite.SmartScan.LeadRetrievalListFragment;
import com.ElneZa.MemberSuite.SmartScan.QrSessionList;
import com.ElneZa.MemberSuite.handouts.AllHandoutsFragment;

/**
 * Subclasses supply the list container, the tab container, the search handler and the tab
 * reaction; the shown code also checks for several concrete subclasses by instanceof.
 */
public abstract class BaseTabFragment extends MainFragment {
    /**
     * Created only when isAddRecyclerView() is false, so it stays null for recycler-based
     * subclasses; PerformLoginLogout checks for that null.
     */
    public IndexableListView listview;
    public PopupWindow pwMore;
    public IndexFastScrollRecyclerView recyclerView;
    /**
     * Counts tabs added by AddTab(LinearLayout, String, boolean) and AddTabNew; image tabs from
     * AddTab(int, int) are not counted.
     */
    public int NoOfTabs = 0;
    /**
     * Index of the selected tab, or -1 when none is selected; the delayed runnable and AddTab(int,
     * String, boolean) skip OnTabClick while it is -1.
     */
    public int CurrentTab = -1;
    public boolean isViewCreated = false;
    /**
     * When a subclass sets this to false, the delayed runnable in onViewCreated does not fire the
     * initial OnTabClick.
     */
    public boolean PerformClick = true;
    /**
     * True only while a tab's click listener runs its synchronous call, so OnTabClick can tell a
     * user tap from a programmatic selection.
     */
    public boolean Tabclicked = false;
    public String indexSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys carry getCurrentCalss() as a suffix, and onViewStateRestored reads CurrentTab
        // back under the same key, so both must build it the same way.
        outState.putInt("CurrentTab" + getCurrentCalss(), CurrentTab);
        outState.putBoolean("isViewCreated" + getCurrentCalss(), isViewCreated);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {

        // The Bundle is null on first creation, so CurrentTab keeps whatever AddTab set during
        // setup.
        if (savedInstanceState != null) {
            // Restored before super, so CurrentTab and isViewCreated are set before
            // onViewCreated's delayed runnable reads them. The view is new, so isViewCreated
            // starts false and that runnable fires OnTabClick for the restored tab.
            CurrentTab = savedInstanceState.getInt("CurrentTab" + getCurrentCalss());
            isViewCreated = false;
        }
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Builds a new widget on every call and replaces the field, so the old widget has to be
     * detached; initializeListView does that with removeAllViews.
     */
    public void SetListView() {

        if (isAddRecyclerView()) {

            recyclerView = new IndexFastScrollRecyclerView(getContext(), null);
            recyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setHasFixedSize(true);

            // Three subclasses get a white background and three get a transparent one; every other
            // recycler subclass falls through to feed_list_bg.
            if (this instanceof MemberLocator || this instanceof SpeakersListActivity
                    || this instanceof CompanyRosterActivity) {
                recyclerView.setBackgroundColor(Color.WHITE);

            } else if (this instanceof EventSessionActivity || this instanceof ExhibitorsListActivity
                    || this instanceof AllHandoutsFragment) {
                recyclerView.setBackgroundColor(getResources().getColor(R.color.transparent));
            } else {
                recyclerView.setBackgroundColor(getResources().getColor(R.color.feed_list_bg));
            }

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);

            // The fast-scroll index bar is fully styled but then hidden by
            // setIndexBarVisibility(false); a subclass must turn it on to use these settings.
            recyclerView.setIndexTextSize(12);
            // The colours are ARGB hex strings; "#00ffffff" has alpha 00, so the bar background
            // draws nothing.
            recyclerView.setIndexBarColor("#00ffffff");
            recyclerView.setIndexBarCornerRadius(0);
            recyclerView.setIndexBarTransparentValue(0.4f);
            recyclerView.setIndexbarMargin(8);
            recyclerView.setIndexbarWidth(40);
            recyclerView.setPreviewPadding(0);
            recyclerView.setIndexBarTextColor("#b7b7c2");
            recyclerView.setPreviewTextSize(60);
            recyclerView.setPreviewColor("#33334c");
            recyclerView.setPreviewTextColor("#FFFFFF");
            recyclerView.setPreviewTransparentValue(0.6f);
            recyclerView.setIndexBarVisibility(false);
            recyclerView.setIndexbarHighLateTextColor("#33334c");
            recyclerView.setIndexBarHighLateTextVisibility(true);
            // Scrolling drives hideBottomAd and showBottomAd, which do nothing here; only
            // subclasses that override them react.
            recyclerView.addOnScrollListener(new HidingScrollListener() {
                @Override
                public void onTopScrolled() {
                    super.onTopScrolled();

                }

                @Override
                public void onHide() {
                    hideBottomAd();
                }

                @Override
                public void onShow() {
                    showBottomAd();

                }
            });

        } else {
            // The two localized strings come from getMessage keys and are handed to the search bar
            // built into IndexableListView.
            listview = new IndexableListView(getContext(), getMessage(getContext(), "enterSomething"), getMessage(getContext(), "APP_Search"));
            listview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            // Puts the current query back into the new list's search bar, so rebuilding the list
            // does not visibly drop the user's search text.
            if (CommonFunctions.HasValue(Search)) {
                listview.SetSearchText(Search);
            }
            listview.setVerticalFadingEdgeEnabled(false);
            // The transparent cache hint and selector remove the default scroll tint and the press
            // highlight on rows.
            listview.setCacheColorHint(0x00000000);
            listview.setFastScrollEnabled(true);
            listview.setSelector(new ColorDrawable(0x00000000));
            listview.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_color)));
            // A 0.5 dp divider, converted to whole pixels for the current screen density.
            listview.setDividerHeight(CommonFunctions.convertDpToPixel(0.5f,getContext()));
            listview.setSearchListner(new SearchListner() {
                @Override
                public void onSearch(String searchText, boolean clear) {
                    // Search must be non-null here. The comparison ignores case, so a repeated
                    // callback with the same text, or a change only in letter case, does not
                    // re-run PerformListSearch.
                    if (!Search.equalsIgnoreCase(searchText)) {
                        Search = searchText;
                        PerformListSearch(searchText, clear);
                    }
                }
            });

        }

    }

    /**
     * If the subclass returns no container, no list is built and PerformLoginLogout is not reached
     * from here.
     */
    public void initializeListView() {
        LinearLayout llParent = GetListParantView();
        if (llParent != null) {
            SetListView();
            // Clears the container first so the new widget replaces any earlier one instead of
            // stacking under it.
            llParent.removeAllViews();
            if (isAddRecyclerView()) {
                llParent.addView(recyclerView);
            } else {
                llParent.addView(listview);
            }

            // Runs after the widget is attached, so performOncreate starts with the list already
            // in place.
            PerformLoginLogout();
        }

    }

    /**
     * A fixed set of subclasses gets the RecyclerView; any other subclass gets IndexableListView
     * unless it overrides this method.
     */
    protected boolean isAddRecyclerView() {
        return this instanceof EventSessionActivity || this instanceof SpeakersListActivity || this instanceof ExhibitorsListActivity
                || this instanceof MemberLocator || this instanceof CompanyRosterActivity || this instanceof HL_MemberLocator || this instanceof NewEventsActivity
                || this instanceof QrSessionList || this instanceof LeadRetrievalListFragment || this instanceof AllHandoutsFragment || this instanceof EventTrackActivity || this instanceof LeaderBoard;
    }

    @Override
    public void PerformLoginLogout() {
        // The subclass may have no tab container; when one exists it is forced visible before
        // performOncreate runs.
        if (GetTabView() != null) {
            GetTabView().setVisibility(View.VISIBLE);
        }
        if (listview != null) {
            listview.ShowHideSearchBar(true);
        }
        performOncreate();

    }

    /**
     * Separators added by AddLine are plain Views with no id, so findViewById(llSlider) returns
     * null for them and the loop touches only tab items. Every slider is hidden first and then the
     * one whose tag equals Tab is shown. OnTabClick fires only when Tab differs from CurrentTab,
     * so tapping the tab that is already selected just redraws the sliders.
     */
    public void PerformTabClick(LinearLayout maincontainer, int Tab) {

        LinearLayout mainTab = maincontainer.findViewById(R.id.llMainTab);

        for (int i = 0; i < mainTab.getChildCount(); i++) {

            View v = mainTab.getChildAt(i);

            if (v.findViewById(R.id.llSlider) != null) {

                v.findViewById(R.id.llSlider).setVisibility(View.INVISIBLE);

                if (Tab == Integer.parseInt(v.getTag().toString())) {
                    v.findViewById(R.id.llSlider).setVisibility(View.VISIBLE);
                    int NewTab = Integer.parseInt(v.getTag().toString());
                    if (CurrentTab != NewTab) {
                        CurrentTab = NewTab;
                        OnTabClick(NewTab);
                    }
                }
            }
        }

    }

    /**
     * Works like PerformTabClick but also resets every tab's text colour and font before styling
     * the chosen tab. It returns early on a null container.
     */
    public void PerformTabClickNew(LinearLayout maincontainer, int Tab) {
        if (maincontainer == null) {
            return;
        }
        LinearLayout mainTab = maincontainer.findViewById(R.id.llMainTab);

        for (int i = 0; i < mainTab.getChildCount(); i++) {

            View v = mainTab.getChildAt(i);

            if (v.findViewById(R.id.llSlider) != null) {

                v.findViewById(R.id.llSlider).setVisibility(View.INVISIBLE);
                ((TextView) v.findViewById(R.id.btnTab)).setTextColor(getColor(R.color.top_tab_text_default_color));
                ((TextViewPlus) v.findViewById(R.id.btnTab)).setCustomFont(c,c.getString(R.string.regular));

                if (Tab == Integer.parseInt(v.getTag().toString())) {
                    v.findViewById(R.id.llSlider).setVisibility(View.VISIBLE);
                    // With an event code the selected tab uses the fragment's brandcolor;
                    // otherwise it uses Constants.brandcolor.
                    if (CommonFunctions.HasValue(GetEventCode()))
                        ((TextView) v.findViewById(R.id.btnTab)).setTextColor(brandcolor);
                    else
                        ((TextView) v.findViewById(R.id.btnTab)).setTextColor(Constants.brandcolor);
                    ((TextViewPlus) v.findViewById(R.id.btnTab)).setCustomFont(c,c.getString(R.string.regular));
                    int NewTab = Integer.parseInt(v.getTag().toString());
                    if (CurrentTab != NewTab) {
                        CurrentTab = NewTab;
                        OnTabClick(NewTab);
                    }
                }
            }
        }
    }

    /**
     * The click listeners pass the id of the tab's parent, which is llMainTab itself; a View's
     * findViewById matches its own id, so the lookup inside PerformTabClick returns that same row.
     */
    public void PerformTabClick(int ParentID, int Tab) {

        PerformTabClick((LinearLayout) getView().findViewById(ParentID), Tab);
    }

    public void PerformTabClickNew(int ParentID, int Tab) {

        PerformTabClickNew((LinearLayout) getView().findViewById(ParentID), Tab);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is built before the delayed initial tab click is scheduled.
        initializeListView();

        // Fires the initial tab's OnTabClick 100 ms after view creation, once per view lifetime.
        // It is skipped when PerformClick is false or when isViewCreated is already true.
        // After this runs, AddTab(int, ...) fires OnTabClick itself
        // for a newly selected tab.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (CurrentTab != -1) {
                    if (PerformClick) {
                        if (!isViewCreated) {
                            OnTabClick(CurrentTab);
                        }
                    }
                }
                // Set even when the click was skipped, so from now on AddTab(int, String, boolean)
                // fires OnTabClick for a newly selected tab instead of the runnable.
                isViewCreated = true;
            }
        }, 100);
    }

    /**
     * Receives the tab's integer tag, which equals CurrentTab after a change made through
     * PerformTabClick.
     */
    public abstract void OnTabClick(int CurrentTab);

    public void ShowCount(View view, int tabindex, int Count) {
        LinearLayout mainTab = view.findViewById(R.id.llMainTab);

        // Tabs and separators alternate in the row, so tab n sits at child 2n. For example, tab 1
        // is at child 2 after tab 0 at child 0 and a separator at child 1.
        int childIndex = tabindex * 2;
        View v = mainTab.getChildAt(childIndex);

        if (v != null) {
            AppCompatImageView txtCount = (AppCompatImageView) v.findViewById(R.id.txtCount);
            // This shows only a badge image, without the number; ShowEventCount is the variant
            // that writes the count.
            if (Count > 0) {
                txtCount.setVisibility(View.VISIBLE);
            } else {
                txtCount.setVisibility(View.GONE);
            }
        }
    }

    public void ShowEventCount(View view, int tabindex, int Count) {
        LinearLayout mainTab = view.findViewById(R.id.llMainTab);

        // Index 0 maps to the pastTab id and every other index maps to upcomingTab; AddTabNew
        // assigns those ids from the tab text.
        int tabId =tabindex==0?R.id.pastTab:R.id.upcomingTab;
        View v = mainTab.findViewById(tabId);

        if (v != null) {
            TextView txtCount = (TextView) v.findViewById(R.id.txtCount);
            if (Count > 0) {
                // Writes the count as text; zero or a negative count hides the badge instead.
                txtCount.setText(""+Count);
                txtCount.setVisibility(View.VISIBLE);
            } else {
                txtCount.setVisibility(View.GONE);
            }
        }
    }

    public void AddLine(int ParrentID) {

        AddLine((LinearLayout) getView().findViewById(ParrentID));
    }

    /**
     * Appends a 2 dp wide, full-height light-grey separator with 5 dp top and bottom margins at
     * the end of llMainTab.
     */
    public void AddLine(LinearLayout parentlayout) {

        LinearLayout layout = parentlayout.findViewById(R.id.llMainTab);


        View v = new View(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(CommonFunctions.convertDpToPixel(2,getContext()), LinearLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, CommonFunctions.convertDpToPixel(5,getContext()), 0, CommonFunctions.convertDpToPixel(5,getContext()));
        v.setLayoutParams(lp);
        v.setBackgroundColor(Color.LTGRAY);
        layout.addView(v);
    }

    /**
     * Before inserting, it removes the first view already tagged LINE_SEPARATOR, so calls made
     * only through this method leave at most one tagged separator. Position is applied after that
     * removal.
     */
    public void AddLine(LinearLayout parentlayout, int Position) {

        LinearLayout layout = parentlayout.findViewById(R.id.llMainTab);
        if (layout != null) {
            View v = new View(getContext());
            v.setTag("LINE_SEPARATOR");
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(CommonFunctions.convertDpToPixel(2,getContext()), LinearLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, CommonFunctions.convertDpToPixel(5,getContext()), 0,CommonFunctions.convertDpToPixel(5,getContext()));
            v.setLayoutParams(lp);
            v.setBackgroundColor(Color.LTGRAY);
            View addedSeperator = layout.findViewWithTag("LINE_SEPARATOR");
            if (addedSeperator != null) {
                layout.removeView(addedSeperator);
            }
            layout.addView(v, Position);
        }
    }

    /**
     * On first use this creates llMainTab and inserts it at index 0 of the parent. Every tab after
     * the first is preceded by a separator.
     */
    public void AddTab(LinearLayout parentlayout, String text, boolean isselected) {
        LinearLayout layout = parentlayout.findViewById(R.id.llMainTab);
        if (layout == null) {
            layout = new LinearLayout(getContext());
            layout.setId(R.id.llMainTab);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            layout.setBackgroundResource(R.drawable.session_button);
            layout.setPadding(0, 0, 0, 1);
            parentlayout.addView(layout, 0);
        }
        if (layout.getChildCount() > 0) {
            AddLine(parentlayout);
        }
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vTab = inflater.inflate(R.layout.tab_item, null);
        vTab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // The tag turns the child count into a tab index by discounting separators. The first tab
        // sees 0 children and gets 0 - 0 = 0. The second sees 2 children (tab, separator) and gets
        // 2 - 1 = 1. The third sees 4 children and gets 4 - 2 = 2.
        vTab.setTag(layout.getChildCount() - layout.getChildCount() / 2);

        if (isselected) {
            // If several tabs are added as selected, the last one added sets CurrentTab.
            CurrentTab = layout.getChildCount() - layout.getChildCount() / 2;
            vTab.findViewById(R.id.llSlider).setVisibility(View.VISIBLE);
        }

        vTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LastID = "";
                Tabclicked = true;
                // Tabclicked is true only for the duration of this call and is reset immediately
                // afterwards.
                PerformTabClick(((View) v.getParent()).getId(), Integer.parseInt(v.getTag().toString()));
                Tabclicked = false;
            }
        });
        ((TextView) vTab.findViewById(R.id.btnTab)).setText(text);

        // For these subclasses this overwrites the fragment's brandcolor and ImageColor, which
        // also changes the colour used by later code in the fragment.
        if (this.getClass().getSimpleName().contains("NewEventsActivity")) {
            brandcolor = Constants.brandcolor;
            ImageColor = brandcolor;
        }

        ((TextView) vTab.findViewById(R.id.btnTab)).setTextColor(brandcolor);

        // On phones the ResourceLib tabs get 12-unit text with 10 dp vertical padding, and the
        // label is tagged donotchangefont.
        if (this instanceof ResourceLibActivity && !isTablet) {
            ((TextView) vTab.findViewById(R.id.btnTab)).setTextSize(12);
            ((TextView) vTab.findViewById(R.id.btnTab)).setTag("donotchangefont");
            ((TextView) vTab.findViewById(R.id.btnTab)).setPadding(0, CommonFunctions.convertDpToPixel(10,getContext()),
                    0, CommonFunctions.convertDpToPixel(10,getContext()));
        }
        vTab.findViewById(R.id.llSlider).setBackgroundColor(brandcolor);

        layout.addView(vTab);

        NoOfTabs += 1;
        // Runs after each tab is added, so the font sizing also covers the new label.
        changeFontSize(getContext());
    }

    public void AddTabNew(LinearLayout parentlayout, String text, boolean isselected) {
        LinearLayout layout = parentlayout.findViewById(R.id.llMainTab);
        if (layout == null) {
            layout = new LinearLayout(getContext());
            layout.setId(R.id.llMainTab);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            layout.setPadding(0, 0, 0, 0);
            layout.setLayoutParams((LinearLayout.LayoutParams) layout.getLayoutParams());

            parentlayout.addView(layout, 0);
        }
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vTab = inflater.inflate(R.layout.tab_item, null);
        vTab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        vTab.setTag(layout.getChildCount() - layout.getChildCount() / 2);

        // A 1 dp margin on all sides; unlike AddTab, this row gets no separators.
        int margin = CommonFunctions.convertDpToPixel(1, getContext());
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vTab.getLayoutParams();
        layoutParams.setMargins(margin, margin, margin, margin);
        vTab.setLayoutParams(layoutParams);

        // The slider starts hidden here, and only a selected tab shows it; the selected tab also
        // gets the brand text colour.
        vTab.findViewById(R.id.llSlider).setVisibility(View.GONE);
        if (isselected) {
            CurrentTab = layout.getChildCount() - layout.getChildCount() / 2;
            vTab.findViewById(R.id.llSlider).setVisibility(View.VISIBLE);
            if (CommonFunctions.HasValue(GetEventCode()))
                ((TextView) vTab.findViewById(R.id.btnTab)).setTextColor(brandcolor);
            else
                ((TextView) vTab.findViewById(R.id.btnTab)).setTextColor(Constants.brandcolor);
            ((TextViewPlus) vTab.findViewById(R.id.btnTab)).setCustomFont(c,c.getString(R.string.semi_bold));
        } else {
            ((TextView) vTab.findViewById(R.id.btnTab)).setTextColor(getColor(R.color.top_tab_text_default_color));
            ((TextViewPlus) vTab.findViewById(R.id.btnTab)).setCustomFont(c,c.getString(R.string.semi_bold));

        }

        // Resolves the theme's selectableItemBackground attribute to a resource id so the tab
        // shows the standard touch feedback.
        TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        vTab.setBackgroundResource(outValue.resourceId);

        vTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LastID = "";
                Tabclicked = true;
                PerformTabClickNew(((View) v.getParent()).getId(), Integer.parseInt(v.getTag().toString()));
                Tabclicked = false;
            }
        });
        ((TextView) vTab.findViewById(R.id.btnTab)).setText(text);

        // ShowEventCount finds the badges through these two ids; any label other than the
        // localized past text gets upcomingTab.
        if (text.equalsIgnoreCase(getMessage(getContext(), "APP_Tab_Past"))) {
            vTab.setId(R.id.pastTab);
        } else {
            vTab.setId(R.id.upcomingTab);
        }

        if (this.getClass().getSimpleName().contains("NewEventsActivity")) {
            brandcolor = Constants.brandcolor;
            ImageColor = brandcolor;
        }

        ((TextView) vTab.findViewById(R.id.btnTab)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        ((TextView) vTab.findViewById(R.id.btnTab)).setTag("donotchangefont");


        ((TextView) vTab.findViewById(R.id.btnTab)).setPadding(0, 0,
                0, 0);
        // The slider colour follows the same event-code rule as the selected tab's text.
        if (CommonFunctions.HasValue(GetEventCode()))
            vTab.findViewById(R.id.llSlider).setBackgroundColor(brandcolor);
        else
            vTab.findViewById(R.id.llSlider).setBackgroundColor(Constants.brandcolor);

        layout.addView(vTab);

        NoOfTabs += 1;
        changeFontSize(getContext());
    }

    /**
     * Looks for the parent in the fragment's own view first and falls back to the hosting
     * activity's view hierarchy.
     */
    public void AddTab(int ParrentID, String Text, boolean isselected) {

        LinearLayout parentlayout;
        if (getView().findViewById(ParrentID) != null) {
            parentlayout = (LinearLayout) getView().findViewById(ParrentID);
        } else {
            parentlayout = (LinearLayout) getActivity().findViewById(ParrentID);
        }

        AddTab(parentlayout, Text, isselected);

        // Before the delayed runnable has run, the initial click is left to that runnable;
        // afterwards, a tab added as selected triggers OnTabClick here immediately.
        if (isViewCreated && CurrentTab != -1) {
            if (isselected) {
                OnTabClick(CurrentTab);
            }

        }
    }

    public void AddTabNew(int ParrentID, String Text, boolean isselected) {

        LinearLayout parentlayout;
        if (getView().findViewById(ParrentID) != null) {
            parentlayout = (LinearLayout) getView().findViewById(ParrentID);
        } else {
            parentlayout = (LinearLayout) getActivity().findViewById(ParrentID);
        }

        AddTabNew(parentlayout, Text, isselected);

        // Applies the same timing rule as AddTab(int, String, boolean) to the AddTabNew tabs.
        if (isViewCreated && CurrentTab != -1) {
            if (isselected) {
                OnTabClick(CurrentTab);
            }

        }
    }

    /**
     * Adds an icon-only tab and returns its view. Its click calls OnTabClick directly with the
     * tag, without moving a slider, updating CurrentTab or checking for a repeat tap, and NoOfTabs
     * is not incremented.
     */
    public View AddTab(int ParrentID, int Image_id) {

        LinearLayout parentlayout;
        if (getView().findViewById(ParrentID) != null) {
            parentlayout = (LinearLayout) getView().findViewById(ParrentID);
        } else {
            parentlayout = (LinearLayout) getActivity().findViewById(ParrentID);
        }

        LinearLayout layout = parentlayout.findViewById(R.id.llMainTab);

        if (layout == null) {
            layout = new LinearLayout(getContext());
            layout.setId(R.id.llMainTab);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            layout.setGravity(Gravity.CENTER);
            layout.setBackgroundResource(R.drawable.session_button);
            layout.setPadding(0, 0, 0, 1);

            parentlayout.addView(layout, 0);
        }
        if (layout.getChildCount() > 0) {
            AddLine(parentlayout);
        }
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vTab = inflater.inflate(R.layout.tab_item_res_lib, null);
        vTab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        vTab.setTag(layout.getChildCount() - layout.getChildCount() / 2);
        vTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LastID = "";
                Tabclicked = true;
                OnTabClick(Integer.parseInt(v.getTag().toString()));
                Tabclicked = false;
            }
        });

        // An exact simple-name match, unlike the contains checks in the text tab builders.
        if (this.getClass().getSimpleName().equals("EventsActivity")) {
            brandcolor = Constants.brandcolor;
            ImageColor = brandcolor;
        }

        ((ImageView) vTab.findViewById(R.id.imgTab)).setImageDrawable(GetDrawableMutate(Image_id, brandcolor));
        layout.addView(vTab);

        // The tab view is returned so the caller can adjust it further.
        changeFontSize(getContext());
        return vTab;
    }

    /**
     * Returning null makes initializeListView skip building the list entirely.
     */
    public abstract LinearLayout GetListParantView();

    /**
     * May return null; PerformLoginLogout makes the container visible only when one exists.
     */
    public abstract LinearLayout GetTabView();

    /**
     * Called only from the IndexableListView search bar, with the new text, after the
     * case-insensitive change check.
     */
    public abstract void PerformListSearch(String searchText, boolean clear);

    /**
     * No-op hooks driven by the RecyclerView scroll listener; subclasses override them to hide or
     * show a bottom ad.
     */
    protected void hideBottomAd() {}

    protected void showBottomAd() {}

}
