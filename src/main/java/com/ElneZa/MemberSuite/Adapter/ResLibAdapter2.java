/*
 * Feeds a RecyclerView with resource-library entries, shown as list rows or grid cards depending
 * on selected_view_type. In list mode, once sponsorship data is set, a banner takes the first row.
 * getItemCount and getItemViewType add and locate that banner row, onCreateViewHolder inflates a
 * layout for the current mode, and onBindViewHolder fills each row from the ResLibData at its data
 * index. Click listeners are attached once per holder; they read that index from view tags written
 * during binding and pass the entry to the OnResourceItemClick callback. In list mode a delete
 * mode lets rows be toggled into the shared IDs selection.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.content.res.ColorStateList;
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
import com.ElneZa.MemberSuite.bean.reslib.CategoryImageObj;
import com.ElneZa.MemberSuite.bean.reslib.ResLibCatData;
import com.ElneZa.MemberSuite.bean.reslib.ResLibData;
import com.ElneZa.MemberSuite.bean.reslib.ResTagData;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.FileTypeIcon;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;

public class ResLibAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<String> downloadedIds;
    /**
     * Holds a layout id, compared against R.id.lib_list_view; any other value is treated as grid
     * mode.
     */
    private int selected_view_type;
    private ArrayList<ResLibData> arrayList;
    private String APP_Purchase_now;
    private String APP_Purchased;
    private String APP_Paid_Resource;
    private String APP_Complimentary;
    /**
     * Starts as a raw 10 and is replaced in the constructor by the pixel size of 10dp, used as the
     * thumbnail corner radius.
     */
    private int dp_10 = 10;
    private OnResourceItemClick onResourceItemClick;
    private int dp_5 = 5;
    private String basePath;
    private int user_security = -1;
    private boolean IS_ADMIN = false;
    private boolean inDeleteMode;
    /**
     * Ids of the entries currently ticked for deletion; toggled by DoItemSelection, filled by
     * selectAll and emptied when delete mode ends.
     */
    private ArrayList<String> IDs = new ArrayList<>();
    private RequestManager imageLoader;
    /**
     * A non-null value here, together with list mode, is what adds the banner row in getItemCount
     * and getItemViewType.
     */
    private GetSponsorshipData sponsorshipData;
    private String Module;
    private String SubModule;
    private String SubCode;

    /**
     * The dp sizes and the four purchase-status labels are resolved once here, so binding does not
     * look them up again for every row.
     */
    public ResLibAdapter2(Context context, ArrayList<ResLibData> resLibData,
                         List<String> downloadItemsIds,
                         OnResourceItemClick onResourceItemClick,
                         int selected_view_type) {
        this.context = context;
        this.arrayList = resLibData;
        this.downloadedIds = downloadItemsIds;
        this.onResourceItemClick = onResourceItemClick;
        imageLoader = Glide.with(context);
        dp_10 = CommonFunctions.convertDpToPixel(10.0f, context);
        dp_5 = CommonFunctions.convertDpToPixel(5.0f, context);
        this.selected_view_type = selected_view_type;
        basePath = AppSharedPref.getResLibBasePath();
        APP_Purchase_now = CommonActivity.getMessage(context, "APP_Purchase_now");
        APP_Purchased = CommonActivity.getMessage(context, "APP_Purchased");
        APP_Paid_Resource = CommonActivity.getMessage(context, "APP_Paid_Resource");
        APP_Complimentary = CommonActivity.getMessage(context, "APP_Complimentary");
    }

    /**
     * Stores data only and does not refresh the list; the row count and view types change as soon
     * as sponsorshipData is non-null, so a refresh is needed before the banner appears.
     */
    public void setSponsorshipData(GetSponsorshipData sponsorshipData, String module, String subModule, String subCode) {
        this.sponsorshipData = sponsorshipData;
        this.Module=module;
        this.SubModule=subModule;
        this.SubCode=subCode;
    }

    public void updateUserSecurity(int security, boolean isAdmin) {
        user_security = security;
        IS_ADMIN = isAdmin;
    }

    /**
     * Leaving delete mode empties the selection, so ticks do not reappear when it is turned on
     * again; no refresh is triggered here.
     */
    public void updateDeleteMode(boolean inDelete) {
        this.inDeleteMode = inDelete;
        if (!inDeleteMode) {
            if (IDs != null)
                IDs.clear();
        }
    }

    /**
     * Rebuilds the selection from every entry's id when b is true, or leaves it empty when false;
     * rows keep their old check marks until the caller refreshes the list.
     */
    public void selectAll(boolean b) {
        if (IDs != null)
            IDs.clear();
        else
            IDs = new ArrayList<>();
        if (b) {
            if (arrayList != null && arrayList.size() > 0) {
                for (ResLibData resLibData : arrayList) {
                    IDs.add(resLibData.getId());
                }
            }
        }
    }

    /**
     * Returns the live selection list, not a copy, so later toggles change what the caller holds.
     */
    public ArrayList<String> getDeleteItems() {
        return IDs;
    }

    public void updateData(ArrayList<ResLibData> resLibData, int selected_view_type) {
        basePath = AppSharedPref.getResLibBasePath();
        // Copies the given references into a new list, so later adds or removes on the caller's
        // list do not change this adapter; null gives an empty list.
        this.arrayList = new ArrayList<>();
        if (resLibData != null)
            this.arrayList.addAll(resLibData);
        this.selected_view_type = selected_view_type;
        notifyDataSetChanged();
    }

    public void updateViewType(int selected_view_type) {
        this.selected_view_type = selected_view_type;
        notifyDataSetChanged();
    }

    /**
     * Only swaps the list; download icons update on the next bind.
     */
    public void updateDownloadIds(List<String> downloadIdList) {
        this.downloadedIds = downloadIdList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // The layout depends on the mode, and getItemViewType gives list rows type 1 and grid
        // cards type 2, so RecyclerView never recycles a list holder into grid mode or the
        // reverse.
        if (selected_view_type == R.id.lib_list_view) {
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_ad, parent, false);
                viewHolder = new BannerAdViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_res_lib2, parent, false);
                viewHolder = new ItemViewHolder(view);
            }
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_res_lib, parent, false);
            viewHolder = new ItemViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String img_url = "";
        if (getItemViewType(position) == 0) {
            BannerAdItemView bannerAdItemView = new BannerAdItemView(context, sponsorshipData, Module,SubModule,SubCode, false);
            BannerAdViewHolder bannerHolder = (BannerAdViewHolder) holder;
            bannerAdItemView.getBannerImage(bannerHolder.img_banner);
        } else {
            // The banner occupies the first row in list mode, so shift back to the data index
            if (sponsorshipData != null && selected_view_type == R.id.lib_list_view)
                position = position - 1;
            ResLibData resLibData = arrayList.get(position);
            final ItemViewHolder mHolder = (ItemViewHolder) holder;
            // Recycled views keep old tags, so the position is written on every bind; the click
            // listeners created in ItemViewHolder read it back to find this entry.
            mHolder.rootView.setTag(position);
            String title = resLibData.getResourceTitle();
            CategoryImageObj categoryImageObj = null;
            // Only the first category is consulted; its image is used as a thumbnail fallback.
            if (resLibData.getCategoryList() != null && resLibData.getCategoryList().size() > 0) {
                ResLibCatData resLibCatData = resLibData.getCategoryList().get(0);
                if (resLibCatData != null && resLibCatData.getCategoryImageObj() != null)
                    categoryImageObj = resLibCatData.getCategoryImageObj();
            }

            // Picks the entry's own thumbnail first, then the first category's thumbnail; if
            // neither has a value, img_url stays empty.
            if (CommonFunctions.HasValue(resLibData.getThumbnailPath())) {
                img_url = basePath + resLibData.getThumbnailPath();
            } else if (categoryImageObj != null && CommonFunctions.HasValue(categoryImageObj.getThumbnailPath())) {
                img_url = basePath + categoryImageObj.getThumbnailPath();
            }
            mHolder.txtTitle.setText(title);
            mHolder.btnPurchaseStatus.setTag(position);
            mHolder.imgImage.setTag(position);

            // The icon comes from the file extension; entries without a file name pass an empty
            // extension to FileTypeIcon.
            if (CommonFunctions.HasValue(resLibData.getFileName())) {
                String fileExtension = CommonFunctions.getFileExtension(resLibData.getFileName());
                mHolder.img_res_icon.setImageResource(FileTypeIcon.getColor(fileExtension));
            } else {
                mHolder.img_res_icon.setImageResource(FileTypeIcon.getColor(""));
            }

            // Label priority for paid entries is admin, then complimentary, then purchased, then
            // purchase-now; both flags are strings matched against "true" ignoring case.
            if (resLibData.isPaidResource()) {
                mHolder.btnPurchaseStatus.setVisibility(View.VISIBLE);
                boolean isComplimentary = false;
                if (resLibData.isPaidResource() && CommonFunctions.HasValue(resLibData.getComplimentryUser()) && resLibData.getComplimentryUser().equalsIgnoreCase("true")) {
                    isComplimentary = true;
                }
                if (IS_ADMIN) {
                    mHolder.btnPurchaseStatus.setBackgroundTintList(ColorStateList.valueOf(Constants.brandcolor));
                    mHolder.btnPurchaseStatus.setText(APP_Paid_Resource);
                } else if (isComplimentary) {
                    mHolder.btnPurchaseStatus.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.btn_purchased_res)));
                    mHolder.btnPurchaseStatus.setText(APP_Complimentary);
                } else if (CommonFunctions.HasValue(resLibData.getAmsResourcePurchased()) && resLibData.getAmsResourcePurchased().equalsIgnoreCase("true")) {
                    mHolder.btnPurchaseStatus.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.btn_purchased_res)));
                    mHolder.btnPurchaseStatus.setText(APP_Purchased);
                } else {
                    mHolder.btnPurchaseStatus.setBackgroundTintList(ColorStateList.valueOf(Constants.brandcolor));
                    mHolder.btnPurchaseStatus.setText(APP_Purchase_now);
                }
            } else {
                mHolder.btnPurchaseStatus.setVisibility(View.GONE);
            }
            // List mode binds date, download, favorite, check and tag views, which exist only in
            // the list layout; grid mode touches only views both layouts share.
            if (selected_view_type == R.id.lib_list_view) {
                imageLoader.load(img_url)
                        .transform(new CenterCrop(), new RoundedCorners(dp_10))
                        .placeholder(R.drawable.img_res_placeholder_list)
                        .into(mHolder.imgImage);

                if (CommonFunctions.HasValue(resLibData.getResourceReleaseDate())) {
                    mHolder.txtDesc.setText(CommonFunctions.convertDateResLib(resLibData.getResourceReleaseDate()));
                    mHolder.txtDesc.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the row height the same whether or not a
                    // date is shown.
                    mHolder.txtDesc.setVisibility(View.INVISIBLE);
                }

                mHolder.imageCheck.setTag(position);
                mHolder.img_favorite.setTag(position);
                mHolder.imgDownload.setTag(position);

                // A downloaded entry shows the download icon tinted with the brand color;
                // otherwise the plain resource is set back, clearing any tint left by a recycled
                // row.
                if (downloadedIds != null && downloadedIds.contains(resLibData.getId())) {
                    mHolder.imgDownload.setImageDrawable(GetDrawable(R.drawable.ic_download, MainFragment.brandcolor).mutate());
                } else {
                    mHolder.imgDownload.setImageResource(R.drawable.ic_download);
                }

                if (resLibData.isResourceFavorite()) {
                    mHolder.img_favorite.setImageDrawable(GetDrawable(R.drawable.ic_star_2, MainFragment.brandcolor).mutate());
                } else {
                    mHolder.img_favorite.setImageResource(R.drawable.ic_favorite);
                }

                mHolder.imgLock.setVisibility(View.GONE);
                mHolder.img_favorite.setVisibility(View.VISIBLE);
                mHolder.imgDownload.setVisibility(View.VISIBLE);

                // The check mark follows membership in IDs, so rows show the right state after
                // selectAll or DoItemSelection once the list is refreshed.
                if (inDeleteMode) {
                    if (IDs.contains(resLibData.getId())) {
                        mHolder.imageCheck.setSelected(true);
                        mHolder.imageCheck.setImageDrawable(GetDrawable(R.drawable.ic_checked_fill, MainFragment.brandcolor));
                    } else {
                        mHolder.imageCheck.setSelected(false);
                        mHolder.imageCheck.setImageResource(R.drawable.unchecked);
                    }
                    mHolder.imageCheck.setVisibility(View.VISIBLE);
                } else {
                    mHolder.imageCheck.setVisibility(View.GONE);
                }

                if (resLibData.getTagList() != null && resLibData.getTagList().size() > 0) {
                    mHolder.tagViewBox.setVisibility(View.VISIBLE);
                    // A recycled row still holds the tag chips of the entry it showed before, so
                    // they are removed before new ones are added.
                    mHolder.tagViewBox.removeAllViews();
                    showTags(resLibData.getTagList(), mHolder.tagViewBox);
                } else {
                    mHolder.tagViewBox.setVisibility(View.GONE);
                }
            } else {
                imageLoader.load(img_url)
                        .transform(new CenterCrop(), new RoundedCorners(dp_10))
                        .placeholder(R.drawable.img_res_placeholder_grid)
                        .into(mHolder.imgImage);
                mHolder.imgLock.setVisibility(View.GONE);
                if (mHolder.card_res_grid != null) {
                    mHolder.card_res_grid.setTag(position);
                }
            }
        }
    }

    /**
     * An empty or null list gives 0, so no banner is shown without data. Example: 4 entries in
     * list mode with sponsorship data give 5 rows; in grid mode they give 4.
     */
    @Override
    public int getItemCount() {
        int size = 0;
        if (arrayList != null && arrayList.size() > 0) {
            size = arrayList.size();
            size += selected_view_type == R.id.lib_list_view && sponsorshipData != null ? 1 : 0;
        }
        return size;
    }

    /**
     * Returns 0 for the banner row (list mode, sponsorship set, position 0), 2 for every grid
     * position and 1 for other list rows.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 1;
        if (selected_view_type == R.id.lib_list_view && sponsorshipData != null && position == 0)
            type = 0;
        else if (selected_view_type != R.id.lib_list_view)
            type = 2;
        return type;
    }

    /**
     * Mutating first gives this drawable its own state, so the color filter does not tint other
     * views using the same resource; SRC_IN paints the color over the icon's opaque pixels.
     */
    private Drawable GetDrawable(int Recource, int brandcolor) {
        Drawable drawable = context.getResources().getDrawable(Recource, context.getTheme()).mutate();
        drawable.setColorFilter(brandcolor, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    /**
     * Toggles one id and tells the callback when the selection reaches every entry or falls below
     * it. Example: with 3 entries and 2 ticked, ticking the third makes 3 == 3 and sends true;
     * unticking any one then sends false.
     */
    void DoItemSelection(String ID) {
        if (IDs.contains(ID)) {
            IDs.remove(ID);
            if (arrayList != null && IDs.size() < arrayList.size())
                onResourceItemClick.updateSelectDeselect(false);
        } else {
            IDs.add(ID);
            if (arrayList != null && arrayList.size() == IDs.size())
                onResourceItemClick.updateSelectDeselect(true);
        }
    }

    /**
     * Adds at most three chips: the first two show tag names, and the third is rewritten to a "+N"
     * count of the remaining tags and marked "more_tag". Example: 5 tags show two names plus "+3",
     * and 3 tags show two names plus "+1".
     */
    protected void showTags(List<ResTagData> tagslist, FlexboxLayout tagViewBox) {
        for (int i = 0; i < tagslist.size(); i++) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = inflater.inflate(R.layout.tag_view_event, null);
            MaterialCardView tagCard = view.findViewById(R.id.card_view);
            TextView tagName = view.findViewById(R.id.txtTag);
            tagName.setTag("donotchangefont");
            tagName.setSingleLine(true);
            tagName.setEllipsize(TextUtils.TruncateAt.END);
            String tagN = tagslist.get(i).getTagName();
            if (CommonFunctions.HasValue(tagN)) {
                // Names longer than 6 characters are cut to 5 plus "...", so "Finance1" becomes
                // "Finan..."; a 6-character name is shown whole.
                if (tagN.length() > 6) {
                    String substring = tagN.substring(0, 5);
                    tagName.setText(substring + "...");
                } else {
                    tagName.setText(tagN);
                }
            } else {
                tagName.setText(tagN);
            }
            tagCard.setTag(tagN);
            tagViewBox.addView(view);
            // At i == 2 the third chip has already been added, so only its text and tag are
            // replaced before the loop stops.
            if (i > 1) {
                tagName.setText("+" + (String.valueOf(tagslist.size() - 2)) + " " + CommonActivity.getMessage(context, "App_more_tags"));
                tagCard.setTag("more_tag");
                break;
            }
        }
    }

    /**
     * Finds the views for whichever layout the current mode inflated; fields for the other layout
     * stay null.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgDownload;
        private View rootView;
        private LinearLayout parent_layout;
        private TextView txtTitle, txtDesc;
        private ImageView imgImage, imgLock, imgNew, imageCheck, img_favorite, img_res_icon;
        private MaterialButtonPlus btnPurchaseStatus;
        private FlexboxLayout tagViewBox;
        private View devider;
        private MaterialCardView card_res_grid;


        public ItemViewHolder(View view) {
            super(view);
            rootView = view;
            imgImage = view.findViewById(R.id.img_res);
            // The image and the purchase button both pass the entry to performItemDownload, using
            // the position tag set in onBindViewHolder.
            imgImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    ResLibData resLibData = arrayList.get(position);
                    onResourceItemClick.performItemDownload(resLibData);
                }
            });
            imgLock = view.findViewById(R.id.img_lock);
            btnPurchaseStatus = view.findViewById(R.id.btnPurchaseStatus);
            btnPurchaseStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    ResLibData resLibData = arrayList.get(position);
                    onResourceItemClick.performItemDownload(resLibData);
                }
            });
            // The holder is built for the mode in force when it is created, which matches the
            // layout onCreateViewHolder inflated at that moment.
            if (selected_view_type == R.id.lib_list_view) {
                parent_layout = view.findViewById(R.id.parent_layout);
                devider = view.findViewById(R.id.viewLine);
                txtTitle = view.findViewById(R.id.txt_title);
                txtTitle.setTag("donotchangefont");
                txtDesc = view.findViewById(R.id.txt_desc);
                txtDesc.setTag("donotchangefont");
                img_favorite = view.findViewById(R.id.img_favorite);
                imgNew = view.findViewById(R.id.img_new);
                imgDownload = view.findViewById(R.id.img_download);
                imgDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = (int) view.getTag();
                        ResLibData resLibData = arrayList.get(position);
                        onResourceItemClick.performItemDownload(resLibData);
                    }
                });
                imageCheck = view.findViewById(R.id.img_check);
                img_res_icon = view.findViewById(R.id.img_res_icon);
                tagViewBox = view.findViewById(R.id.tagViewBox);
                // NOWRAP keeps the tag chips on a single line.
                tagViewBox.setFlexWrap(FlexWrap.NOWRAP);
                img_favorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = (int) view.getTag();
                        ResLibData resLibData = arrayList.get(position);
                        onResourceItemClick.performFavorite(resLibData, position);
                    }
                });

                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = (int) view.getTag();
                        ResLibData resLibData = arrayList.get(pos);
                        // In delete mode a row tap toggles selection and refreshes the whole list
                        // so every check mark and the select-all state are redrawn; otherwise the
                        // entry is opened.
                        if (inDeleteMode) {
                            DoItemSelection(resLibData.getId());
                            notifyDataSetChanged();
                        } else {
                            onResourceItemClick.onItemClick(resLibData);
                        }
                    }
                });
            } else {
                img_res_icon = view.findViewById(R.id.img_res_icon);
                txtTitle = view.findViewById(R.id.txt_title);
                txtTitle.setTag("donotchangefont");
                card_res_grid = view.findViewById(R.id.card_res_grid);
                // Grid cards have no delete mode, so a tap always opens the entry.
                card_res_grid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = (int) view.getTag();
                        ResLibData resLibData = arrayList.get(pos);
                        onResourceItemClick.onItemClick(resLibData);
                    }
                });
            }
        }
    }

    /**
     * Callbacks the hosting screen implements: open an entry, start its download or purchase, mark
     * it as a favorite, and learn when the delete selection covers all entries or not.
     */
    public interface OnResourceItemClick {
        public void onItemClick(ResLibData resLibData);

        public void performItemDownload(ResLibData resLibData);

        public void updateSelectDeselect(boolean isSelectAll);

        public void performFavorite(ResLibData resLibData, int position);
    }
}
