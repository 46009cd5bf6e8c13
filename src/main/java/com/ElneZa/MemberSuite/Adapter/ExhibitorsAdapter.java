/*
 * Shows exhibitors grouped into sections. Each outer row holds a label, an optional top spacer and
 * its own vertical nested RecyclerView of exhibitor rows. Each outer bind builds a new inner
 * adapter over that section's exhibitor list. In an inner row, tapping the row passes the
 * exhibitor id to ItemClickListener. Tapping the selected or visited icon reloads the exhibitor
 * from ExhibitorDB by the id stored in the icon's tag, flips one flag, redraws the icon, copies
 * the flag into the in-memory list and saves both flags through MyExhibitorDB_16. The update
 * methods only swap fields, so the screen changes only after the caller triggers an adapter
 * refresh.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Databases.ExhibitorDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MyExhibitorDB_16;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.ExhibitorSectionModel;
import com.ElneZa.MemberSuite.bean.ExhibitorsList;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.ExhibitortInitialPosition;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

public class ExhibitorsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private int CurrentShort;
    private ArrayList<ExhibitorSectionModel> exbSectionModelArrayList;
    /**
     * Valid first letters for showRandomBg; any first character not in this string, including
     * lowercase letters, is mapped to "#".
     */
    private String sections = "?ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private RequestManager imageLoader;
    private ItemClickListener itemClickListener;
    /**
     * Colour multiplied onto the filled selected and visited icons in RebindStatus and
     * RebindStatusVisited.
     */
    private int brandcolor;
    private AlphabetIndexer mAlphabetIndexer;
    private ArrayList<Integer> mSectionPositions;


    public ExhibitorsAdapter(Context context, ArrayList<ExhibitorSectionModel> sectionModelArrayList, int CurrentShort,int brandcolor, ItemClickListener itemClickListener){
        this.context = context;
        this.CurrentShort = CurrentShort;
        this.exbSectionModelArrayList = sectionModelArrayList;
        this.brandcolor = brandcolor;
        this.itemClickListener = itemClickListener;
        imageLoader = Glide.with(context);
    }

    /**
     * Replaces the section list and sort value by reference only; no notify call is made here.
     */
    public void updateData(ArrayList<ExhibitorSectionModel>  sectionModelArrayList, int CurrentShort){
        this.exbSectionModelArrayList = sectionModelArrayList;
        this.CurrentShort = CurrentShort;
    }

    public void updateExhibitorData(ArrayList<ExhibitorSectionModel>  sectionModelArrayList){
        this.exbSectionModelArrayList = sectionModelArrayList;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every section uses the same layout; viewType is passed to the holder, where it sizes the
        // inner recycled view pool.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section_exhibitor, parent, false);
        return new SectionViewHolder(v, viewType);
    }


    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ExhibitorSectionModel sectionModel = exbSectionModelArrayList.get(position);

        // An empty label is made INVISIBLE rather than GONE, so the label keeps its space and rows
        // stay aligned.
        if (CommonFunctions.HasValue(sectionModel.getSectionLabel() )){
            ((SectionViewHolder)holder).sectionLabel.setVisibility(View.VISIBLE);
            ((SectionViewHolder)holder).sectionLabel.setText(sectionModel.getSectionLabel());
        }else{
            ((SectionViewHolder)holder).sectionLabel.setVisibility(View.INVISIBLE);
        }


        ((SectionViewHolder) holder).itemRecyclerView.setHasFixedSize(true);
        ((SectionViewHolder) holder).itemRecyclerView.setNestedScrollingEnabled(false);

        // Each bind gives the inner list a fresh layout manager and, below, a fresh adapter, so
        // scroll and view state inside a section are not kept across rebinds.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        ((SectionViewHolder) holder).itemRecyclerView.setLayoutManager(layoutManager);

        // The blank header shows only above the first section; GONE on other rows removes its
        // space, and the else branch resets recycled holders.
        if(position == 0){
            ((SectionViewHolder)holder).LLHeaderBlank.setVisibility(View.VISIBLE);
        }else{
            ((SectionViewHolder)holder).LLHeaderBlank.setVisibility(View.GONE);
        }

        // The inner adapter keeps the section's own list reference, so flag changes written back
        // by the click handlers are also seen by the section model.
        ItemRecyclerViewAdapter itemRecyclerViewAdapter = new ItemRecyclerViewAdapter(sectionModel.getExhibitorsList());
        ((SectionViewHolder)holder).itemRecyclerView.setAdapter(itemRecyclerViewAdapter);
    }

    @Override
    public int getItemCount() {
        // A null section list is treated as empty rather than throwing.
        return (null != exbSectionModelArrayList ? exbSectionModelArrayList.size() : 0);
    }

    public class ItemRecyclerViewAdapter extends RecyclerView.Adapter<ItemViewHolder>{

        private ArrayList<ExhibitorsList> exhibitorsLists;

        public ItemRecyclerViewAdapter(ArrayList<ExhibitorsList> exhibitorsLists){
            this.exhibitorsLists = exhibitorsLists;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.exhibitor_item, parent, false);
            return new ItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ItemViewHolder holder, final int position) {
            final ExhibitorsList exhibitorsList = exhibitorsLists.get(position);

            // Both icons are redrawn from the stored flags on every bind, because recycled holders
            // may still show another exhibitor's state.
            RebindStatus(holder,exhibitorsList.SELECTED);
            RebindStatusVisited(holder,exhibitorsList.VISITED);

            holder.txtCompanyName.setText(exhibitorsList.COMPANY.trim());

            if (CommonFunctions.HasValue(exhibitorsList.BOOTH_NUMBER )){
                // The prefix text is looked up in MainDB under the key "APP_Booth_colon" and
                // joined with a space to the booth number; rows without a booth number hide the
                // field.
                holder.txt_booth.setText(MainDB.getMessage(context,"APP_Booth_colon") + " " + exhibitorsList.BOOTH_NUMBER);
                holder.txt_booth.setVisibility(View.VISIBLE);
            }else{
                holder.txt_booth.setVisibility(View.GONE);
            }

            // The icon tags carry the exhibitor id, which the click handlers read to fetch the
            // current database row.
            holder.img_selected.setTag(exhibitorsList.EXB_ID);
            holder.img_visited .setTag(exhibitorsList.EXB_ID);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.showDetail(exhibitorsList.EXB_ID);
                }
            });

            holder.img_selected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is reloaded rather than read from the list, so the toggle and the
                    // VISITED value saved with it come from the stored record.
                    ExhibitorDB db = new ExhibitorDB(context);
                    Cursor cursor = db.FetchFromID(v.getTag().toString());
                    ExhibitorsList exhibitorsList = ExhibitorDB.cursorToObj(cursor);

                    // Only 1 counts as selected; any other stored value becomes 1 after the tap.
                    if(exhibitorsList.SELECTED == 1){
                        exhibitorsList.SELECTED = 0;
                    }else{
                        exhibitorsList.SELECTED = 1;
                    }

                    RebindStatus(holder,exhibitorsList.SELECTED);
                    // Writing the new flag back into the list keeps a later rebind from restoring
                    // the old icon state.
                    exhibitorsLists.get(position).SELECTED = exhibitorsList.SELECTED;

                    // The read connection is closed before the second database helper is opened
                    // for the write.
                    db.close();

                    MyExhibitorDB_16 ddb = new MyExhibitorDB_16(context);
                    ddb.updateSelectedVisited(exhibitorsList.EXB_ID,exhibitorsList.SELECTED ,exhibitorsList.VISITED ,true);
                    ddb.close();
                }
            });

            holder.img_visited.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExhibitorDB db = new ExhibitorDB(context);
                    Cursor cursor = db.FetchFromID(v.getTag().toString());
                    ExhibitorsList exhibitorsList = ExhibitorDB.cursorToObj(cursor);

                    // As with selection, only 1 counts as visited; any other value becomes 1.
                    if(exhibitorsList.VISITED == 1){
                        exhibitorsList.VISITED = 0;
                    }else{
                        exhibitorsList.VISITED = 1;
                    }

                    RebindStatusVisited(holder,exhibitorsList.VISITED);
                    exhibitorsLists.get(position).VISITED = exhibitorsList.VISITED;

                    db.close();

                    MyExhibitorDB_16 ddb = new MyExhibitorDB_16(context);
                    ddb.updateSelectedVisited(exhibitorsList.EXB_ID, exhibitorsList.SELECTED, exhibitorsList.VISITED, true);
                    ddb.close();
                }
            });


            // A remote logo loads with the default-user placeholder; without a logo, the local
            // exhibitor placeholder is used both as the image and as the placeholder.
            String LOGO = exhibitorsList.LOGO;
            holder.img_logo.setTag(exhibitorsList.COMPANY);

            if (CommonFunctions.HasValue(LOGO)) {
                Glide.with(context)
                        .load(LOGO)
                        .placeholder(R.drawable.ic_default_user)
                        .into(holder.img_logo);
            } else {
                Glide.with(context)
                        .load(GetDrawable(R.drawable.exh_place_holder))
                        .placeholder(GetDrawable(R.drawable.exh_place_holder))
                        .into(holder.img_logo);
            }
            if (holder.itemView != null) {
                holder.itemView.setTag(exhibitorsList.EXB_ID);
                holder.itemView.setBackgroundColor(Color.WHITE);
                // The view id is the position within this section plus 1500, so position 3 gets
                // 1503; the same ids repeat in each section.
                holder.itemView.setId(position + 1500);
            }
        }

        /**
         * Clears any color filter before the drawable is used; unlike the outer helpers, it does
         * not call mutate first.
         */
        public Drawable GetDrawable(int Recource){
            Drawable draw = AppCompatResources.getDrawable(context,Recource);
            draw.setColorFilter(null);
            return draw;
        }

        /**
         * The outline icon is always the background and the foreground is reset to transparent;
         * for status 1 the filled icon, tinted with brandcolor in MULTIPLY mode, is drawn over it.
         * mutate keeps the tint off other uses of the same resource.
         */
        public void RebindStatus(ItemViewHolder holder,int newStatus){
            holder.img_selected.setBackgroundResource(R.drawable.ic_unselect);
            holder.img_selected.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));

            Drawable unselectfill = ContextCompat.getDrawable(context,R.drawable.ic_unselect_fill).mutate();
            unselectfill.setColorFilter(brandcolor, PorterDuff.Mode.MULTIPLY);

            if (newStatus == 1) {
                holder.img_selected.setImageDrawable(unselectfill);
            }
        }

        /**
         * Same pattern as RebindStatus, but the visited icon serves as both the outline and, once
         * tinted, the fill.
         */
        public void RebindStatusVisited(ItemViewHolder holder, int newStatus){
            holder.img_visited.setBackgroundResource(R.drawable.ic_visited);
            holder.img_visited.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));

            Drawable unselectfill = ContextCompat.getDrawable(context,R.drawable.ic_visited).mutate();
            unselectfill.setColorFilter(brandcolor, PorterDuff.Mode.MULTIPLY);

            if (newStatus == 1) {
                holder.img_visited.setImageDrawable(unselectfill);
            }
        }

        @Override
        public int getItemCount() {
            return (null != exhibitorsLists ? exhibitorsLists.size() : 0);
        }
    }

    class SectionViewHolder extends RecyclerView.ViewHolder{
        private TextView sectionLabel;
        private RecyclerView itemRecyclerView;
        private View LLHeaderBlank;

        public SectionViewHolder(View itemView, int viewType) {
            super(itemView);
            sectionLabel = (TextView) itemView.findViewById(R.id.section_label);
            itemRecyclerView = (RecyclerView) itemView.findViewById(R.id.item_recycler_view);


            // This caps the inner list's pool at 150 recycled views. The inner adapter does not
            // override getItemViewType, so its rows use type 0, the same default type the outer
            // adapter passes in.
            itemRecyclerView.getRecycledViewPool().setMaxRecycledViews(viewType,150);
            LLHeaderBlank = itemView.findViewById(R.id.LLHeaderBlank);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder{
        private TextView txtCompanyName;
        private TextView txt_booth;
        private ImageView img_visited;
        private ImageView img_selected;
        private ImageView img_logo;
        private LinearLayout list_item;

        public ItemViewHolder(View itemView) {
            super(itemView);
            txtCompanyName = (TextView) itemView.findViewById(R.id.txt_company);
            txt_booth = (TextView) itemView.findViewById(R.id.txt_booth);

            txtCompanyName.setTag("donotchangefont");
            txt_booth.setTag("donotchangefont");

            img_logo = itemView.findViewById(R.id.img_logo);
            img_visited = itemView.findViewById(R.id.img_visited);
            img_selected = itemView.findViewById(R.id.img_selected);
            list_item = itemView.findViewById(R.id.list_item);
        }
    }


    /**
     * Returns a tinted, mutated copy so the tint does not spread to other drawables loaded from
     * the same resource.
     */
    public Drawable GetDrawable(int Recource,int ChangeColor){
        Drawable draw = AppCompatResources.getDrawable(context, Recource).mutate();
        draw.setTint(ChangeColor);
        return draw;
    }

    public Drawable GetDrawable(int Recource){
        return AppCompatResources.getDrawable(context, Recource).mutate();
    }

    /**
     * Picks one of three backgrounds from the first character of the trimmed text. "Acme" gives
     * "A", while "acme" or an empty value falls back to "#". The letter's number in
     * ExhibitortInitialPosition.CODE selects event_bg_1 for 1, event_bg_2 for 2 and event_bg_3 for
     * anything else.
     */
    public void showRandomBg(ImageView img,String s) {
        if (img == null)
            return;

        String section = "#";
        if (CommonFunctions.HasValue(s)){
            section = s.trim().substring(0,1);
        }

        if (!sections.contains(section)){
            section ="#";
        }

        Drawable bgdrawable1 =null;
        int num = ExhibitortInitialPosition.CODE.get(section);
        if (num ==1){
            bgdrawable1 = GetDrawable(R.drawable.event_bg_1);
        }else if(num==2){
            bgdrawable1 = GetDrawable(R.drawable.event_bg_2);
        }else{
            bgdrawable1 = GetDrawable(R.drawable.event_bg_3);
        }

        // The drawable is set at once, and then Glide reloads it with a circle crop into the same
        // view.
        img.setImageDrawable(bgdrawable1);

        Glide.with(context)
                .load(bgdrawable1)
                .placeholder(R.drawable.ic_default_user)
                .circleCrop()
                .into(img);
    }

    /**
     * Receives the exhibitor id when a row is tapped; the icon taps do not call it.
     */
    public interface ItemClickListener{
        void showDetail(String ExhibitorID);
    }

}
