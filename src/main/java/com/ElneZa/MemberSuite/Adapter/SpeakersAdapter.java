/*
 * Shows a speaker list as a RecyclerView of letter sections, where each section row holds a nested
 * vertical RecyclerView of speakers built by the inner IterecyclerViewAdapter. When sponsorship
 * data is set, a banner row takes position 0 and every section row moves down by one, so
 * getItemCount, getItemViewType, onBindViewHolder and getPositionForSection all apply the same
 * offset. The SectionIndexer methods map each alphabet entry to the first section with that label,
 * and getSections must run before getPositionForSection because it rebuilds the position table.
 * Tapping a speaker passes its ID to ItemClickListener, and the search header holder sends queries
 * to SearchListner.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bannerad.BannerAdItemView;
import com.ElneZa.MemberSuite.bean.EventSpeakers;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.bean.SpeakerSectionModel;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.sliceview.Slice;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

public class SpeakersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer {

    /**
     * Outer view types: TYPE_BANNER marks the sponsorship row at position 0 and TYPE_CONTENT marks
     * every section row.
     */
    private static final int TYPE_CONTENT = 1;
    private static final int TYPE_BANNER = 0;
    protected Context context;
    private SearchListner searchListner;
    /**
     * Filled by getSections with one adapter-level section index per alphabet entry, or -1 when no
     * section carries that label; it stays null until getSections has run.
     */
    private ArrayList<Integer> mSectionPositions;
    protected ArrayList<SpeakerSectionModel> speakerSectionModelArrayList;
    private RequestManager imageLoader;
    /**
     * Search text that a new SearchHeaderViewHolder copies into its field when it is constructed;
     * changing it later does not update a holder that already exists.
     */
    private String Search;
    private int brandcolor;
    private ItemClickListener itemClickListener;
    private GetSponsorshipData sponsorshipData;
    private String Module, SubModule, SubCode;
    boolean sortByFirstName = false;

    @Override
    public Object[] getSections() {
        // Rebuilds mSectionPositions on each call. Entries without a letter map to row 0, and
        // letter entries map to the first section whose label matches without regard to case. For
        // example, with alphabet ["#","A","B"] and section labels ["A","C"], the result is [0, 0,
        // -1].
        List sections = CommonFunctions.getAlphabets();
        mSectionPositions = new ArrayList<>(26);
        for (int i = 0; i < sections.size(); i++) {
            int index = -1;
            int size = speakerSectionModelArrayList.size();
            for (int i2 = 0; i2 < size; i2++) {
                // non-letter sections jump to the top of the list
                if (!((String) sections.get(i)).matches(".*[a-zA-Z]+.*")) {
                    index = 0;
                    break;
                }

                if (((String) sections.get(i)).equalsIgnoreCase(String.valueOf(speakerSectionModelArrayList.get(i2).getSectionLabel()))) {
                    index = i2;
                    break;
                }

            }
            mSectionPositions.add(index);
        }
        return sections.toArray(new String[0]);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Positions in the table count section rows only. A banner adds one to any found index, so
        // "A" at 0 becomes 1, while -1 (no such section) is left as it is.
        int pos = mSectionPositions.get(sectionIndex);
        return (sponsorshipData != null && pos >= 0) ? pos + 1 : pos;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    /**
     * Only stored here; the search header reads it when it is built.
     */
    public void setSearchText(String Search) {
        this.Search = Search;
    }

    public interface ItemClickListener {
        void showDetail(String speakerId);
    }

    /**
     * Swaps the list reference without notifying observers, so the RecyclerView shows the new list
     * only after a notify call. Section positions change only on the next getSections call.
     */
    public void updateData(ArrayList<SpeakerSectionModel> speakerSectionModelArrayList) {
        this.speakerSectionModelArrayList = speakerSectionModelArrayList;
    }

    //search header view holder
    class SearchHeaderViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout LLSearch;
        private EditText et_search;
        private ImageView imgSearch, imgClose;
        /**
         * Set by PerformSearch and cleared by the clear icon; it keeps the clear icon visible when
         * the text is emptied after a search.
         */
        private boolean isSearched = false;

        public SearchHeaderViewHolder(View itemView) {
            super(itemView);
            et_search = itemView.findViewById(R.id.et_search);
            imgClose = itemView.findViewById(R.id.imgClose);
            imgSearch = itemView.findViewById(R.id.imgSearch);
            LLSearch = itemView.findViewById(R.id.LLSearch);

            LLSearch.setVisibility(View.GONE);

            if (CommonFunctions.HasValue(Search)) {
                et_search.setText(Search);
                imgClose.setVisibility(View.VISIBLE);
            } else {
                imgClose.setVisibility(View.GONE);
            }

            imgSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    PerformSearch();

                }
            });

            // Clearing sends an empty query with the second argument true. That path is separate
            // from PerformSearch, which sends false and never sends empty text.
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isSearched = false;
                    et_search.setText("");
                    if (searchListner != null) {
                        searchListner.onSearch(et_search.getText().toString(), true);
                    }
                }
            });
            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    // Search, Done and Go keys all run the search and consume the event; other
                    // editor actions fall through to default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                            || actionId == EditorInfo.IME_ACTION_GO) {
                        PerformSearch();
                        return true;
                    }

                    return false;
                }
            });
            et_search.setHint(MainDB.getMessage(context, "APP_Search"));
            et_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The icon is shown when the text reaches one character and hidden at zero
                    // characters unless a search has run. Lengths above one leave its visibility
                    // unchanged.
                    if (editable.toString().length() == 1) {
                        imgClose.setVisibility(View.VISIBLE);
                    } else if (editable.toString().length() == 0) {
                        if (!isSearched) {
                            imgClose.setVisibility(View.GONE);
                        }

                    }
                }
            });
        }

        /**
         * Hides the keyboard with both hide flags, then moves focus from the field to the clear
         * icon so the field gives up the cursor. Any exception is printed and ignored.
         */
        void HideKeyBord() {
            try {
                InputMethodManager inputManager = (InputMethodManager)
                        context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.hideSoftInputFromWindow(et_search
                                    .getWindowToken(),
                            InputMethodManager.HIDE_IMPLICIT_ONLY);
                    inputManager.hideSoftInputFromWindow(et_search
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                et_search.clearFocus();
                imgClose.requestFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * isSearched is set before the check, so even a rejected empty query keeps the clear icon
         * from hiding later. Non-empty text is trimmed before it reaches the listener. Empty text
         * only shows the localized "enterSomething" toast. The keyboard is hidden on both paths.
         */
        void PerformSearch() {

            isSearched = true;
            if (CommonFunctions.HasValue(et_search.getText().toString())) {
                HideKeyBord();
                if (searchListner != null) {
                    searchListner.onSearch(et_search.getText().toString().trim(), false);
                }
            } else {
                Toast.makeText(context, MainDB.getMessage(context, "enterSomething"), Toast.LENGTH_SHORT).show();
            }
            HideKeyBord();
        }
    }

    /**
     * A non-null value adds the banner row at position 0 and moves all section rows by one. The
     * three strings go unchanged to BannerAdItemView when the banner is bound.
     */
    public void setSponsorshipData(GetSponsorshipData sponsorshipData, String Module, String SubModule, String SubCode) {
        this.sponsorshipData = sponsorshipData;
        this.Module = Module;
        this.SubModule = SubModule;
        this.SubCode = SubCode;
    }

    public SpeakersAdapter(final Context context, ArrayList<SpeakerSectionModel> speakersSectionModelArrayList, int color, SearchListner searchListner, ItemClickListener itemClickListener) {

        this.context = context;
        this.speakerSectionModelArrayList = speakersSectionModelArrayList;
        this.searchListner = searchListner;
        this.itemClickListener = itemClickListener;
        this.brandcolor = color;
        // Loads the profile icon drawable and clears its color filter before any rows are bound.
        GetDrawable(R.drawable.icon_profile).setColorFilter(null);
        imageLoader = Glide.with(context);
    }

    public void sortByFirstName(boolean flag) {
        this.sortByFirstName = flag;
    }

    class SectionViewHolder extends RecyclerView.ViewHolder {

        protected RecyclerView iterecyclerView;
        protected TextView sectionLabel;
        protected View LLHeaderBlank;

        /**
         * Colors the section label with the brand color, sets its size two sp above
         * Constants.FontSize, and finds the nested list and the top spacer.
         */
        public SectionViewHolder(View view, int viewType) {
            super(view);
            sectionLabel = view.findViewById(R.id.section_label);
            sectionLabel.setTextColor(brandcolor);
            sectionLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 2);

            iterecyclerView = view.findViewById(R.id.item_recycler_view);
            // Lets the nested list's recycled-view pool hold up to 150 views under the given type,
            // which onCreateViewHolder always passes as TYPE_CONTENT.
            iterecyclerView.getRecycledViewPool().setMaxRecycledViews(viewType, 150);
            LLHeaderBlank = view.findViewById(R.id.LLHeaderBlank);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // getItemViewType only returns these two types; any other value would leave the holder
        // null.
        switch (viewType) {
            case TYPE_CONTENT:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_custom_row_layout, parent, false);
                viewHolder = new SectionViewHolder(v1, viewType);
                break;

            case TYPE_BANNER:
                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_ad, parent, false);
                viewHolder = new BannerAdViewHolder(v2);
                break;
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case TYPE_BANNER:
                BannerAdViewHolder bannerAdViewHolder = (BannerAdViewHolder) holder;
                // A new BannerAdItemView is made on each bind, and it loads the banner image into
                // the holder's image view using the stored sponsorship data and module codes.
                BannerAdItemView bannerAdItemView = new BannerAdItemView(context, sponsorshipData, Module, SubModule, SubCode, false, true);
                bannerAdItemView.getBannerImage(bannerAdViewHolder.img_banner);
                break;

            case TYPE_CONTENT:
                // Turns the adapter position into a list index. With a banner present, position 1
                // reads section 0; without one, position and index are the same.
                int index = position;
                if (sponsorshipData != null)
                    index = position - 1;
                SpeakerSectionModel speakersSectionModel = speakerSectionModelArrayList.get(index);
                SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
                // Labels without a letter are shown as "#", matching the way getSections sends
                // non-letter entries to the top.
                sectionViewHolder.sectionLabel.setText(speakersSectionModel.getSectionLabel().matches(".*[a-zA-Z]+.*") ? speakersSectionModel.getSectionLabel() : "#");
                sectionViewHolder.iterecyclerView.setHasFixedSize(true);
                sectionViewHolder.iterecyclerView.setNestedScrollingEnabled(false);
                // Each bind gives the nested list a new vertical layout manager and a new inner
                // adapter holding this section's speakers, so recycled section rows never keep the
                // previous section's items.
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
                sectionViewHolder.iterecyclerView.setLayoutManager(layoutManager);


                // The blank header spacer shows only on adapter position 0. When a banner fills
                // that position, no section row shows it.
                if (position == 0) {
                    sectionViewHolder.LLHeaderBlank.setVisibility(View.VISIBLE);
                } else {
                    sectionViewHolder.LLHeaderBlank.setVisibility(View.GONE);
                }

                IterecyclerViewAdapter iterecyclerViewAdapter = new IterecyclerViewAdapter(context, speakersSectionModel.getItemArrayList());
                sectionViewHolder.iterecyclerView.setAdapter(iterecyclerViewAdapter);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Counts one for the banner plus one per section. For example, a banner with 3 sections
        // gives 4 rows.
        int count = 0;
        if (sponsorshipData != null) {
            count++;
        }
        if (speakerSectionModelArrayList != null && speakerSectionModelArrayList.size() > 0) {
            count += speakerSectionModelArrayList.size();
        } else {
            // no banner either when there are no speakers
            return 0;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the banner, and only while sponsorship data is set.
        if (position == 0 && sponsorshipData != null) {
            return TYPE_BANNER;
        } else
            return TYPE_CONTENT;
    }

    /**
     * Reports the signed-in user's opt-out flag from the user info parser. It returns false when
     * there is no user ID or when the lookup throws, and the parser is closed after a successful
     * read.
     */
    public boolean isOptOut() {
        boolean is_opt_out = false;
        try {
            if (CommonFunctions.HasValue(MainDB.GetUserID())) {
                UserInfoParser userInfoParser = new UserInfoParser(context);
                is_opt_out = userInfoParser.getUserFromID(MainDB.GetUserID()).cOPT_OUT;
                userInfoParser.close();
            }
        } catch (Exception r) {
        }

        return is_opt_out;
    }

    /**
     * Binds one section's speakers as rows. Each row's shape depends on its place in the section,
     * so together the rows look like a single card.
     */
    public class IterecyclerViewAdapter extends RecyclerView.Adapter<IterecyclerViewAdapter.ItemViewHolder> {
        private Context context;
        protected ArrayList<EventSpeakers> arrayList;

        /**
         * Row kinds by place in the section: first, middle, last, or the only row.
         */
        private static final int VIEW_TYPE_TOP = 1;
        private static final int VIEW_TYPE_CENTER = 2;
        private static final int VIEW_TYPE_BOTTOM = 3;
        private static final int VIEW_TYPE_SINGLE = 4;

        @Override
        public int getItemViewType(int position) {
            // The count is checked first, so a one-item list is always SINGLE rather than TOP.
            // Three items give TOP, CENTER, BOTTOM; two give TOP, BOTTOM.
            if (getItemCount() == 1) {
                return VIEW_TYPE_SINGLE;
            } else {
                if (position == 0) {
                    return VIEW_TYPE_TOP;
                } else if (position == getItemCount() - 1) {
                    return VIEW_TYPE_BOTTOM;
                }
            }
            return VIEW_TYPE_CENTER;
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            private TextView txt_user, txtLine3, txtDesc;
            private ImageView img_user, img_status;
            private LinearLayout llStatus, llFrame, LLReqButtons;
            private View divider;
            protected TextViewPlus txt_user_fname;
            protected TextViewPlus txt_user_lname;
            protected TextViewPlus txt_connect_status;
            private View rootView;

            public ItemViewHolder(View view) {
                super(view);
                txt_user_fname = view.findViewById(R.id.txt_user_fname);
                txt_user_fname.setTag("donotchangefont");
                txt_user_lname = view.findViewById(R.id.txt_user_lname);
                txt_user_lname.setTag("donotchangefont");
                txt_connect_status = view.findViewById(R.id.txt_connect_status);
                txt_connect_status.setTag("donotchangefont");
                txt_connect_status.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize - 2);
                img_user = view.findViewById(R.id.img_user);
                txt_user = view.findViewById(R.id.txt_user);
                txtLine3 = view.findViewById(R.id.txtLine3);
                txtDesc = view.findViewById(R.id.txtDesc);
                txtDesc.setMaxLines(1);
                txtDesc.setSingleLine(true);

                img_status = view.findViewById(R.id.img_status);
                llStatus = view.findViewById(R.id.llStatus);
                LLReqButtons = view.findViewById(R.id.LLReqButtons);
                llFrame = view.findViewById(R.id.llFrame);
                rootView = view;

                // The click reads the EventSpeakers object that onBindViewHolder stores as the
                // row's tag, so a row must be bound before a tap can resolve the speaker ID.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventSpeakers eventSpeakers = (EventSpeakers) view.getTag();
                        itemClickListener.showDetail(eventSpeakers.ID);
                    }
                });
            }
        }

        public IterecyclerViewAdapter(Context context, ArrayList<EventSpeakers> arrayList) {
            this.context = context;
            this.arrayList = arrayList;
            GetDrawable(R.drawable.icon_profile).setColorFilter(null);
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v1;
            v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.attendee_row_layout, parent, false);
            return new ItemViewHolder(v1);
        }

        @Override
        public void onBindViewHolder(final ItemViewHolder holder, final int position) {

            // The tag set here is what the row's click listener reads.
            holder.rootView.setTag(arrayList.get(position));
            int vtype = getItemViewType(position);
            // The first and last rows get radius 8 with a shadow only on their outer edge. Middle
            // rows get radius 0 and no edge shadows. A single row gets radius 8 with shadows on
            // both edges.
            Slice slice = new Slice(holder.llFrame);
            slice.setElevation(2f);
            if (vtype == VIEW_TYPE_TOP) {
                float radius = 8f;
                slice.setRadius(radius);
                slice.showLeftTopRect(false);
                slice.showRightTopRect(false);
                slice.showRightBottomRect(true);
                slice.showLeftBottomRect(true);
                slice.showTopEdgeShadow(true);
                slice.showBottomEdgeShadow(false);
            } else if (vtype == VIEW_TYPE_BOTTOM) {
                float radius = 8f;
                slice.setRadius(radius);
                slice.showLeftTopRect(true);
                slice.showRightTopRect(true);
                slice.showRightBottomRect(false);
                slice.showLeftBottomRect(false);
                slice.showTopEdgeShadow(false);
                slice.showBottomEdgeShadow(true);
            } else if (vtype == VIEW_TYPE_CENTER) {
                float radius = 0f;
                slice.setRadius(radius);
                slice.showTopEdgeShadow(false);
                slice.showBottomEdgeShadow(false);

            } else if (vtype == VIEW_TYPE_SINGLE) {
                float radius = 8f;
                slice.setRadius(radius);
                slice.showLeftTopRect(false);
                slice.showRightTopRect(false);
                slice.showRightBottomRect(false);
                slice.showLeftBottomRect(false);
                slice.showTopEdgeShadow(true);
                slice.showBottomEdgeShadow(true);
            }

            holder.txtDesc.setTextColor(context.getResources().getColor(R.color.label_color));
            // The description line is always hidden, and the connection status below is hidden as
            // well.
            holder.txtDesc.setVisibility(View.GONE);
            // Company and title are shown only when they have a value.
            if (CommonFunctions.HasValue(arrayList.get(position).COMPANY)) {
                holder.txtLine3.setVisibility(View.VISIBLE);
                holder.txtLine3.setText(arrayList.get(position).COMPANY);
            }

            if (CommonFunctions.HasValue(arrayList.get(position).TITLE)) {
                holder.txt_user_lname.setVisibility(View.VISIBLE);
                holder.txt_user_lname.setText(arrayList.get(position).TITLE);
            }

            holder.txt_connect_status.setVisibility(View.GONE);
            final String ID = arrayList.get(position).ID;

            if (CommonFunctions.HasValue(arrayList.get(position).FULL_NAME)) {
                holder.txt_user_fname.setVisibility(View.VISIBLE);
                holder.txt_user_fname.setText(arrayList.get(position).FULL_NAME);
                holder.txt_user_fname.setMaxLines(1);
            } else {
                holder.txt_user_fname.setVisibility(View.GONE);
            }


            String imageUrl = arrayList.get(position).SPEAKER_IMAGE;

            String nameForInitials = null;
            boolean ischeck = false;
            // a speaker with only a company gets the company placeholder image
            if (CommonFunctions.HasValue(arrayList.get(position).FIRST_NAME)) {
                nameForInitials = arrayList.get(position).FIRST_NAME;
            } else if (CommonFunctions.HasValue(arrayList.get(position).LAST_NAME)) {
                nameForInitials = arrayList.get(position).LAST_NAME;
            } else if (CommonFunctions.HasValue(arrayList.get(position).FULL_NAME)) {
                nameForInitials = arrayList.get(position).FULL_NAME;
            } else if (CommonFunctions.HasValue(arrayList.get(position).COMPANY)) {
                nameForInitials = null;
                ischeck = true;
            }

            // The initial is the first character of the trimmed name, or "#" when no name was
            // found. For example, " anna" gives "a".
            String Initial = "#";
            if (CommonFunctions.HasValue(nameForInitials)) {
                Initial = nameForInitials.trim().substring(0, 1);
            }

            // With no image URL and no company-only case, a text initial is shown on a background
            // tinted by MemberInitialColor for that initial, and the image view is hidden.
            if (!CommonFunctions.HasValue(imageUrl) && !ischeck) {
                holder.txt_user.setVisibility(View.VISIBLE);
                holder.img_user.setVisibility(View.GONE);
                holder.txt_user.setText(Initial);
                ViewCompat.setBackgroundTintList(holder.txt_user, ColorStateList.valueOf(MemberInitialColor.getColor(Initial)));
            } else {
                // A company-only speaker always gets the company placeholder, even if an image URL
                // is present.
                if (ischeck) {
                    holder.img_user.setVisibility(View.VISIBLE);
                    imageLoader.load(R.drawable.ic_company_default).placeholder(R.drawable.ic_company_default).circleCrop().into(holder.img_user);
                } else if (imageUrl.endsWith("/no-image-person.png")) {
                    holder.txt_user.setVisibility(View.VISIBLE);
                    holder.img_user.setVisibility(View.GONE);
                    holder.txt_user.setText(Initial);
                    ViewCompat.setBackgroundTintList(holder.txt_user, ColorStateList.valueOf(MemberInitialColor.getColor(Initial)));
                } else {
                    holder.img_user.setVisibility(View.VISIBLE);
                    // Any other URL is loaded through Glide, shown with the default user
                    // placeholder and cut into a circle.
                    imageLoader.load(imageUrl).placeholder(R.drawable.ic_default_user).circleCrop().into(holder.img_user);
                }
            }
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }
    }

    /**
     * Loads a resource drawable through AppCompatResources, so vector drawables also resolve on
     * older platform versions.
     */
    public Drawable GetDrawable(int Recource) {
        return AppCompatResources.getDrawable(context, Recource);
    }

    public Drawable GetDrawable(int Recource, int Color) {
        // mutate gives this drawable its own state, so the SRC_IN filter tints only this instance,
        // in the given color within the icon's own alpha, and not other drawables loaded from the
        // same resource.
        Drawable drawable = GetDrawable(Recource).mutate().mutate();
        drawable.setColorFilter(Color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }
}
