/*
 * Shows a list of handouts in a RecyclerView, with an optional sponsorship banner row placed
 * first, and supports fast-scroll sections. setSponsorshipData switches the banner on, and
 * getItemCount, getItemViewType, onBindViewHolder, the click handler and getPositionForSection all
 * shift handout indexes by one while sponsorshipData is non-null. getSections builds
 * mSectionPositions, which getPositionForSection and getSectionForPosition then read, so
 * getSections must run before either. getSectionName and isHandroudSection group rows either by
 * the month of LAST_UPDATED or by the first letter of TITLE, depending on the sort passed to the
 * constructor.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bannerad.BannerAdItemView;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.bean.Handout;
import com.ElneZa.MemberSuite.handouts.AllHandoutsFragment;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.card.MaterialCardView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HandoutsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer {

    private List<Handout> list;
    private Context context;
    private OnHandoutClickListner listner;
    private GetSponsorshipData sponsorshipData;
    private String Module;
    private String SubModule;
    private String SubCode;

    private final int NORMAL = 0;
    private final int START = 1;
    private final int END = 2;
    private final int ONLYONE = 3;


    private ArrayList<Integer> mSectionPositions;
    public String sections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * Sort mode given at construction; getSectionName compares it with
     * AllHandoutsFragment.SortByDate to pick date or title grouping.
     */
    private int CurrentSort;

    public HandoutsAdapter(Context context, List<Handout> data, int CurrentSort, OnHandoutClickListner listner) {
        list = data;
        this.context = context;
        this.listner = listner;
        this.CurrentSort = CurrentSort;
    }

    /**
     * Once sponsorshipData is non-null, a banner row is added at adapter position 0. The module
     * and code strings are passed on to BannerAdItemView when that row is bound.
     */
    public void setSponsorshipData(GetSponsorshipData sponsorshipData, String Module, String SubModule, String SubCode) {
        this.sponsorshipData = sponsorshipData;
        this.Module = Module;
        this.SubModule = SubModule;
        this.SubCode = SubCode;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;

        // getItemViewType returns NORMAL only for the banner row, so NORMAL here inflates the
        // banner layout and every other type inflates a handout card.
        if (viewType == NORMAL) {

            // LAYOUT FOR Banner Ad
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_ad, parent, false);
            vh = new BannerAdViewHolder(v);

        } else {
            // NORMAL ITEM
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_handouts, parent, false);
            vh = new ViewHolder(v);

        }
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == NORMAL) {
            // Inflate the Banner Ad
            BannerAdItemView bannerView = new BannerAdItemView(context, sponsorshipData, Module, SubModule, SubCode, false);
            bannerView.getBannerImage(((BannerAdViewHolder) holder).img_banner);

        } else {
            // Inflate Normal View
            int index = position;
            if (sponsorshipData != null) {
                index--;
            }
            Handout handout = list.get(index);

            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.sessionName.setText(CommonActivity.getMessage(context, "APP_Sessions") + ": " + handout.SESSION_OR_EXB);
            viewHolder.title.setText(handout.TITLE);
            viewHolder.dateText.setText(handout.DISPLAY_DATE_TIME);
            viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listner != null) {
                        // The tag is read at click time, so it reflects the position stored by the
                        // most recent bind of this card.
                        int successTag = (int) v.getTag();
                        // The tag holds the adapter position; the banner occupies the first slot
                        int listIndex = sponsorshipData != null ? successTag - 1 : successTag;
                        listner.onHandoutClick(list.get(listIndex));
                        // Rebinds the clicked row after the listener has handled the handout.
                        notifyItemChanged(successTag);
                    }

                }
            });
            // Stores the adapter position rather than the list index; the click handler turns it
            // back into a list index.
            viewHolder.cardView.setTag(position);
        }

    }

    @SuppressLint("ResourceType")
    @Override
    public int getItemViewType(int position) {
        int ViewType;

        if (position == 0 && sponsorshipData != null) {
            // If SponsorshipData is Not Null, add a fake Banner AD
            // as First Item of the List
            // To Show The Banner Ad
            ViewType = NORMAL; // 0
        } else {
            ViewType = 1;
        }

        return ViewType;
    }

    @Override
    public int getItemCount() {
        // Example: 5 handouts plus sponsorship data gives 6 rows; without sponsorship data it
        // gives 5.
        return (sponsorshipData != null ? 1 : 0) + list.size();
    }

    @Override
    public Object[] getSections() {

        // For each alphabet entry, records the first list index whose trimmed, upper-cased first
        // TITLE character equals that entry, or -1 if none does. An entry with no letter in it
        // maps straight to position 0.
        List<String> mAlphabetList = CommonFunctions.getAlphabets();
        mSectionPositions = new ArrayList<>(27);
        int alphabetCount = mAlphabetList.size();
        for (int i = 0; i < alphabetCount; i++) {
            int n = list.size();
            int pos = -1;
            for (int j = 0; j < n; j++) {

                String categoryString = String.valueOf(list.get(j).TITLE);
                if (CommonFunctions.HasValue(categoryString)) {
                    categoryString = CommonFunctions.convertStringToUpperCase(categoryString.trim().substring(0, 1));
                }

                // Entries without a letter skip the title scan. Letter entries are compared to the
                // title's first character ignoring case, so titles "apple" and "Banana" give A→0,
                // B→1 and C→-1.
                if (mAlphabetList.get(i).matches(".*[a-zA-Z]+.*")) {

                    if (mAlphabetList.get(i).equalsIgnoreCase(categoryString)) {

                        pos = j;
                        break;

                    }
                } else {
                    pos = 0;
                    break;
                }

            }
            mSectionPositions.add(pos);
        }

        return mAlphabetList.toArray(new String[]{});
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Depends on mSectionPositions having been filled by getSections. A found index is moved
        // past the banner row: with a banner, list index 1 becomes adapter position 2, while -1
        // stays -1.
        int pos = mSectionPositions.get(sectionIndex);
        return (sponsorshipData != null && pos >= 0) ? pos + 1 : pos;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Walks the sections from last to first and returns the first one whose recorded start is
        // known and not after the given position. Sections with no matching handout (-1) are
        // skipped, and 0 is returned when nothing matches.
        for (int i = mSectionPositions.size() - 1; i >= 0; i--) {

            int pos = mSectionPositions.get(i);
            if (pos != -1) {
                if (pos <= position) {
                    return i;
                }
            }
        }
        return 0;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextViewPlus sessionName;
        private TextViewPlus dateText;
        private TextViewPlus title;
        private MaterialCardView cardView;
        private TextViewPlus headerText;
        private ImageView downloadImage;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_name);
            sessionName = view.findViewById(R.id.sessionName);
            dateText = view.findViewById(R.id.txtDate);
            cardView = view.findViewById(R.id.fileGroup);
            downloadImage = view.findViewById(R.id.img_download);
            headerText = view.findViewById(R.id.txtListHeader);
        }
    }


    public interface OnHandoutClickListner {
        void onHandoutClick(Handout handout);
    }


    /**
     * Reads a stored flag, defaulting to false when it has never been saved.
     */
    public boolean isREGInEvent() {
        return AppSharedPref.getBoolean("isREGInEvent", false);
    }

    /**
     * Shows a single-button alert whose Ok button only dismisses the dialog.
     */
    public void ShowAlert(final String Message) {
        new CustomDialog().showAlert(context, null, Message, "Ok", new CustomDialog.AlertButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog src) {
                src.dismiss();
            }
        });
    }

    /**
     * A row starts a new section when it is the first row or when its section name differs from
     * the row above. This uses list indexes, not adapter positions.
     */
    public boolean isHandroudSection(int pos) {
        boolean Sectionexists = false;
        if (pos == 0) {
            Sectionexists = true;
        } else {
            Sectionexists = !getSectionName(pos).equals(getSectionName(pos - 1));
        }

        return Sectionexists;
    }

    public String getSectionName(int position) {
        int n = list.size();
        // Indexes outside the handout list fall into the "#" section.
        if (position < n && position >= 0) {

            Handout handout = list.get(position);
            String section = "";
            if (CurrentSort == AllHandoutsFragment.SortByDate) {
                // Date sort groups by month and year of LAST_UPDATED, parsed with the format
                // CommonFunctions detects for that string. The month name comes from setLocale.
                if (CommonFunctions.HasValue(handout.LAST_UPDATED))
                    section = new SimpleDateFormat("MMMM yyyy", setLocale()).format(CommonFunctions.convertStringToDate(CommonFunctions.determineDateFormat(handout.LAST_UPDATED), handout.LAST_UPDATED));

            } else {
                if (CommonFunctions.HasValue(handout.TITLE))
                    section = CommonFunctions.convertStringToUpperCase(handout.TITLE.trim().substring(0, 1));
                // Title sort keeps only characters found in the sections string, so digits and
                // other symbols fall into "#".
                if (!sections.contains(section)) {
                    section = "#";
                }
            }

            // Both a "000" result and an empty result end up in "#".
            if (section.equals("000") || !CommonFunctions.HasValue(section)) {
                section = "#";
            }
            return section;
        } else {
            return "#";
        }
    }

    /**
     * Chooses the locale for month names: French when the stored app language is "fr", English
     * otherwise.
     */
    public Locale setLocale() {
        Locale mylocale = Locale.ENGLISH;

        String currentLanguage = AppSharedPref.getAppLanguage();
        if (currentLanguage.equals("fr")) {
            mylocale = Locale.FRENCH;
        } else {
            mylocale = Locale.ENGLISH;
        }

        return mylocale;
    }

    @Override
    public long getItemId(int position) {
        // The adapter position doubles as the item id
        return position;
    }

}
