/*
 * Feeds a RecyclerView with event resource items, laid out as a list or a grid depending on which
 * view id is stored in selected_view_type. In list mode with sponsorship data set, adapter
 * position 0 is a banner ad row, and every later position is shifted back by one to index
 * arrayList. Binding stores each row's data index in view tags, and the click listeners read those
 * tags and pass the matching item to an OnResourceItemClick callback. A delete mode keeps a set of
 * selected vod ids in IDs: tapping a list row toggles its id, and the list is redrawn to show the
 * checkmarks.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bannerad.BannerAdItemView;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.bean.reslib.EventRecLibData;
import com.ElneZa.MemberSuite.bean.reslib.ResTagData;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.FileTypeIcon;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;

// this is use to show Resource in recycler view list & grid view
public class EventRecLibAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callbacks the host implements; the holders' click listeners call them with the item found at
     * the tagged index.
     */
    public interface OnResourceItemClick {
        void onItemClick(EventRecLibData libData);

        void performFavorite(EventRecLibData resourcedata, int position);

        void performItemDownload(EventRecLibData resourcedata);
    }

    private Context context;
    private ArrayList<EventRecLibData> arrayList;

    private List<String> downloadedIds;
    private OnResourceItemClick onResourceItemClick;
    private RequestManager imageLoader;
    /**
     * Compared only with R.id.lib_list_view; any other value makes the adapter use the grid layout
     * and grid binding.
     */
    private int selected_view_type;

    /**
     * Prefix joined to each item's thumbnail path to build the image URL; it is re-read from
     * AppSharedPref whenever updateData runs.
     */
    private String basePath = "";
    private boolean inDeleteMode;
    /**
     * Vod ids currently selected in delete mode; the same id never appears twice because
     * DoItemSelection removes it when it is already present.
     */
    private ArrayList<String> IDs = new ArrayList<>();
    /**
     * The literal values are only defaults; the constructor replaces them with the pixel sizes of
     * 10dp and 5dp for the current screen density.
     */
    private int dp_10 = 10, dp_5 = 5;

    private int user_security = -1;
    private boolean IS_ADMIN = false;
    private String APP_Paid_Resource, APP_Purchased, APP_Purchase_now;
    private GetSponsorshipData sponsorshipData;
    private String Module, SubModule, SubCode;

    /**
     * Keeps the caller's list reference as given, unlike updateData, which copies the items into a
     * new list.
     */
    public EventRecLibAdapter(Context context, ArrayList<EventRecLibData> libData, List<String> downId,
                              OnResourceItemClick onResourceItemClick, int selected_view_type) {
        this.context = context;
        this.arrayList = libData;
        this.downloadedIds = downId;
        this.onResourceItemClick = onResourceItemClick;
        this.imageLoader = Glide.with(context);
        dp_10 = CommonFunctions.convertDpToPixel(10f, context);
        dp_5 = CommonFunctions.convertDpToPixel(5f, context);
        this.selected_view_type = selected_view_type;

        basePath = AppSharedPref.getResLibBasePath();
        APP_Purchase_now = CommonActivity.getMessage(context, "APP_Purchase_now");
        APP_Purchased = CommonActivity.getMessage(context, "APP_Purchased");
        APP_Paid_Resource = CommonActivity.getMessage(context, "APP_Paid_Resource");



    }

    /**
     * Item count and view types depend on sponsorshipData, but nothing here calls a notify method,
     * so the banner row appears or disappears only on the next updateData or updateViewType call.
     */
    public void setSponsorshipData(GetSponsorshipData sponsorshipData, String module, String subModule, String subCode) {
        this.sponsorshipData = sponsorshipData;
        this.Module = module;
        this.SubModule = subModule;
        this.SubCode = subCode;
    }

    public void updateUserSecurity(int user_security, boolean IS_ADMIN) {
        this.user_security = user_security;
        this.IS_ADMIN = IS_ADMIN;
    }

    /**
     * Leaving delete mode drops every selection, so the next delete session starts with nothing
     * checked; the views are not redrawn here.
     */
    public void updateDeleteMode(boolean value) {
        inDeleteMode = value;
        if (!inDeleteMode)
            if (IDs != null) IDs.clear();
    }

    /**
     * Always starts from an empty selection, so passing false clears every check and passing true
     * selects the vod id of every item in arrayList.
     */
    public void selectAll(boolean selectAllFlag) {
        if (IDs != null) IDs.clear();
        else IDs = new ArrayList<>();

        if (selectAllFlag && arrayList != null && arrayList.size() > 0) {
            for (EventRecLibData item : arrayList) {

                IDs.add(item.getVodId());
            }
        }
    }

    /**
     * Returns the live selection list itself, so later toggles and clears also change what the
     * caller holds.
     */
    public ArrayList<String> getDeleteItems() {
        return IDs;
    }

    /**
     * Copies the incoming items, so later changes to the caller's list do not reach the adapter
     * until the next updateData call.
     */
    public void updateData(ArrayList<EventRecLibData> alLibData, int selected_view_type) {
        basePath = AppSharedPref.getResLibBasePath();
        arrayList = new ArrayList<>();
        arrayList.addAll(alLibData);
        this.selected_view_type = selected_view_type;
        notifyDataSetChanged();
    }

    public void updateViewType(int selected_view_type) {
        this.selected_view_type = selected_view_type;
        notifyDataSetChanged();
    }

    /**
     * Only swaps the reference and does not trigger a redraw.
     */
    public void updateDownloadIds(List<String> downloadedIds) {
        this.downloadedIds = downloadedIds;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        // In list mode, view type 0 from getItemViewType gets the banner layout and every other
        // type gets the list row; grid mode always inflates the grid card.
        if (selected_view_type == R.id.lib_list_view) {

            //viewType: 0 = bannerAd 1 = List
            if (viewType == 0) {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_banner_ad, parent, false);
                viewHolder = new BannerAdViewHolder(view);
            } else {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_list_res_lib2, parent, false);
                viewHolder = new ItemViewHolder(view);
            }

        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_grid_res_lib, parent, false);
            viewHolder = new ItemViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Type 0 is only ever returned for position 0 in list mode with sponsorship data, so this
        // cast to BannerAdViewHolder matches the holder that onCreateViewHolder made.
        if (getItemViewType(position) == 0) {
            new BannerAdItemView(context, sponsorshipData,
                    Module, SubModule, SubCode, false).getBannerImage(((BannerAdViewHolder) viewHolder).img_banner);
        } else {

            // Turns the adapter position into an arrayList index by skipping the banner row; for
            // example, with a banner, adapter position 3 becomes item index 2.
            if(sponsorshipData!=null && selected_view_type == R.id.lib_list_view)
                position--;

            EventRecLibData data = arrayList.get(position);
            final ItemViewHolder holder = (ItemViewHolder) viewHolder;
            // The tags hold the arrayList index, not the adapter position, so the click listeners
            // can index arrayList directly without subtracting the banner row again.
            holder.rootView.setTag(position);
            String title = data.getSessionTitle();
            holder.txtTitle.setText(title);

            holder.imgImage.setTag(position);
            // A missing thumbnail gives an empty URL, which leaves the placeholder image in place.
            String image_url = CommonFunctions.HasValue(data.getThumbnailPath()) ? basePath + data.getThumbnailPath() : "";

            if (selected_view_type == R.id.lib_list_view) {
                // For show Image in Recycler
                imageLoader.load(image_url)
                        .transform(new CenterCrop(), new RoundedCorners(dp_10))
                        .placeholder(R.drawable.img_res_placeholder_list)
                        .into(holder.imgImage);

                String date = data.getCreatedDate();
                if (CommonFunctions.HasValue(date)) {
                    holder.txtDesc.setText(date);
                    holder.txtDesc.setVisibility(View.VISIBLE);
                }else{
                    // INVISIBLE rather than GONE keeps the date line's space, so rows with and
                    // without a date keep the same height.
                    holder.txtDesc.setVisibility(View.INVISIBLE);
                }


                // for Delete mode
                holder.imageCheck.setTag(position);
                // List rows always hide the lock, favorite and download icons; only the
                // delete-mode checkbox changes from row to row.
                holder.imgLock.setVisibility(View.GONE);
                holder.img_favorite.setVisibility(View.GONE);
                holder.imgDownload.setVisibility(View.GONE);

                if (inDeleteMode) {
                    if (IDs.contains(data.getVodId())) {
                        holder.imageCheck.setSelected(true);
                        // The checked icon is tinted with the brand color through GetDrawable;
                        // unchecked rows use the plain drawable.
                        holder.imageCheck.setImageDrawable(GetDrawable(R.drawable.ic_checked_fill, MainFragment.brandcolor));
                    } else {
                        holder.imageCheck.setSelected(false);
                        holder.imageCheck.setImageResource(R.drawable.unchecked);
                    }
                    holder.imageCheck.setVisibility(View.VISIBLE);

                } else{
                    holder.imageCheck.setVisibility(View.GONE);
                }

            } else {
                // For show Image in Recycler
                imageLoader.load(image_url)
                        .transform(new CenterCrop(), new RoundedCorners(dp_10))
                        .placeholder(R.drawable.img_res_placeholder_list)
                        .into(holder.imgImage);

                // For Set Image according to Extension
                String path = data.getVideoGuid();
                // The type icon comes from the extension of the video GUID; with no GUID,
                // FileTypeIcon.getColor is called with an empty string instead.
                if (CommonFunctions.HasValue(path)) {
                    String extension = CommonFunctions.getFileExtension(path);
                    holder.img_res_icon.setImageResource(FileTypeIcon.getColor(extension));
                } else {
                    holder.img_res_icon.setImageResource(FileTypeIcon.getColor(""));
                }

                holder.imgLock.setVisibility(View.GONE);
                holder.img_res_play.setTag(position);
                holder.card_res_grid.setTag(position);
            }


        }

    }

    /**
     * An empty or null list gives 0 rows even when sponsorship data exists, so the banner never
     * shows alone; for example, 5 items in list mode with a banner give 6 rows.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        if (arrayList != null && arrayList.size() > 0) {
            count = arrayList.size();
            //add one more item for showing TOP banner for LIST view only
            if (selected_view_type == R.id.lib_list_view && sponsorshipData != null) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {

        // Grid rows use their own type, so holders made for one layout are not reused by the other.
        int viewType = selected_view_type == R.id.lib_list_view ? 1 : 2;
        // The banner type applies only to position 0 in list mode when sponsorship data has been
        // set.
        if (selected_view_type == R.id.lib_list_view && sponsorshipData != null){
            //viewType: 0 = bannerAd 1 = List
            if (position == 0) {
                viewType = 0;
            }
        }
        return viewType;
    }


    /**
     * Looks up the views that exist in both layouts and then branches on selected_view_type at
     * creation time, so a holder is tied to the layout it was inflated for.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private ImageView imgImage, imgNew, img_favorite, imgDownload, imageCheck, img_res_icon, img_res_play;
        private ImageView imgLock;
        private MaterialCardView card_res_grid;
        private MaterialButtonPlus btnPurchaseStatus;
        private FlexboxLayout tagViewBox;

        // list view items
        private TextView txtTitle, txtDesc;
        private View devider;
        private LinearLayout parent_layout;

        public ItemViewHolder(View v) {
            super(v);
            rootView = v;
            imgImage = v.findViewById(R.id.img_res);
            // Each listener reads the index stored by onBindViewHolder from the clicked view's tag
            // and looks the item up in arrayList at click time.
            imgImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    EventRecLibData fileitem = arrayList.get(index);
                    onResourceItemClick.performItemDownload(fileitem);
                }
            });

            imgLock = v.findViewById(R.id.img_lock);

            btnPurchaseStatus = v.findViewById(R.id.btnPurchaseStatus);
            btnPurchaseStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    EventRecLibData fileitem = arrayList.get(index);
                    onResourceItemClick.performItemDownload(fileitem);
                }
            });

            if (selected_view_type == R.id.lib_list_view) {
                parent_layout = v.findViewById(R.id.parent_layout);

                devider = v.findViewById(R.id.viewLine);
                txtTitle = v.findViewById(R.id.txt_title);
                txtTitle.setTag("donotchangefont");
                txtDesc = v.findViewById(R.id.txt_desc);
                txtDesc.setTag("donotchangefont");
                imgNew = v.findViewById(R.id.img_new);
                img_favorite = v.findViewById(R.id.img_favorite);
                imgDownload = v.findViewById(R.id.img_download);
                imgDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (int) v.getTag();
                        EventRecLibData fileitem = arrayList.get(index);
                        onResourceItemClick.performItemDownload(fileitem);
                    }
                });

                imageCheck = v.findViewById(R.id.img_check);

                img_res_icon = v.findViewById(R.id.img_res_icon);
                img_res_icon.setVisibility(View.GONE);

                tagViewBox = v.findViewById(R.id.tagViewBox);
                // NOWRAP keeps the tag chips on a single line inside the list row.
                tagViewBox.setFlexWrap(FlexWrap.NOWRAP);

                img_favorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int index = (int) view.getTag();
                        EventRecLibData eventRecLibData = arrayList.get(index);
                        onResourceItemClick.performFavorite(eventRecLibData, index);
                    }
                });

                // In delete mode a tap only toggles the item's selection and skips the open
                // callback; a full redraw then refreshes every row's checkmark.
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = (int) view.getTag();
                        EventRecLibData libData = arrayList.get(position);

                        if (inDeleteMode) {
                            DoItemSelection(libData.getVodId());
                            notifyDataSetChanged();
                        } else {
                            onResourceItemClick.onItemClick(libData);
                        }

                    }
                });
            } else {
                img_res_icon = v.findViewById(R.id.img_res_icon);
                img_res_icon.setVisibility(View.VISIBLE);

                img_res_play = v.findViewById(R.id.img_res_play);
                img_res_play.setVisibility(View.VISIBLE);
                img_res_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (int) v.getTag();
                        EventRecLibData fileitem = arrayList.get(index);
                        onResourceItemClick.performItemDownload(fileitem);
                    }
                });

                txtTitle = v.findViewById(R.id.txt_title);
                txtTitle.setTag("donotchangefont");
                card_res_grid = v.findViewById(R.id.card_res_grid);
                // Grid cards have no delete mode, so a tap always calls onItemClick.
                card_res_grid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (int) v.getTag();
                        EventRecLibData eventRecLibData = arrayList.get(index);
                        onResourceItemClick.onItemClick(eventRecLibData);
                    }
                });
            }

        }
    }

    /**
     * Returns a copy of the drawable tinted with the given color.
     */
    private Drawable GetDrawable(int ResId, int color) {
        // mutate() gives this drawable its own state, so the color filter does not tint other uses
        // of the same resource.
        Drawable drawable = context.getResources().getDrawable(ResId, context.getTheme()).mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    /**
     * Toggles one id: it is removed if already selected and added otherwise.
     */
    void DoItemSelection(String Id) {
        if (IDs.contains(Id)) IDs.remove(Id);
        else IDs.add(Id);
    }

    /**
     * Adds at most three chips to tagViewBox: the first two tag names, then a third chip whose
     * text becomes a "+N more" count. For example, 5 tags show two names and "+3"; with exactly 3
     * tags the third name is also replaced, giving "+1".
     */
    protected void showTags(List<ResTagData> tagslist, FlexboxLayout tagViewBox) {
        for (int k = 0; k < tagslist.size(); k++) {
            final LayoutInflater inflater2 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View tagView = inflater2.inflate(R.layout.tag_view_event, null);

            final MaterialCardView card_view = (MaterialCardView) tagView.findViewById(R.id.card_view);
            final TextView txtTag = tagView.findViewById(R.id.txtTag);
            txtTag.setTag("donotchangefont");
            txtTag.setSingleLine(true);
            txtTag.setEllipsize(TextUtils.TruncateAt.END);

            String tagname = tagslist.get(k).getTagName();
            // Names longer than 8 characters are cut to their first 7 characters plus "..."; for
            // example, "Marketing1" becomes "Marketi...".
            if (CommonFunctions.HasValue(tagname) && tagname.length() > 8) {
                txtTag.setText(tagname.substring(0, 7) + "...");
            } else {
                txtTag.setText(tagname);
            }
            card_view.setTag(tagname);
            tagViewBox.addView(tagView);

            // At the third tag (k = 2) the chip just added is relabelled as the remaining count,
            // tagged "more_tag", and the loop stops.
            if (k > 1) {
                txtTag.setText("+" + String.valueOf(tagslist.size() - 2) + " " + CommonActivity.getMessage(context, "App_more_tags"));
                card_view.setTag("more_tag");
                break;
            }
        }
    }
}
