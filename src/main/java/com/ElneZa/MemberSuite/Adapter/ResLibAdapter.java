/*
 * Shows resource items grouped into sections as a two-level scrolling list. Each outer row shows
 * an optional section header and hosts its own vertical list, bound to a fresh
 * ItemRecyclerViewAdapter over that section's items. The outer adapter holds the delete-mode flag
 * and the list of selected resource IDs, and every inner adapter reads and changes both. Outside
 * delete mode, tapping a row goes to the OnResourceItemClick callback; inside it, a tap toggles
 * the row's ID. Callers switch modes with updateDeleteMode, fill or clear the selection with
 * selectAll and read the result with getDeleteItems.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.GetResLib;
import com.ElneZa.MemberSuite.bean.ResLibSectionModel;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.card.MaterialCardView;

import java.io.File;
import java.util.ArrayList;

public class ResLibAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    private ArrayList<ResLibSectionModel> alSectionModels;
    private RequestManager imageLoader;
    private boolean inDeleteMode;
    private OnResourceItemClick onResourceItemClick;
    /**
     * RESOURCE_ID values chosen while in delete mode; all nested lists read and change this one
     * list.
     */
    private ArrayList<String> IDs = new ArrayList<>();

    public ResLibAdapter(Context context, ArrayList<ResLibSectionModel> alSectionModels, OnResourceItemClick onResourceItemClick) {
        this.context = context;
        this.alSectionModels = alSectionModels;
        this.onResourceItemClick = onResourceItemClick;
        imageLoader = Glide.with(context);
    }

    /**
     * Leaving delete mode drops the whole selection. No redraw happens here, so rows show the new
     * mode only after they are bound again.
     */
    public void updateDeleteMode(boolean inDeleteMode) {
        this.inDeleteMode = inDeleteMode;
        if (!inDeleteMode && IDs != null) {
            IDs.clear();
        }
    }

    /**
     * Always starts from an empty selection, so false clears it. True then adds the ID of every
     * item in every section, skipping sections whose item list is null or empty; two sections of 3
     * and 2 items give 5 IDs. An ID found in two sections is added twice.
     */
    public void selectAll(boolean select) {
        if (IDs != null) {
            IDs.clear();
        } else {
            IDs = new ArrayList<>();
        }
        if (select) {
            for (ResLibSectionModel model : alSectionModels) {
                ArrayList<GetResLib> resLibArrayList = model.getResLibArrayList();
                if (resLibArrayList != null && resLibArrayList.size() > 0) {
                    for (GetResLib data : resLibArrayList) {
                        IDs.add(data.RESOURCE_ID);
                    }
                }
            }
        }
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes made by the caller change the
     * selection.
     */
    public ArrayList<String> getDeleteItems() {
        return IDs;
    }

    /**
     * Copies the given sections into a new list, so later changes to the caller's list do not
     * reach the adapter until the next call; a null argument throws from addAll.
     */
    public void updateData(ArrayList<ResLibSectionModel> detailObject) {
        alSectionModels = new ArrayList<>();
        alSectionModels.addAll(detailObject);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section_res_lib, parent, false);
        return new SectionViewHolder(viewItem, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Each outer row is one section; its items are bound by a nested adapter below.
        ResLibSectionModel singleItem = alSectionModels.get(position);

        // The header text is set only when the label has a value. Otherwise only the divider is
        // hidden, and a reused row keeps its old header text.
        if (CommonFunctions.HasValue(singleItem.getSectionLabel())) {
            ((SectionViewHolder) holder).txtListHeader.setText(singleItem.getSectionLabel());
            ((SectionViewHolder) holder).txtListHeader.setTag("donotchangefont");
            ((SectionViewHolder) holder).llDividerView.setVisibility(View.VISIBLE);
        } else {
            ((SectionViewHolder) holder).llDividerView.setVisibility(View.GONE);
        }

        ((SectionViewHolder) holder).itemRecyclerView.setHasFixedSize(true);
        ((SectionViewHolder) holder).itemRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        ((SectionViewHolder) holder).itemRecyclerView.setLayoutManager(layoutManager);
        // A new layout manager and adapter are made on every bind, so the inner list always shows
        // the current section's items.
        ItemRecyclerViewAdapter itemListDataAdapter = new ItemRecyclerViewAdapter(singleItem.getResLibArrayList());
        ((SectionViewHolder) holder).itemRecyclerView.setAdapter(itemListDataAdapter);

    }

    @Override
    public int getItemCount() {
        return alSectionModels != null ? alSectionModels.size() : 0;
    }

    class SectionViewHolder extends RecyclerView.ViewHolder {

        private View LLHeaderBlank;
        private TextView txtListHeader;
        private RecyclerView itemRecyclerView;
        LinearLayout llDividerView;

        public SectionViewHolder(View view, int viewType) {
            super(view);

            txtListHeader = (TextView) view.findViewById(R.id.txtListHeader);
            txtListHeader.setTag("donotchangefont");
            llDividerView = (LinearLayout) view.findViewById(R.id.llDividerView);
            itemRecyclerView = (RecyclerView) view.findViewById(R.id.item_recycler_view);
            // Lets the inner list's pool keep up to 150 spare views of this type.
            itemRecyclerView.getRecycledViewPool().setMaxRecycledViews(viewType, 150);
            LLHeaderBlank = view.findViewById(R.id.LLHeaderBlank);
        }
    }

    public class ItemRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<GetResLib> arrayList;

        public ItemRecyclerViewAdapter(ArrayList<GetResLib> arrayList) {
            this.arrayList = arrayList;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View viewItem2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_res_lib, parent, false);
            return new ItemViewHolder(viewItem2);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            GetResLib singleItem = arrayList.get(position);

            ItemViewHolder holder1 = ((ItemViewHolder) holder);

            // Positions are stored as tags because the click listeners are made once per holder,
            // and each tap must find the row the holder shows now.
            holder1.rootView.setTag(position);

            String title = singleItem.TITLE;
            // A missing thumbnail becomes an empty string, so Glide never gets a null URL.
            String imurl = CommonFunctions.HasValue(singleItem.THUMBNAIL) ? singleItem.THUMBNAIL : "";

            if (CommonFunctions.HasValue(singleItem.DESCRIPTION)) {
                holder1.txtDesc.setText(singleItem.DESCRIPTION);
                holder1.txtDesc.setVisibility(View.VISIBLE);
            } else {
                holder1.txtDesc.setVisibility(View.GONE);
            }

            holder1.imageCheck.setTag(position);
            holder1.img_favorite.setTag(position);

            // Favourites show the star tinted with the brand colour; others show the plain
            // favourite icon.
            if (singleItem.FAVOURITE) {
                holder1.img_favorite.setImageDrawable(GetDrawable(R.drawable.ic_star_2, MainFragment.brandcolor).mutate());
            } else
                holder1.img_favorite.setImageResource(R.drawable.ic_favorite);

            holder1.txtTitle.setText(title);

            imageLoader.load(imurl).into(holder1.imgImage);

            holder1.imgNew.setVisibility(singleItem.ISNEW ? View.VISIBLE : View.GONE);

            File resPath = singleItem.RESOURCE_PATH;

            // Downloaded items show the download icon tinted with the brand colour, and the rest
            // show it untinted.
            if (singleItem.DOWNLOADED)
                holder1.imgDownload.setImageDrawable(GetDrawable(R.drawable.ic_download, MainFragment.brandcolor).mutate());
            else
                holder1.imgDownload.setImageResource(R.drawable.ic_download);

            // The check icon shows only in delete mode and is filled when the shared selection
            // holds this item's ID.
            if (inDeleteMode) {
                if (IDs.contains(singleItem.RESOURCE_ID)) {
                    holder1.imageCheck.setSelected(true);
                    holder1.imageCheck.setImageDrawable(GetDrawable(R.drawable.ic_checked_fill, MainFragment.brandcolor));
                } else {
                    holder1.imageCheck.setSelected(false);
                    holder1.imageCheck.setImageResource(R.drawable.unchecked);
                }
                holder1.imageCheck.setVisibility(View.VISIBLE);
            } else {
                holder1.imageCheck.setVisibility(View.GONE);
            }

            // Hides the divider on the last row, including a single row, and gives it rounded_3.
            // For a one-item list, that is the final background.
            if (arrayList.size() == 1 || position == arrayList.size() - 1) {
                holder1.devider.setVisibility(View.GONE);
                holder1.cardView.setBackgroundResource(R.drawable.rounded_3);
            }

            // In longer lists the background is set again by position; with 3 items, position 0
            // gets rounded_1, position 1 gets rounded_4 and position 2 gets rounded_2, replacing
            // rounded_3.
            if (arrayList.size() > 1) {
                if (position == arrayList.size() - 1)
                    holder1.cardView.setBackgroundResource(R.drawable.rounded_2);
                else if (position == 0)
                    holder1.cardView.setBackgroundResource(R.drawable.rounded_1);
                else
                    holder1.cardView.setBackgroundResource(R.drawable.rounded_4);
            }
        }

        @Override
        public int getItemCount() {
            // A null or empty list counts as zero rows.
            return arrayList != null && arrayList.size() > 0 ? arrayList.size() : 0;
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {

            private ImageView imgDownload, imageCheck;
            private TextView txtTitle, txtDesc;
            private ImageView imgImage, imgLock, imgNew, img_favorite;
            private View devider;
            private View rootView;
            private LinearLayout parent_layout;
            private MaterialCardView cardView;

            public ItemViewHolder(View viewItem) {
                super(viewItem);

                cardView = viewItem.findViewById(R.id.card_resources_items);
                parent_layout = (LinearLayout) viewItem.findViewById(R.id.parent_layout);
                devider = viewItem.findViewById(R.id.viewLine);
                txtTitle = (TextView) viewItem.findViewById(R.id.txt_title);
                txtTitle.setTag("donotchangefont");
                txtDesc = (TextView) viewItem.findViewById(R.id.txt_desc);
                txtDesc.setTag("donotchangefont");

                imgImage = viewItem.findViewById(R.id.img_file);
                imgLock = viewItem.findViewById(R.id.img_lock);
                img_favorite = viewItem.findViewById(R.id.img_favorite);
                imgNew = viewItem.findViewById(R.id.img_new);
                imgDownload = viewItem.findViewById(R.id.img_download);
                imageCheck = viewItem.findViewById(R.id.img_check);

                rootView = viewItem;

                // The position comes from the tag set during binding, and the item is looked up in
                // this adapter's current list before the callback gets both.
                img_favorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = (int) view.getTag();
                        GetResLib model = arrayList.get(position);
                        onResourceItemClick.performFavorite(model, position);
                    }
                });

                // In delete mode a tap toggles the ID and redraws only this section's inner list;
                // otherwise the item is passed to onItemClick.
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = (int) view.getTag();
                        GetResLib model = arrayList.get(position);
                        if (inDeleteMode) {
                            DoItemSelection(model.RESOURCE_ID);
                            notifyDataSetChanged();
                        } else {
                            onResourceItemClick.onItemClick(model);
                        }
                    }
                });
            }
        }

        /**
         * Swaps the list reference without telling the adapter, so the rows change only when they
         * are next bound.
         */
        public void updateList(ArrayList<GetResLib> list) {
            this.arrayList = list;
        }
    }

    /**
     * mutate gives this drawable its own state, so the colour filter does not change other
     * drawables loaded from the same resource. SRC_IN paints the icon's shape in the brand colour.
     */
    private Drawable GetDrawable(int Recource, int brandcolor) {
        Drawable redrawable = context.getResources().getDrawable(Recource, context.getTheme()).mutate();
        redrawable.setColorFilter(brandcolor, PorterDuff.Mode.SRC_IN);
        return redrawable;
    }

    /**
     * Toggles one ID: an ID that is present is removed, and a missing one is added. Tapping the
     * same row twice leaves the selection as it was.
     */
    void DoItemSelection(String ID) {
        if (IDs.contains(ID)) {
            IDs.remove(ID);
        } else {
            IDs.add(ID);
        }
    }

    /**
     * The screen using this adapter implements this to open an item or change its favourite state;
     * the position passed is the row's index in its section's list.
     */
    public interface OnResourceItemClick {
        void onItemClick(GetResLib resLib);

        void performFavorite(GetResLib resLib, int position);
    }
}
