/*
 * Feeds a RecyclerView with event document entries, shown either as a list or as a grid depending
 * on a stored view id, with an optional sponsor banner as the first list row. Callers change data,
 * layout mode, selection and sponsorship through public setters, and the data and layout-mode
 * setters call notifyDataSetChanged. Binding stores each row's data index in view tags. The
 * listeners in ItemViewHolder read that index back, look up the entry and pass it to the
 * OnResourceItemClick callback. In delete mode, row taps instead toggle handout ids in a selection
 * list that getDeleteItems returns.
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
import com.ElneZa.MemberSuite.bean.reslib.EventDocLibData;
import com.ElneZa.MemberSuite.bean.reslib.ResTagData;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.FileTypeIcon;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;

public class EventDocLibAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<EventDocLibData> arrayList;
    /**
     * Handout ids picked for deletion: DoItemSelection toggles entries, selectAll fills or empties
     * the list, and switching delete mode off clears it.
     */
    private ArrayList<String> IDs = new ArrayList<>();
    private OnResourceItemClick onResourceItemClick;
    private RequestManager imageLoader;
    /**
     * Placeholder values; the constructor replaces both with 10dp and 5dp converted to pixels for
     * the device's screen density.
     */
    private int dp_10 = 10;
    private int dp_5 = 5;
    /**
     * Layout mode held as a view id: R.id.lib_list_view selects the list layout, and any other
     * value selects the grid layout.
     */
    private int selected_view_type;
    private List<String> downloadedIds;
    private String basePath;
    private String APP_Purchase_now, APP_Purchased, APP_Paid_Resource;
    private GetSponsorshipData sponsorshipData;
    private boolean inDeleteMode;
    /**
     * Stays at -1, and IS_ADMIN stays false, until updateUserSecurity is called.
     */
    private int user_security = -1;
    private boolean IS_ADMIN = false;
    private String Module, SubModule, SubCode;

    /**
     * Creates one Glide request manager for the context and looks up the three localized purchase
     * labels once, rather than on every bind.
     */
    public EventDocLibAdapter(Context context, ArrayList<EventDocLibData> arrayList, List<String> downloadedIds, OnResourceItemClick onResourceItemClick, int viewType) {
        this.context = context;
        this.arrayList = arrayList;
        this.downloadedIds = downloadedIds;
        this.onResourceItemClick = onResourceItemClick;
        this.imageLoader = Glide.with(context);
        dp_10 = CommonFunctions.convertDpToPixel(10, this.context);
        dp_5 = CommonFunctions.convertDpToPixel(5, this.context);
        this.selected_view_type = viewType;
        basePath = AppSharedPref.getResLibBasePath();
        this.APP_Purchase_now = CommonActivity.getMessage(context, "APP_Purchase_now");
        this.APP_Purchased = CommonActivity.getMessage(context, "APP_Purchased");
        this.APP_Paid_Resource = CommonActivity.getMessage(context, "APP_Paid_Resource");
    }

    /**
     * A non-null sponsorship object turns on the banner row in list mode, which moves every data
     * row down one position. This method does not call notifyDataSetChanged, so the banner appears
     * on the next refresh.
     */
    public void setSponsorshipData(GetSponsorshipData sponsorshipData, String Module, String SubModule, String SubCode) {
        this.sponsorshipData = sponsorshipData;
        this.Module = Module;
        this.SubModule = SubModule;
        this.SubCode = SubCode;
    }

    public void updateUserSecurity(int user_security, boolean IS_ADMIN) {
        this.user_security = user_security;
        this.IS_ADMIN = IS_ADMIN;
    }

    /**
     * Leaving delete mode drops the whole selection, so entering it again starts with nothing
     * checked.
     */
    public void updateDeleteMode(boolean selectedIsCheck) {
        this.inDeleteMode = selectedIsCheck;
        if (inDeleteMode == false && IDs != null) IDs.clear();
    }

    /**
     * Toggles membership: tapping a row with handout id "A" once adds "A", and tapping it again
     * removes it.
     */
    void DoItemSelection(String typeID) {
        if (IDs.contains(typeID)) IDs.remove(typeID);
        else IDs.add(typeID);
    }

    /**
     * With true, the selection becomes every handout id in the current data; with false, it
     * becomes empty. Neither case refreshes the rows, so the caller must do that.
     */
    public void selectAll(boolean selectAll) {
        if (IDs != null) IDs.clear();
        else IDs = new ArrayList<>();
        if (selectAll) {
            if (arrayList != null && arrayList.size() > 0)
                for (EventDocLibData data : arrayList) {
                    IDs.add(data.getHandoutId());
                }
        }
    }

    /**
     * Returns the adapter's own selection list, so later toggles also change what the caller
     * holds.
     */
    public ArrayList<String> getDeleteItems() {
        return IDs;
    }

    /**
     * Copies the entries into a new list, so later changes to the caller's list do not reach the
     * adapter. A null argument gives an empty list and zero rows. The base path is also read again
     * from shared preferences.
     */
    public void updateData(ArrayList<EventDocLibData> alLibData, int viewType) {
        basePath = AppSharedPref.getResLibBasePath();
        arrayList = new ArrayList<>();
        if (alLibData != null) arrayList.addAll(alLibData);
        this.selected_view_type = viewType;
        notifyDataSetChanged();
    }

    public void updateViewType(int viewType) {
        this.selected_view_type = viewType;
        notifyDataSetChanged();
    }

    /**
     * Only stores the list; rows are redrawn on the next refresh.
     */
    public void updateDownloadIds(List<String> filedownloadids) {
        this.downloadedIds = filedownloadids;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        // The layout follows the adapter's mode. viewType only separates the banner from list
        // rows, and grid mode always inflates the grid item.
        if (selected_view_type == R.id.lib_list_view) {
            if (viewType == 0) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_ad, parent, false);
                viewHolder = new BannerAdViewHolder(view);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_res_lib2, parent, false);
                viewHolder = new ItemViewHolder(view);
            }
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_doc_res_lib, parent, false);
            viewHolder = new ItemViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        if (getItemViewType(i) == 0) {
            BannerAdViewHolder bannerHolder = (BannerAdViewHolder) holder;
            // A new banner view helper is built on each bind from the stored sponsorship data and
            // module codes, and it loads the banner image into the holder.
            BannerAdItemView bannerAdItemView = new BannerAdItemView(context, sponsorshipData, Module, SubModule, SubCode, false);
            bannerAdItemView.getBannerImage(bannerHolder.img_banner);
        } else {
            // the banner takes the first row in list view, so shift back to the data index
            if (sponsorshipData != null && selected_view_type == R.id.lib_list_view)
                i--;
            // From here on, i is a data index rather than an adapter position. With a banner,
            // position 3 becomes index 2, and this index is what the click listeners read from the
            // view tags.
            EventDocLibData data = arrayList.get(i);
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            viewHolder.rootView.setTag(i);
            String title = data.getTitle();
            viewHolder.txtTitle.setText(title);
            viewHolder.imgImage.setTag(i);
            if (selected_view_type == R.id.lib_list_view) {
                // The icon is chosen from the URL's file extension. An entry with no URL gets the
                // icon for an empty extension.
                if (CommonFunctions.HasValue(data.getHandoutURL())) {
                    String type = CommonFunctions.getFileExtension(data.getHandoutURL());
                    viewHolder.imgImage.setImageResource(FileTypeIcon.getColor(type));
                } else viewHolder.imgImage.setImageResource(FileTypeIcon.getColor(""));

                if (CommonFunctions.HasValue(data.getCrDate())) {
                    viewHolder.txtDesc.setText(data.getCrDate());
                    viewHolder.txtDesc.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the date line's space, so rows with and
                    // without a date stay the same height.
                    viewHolder.txtDesc.setVisibility(View.INVISIBLE);
                }

                viewHolder.imageCheck.setTag(i);
                if (data.isAllowed()) {
                    viewHolder.imgLock.setVisibility(View.GONE);
                } else {
                    viewHolder.imgLock.setVisibility(View.VISIBLE);
                }
                // List rows always hide the favorite and download icons, whatever the entry holds.
                viewHolder.img_favorite.setVisibility(View.GONE);
                viewHolder.imgDownload.setVisibility(View.GONE);
                // Checkboxes appear only in delete mode. A selected row gets the check drawable
                // tinted with the brand color.
                if (inDeleteMode) {
                    if (IDs.contains(data.getHandoutId())) {
                        viewHolder.imageCheck.setSelected(true);
                        viewHolder.imageCheck.setImageDrawable(GetDrawable(R.drawable.ic_checked_fill, MainFragment.brandcolor));
                    } else {
                        viewHolder.imageCheck.setSelected(false);
                        viewHolder.imageCheck.setImageResource(R.drawable.unchecked);
                    }
                    viewHolder.imageCheck.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.imageCheck.setVisibility(View.GONE);
                }
            } else {
                if (CommonFunctions.HasValue(data.getHandoutURL())) {
                    String type = CommonFunctions.getFileExtension(data.getHandoutURL());
                    viewHolder.imgImage.setImageResource(FileTypeIcon.getColor(type));
                } else viewHolder.imgImage.setImageResource(FileTypeIcon.getColor(""));
                if (data.isAllowed()) {
                    viewHolder.imgLock.setVisibility(View.GONE);
                } else {
                    viewHolder.imgLock.setVisibility(View.VISIBLE);
                }
                viewHolder.card_res_image.setTag(i);
                viewHolder.card_res_grid.setTag(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows even when sponsorship data is set, so the banner
        // never shows alone. For example, 4 entries in list mode with a sponsor give 5 rows.
        int itemCount = 0;
        if (arrayList != null && arrayList.size() > 0) {
            itemCount = arrayList.size();
            if (selected_view_type == R.id.lib_list_view && sponsorshipData != null) itemCount++;
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for the banner, 1 for a list row and 2 for a grid row. ItemViewHolder finds
        // its child views based on the mode when it is created, so separate list and grid values
        // stop RecyclerView from reusing a holder of the wrong layout after updateViewType.
        if (selected_view_type == R.id.lib_list_view && sponsorshipData != null) {
            return position == 0 ? 0 : 1;
        }
        return selected_view_type == R.id.lib_list_view ? 1 : 2;
    }

    private Drawable GetDrawable(int Recource, int brandcolor) {
        // mutate gives this drawable its own state, so the color filter does not tint other uses
        // of the same resource. SRC_IN paints the brand color only over the drawable's visible
        // pixels, keeping its shape.
        Drawable drawable = context.getResources().getDrawable(Recource, context.getTheme()).mutate();
        drawable.setColorFilter(brandcolor, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    /**
     * Adds at most three tag chips to the box. A name longer than 8 characters is cut to its first
     * 7 plus "...", so "Conference" shows as "Confere...". The third chip becomes "+N" more, where
     * N is size minus 2: five tags show two names and then "+3". An empty list adds nothing.
     */
    protected void showTags(List<ResTagData> tagslist, FlexboxLayout tagViewBox) {

        for (int i = 0; i < tagslist.size(); i++) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = vi.inflate(R.layout.tag_view_event, null);
            MaterialCardView cardView = v.findViewById(R.id.card_view);
            TextView title = v.findViewById(R.id.txtTag);
            title.setTag("donotchangefont");
            title.setSingleLine(true);
            title.setEllipsize(TextUtils.TruncateAt.END);
            String tagName = tagslist.get(i).getTagName();
            if (CommonFunctions.HasValue(tagName) && tagName.length() > 8) {
                title.setText(tagName.substring(0, 7) + "...");
            } else {
                title.setText(tagName);
            }
            cardView.setTag(tagName);
            tagViewBox.addView(v);
            // The third chip is already in the box when its text and tag are overwritten with the
            // summary, which is why the loop stops here.
            if (i > 1) {
                title.setText("+" + String.valueOf(tagslist.size() - 2) + " " + CommonActivity.getMessage(context, "App_more_tags"));
                cardView.setTag("more_tag");
                break;
            }

        }
    }

    /**
     * Every callback receives the entry itself; performFavorite also receives the data index the
     * click came from.
     */
    public interface OnResourceItemClick {
        void performItemDownload(EventDocLibData data);

        void performFavorite(final EventDocLibData data, int position);

        void onItemClick(EventDocLibData data);
    }

    /**
     * Finds child views and attaches listeners once per holder. Which views exist depends on
     * selected_view_type at construction, since list and grid layouts have different children.
     * Each listener reads the data index from the tag of the clicked view.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView txtTitle, txtDesc;
        private ImageView imgImage, imgLock, img_favorite, img_res_icon, imgDownload, imageCheck;
        private ImageView imgNew;
        private View rootView, devider;
        private LinearLayout parent_layout;
        private MaterialCardView card_res_grid, card_res_image;
        private FlexboxLayout tagViewBox;
        private MaterialButtonPlus btnPurchaseStatus;

        public ItemViewHolder(View v) {
            super(v);
            this.rootView = v;
            imgImage = v.findViewById(R.id.img_res);
            imgImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag is the data index set during binding, with the banner offset already
                    // removed, so it can index arrayList directly.
                    int position = (int) view.getTag();
                    EventDocLibData data = arrayList.get(position);
                    onResourceItemClick.performItemDownload(data);
                }
            });
            imgLock = v.findViewById(R.id.img_lock);
            btnPurchaseStatus = v.findViewById(R.id.btnPurchaseStatus);
            btnPurchaseStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    EventDocLibData data = arrayList.get(position);
                    onResourceItemClick.performItemDownload(data);
                }
            });
            // The list layout has title, date, favorite, download, checkbox and tag views; the
            // grid branch below looks up only the title and two cards.
            if (selected_view_type == R.id.lib_list_view) {
                parent_layout = v.findViewById(R.id.parent_layout);
                devider = v.findViewById(R.id.viewLine);
                txtTitle = v.findViewById(R.id.txt_title);
                txtTitle.setTag("donotchangefont");
                txtDesc = v.findViewById(R.id.txt_desc);
                txtDesc.setTag("donotchangefont");
                img_favorite = v.findViewById(R.id.img_favorite);
                imgNew = v.findViewById(R.id.img_new);
                imgDownload = v.findViewById(R.id.img_download);
                imgDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = (int) view.getTag();
                        EventDocLibData data = arrayList.get(position);
                        onResourceItemClick.performItemDownload(data);
                    }
                });
                imageCheck = v.findViewById(R.id.img_check);
                img_res_icon = v.findViewById(R.id.img_res_icon);
                img_res_icon.setVisibility(View.GONE);
                tagViewBox = v.findViewById(R.id.tagViewBox);
                tagViewBox.setFlexWrap(FlexWrap.NOWRAP);
                img_favorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = (int) view.getTag();
                        EventDocLibData data = arrayList.get(position);
                        onResourceItemClick.performFavorite(data, position);
                    }
                });
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = (int) view.getTag();
                        EventDocLibData data = arrayList.get(position);
                        // In delete mode a tap toggles that entry's selection and redraws every
                        // row so its checkbox matches; otherwise the tap opens the entry through
                        // the callback.
                        if (inDeleteMode) {
                            DoItemSelection(data.getHandoutId());
                            notifyDataSetChanged();
                        } else {
                            onResourceItemClick.onItemClick(data);
                        }
                    }
                });
            } else {
                // In grid mode, tapping the card opens the entry, while tapping the image card
                // starts the download callback.
                img_res_icon = v.findViewById(R.id.img_res_icon);
                img_res_icon.setVisibility(View.GONE);
                txtTitle = v.findViewById(R.id.txt_title);
                txtTitle.setTag("donotchangefont");
                card_res_grid = v.findViewById(R.id.card_res_grid);
                card_res_grid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = (int) view.getTag();
                        EventDocLibData data = arrayList.get(position);
                        onResourceItemClick.onItemClick(data);
                    }
                });
                card_res_image = v.findViewById(R.id.card_res_image);
                card_res_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = (int) view.getTag();
                        EventDocLibData data = arrayList.get(position);
                        onResourceItemClick.performItemDownload(data);
                    }
                });
            }
        }
    }
}
