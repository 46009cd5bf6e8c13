/*
 * Shows an event's sponsors as a fragment, grouped by category, with a chip row for filtering by
 * level and an optional random banner at the top. onCreateView inflates the layout, logs analytics
 * and parses cached banner data. onViewCreated binds the list container and swipe-refresh, then
 * calls performOncreate. performOncreate reads categories from EventSponsorDB, builds the chips
 * through setCategory, loads the sponsors of the stored category and renders them with addView.
 * The selected category is kept in shared preferences under "sponsorChip_" plus the event code,
 * which chip clicks, the level dialog, refresh and reload all read or write.
 */
package com.ElneZa.MemberSuite.Events;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.TagsAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.EventSponsorDB;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bannerad.BannerAdItemView;
import com.ElneZa.MemberSuite.bean.EventSponsors;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.parser.GetSponsorshipDataParser;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SponsorListActivity extends BaseEventDetailFragment implements SwipeRefreshLayout.OnRefreshListener {

    LinearLayout ll_main;
    private View v;
    private ChipGroup chip_groupCategory;
    private String CurrentCategory = "";
    /**
     * Category rows kept after filtering by checkCategorySize. It is appended to on every call and
     * not reset there, and addView uses whether it is non-empty to decide if category headers get
     * text.
     */
    List<EventSponsors> AllCategory = new ArrayList<>();
    MySwipeRefreshLayout swipeContainer;

    /**
     * Glide request manager used by RecyclerAdapter to load logos. It is only assigned when a
     * context exists during onCreateView.
     */
    private RequestManager imageLoader;
    /**
     * Banner entries parsed from the cached file for the SPONSORS submodule; addView shows one of
     * them when the list is non-empty.
     */
    private List<GetSponsorshipData> sponsorshipData = new ArrayList<>();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns the ads flag off on creation. ShowButtons, called later from onCreateView, turns
        // it back on for non-tablets.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater1, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        super.onCreateView(inflater1, container, savedInstanceState);

        trackView("Event-Sponsors" + " - " + GetEventCode());

        // Module and SubModule are passed to BannerAdItemView in addView, so they must be set
        // before any banner is built.
        Module = "EVENT";
        SubModule = "SPONSORS";

        v = inflater1.inflate(R.layout.fragment_sponsors, null);

        chip_groupCategory = v.findViewById(R.id.chip_groupCategory);

        v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ChangeFontSize = false;
        ShowButtons();

        updateAnalytics();

        // Banner JSON is read from a cache file named from the event code plus "_ImageSub", then
        // filtered by the parser to the SPONSORS submodule.
        String photoJson = CommonFunctions.ReadMessageFromFile(CommonFunctions.GetCatcheFilePath(GetEventCode() + "_ImageSub", MosaicApplication.getInstance()));

        GetSponsorshipDataParser gSD = new GetSponsorshipDataParser(photoJson);
        sponsorshipData = gSD.getSponsorshipDataSubModule("SPONSORS");

        if (getContext() != null) {
            imageLoader = Glide.with(getContext());
        }

        return v;
    }

    /**
     * Appends every given row to AllCategory, then removes rows whose CATEGORY is empty or equals
     * the localized "All" or "Other" label. For example, input [All, Gold, Other] leaves only Gold
     * added.
     */
    public void checkCategorySize(List<EventSponsors> listdata) {

        for (EventSponsors sb : listdata) {
            AllCategory.add(sb);
        }

        // Walks from the end so that removing an index does not shift rows that have not yet been
        // checked.
        for (int position = AllCategory.size() - 1; position >= 0; position--) {
            if (!CommonFunctions.HasValue(AllCategory.get(position).CATEGORY) || AllCategory.get(position).CATEGORY.equals(getMessage(getContext(), "APP_All")) || AllCategory.get(position).CATEGORY.equals(getMessage(getContext(), "APP_Sponsor_Other"))) {
                AllCategory.remove(position);
            }
        }
    }

    /**
     * Builds at most two chips from the category list, because the loop breaks after adding the
     * chip at index 1. For example, with [All, Gold, Silver], chip 0 shows "All" and filters
     * directly. Chip 1 shows "Select levels" while the stored category is All; otherwise it shows
     * the stored category, checked, and opens the level dialog.
     */
    private void setCategory(List<EventSponsors> listdata) {

        checkCategorySize(listdata);

        // Nothing is drawn when no named category survives filtering, so the chip group keeps
        // whatever views it had.
        if (AllCategory.size() == 0) {
            return;
        }

        chip_groupCategory.removeAllViews();
        CurrentCategory = AppSharedPref.getString("sponsorChip_" + GetEventCode());
        String All = getMessage(getContext(), "APP_All");

        // A stored selection is reused; otherwise the localized "All" label is both stored and
        // used, so later reads of the key find a value.
        if (CommonFunctions.HasValue(CurrentCategory)) {
            CurrentCategory = AppSharedPref.getString("sponsorChip_" + GetEventCode());
        } else {
            AppSharedPref.putString("sponsorChip_" + GetEventCode(), getMessage(getContext(), "APP_All"));
            CurrentCategory = All;
        }

        for (int i = 0; i < listdata.size(); i++) {
            final Chip chip = new Chip(getContext());
            ChipDrawable chipDrawable = ChipDrawable.createFromResource(getContext(), R.xml.sponsor_chip);
            int paddingEventCat = CommonFunctions.convertDpToPixel(9, getContext());

            chipDrawable.setPadding(0, paddingEventCat, 0, paddingEventCat);

            // The chip whose category matches the current one, ignoring case, gets a brand-colored
            // background at 10% alpha, brand text, a semi-bold font and the checked state.
            if (listdata.size() > i && listdata.get(i) != null && listdata.get(i).CATEGORY.equalsIgnoreCase(CurrentCategory)) {
                chipDrawable.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(MainFragment.brandcolor, 0.1f)));
                chip.setTextColor(MainFragment.brandcolor);
                chip.setChipDrawable(chipDrawable);
                chip.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.semi_bold)));
                chip.setChecked(true);
            } else {
                chip.setTextColor(getResources().getColor(R.color.black));
                chip.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.regular)));
                chip.setChipDrawable(chipDrawable);
            }

            chip.setText(listdata.size() > i && listdata.get(i) != null ? listdata.get(i).CATEGORY : "");
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // Restyles the chip when its checked state changes. The background change goes to the
            // drawable created for this chip, not to the one read back into cd.
            chip.setOnCheckedChangeListener((compoundButton, b) -> {
                ChipDrawable cd = (ChipDrawable) chip.getChipDrawable();
                if (b) {
                    chipDrawable.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(MainFragment.brandcolor, 0.1f)));
                    chip.setChecked(true);
                    chip.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.semi_bold)));
                    chip.setTextColor(MainFragment.brandcolor);
                } else {
                    chip.setChecked(false);
                    chip.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.regular)));
                    chip.setTextColor(getResources().getColor(R.color.black));
                }
            });

            // The second chip opens the level selection instead of filtering directly
            if (i == 1) {
                chip.setTag("more_tag");
                if (All.equals(CurrentCategory)) {
                    chip.setText(getMessage(getContext(), "APP_Select_levels"));
                } else {
                    chip.setText(CurrentCategory);
                    chip.setChecked(true);
                }
                // Offers every category except the "All" label in the dialog. Selecting a tag
                // stores it and reloads the list for that category only if the database has rows.
                // Dismissing rebuilds the chips so the second chip's text and check reflect the
                // new choice.
                chip.setOnClickListener((view -> {
                    String SortByTitle = getMessage(getContext(), "APP_Select_levels_title");
                    ArrayList<String> finalList = convertCategoryList(listdata);
                    finalList.remove(All);
                    openCategorySelection(finalList, false, CurrentCategory, SortByTitle, new TagsAdapter.OnTagSelectListner() {
                        @Override
                        public void onTagSelected(String tag) {
                            AppSharedPref.putString("sponsorChip_" + GetEventCode(), tag);
                            CurrentCategory = tag;
                            EventSponsorDB db = new EventSponsorDB(getContext());
                            if (db.GetCount() > 0) {
                                ll_main.removeAllViews();
                                List<EventSponsors> eventSponsors = db.getList(getContext(), CurrentCategory);
                                db.close();
                                addView(eventSponsors);
                            }
                        }

                        @Override
                        public void onDismiss() {
                            setCategory(listdata);
                        }
                    });
                }));
                chip_groupCategory.addView(chip);
                break;
            }

            final int finalI = i;
            chip.setOnClickListener(view -> {
                // Stores the first chip's category, reloads the list for it, then rebuilds the
                // chips so the highlight follows the stored value.
                AppSharedPref.putString("sponsorChip_" + GetEventCode(), listdata.size() > finalI && listdata.get(finalI) != null ? listdata.get(finalI).CATEGORY : "");
                EventSponsorDB db = new EventSponsorDB(getContext());
                if (db.GetCount() > 0) {
                    ll_main.removeAllViews();
                    List<EventSponsors> eventSponsors = db.getList(getContext(), listdata.size() > finalI && listdata.get(finalI) != null ? listdata.get(finalI).CATEGORY : "");
                    db.close();
                    addView(eventSponsors);
                }
                setCategory(listdata);
            });

            chip_groupCategory.addView(chip);
        }
    }

    /**
     * Copies each row's CATEGORY in order, keeping duplicates and nulls as they are.
     */
    private ArrayList<String> convertCategoryList(List<EventSponsors> listdata) {
        ArrayList<String> finalList = new ArrayList<>();
        for (EventSponsors sponsor : listdata) {
            finalList.add(sponsor.CATEGORY);
        }
        return finalList;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ll_main and swipeContainer must be bound before performOncreate, because it clears and
        // fills ll_main.
        ll_main = v.findViewById(R.id.ll_main);
        swipeContainer = v.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(brandcolor);
        performOncreate();
    }

    @Override
    public void performOncreate() {
        try {
            EventSponsorDB db = new EventSponsorDB(getContext());
            if (db.GetCount() > 0) {
                ll_main.removeAllViews();
                // The chips are rebuilt without clearing the stored selection, so the check below
                // falls back to "All" only when no value has been stored yet.
                List<EventSponsors> categoryList = db.getCategoryList(getContext());
                chip_groupCategory.removeAllViews();
                setCategory(categoryList);
                if (!CommonFunctions.HasValue(AppSharedPref.getString("sponsorChip_" + GetEventCode()))) {
                    AppSharedPref.putString("sponsorChip_" + GetEventCode(), getMessage(getContext(), "APP_All"));
                }
                List<EventSponsors> eventSponsors = db.getList(getContext(), AppSharedPref.getString("sponsorChip_" + GetEventCode()));
                db.close();
                addView(eventSponsors);

                // The filled container is attached to the inherited recyclerView, and a scroll
                // listener is added each time this method runs.
                recyclerView.addView(ll_main);
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Pull-to-refresh is enabled only while the first item is completely
                        // visible, so scrolling up inside the list does not start a refresh.
                        swipeContainer.setEnabled(recyclerView.getLayoutManager() != null && ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0);
                    }
                });
            } else {
                onBackPressed();
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void goNxt() {
        swipeContainer.setRefreshing(false);
        super.goNxt();
        performOncreate();
    }

    @Override
    public void ShowButtons() {
        ShowBackButtonInBoth();
        if (getHomeInstance() != null) {
            getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
        }
        if (!isTablet) {
            AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
        }
        super.ShowButtons();
    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
    }

    /**
     * Calls checkCategorySize with this list first, so AllCategory is non-empty whenever the list
     * holds a named category, and headers then get text.
     */
    private void addView(List<EventSponsors> listdata) {
        checkCategorySize(listdata);
        if (sponsorshipData != null && sponsorshipData.size() > 0) {
            View adItem = LayoutInflater.from(getContext()).inflate(R.layout.item_banner_ad, null, false);
            ImageView imgvw_holder = adItem.findViewById(R.id.img_banner);

            // Picks a banner index uniformly in [0, size); with three entries the index is 0, 1 or
            // 2.
            int random = new Random().nextInt(sponsorshipData.size());
            BannerAdItemView bannerAdItemView = new BannerAdItemView(getContext(), sponsorshipData.get(random), Module, SubModule, SubCode, false, is5050View);
            bannerAdItemView.getBannerImage(imgvw_holder);

            ll_main.addView(adItem);
        }

        // Each row becomes a vertical block holding a bold category header and, when the category
        // has logos, a nested list of its sponsors.
        for (int i = 0; i < listdata.size(); i++) {

            EventSponsors eventSponsors = listdata.get(i);
            //inner layout
            LinearLayout LL1 = new LinearLayout(getContext());
            LinearLayout.LayoutParams LL1LParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LL1.setLayoutParams(LL1LParam);
            LL1.setOrientation(LinearLayout.VERTICAL);

            //text layout
            TextView txt_category = CommonFunctions.getCoustomTextviewbold(getContext());
            LinearLayout.LayoutParams output = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            txt_category.setLayoutParams(output);
            txt_category.setTextSize(16);
            // The "donotchangefont" tag marks the header for font-size logic elsewhere, matching
            // the tags in the adapter.
            txt_category.setTag("donotchangefont");
            txt_category.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.semi_bold)));
            txt_category.setTextColor(getColor(R.color.exhib_booth_color));
            if (AllCategory.size() > 0) {
                txt_category.setPadding(CommonFunctions.convertDpToPixel(10, getContext()), 0, 0, 0);
                txt_category.setText(eventSponsors.CATEGORY);
            }
            LL1.addView(txt_category);

            //sponsors of this category
            EventSponsorDB sponsorDB = new EventSponsorDB(getContext());
            // Sponsors are queried per category, so a category with no logos still gets its header
            // but no list.
            List<EventSponsors> eventSponsor = sponsorDB.getLogoList(eventSponsors.CATEGORY);

            //recyclerview inner layout
            RecyclerView recyclerView = new RecyclerView(getContext());
            if (eventSponsor.size() > 0) {
                LinearLayout.LayoutParams recyclerviewParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                recyclerView.setLayoutParams(recyclerviewParam);
                RecyclerAdapter recyclerAdapter = new RecyclerAdapter(eventSponsor);
                // The nested list uses a linear manager and never over-scrolls, so it reads as
                // part of the outer scroll.
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                recyclerView.setAdapter(recyclerAdapter);
                recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                LL1.addView(recyclerView);
            }
            ll_main.addView(LL1);
        }
    }

    @Override
    public LinearLayout GetListParantView() {
        return v.findViewById(R.id.ll_main);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRefresh() {
        resetChips();
        swipeContainer.setRefreshing(true);
        GetInfo(getContext(), true);
    }

    public void resetChips() {
        // Overwrites the stored selection before rebuilding, so setCategory falls back to "All"
        // unless the value written here is non-empty.
        AppSharedPref.putString("sponsorChip_" + GetEventCode(), getMessage(getContext(), ""));
        EventSponsorDB db = new EventSponsorDB(getContext());
        if (db.GetCount() > 0) {
            List<EventSponsors> categoryList = db.getCategoryList(getContext());
            db.close();
            chip_groupCategory.removeAllViews();
            setCategory(categoryList);
        } else {
            // Hides the chip row when the database has no sponsors instead of rebuilding it.
            chip_groupCategory.setVisibility(View.GONE);
        }
    }

    /**
     * Binds one category's sponsors to rows showing a logo, company name and an optional category
     * badge, and opens a detail view on tap.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        private final List<EventSponsors> listdata;

        public RecyclerAdapter(List<EventSponsors> listdata) {
            this.listdata = listdata;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView img_logo;
            public RelativeLayout rl_frame;
            public TextView txt_sponsor, txt_category;


            public ViewHolder(View itemView) {
                super(itemView);
                img_logo = itemView.findViewById(R.id.img_logo);
                txt_sponsor = itemView.findViewById(R.id.txt_sponsor);
                rl_frame = itemView.findViewById(R.id.rl_frame);
                txt_category = itemView.findViewById(R.id.txt_category);
                // Tags the badge so font-size changes elsewhere skip it.
                txt_category.setTag("donotchangefont");
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.sponsor_item, parent, false);
            return new ViewHolder(listItem);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            holder.txt_sponsor.setText(listdata.get(position).COMPANY);
            holder.txt_sponsor.setTag("donotchangefont");
            // Tags the logo view with the company name for lookup by code that reads view tags.
            holder.img_logo.setTag(listdata.get(position).COMPANY);

            // The badge appears with a brand-tinted background only when the row has a category;
            // otherwise it is removed from layout.
            if (CommonFunctions.HasValue(listdata.get(position).CATEGORY)) {
                holder.txt_category.setText(listdata.get(position).CATEGORY);
                ViewCompat.setBackground(holder.txt_category, GetDrawable(R.drawable.sponsor_category_bg, MainFragment.brandcolor));
                holder.txt_category.setVisibility(View.VISIBLE);
            } else {
                holder.txt_category.setVisibility(View.GONE);
            }

            // Loads the logo through Glide, showing the exhibitor placeholder until it arrives.
            imageLoader
                    .load(listdata.get(position).LOGO)
                    .placeholder(GetDrawable(R.drawable.exh_place_holder))
                    .into(holder.img_logo);

            holder.rl_frame.setOnClickListener(v -> {
                // Clears any open detail tabs before pushing the new detail, so tapping sponsors
                // does not stack views.
                if (getHomeInstance() != null && getHomeInstance().mTabStacker_Detail != null && getHomeInstance().mTabStacker_Detail.getCurrentTabSize() > 0) {
                    getHomeInstance().mTabStacker_Detail.clearTabStack();
                }
                // A missing exhibitor id is passed as an empty string instead of null.
                detail = new ExhibitorDetail().newInstance(
                        CommonFunctions.HasValue(listdata.get(position).EXB_ID) ? listdata.get(position).EXB_ID : "",
                        false, true);

                ShowDetailView(detail, isTablet ? getMessage(getContext(), "APP_Sponsor_Detail") : getMessage(getContext(), "APP_Sponsor_Detail"));
            });
        }

        @Override
        public int getItemCount() {
            // Reports zero rows for a null or empty list, so the nested list renders nothing.
            return (listdata == null || listdata.size() <= 0) ? 0 : listdata.size();
        }
    }

    @Override
    public void updateAnalytics() {
        AnalyticsDB db = new AnalyticsDB(getContext());

        db.InsertAnalytics("EVENT", "SPONSORS", GetEventCode(),
                "", "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "",
                CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", "", "", Header);

        db.close();
    }
}
