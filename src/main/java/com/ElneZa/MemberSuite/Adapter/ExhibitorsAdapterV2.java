/*
 * Lists exhibitors grouped into labelled sections in a sectioned RecyclerView, with an optional
 * banner ad row ahead of the first section, and feeds a fast-scroll index through SectionIndexer.
 * Each row shows the company, booth number and logo, and offers details, selected and visited
 * actions. The two toggles re-read the row from ExhibitorDB, flip one flag and copy it into every
 * matching item of the in-memory sections. They then persist both flags to MyExhibitorDB_16 and
 * redraw the list. getSections turns the alphabet into adapter positions that
 * getPositionForSection later returns, so the two must be called in that order, and a banner
 * shifts every position by one.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Databases.ExhibitorDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MyExhibitorDB_16;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bannerad.BannerAdItemView;
import com.ElneZa.MemberSuite.bean.ExhibitorSectionModel;
import com.ElneZa.MemberSuite.bean.ExhibitorsList;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;

public class ExhibitorsAdapterV2 extends SectionedRecyclerViewAdapter<ExhibitorsAdapterV2.SectionViewHolder, RecyclerView.ViewHolder, RecyclerView.ViewHolder, BannerAdViewHolder> implements SectionIndexer {

    private String sections = "?ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private AlphabetIndexer mAlphabetIndexer;
    private ArrayList<Integer> mSectionPositions;
    final int NORMAL = 0;
    final int START = 1;
    final int END = 2;
    final int ONLYONE = 3;
    String APP_SELECTED,APP_VISITED,APP_DETAILS;
    private ArrayList<ExhibitorSectionModel> exbSectionModelArrayList;
    private Context context;
    private int CurrentShort;
    /**
     * Receives showDetail with the exhibitor ID from the card, the logo and the details icon of
     * every row.
     */
    private ExhibitorsAdapter.ItemClickListener itemClickListener;
    private int brandcolor;
    private RequestManager imageLoader;
    private final float radius,dp_5;
    /**
     * When non-null, the banner row comes before the first header, which is why getSections starts
     * its count at 1 in that case.
     */
    private GetSponsorshipData sponsorshipData;
    private String Module,SubModule,SubCode;

    public ExhibitorsAdapterV2(Context context, ArrayList<ExhibitorSectionModel> exbSectionModelArrayList, int CurrentShort, int brandcolor, ExhibitorsAdapter.ItemClickListener itemClickListener) {
        this.context = context;
        this.CurrentShort = CurrentShort;
        this.exbSectionModelArrayList = exbSectionModelArrayList;
        this.brandcolor = brandcolor;
        this.itemClickListener = itemClickListener;
        imageLoader = Glide.with(context);
        radius = context.getResources().getDimension(R.dimen.dp_15);
        dp_5 = context.getResources().getDimension(R.dimen.dp_10);
        // Localized labels are fetched once here rather than on every bind, then written into each
        // row's text views in onBindItemViewHolder.
        APP_SELECTED= MainDB.getMessage(context,"App_Selected");
        APP_VISITED=MainDB.getMessage(context,"APP_Tab_Visited");
        APP_DETAILS=MainDB.getMessage(context,"APP_Details");
    }

    public void setSponsorshipData(GetSponsorshipData sponsorshipData, String Module, String SubModule, String SubCode){
        this.sponsorshipData=sponsorshipData;
        this.Module=Module;
        this.SubModule=SubModule;
        this.SubCode=SubCode;
        // Only non-null data turns the banner on; passing null stores null but does not call
        // showBannerAd, so any earlier banner setting stays as it was.
        if(sponsorshipData!=null) {
            showBannerAd(true);
        }
    }

    public void updateData(ArrayList<ExhibitorSectionModel> exhibitorSectionModels,int currentShort){
        // Swaps the backing list without notifying RecyclerView, so the caller must trigger a
        // refresh, and getSections must run again before fast-scroll positions match the new list.
        exbSectionModelArrayList=exhibitorSectionModels;
        CurrentShort=currentShort;
    }

    @Override
    protected int getSectionCount() {
        return exbSectionModelArrayList.size();
    }

    @Override
    protected int getItemCountForSection(int section) {
        // The count comes straight from the section's exhibitor list; an empty list gives a header
        // with no rows.
        return exbSectionModelArrayList.get(section).getExhibitorsList().size();
    }

    @Override
    protected boolean hasFooterInSection(int sectionIndex) {
        return false;
    }

    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    protected int getSectionItemViewType(int section, int position) {
        // Rows are typed by their place inside the section (see getViewType), so the first, last
        // and only row of a section can get their own view type.
        return getViewType(position,getItemCountForSection(section));
    }

    @Override
    protected SectionViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section_exhibitor, parent, false);
        return new SectionViewHolder(view,viewType);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.exhibitor_item, parent, false);
        return new ItemViewHolder(view,viewType);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateAdViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_ad, parent, false);
        return new BannerAdViewHolder(view);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(SectionViewHolder holder, int section) {
        ExhibitorSectionModel eSectionModel = exbSectionModelArrayList.get(section);
        // The header is collapsed rather than shown blank when the section has no label.
        if (CommonFunctions.HasValue(eSectionModel.getSectionLabel())) {
            holder.sectionLabel.setText(eSectionModel.getSectionLabel());
            holder.sectionLabel.setVisibility(View.VISIBLE);
        } else
            holder.sectionLabel.setVisibility(View.GONE);
    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {

    }

    private ExhibitorsList getEhibitorItem(int section, int position) {
        return exbSectionModelArrayList.get(section).getExhibitorsList().get(position);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int position) {
        ExhibitorsList exhibitor = getEhibitorItem(section, position);
        ItemViewHolder myHolder = (ItemViewHolder) holder;
        // Icons come from the flags on the in-memory item, which selectExhibitor keeps in step
        // with the database after each toggle.
        RebindStatus(myHolder, exhibitor.SELECTED);
        RebindStatusVisited(myHolder, exhibitor.VISITED);
        myHolder.txtCompanyName.setText(exhibitor.COMPANY.trim());
        //Change Booth#
        if (CommonFunctions.HasValue(exhibitor.BOOTH_NUMBER)) {
            String str = MainDB.getMessage(context,"APP_Booth_colon");
            // The booth line is the localized prefix, a space and the booth number, so booth 12
            // gives "<prefix> 12"; without a booth number the line is hidden.
            SpannableString span = new SpannableString(str+" " + exhibitor.BOOTH_NUMBER);
            myHolder.txt_booth.setText(span);
            myHolder.txt_booth.setVisibility(View.VISIBLE);
        } else
            myHolder.txt_booth.setVisibility(View.GONE);


        // The toggle handlers read the exhibitor ID back from these tags to look the row up in
        // ExhibitorDB.
        myHolder.img_selected.setTag(exhibitor.EXB_ID);

        myHolder.img_visited.setTag(exhibitor.EXB_ID);

        myHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Details  Exhibitor Details Activity
                itemClickListener.showDetail(exhibitor.EXB_ID);
            }
        });


        myHolder.img_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Details
                itemClickListener.showDetail(exhibitor.EXB_ID);
            }
        });

        myHolder.img_selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Selected & Unselected
                ExhibitorDB eDb = new ExhibitorDB(context);
                // The row is re-read from ExhibitorDB by its tagged ID instead of using the bound
                // item, so the toggle starts from the stored flags. The new SELECTED is mirrored
                // into the in-memory lists and shown on this holder at once. It is then written
                // with the unchanged VISITED to MyExhibitorDB_16 before every row is redrawn.
                ExhibitorsList exhibMatchList = ExhibitorDB.cursorToObj(eDb.FetchFromID(v.getTag().toString()));
                if (exhibMatchList.SELECTED == 1)
                    exhibMatchList.SELECTED = 0;
                else
                    exhibMatchList.SELECTED = 1;
                selectExhibitor(exhibMatchList);
                RebindStatus((ItemViewHolder) holder, exhibMatchList.SELECTED);
                eDb.close();
                // Update in MyExhibitorDB
                MyExhibitorDB_16 myeDb = new MyExhibitorDB_16(context);
                myeDb.updateSelectedVisited(exhibMatchList.EXB_ID, exhibMatchList.SELECTED, exhibMatchList.VISITED, true);
                myeDb.close();
                notifyDataSetChanged();
            }
        });

        myHolder.img_visited.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Visited & UnVisited
                ExhibitorDB eDb = new ExhibitorDB(context);
                // Mirrors the selected toggle above but flips VISITED; SELECTED is written back
                // unchanged.
                ExhibitorsList exhibMatchList = ExhibitorDB.cursorToObj(eDb.FetchFromID(v.getTag().toString()));
                if (exhibMatchList.VISITED == 1)
                    exhibMatchList.VISITED = 0;
                else
                    exhibMatchList.VISITED = 1;
                selectExhibitor(exhibMatchList);
                RebindStatusVisited((ItemViewHolder) holder, exhibMatchList.VISITED);
                eDb.close();
                // Update in MyExhibitorDB
                MyExhibitorDB_16 myeDb = new MyExhibitorDB_16(context);
                myeDb.updateSelectedVisited(exhibMatchList.EXB_ID, exhibMatchList.SELECTED, exhibMatchList.VISITED, true);
                myeDb.close();
                notifyDataSetChanged();
            }
        });

        String _LOGO = exhibitor.LOGO;//Logo

        myHolder.img_logo.setTag(exhibitor.COMPANY);
        myHolder.img_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Details  Exhibitor Details Activity
                itemClickListener.showDetail(exhibitor.EXB_ID);
            }
        });
        if (myHolder.cardView != null) {
            myHolder.cardView.setTag(exhibitor.EXB_ID);
            myHolder.cardView.setId(position + 1500);
        }
        // With no logo URL, the placeholder drawable itself is loaded through Glide. This replaces
        // any earlier logo request on the recycled view instead of leaving another exhibitor's
        // image in place.
        if (CommonFunctions.HasValue(_LOGO))
            Glide.with(context).
                    load(_LOGO).
                    placeholder(GetDrawable(R.drawable.exh_place_holder)).
                    error(GetDrawable(R.drawable.exh_place_holder)).
                    into(myHolder.img_logo);
        else
            Glide.with(context).load(GetDrawable(R.drawable.exh_place_holder)).
                    placeholder(GetDrawable(R.drawable.exh_place_holder)).
                    error(GetDrawable(R.drawable.exh_place_holder)).
                    into(myHolder.img_logo);

        myHolder.txt_visited.setText(APP_VISITED);
        myHolder.txt_selected.setText(APP_SELECTED);
        myHolder.txt_details.setText(APP_DETAILS);
    }

    @Override
    protected void onBindADViewHolder(BannerAdViewHolder holder) {
        // A new BannerAdItemView is built on each bind from the values given to
        // setSponsorshipData, and it loads the banner image into the holder's view.
        BannerAdItemView bannerAddGetter=new BannerAdItemView(context,sponsorshipData,Module,SubModule,SubCode,false,true);
        bannerAddGetter.getBannerImage(holder.img_banner);
    }

    class SectionViewHolder extends RecyclerView.ViewHolder {

        private TextView sectionLabel;
        private RecyclerView itemRecyclerView;
        private View LLHeaderBlank;
        public SectionViewHolder(View itemView, int viewType) {
            super(itemView);
            sectionLabel = (TextView) itemView.findViewById(R.id.section_label);
            itemRecyclerView = itemView.findViewById(R.id.item_recycler_view);
            // Lets the nested RecyclerView's pool keep up to 150 recycled views of this header's
            // view type.
            itemRecyclerView.getRecycledViewPool().setMaxRecycledViews(viewType,150);
            LLHeaderBlank=itemView.findViewById(R.id.LLHeaderBlank);
        }
    }

    public Drawable GetDrawable(int Recource) {
        // Clears any colour filter on the drawable so the plain asset is shown; callers that need
        // a tint apply it afterwards.
        Drawable _Drawable = AppCompatResources.getDrawable(context, Recource);
        _Drawable.setColorFilter(null);
        return _Drawable;
    }

    public Drawable GetDrawableMutate(int Recource,int brandcolor) {
        // mutate() gives this drawable its own state, so the brand tint does not spread to other
        // drawables loaded from the same resource.
        Drawable icon = GetDrawable(Recource).mutate();
        icon.setColorFilter(brandcolor, PorterDuff.Mode.SRC_IN);
        return icon;
    }

    public void RebindStatus(ItemViewHolder _holder, int Selected) {
        // Only a value of exactly 1 counts as selected and shows the filled icon in the brand
        // colour; 0 or any other value shows the plain outline.
        if (Selected == 1) {
            Drawable _Drawable = GetDrawableMutate(R.drawable.ic_unselect_fill,brandcolor);
            _holder.img_selected.setImageDrawable(_Drawable);

        } else {
            Drawable _Drawable = GetDrawable(R.drawable.ic_unselect);
            _holder.img_selected.setImageDrawable(_Drawable);
        }
    }

    public void RebindStatusVisited(ItemViewHolder _holder, int Selected) {
        // Uses the same rule as RebindStatus for the visited icon: 1 gives the brand-tinted
        // visited icon, anything else the untinted check.
        if (Selected == 1) {
            Drawable _Drawable = GetDrawableMutate(R.drawable.ic_visited,brandcolor);
            _holder.img_visited.setImageDrawable(_Drawable);

        } else {
            Drawable _Drawable = GetDrawable(R.drawable.ic_check_white);
            _holder.img_visited.setImageDrawable(_Drawable);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        int item_type;
        private TextView txtCompanyName,txt_selected,txt_visited,txt_details,txt_booth;
        private ImageView img_logo, img_selected, img_visited, img_details;
        private View view_devider;
        MaterialCardView cardView;

        public ItemViewHolder(View itemView, int item_type) {
            super(itemView);
            this.item_type = item_type;

            txtCompanyName =  itemView.findViewById(R.id.txt_company);

            txt_booth =  itemView.findViewById(R.id.txt_booth);
            txtCompanyName.setTag("donotchangefont");
            txt_booth.setTag("donotchangefont");
            img_logo = itemView.findViewById(R.id.img_logo);
            img_visited =  itemView.findViewById(R.id.img_visited);
            img_selected =  itemView.findViewById(R.id.img_selected);
            img_details =  itemView.findViewById(R.id.img_details);
            cardView =  itemView.findViewById(R.id.list_item);

            view_devider = itemView.findViewById(R.id.view_devider);
            txt_selected = itemView.findViewById(R.id.txt_selected);
            txt_visited = itemView.findViewById(R.id.txt_visited);
            txt_details = itemView.findViewById(R.id.txt_details);
            txt_selected.setTag("donotchangefont");
            txt_visited.setTag("donotchangefont");
            txt_details.setTag("donotchangefont");
        }
    }

    @Override
    public Object[] getSections() {
        // For each alphabet entry, finds the adapter position of the header of the first section
        // whose label starts with that letter, ignoring case. Entries with no letter map to 0, and
        // letters with no section keep -1.
        List<String> sectionList = CommonFunctions.getAlphabets();
        mSectionPositions = new ArrayList<Integer>(26);
        for (int i = 0; i < sectionList.size(); i++) {
            int position = -1;
            for (int j = 0, size = exbSectionModelArrayList.size(); j < size; j++){
                String label = String.valueOf(exbSectionModelArrayList.get(j).getSectionLabel());
                // Only the first character of a non-empty label is compared with the alphabet
                // entry.
                if(CommonFunctions.HasValue(label))
                    label=label.substring(0, 1);
                // A non-letter entry jumps to position 0, the top of the list, as soon as there is
                // at least one section; with no sections it keeps -1.
                if(!sectionList.get(i).matches(".*[a-zA-Z]+.*"))//Check numeric
                {
                    position = 0;
                    break;
                }

                if (sectionList.get(i).equalsIgnoreCase(label)) {
                    //Add Banner at Top position
                    if(sponsorshipData!=null){
                        position=1;
                    }else
                        position = 0;
                    // Each earlier section adds its item count, and k adds one per earlier header
                    // once the match is found. Example without banner: sections A (3 items) and B
                    // (2 items); for B, k=0 adds 3 and k=1 matches and adds 1, giving 4. That is
                    // B's header after A's header and its three rows; with a banner it is 5.
                    for (int k = 0; k < exbSectionModelArrayList.size(); k++) {
                        String labelTemp= exbSectionModelArrayList.get(k).getSectionLabel();
                        if (CommonFunctions.HasValue(labelTemp))
                            labelTemp=labelTemp.substring(0, 1);

                        if(label.equals(labelTemp)){
                            position += k;
                            break;
                        }else {
                            position += exbSectionModelArrayList.get(k).getExhibitorsList().size();
                        }
                    }
                    break;
                }
            }
            mSectionPositions.add(position);
        }

        return sectionList.toArray(new String[0]);
    }

    @Override
    public int getPositionForSection(int i) { return mSectionPositions.get(i); }

    @Override
    public int getSectionForPosition(int i) { return 0; }

    private void selectExhibitor(ExhibitorsList ex) {
        // Copies both flags onto each in-memory item with the same EXB_ID. The inner break stops
        // at the first match in a section, but every section is searched, so an exhibitor listed
        // under several sections is updated in all of them.
        int Edatasize = exbSectionModelArrayList.size();

        for (int i = 0; i < Edatasize; i++) {
            List<ExhibitorsList> mlsit = exbSectionModelArrayList.get(i).getExhibitorsList();
            int mlsitCount = mlsit.size();
            for (int j = 0; j < mlsitCount; j++) {
                if (ex.EXB_ID.equals(mlsit.get(j).EXB_ID)) {
                    ExhibitorsList _data = mlsit.get(j);
                    _data.SELECTED = ex.SELECTED;
                    _data.VISITED = ex.VISITED;
                    break;
                }
            }
        }
    }

    public int getViewType(int position,int mDataSize){
        // A single-row section is ONLYONE even though its row is also first and last. Example with
        // 3 rows: position 0 gives START, 1 gives NORMAL and 2 gives END.
        if(mDataSize == 1){
            return ONLYONE;
        }

        if (position == 0) {
            return START;
        } else if (position == mDataSize - 1) {
            return END;
        }
        return NORMAL;
    }

}
