/*
 * Binds a tree node holding a ResLibEntryTypeHL into an item_file row, showing its title, its
 * thumbnail and a favorite toggle. provideViewHolder stores the listener and builds a ViewHolder
 * whose favorite click passes the tagged node back to that listener. bindView picks the star icon
 * from the item's favorite flag and hides the new and download badges. GetDrawable supplies the
 * brand-tinted star.
 */
package com.ElneZa.MemberSuite.treeview;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.HLResourceItem;
import com.ElneZa.MemberSuite.bean.ResLibEntryTypeHL;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class LibEntryNodeBinderHL extends TreeViewBinder<LibEntryNodeBinderHL.ViewHolder> {


    private Context context;
    private RequestManager imageLoader;

    private TreeViewAdapter.OnTreeNodeListener onTreeNodeListener;

    public LibEntryNodeBinderHL(Context context) {
        this.context = context;
        imageLoader = Glide.with(context);
    }

    @Override
    public ViewHolder provideViewHolder(View itemView, TreeViewAdapter.OnTreeNodeListener onTreeNodeListener) {
        this.onTreeNodeListener = onTreeNodeListener;
        return new ViewHolder(itemView);
    }

    @Override
    public void bindView(ViewHolder holder, int position, TreeNode node) {
        ResLibEntryTypeHL libModel = (ResLibEntryTypeHL) node.getContent();
        HLResourceItem fileInfo = libModel.resLib;

        holder.tvName.setText(fileInfo.getDOCUMENT_TITLE());

        // Both branches set the image, so a recycled row never keeps the other state's icon;
        // favorites get the star tinted with the shared MainFragment brand colour, and other items
        // get the plain favorite icon.
        if(fileInfo.isIS_FAVORITES()) {
            holder.img_favorite.setImageDrawable(GetDrawable(R.drawable.ic_star_2, MainFragment.brandcolor).mutate());
        } else {
            holder.img_favorite.setImageResource(R.drawable.ic_favorite);
        }
        // Visibility is set on every bind rather than once, because the same layout may reach this
        // row with the icon in any state.
        holder.img_favorite.setVisibility(View.VISIBLE);
        holder.img_favorite.setTag(node);

        // Hidden on every bind so a recycled view never shows badges this binder does not manage.
        holder.img_new.setVisibility(View.GONE);
        holder.img_download.setVisibility(View.GONE);

        if (CommonFunctions.HasValue(fileInfo.getIMAGE_THUMBNAIL_PATH())) {
            imageLoader.load(fileInfo.getIMAGE_THUMBNAIL_PATH()).into(holder.img_file);
        } else {
            imageLoader.load(R.drawable.ic_default_file).into(holder.img_file);
        }

    }
    /**
     * Loads the drawable for the current theme, mutates it so the tint stays on this copy, and
     * fills its shape with brandcolor through SRC_IN.
     */
    public Drawable GetDrawable(int Recource, int brandcolor) {
        Drawable drawable = context.getResources().getDrawable(Recource, context.getTheme()).mutate();
        drawable.setColorFilter(brandcolor, PorterDuff.Mode.SRC_IN);

        return drawable;
    }

    @Override
    public int getLayoutId() {
        // Uses item_file, unlike FileNodeBinderHL's item_file_hl; the ViewHolder expects all five
        // ids in it.
        return R.layout.item_file;
    }

    public class ViewHolder extends TreeViewBinder.ViewHolder {
        public TextView tvName;
        public ImageView img_favorite;
        public ImageView img_new;
        public ImageView img_download;
        public ImageView img_file;

        public ViewHolder(View rootView) {
            super(rootView);
            tvName = (TextView) rootView.findViewById(R.id.tv_name);
            tvName.setTag("donotchangefont");
            img_download = (ImageView) rootView.findViewById(R.id.img_download);
            img_favorite = (ImageView) rootView.findViewById(R.id.img_favorite);
            img_file = (ImageView) rootView.findViewById(R.id.img_file);
            img_new = (ImageView) rootView.findViewById(R.id.img_new);
            // Gives img_file the default icon at creation, so a new row shows it until the first
            // Glide load completes.
            img_file.setImageResource(R.drawable.ic_default_file);

            img_favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TreeNode treeNode = (TreeNode) v.getTag();
                    onTreeNodeListener.performFavorite(treeNode);
                }
            });

        }
    }
}
