/*
 * Binds file tree nodes carrying a reslib ResFileType to the item_file row for a resource library.
 * Each row shows the title, favorite and download state, a file-type icon picked from the file
 * name's extension, and for paid resources a purchase status button. The button's label and tint
 * come from the IS_ADMIN flag given at construction and from the resource's complimentary and
 * purchase fields. bindView tags the star, the download icon and the button with the node, so
 * their clicks call performFavorite or performDownload with the node on screen. Child rows are
 * indented, and their button is shifted further right.
 */
package com.ElneZa.MemberSuite.treeview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.reslib.ResFileType;
import com.ElneZa.MemberSuite.bean.reslib.ResLibData;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.FileTypeIcon;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class FileNodeBinder2 extends TreeViewBinder<FileNodeBinder2.ViewHolder> {

    private Context context;
    private RequestManager imageLoader;
    /**
     * Set by each provideViewHolder call and read by the holders' click handlers at click time, so
     * every holder uses the latest listener.
     */
    private TreeViewAdapter.OnTreeNodeListener onTreeNodeListener;
    private boolean IS_ADMIN;
    /**
     * The four labels are fetched once in the constructor; a message changed later shows only
     * after a new binder is made.
     */
    private String APP_Purchase_now, APP_Paid_Resource, APP_Purchased, APP_Complimentary;

    public FileNodeBinder2(Context context, boolean IS_ADMIN) {
        this.context = context;
        this.IS_ADMIN = IS_ADMIN;
        imageLoader = Glide.with(context);
        APP_Purchase_now = CommonActivity.getMessage(this.context, "APP_Purchase_now");
        APP_Purchased = CommonActivity.getMessage(this.context, "APP_Purchased");
        APP_Paid_Resource = CommonActivity.getMessage(this.context, "APP_Paid_Resource");
        APP_Complimentary = CommonActivity.getMessage(this.context, "APP_Complimentary");
    }


    @Override
    public ViewHolder provideViewHolder(View itemView, TreeViewAdapter.OnTreeNodeListener onTreeNodeListener) {
        this.onTreeNodeListener = onTreeNodeListener;
        return new ViewHolder(itemView);
    }

    @Override
    public void bindView(ViewHolder holder, int position, TreeNode treeNode) {
        ResFileType fileTreeBean = (ResFileType) treeNode.getContent();

        ResLibData resLib = fileTreeBean.resLib;

        holder.tvName.setText(resLib.getResourceTitle());

        if (resLib.isResourceFavorite()) {
            holder.img_favorite.setImageDrawable(GetDrawable(R.drawable.ic_star_2, MainFragment.brandcolor).mutate());
        } else {
            holder.img_favorite.setImageResource(R.drawable.ic_favorite);
        }
        // Every clickable view is tagged with the current node on each bind, so recycled rows
        // report the node they now show.
        holder.img_favorite.setTag(treeNode);

        if (resLib.isDOWNLOADED()) {
            holder.img_download.setImageDrawable(GetDrawable(R.drawable.ic_download, MainFragment.brandcolor).mutate());
        } else {
            holder.img_download.setImageResource(R.drawable.ic_download);
        }
        holder.img_download.setTag(treeNode);

        holder.btnPurchaseStatus.setTag(treeNode);

        // Visibility is reset on every bind: img_lock is always hidden, and the download and
        // favorite icons are always shown.
        holder.img_lock.setVisibility(View.GONE);
        holder.img_download.setVisibility(View.VISIBLE);
        holder.img_favorite.setVisibility(View.VISIBLE);

        //region -- paid resource
        if (resLib.isPaidResource()) {

            holder.btnPurchaseStatus.setVisibility(View.VISIBLE);
            boolean resourcePurchased;
            // resourcePurchased is true only when the complimentary field equals "true" in any
            // letter case; "false", empty or any other text leaves it false.
            if (resLib.isPaidResource() && CommonFunctions.HasValue(resLib.getComplimentryUser()) && resLib.getComplimentryUser().equalsIgnoreCase("true")) {
                resourcePurchased = true;
            } else {
                resourcePurchased = false;
            }

            // Order of precedence is admin, then complimentary, then purchased, then purchase now.
            // For example, an admin viewing a complimentary resource still sees the Paid Resource
            // label in brand color.
            if (IS_ADMIN) {

                holder.btnPurchaseStatus.setBackgroundTintList(ColorStateList.valueOf(Constants.brandcolor));
                holder.btnPurchaseStatus.setText(APP_Paid_Resource);

            } else if (resourcePurchased) {

                holder.btnPurchaseStatus.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.btn_purchased_res)));
                holder.btnPurchaseStatus.setText(APP_Complimentary);

            } else {
                // The purchase flag is text: only "true" in any letter case shows APP_Purchased
                // with the btn_purchased_res tint, and anything else shows APP_Purchase_now in
                // brand color.
                if (CommonFunctions.HasValue(resLib.getAmsResourcePurchased()) && resLib.getAmsResourcePurchased().equalsIgnoreCase("true")) {
                    holder.btnPurchaseStatus.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.btn_purchased_res)));
                    holder.btnPurchaseStatus.setText(APP_Purchased);
                } else {
                    holder.btnPurchaseStatus.setBackgroundTintList(ColorStateList.valueOf(Constants.brandcolor));
                    holder.btnPurchaseStatus.setText(APP_Purchase_now);
                }
            }
        } else {
            // The button is hidden for free resources, and the margin code below then leaves it
            // alone.
            holder.btnPurchaseStatus.setVisibility(View.GONE);
        }
        //endregion


        if (CommonFunctions.HasValue(resLib.getFileName())) {
            String fileType = CommonFunctions.getFileExtension(resLib.getFileName());
            holder.img_file.setImageResource(FileTypeIcon.getColor(fileType));
        } else {
            holder.img_file.setImageResource(FileTypeIcon.getColor(""));
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.ll_file.getLayoutParams();

        // Non-root rows get a 20 dp container margin and a 55 dp button left margin, and root rows
        // get 0 and 30 dp; both get a 5 dp top margin. Button margins change only while the button
        // is visible.
        if (!treeNode.isRoot()) {
            params.setMargins(CommonFunctions.convertDpToPixel(20.0F, context), 0, 0, 0);
            holder.ll_file.setLayoutParams(params);

            if (holder.btnPurchaseStatus.getVisibility() == View.VISIBLE) {
                // The cast needs btnPurchaseStatus to sit directly inside a ConstraintLayout.
                ConstraintLayout.LayoutParams btnParams = (ConstraintLayout.LayoutParams) holder.btnPurchaseStatus.getLayoutParams();
                btnParams.setMargins(CommonFunctions.convertDpToPixel(55.0F, context), CommonFunctions.convertDpToPixel(5.0F, context), 0, 0);
                holder.btnPurchaseStatus.setLayoutParams(btnParams);
            }

        } else {
            params.setMargins(0, 0, 0, 0);
            holder.ll_file.setLayoutParams(params);

            if (holder.btnPurchaseStatus.getVisibility() == View.VISIBLE) {
                ConstraintLayout.LayoutParams btnParams = (ConstraintLayout.LayoutParams) holder.btnPurchaseStatus.getLayoutParams();
                btnParams.setMargins(CommonFunctions.convertDpToPixel(30.0F, context), CommonFunctions.convertDpToPixel(5.0F, context), 0, 0);
                holder.btnPurchaseStatus.setLayoutParams(btnParams);
            }

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_file;
    }


    public class ViewHolder extends TreeViewBinder.ViewHolder {
        public TextView tvName;
        public ImageView img_download, img_favorite, img_file, img_new, img_lock;
        public LinearLayout ll_file;
        public MaterialButtonPlus btnPurchaseStatus;

        public ViewHolder(View rootView) {
            super(rootView);
            this.tvName = (TextView) rootView.findViewById(R.id.tv_name);
            this.tvName.setTag("donotchangefont");
            this.img_download = (ImageView) rootView.findViewById(R.id.img_download);
            this.img_favorite = (ImageView) rootView.findViewById(R.id.img_favorite);
            this.img_file = (ImageView) rootView.findViewById(R.id.img_file);
            this.img_new = (ImageView) rootView.findViewById(R.id.img_new);
            this.img_lock = rootView.findViewById(R.id.img_lock);
            this.ll_file = (LinearLayout) rootView.findViewById(R.id.ll_file);

            this.btnPurchaseStatus = rootView.findViewById(R.id.btnPurchaseStatus);

            // The purchase button and the download icon both call performDownload, so the listener
            // gets the same call from either view.
            btnPurchaseStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TreeNode node = (TreeNode) v.getTag();
                    onTreeNodeListener.performDownload(node);
                }
            });

            img_favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TreeNode node = (TreeNode) v.getTag();
                    onTreeNodeListener.performFavorite(node);
                }
            });

            img_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TreeNode node = (TreeNode) v.getTag();
                    onTreeNodeListener.performDownload(node);
                }
            });
        }
    }

    /**
     * Mutates before tinting so the SRC_IN filter colors only this copy, turning its opaque pixels
     * brandcolor and leaving the shared resource untouched.
     */
    public Drawable GetDrawable(int Recource, int brandcolor) {
        Drawable dr = context.getResources().getDrawable(Recource, context.getTheme()).mutate();
        dr.setColorFilter(brandcolor, PorterDuff.Mode.SRC_IN);
        return dr;
    }
}
