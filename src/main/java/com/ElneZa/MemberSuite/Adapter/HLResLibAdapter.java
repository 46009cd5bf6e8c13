/*
 * Shows a list of resource items in a RecyclerView, optionally preceded by a single sponsorship
 * banner row. When sponsorship data is set, adapter position 0 becomes the banner (view type 0),
 * and every later position maps to list index position minus one. Item rows show the title, a
 * favorite star and a default file icon. Row and star taps are sent to the listener using the list
 * index stored in each view's tag during binding.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bannerad.BannerAdItemView;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.bean.HLResourceItem;
import com.ElneZa.MemberSuite.utility.Constants;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

public class HLResLibAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<HLResourceItem> arrayList;
    /**
     * Toggled by DoItemSelection, so each ID appears at most once.
     */
    private ArrayList<String> IDs = new ArrayList<>();
    private OnResourceItemClick onResourceItemClick;
    private GetSponsorshipData sponsorshipData;
    /**
     * Passed unchanged to each BannerAdItemView when the banner row is bound.
     */
    private String Module, SubModule, SubCode;

    /**
     * Glide request manager tied to the constructor's context and reused for every row's icon
     * load.
     */
    private RequestManager imageLoader;


    public interface OnResourceItemClick {
        void onItemClick(HLResourceItem resourceItem);

        /**
         * The position given here is the list index with the banner excluded, not the adapter
         * position.
         */
        void performFavorite(HLResourceItem resourceItem, int position);
    }


    public HLResLibAdapter(Context context, ArrayList<HLResourceItem> alResourceItems, OnResourceItemClick listener) {
        this.context = context;
        arrayList = alResourceItems;
        this.onResourceItemClick = listener;
        imageLoader = Glide.with(context);
    }

    /**
     * A non-null sponsorshipData makes position 0 the banner and shifts every item down by one
     * position.
     */
    public void setSponsorshipData(GetSponsorshipData sponsorshipData, String module, String subModule, String subCode) {
        this.sponsorshipData = sponsorshipData;
        this.Module = module;
        this.SubModule = subModule;
        this.SubCode = subCode;
    }

    /**
     * Copies the elements into a fresh ArrayList, so later edits to the caller's list do not
     * change what is shown, then rebinds every row.
     */
    public void updateData(ArrayList<HLResourceItem> alResourceItems) {
        arrayList = new ArrayList<>();
        arrayList.addAll(alResourceItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: 5 items with sponsorship gives 6, and 5 items without it gives 5; a null list
        // gives 0 even when sponsorship is set.
        return arrayList != null ? arrayList.size() + (sponsorshipData == null ? 0 : 1) : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the banner and type 1 is a resource row; onCreateViewHolder and
        // onBindViewHolder rely on these same two values.
        if (sponsorshipData != null && position == 0) {
            return 0;
        }
        return 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if(viewType == 0){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_ad, parent, false);
            viewHolder = new BannerAdViewHolder(view);
        }else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_res_lib_hl, parent, false);
            viewHolder = new ItemViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if(viewType == 0){
            // A new BannerAdItemView is built on every bind and loads the banner image into the
            // holder's image view.
            BannerAdItemView bannerAdItemView = new BannerAdItemView(context, sponsorshipData, Module, SubModule, SubCode,false);
            BannerAdViewHolder bannerAdViewHolder = ((BannerAdViewHolder) holder);
            bannerAdItemView.getBannerImage(bannerAdViewHolder.img_banner);
        }else{
            // Example: with a banner, adapter position 3 maps to list index 2; without a banner it
            // maps to index 3.
            int pos = position;
            if(sponsorshipData != null){
                pos--;
            }
            final ItemViewHolder hldr = (ItemViewHolder) holder;
            HLResourceItem resourceItem = arrayList.get(pos);

            // Tags hold the list index so the click listeners can read it back without redoing the
            // banner offset.
            hldr.rootView.setTag(pos);

            String title = resourceItem.getDOCUMENT_TITLE();

            // Holders are recycled, so visibility is reset on each bind rather than left from a
            // previous row.
            hldr.txtDesc.setVisibility(View.GONE);

            hldr.imageCheck.setTag(pos);
            hldr.img_favorite.setTag(pos);

            if (resourceItem.isIS_FAVORITES()) {
                // Favorited items get the star tinted with the brand colour; others get the plain
                // favorite icon.
                hldr.img_favorite.setImageDrawable(GetDrawable(R.drawable.ic_star_2, Constants.brandcolor).mutate());
            } else {
                hldr.img_favorite.setImageResource(R.drawable.ic_favorite);
            }

            hldr.txtTitle.setText(title);
            imageLoader.load(R.drawable.ic_default_file).into(hldr.imgImage);
            hldr.imgNew.setVisibility(View.GONE);
            hldr.imageCheck.setVisibility(View.GONE);
        }

    }

    /**
     * Keeps the caller's list itself rather than a copy and does not notify the RecyclerView.
     */
    public void updateList(ArrayList<HLResourceItem> list) {
        arrayList = list;
    }

    private Drawable GetDrawable(int Recource, int brandcolor) {
        // mutate gives this drawable its own state, so the SRC_IN filter, which paints every
        // opaque pixel in brandcolor, does not tint other uses of the same resource.
        Drawable mDrawable = context.getResources().getDrawable(Recource, context.getTheme());
        mDrawable = mDrawable.mutate();
        mDrawable.setColorFilter(brandcolor, PorterDuff.Mode.SRC_IN);
        return mDrawable;
    }

    void DoItemSelection(String ID) {
        {
            // Toggle: adds the ID if it is absent and removes it if present, so two calls with the
            // same ID leave IDs unchanged.
            if (IDs.contains(ID))
                IDs.remove(ID);
            else
                IDs.add(ID);
        }
    }

    /**
     * Looks up the row views once. The listeners are attached here but read the position from the
     * tag only at click time, so they stay correct after the holder is rebound.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout parent_layout;
        private TextView txtTitle, txtDesc;
        private ImageView imgImage, imgLock, img_favorite, imgNew, imgDownload, imageCheck;

        private View rootView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            parent_layout = itemView.findViewById(R.id.parent_layout);
            txtTitle = itemView.findViewById(R.id.txt_title);
            txtTitle.setTag("donotchangefont");
            txtDesc = itemView.findViewById(R.id.txt_desc);
            txtDesc.setTag("donotchangefont");
            imgImage = itemView.findViewById(R.id.img_file);
            imgLock = itemView.findViewById(R.id.img_lock);
            img_favorite = itemView.findViewById(R.id.img_favorite);
            imgNew = itemView.findViewById(R.id.img_new);
            imgDownload = itemView.findViewById(R.id.img_download);
            imageCheck = itemView.findViewById(R.id.img_check);

            imgDownload.setVisibility(View.GONE);
            rootView = itemView;

            img_favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the list index set in onBindViewHolder; the cast unboxes the
                    // stored Integer.
                    int pos = (int) v.getTag();
                    HLResourceItem resourceItem = arrayList.get(pos);
                    onResourceItemClick.performFavorite(resourceItem, pos);
                }
            });

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    HLResourceItem resourceItem = arrayList.get(pos);
                    onResourceItemClick.onItemClick(resourceItem);

                }
            });
        }
    }

}
