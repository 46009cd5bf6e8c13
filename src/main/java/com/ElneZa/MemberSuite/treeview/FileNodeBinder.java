/*
 * Binds file tree nodes whose content is a ResFileType to the item_file row. Each row shows the
 * GetResLib title, favorite and download icons tinted with the brand color when set, a "new"
 * marker and a thumbnail loaded through Glide. provideViewHolder keeps the adapter's listener. A
 * tap on the star reads the TreeNode that bindView stored in the star's tag and passes it to
 * performFavorite. Non-root rows are indented by 12 dp.
 */
package com.ElneZa.MemberSuite.treeview;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.GetResLib;
import com.ElneZa.MemberSuite.bean.ResFileType;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class FileNodeBinder extends TreeViewBinder<FileNodeBinder.ViewHolder> {

    private Context context;
    private RequestManager imageLoader;
    /**
     * Holds the listener from the most recent provideViewHolder call; click handlers read this
     * field at click time, so all holders share the latest listener.
     */
    private TreeViewAdapter.OnTreeNodeListener onTreeNodeListener;

    public FileNodeBinder(Context context) {
        this.context = context;
        // One Glide RequestManager bound to the context serves every row.
        imageLoader = Glide.with(context);
    }


    @Override
    public ViewHolder provideViewHolder(View itemView, TreeViewAdapter.OnTreeNodeListener onTreeNodeListener) {
        this.onTreeNodeListener = onTreeNodeListener;
        return new ViewHolder(itemView);
    }

    @Override
    public void bindView(ViewHolder holder, int position, TreeNode treeNode) {
        ResFileType fileTreeBean = (ResFileType) treeNode.getContent();

        GetResLib resLib = fileTreeBean.resLib;

        holder.tvName.setText(resLib.TITLE);

        // Both branches set an image, so a recycled row never keeps the star of a different
        // resource.
        if (resLib.FAVOURITE)
            holder.img_favorite.setImageDrawable(GetDrawable(R.drawable.ic_star_2, MainFragment.brandcolor).mutate());
        else
            holder.img_favorite.setImageResource(R.drawable.ic_favorite);
        // The tag is refreshed on every bind, so a recycled row's click reports the node it now
        // shows, not the one it showed before.
        holder.img_favorite.setTag(treeNode);
        // GONE rather than INVISIBLE, so the marker takes no space on rows that aren't new.
        holder.img_new.setVisibility(resLib.ISNEW ? View.VISIBLE : View.GONE);
        if (resLib.DOWNLOADED) {
            holder.img_download.setImageDrawable(GetDrawable(R.drawable.ic_download, MainFragment.brandcolor).mutate());
        } else {
            holder.img_download.setImageResource(R.drawable.ic_download);
        }
        // Without a THUMBNAIL the default icon is loaded, so a recycled row drops the last thumbnail.
        if (CommonFunctions.HasValue(resLib.THUMBNAIL)) {
            imageLoader.load(resLib.THUMBNAIL).into(holder.img_file);
        } else {
            imageLoader.load(R.drawable.ic_default_file).into(holder.img_file);
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.ll_file.getLayoutParams();
        // Root rows are reset to a zero margin, so a recycled child row loses its 12 dp indent;
        // the params object is edited in place and then set again so the view re-lays out.
        if (!treeNode.isRoot()) {
            params.setMargins(CommonFunctions.convertDpToPixel(12.0F, context), 0, 0, 0);
            holder.ll_file.setLayoutParams(params);
        } else {
            params.setMargins(0, 0, 0, 0);
            holder.ll_file.setLayoutParams(params);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_file;
    }


    /**
     * A non-static inner class, so its click handler can reach the binder's onTreeNodeListener
     * field.
     */
    public class ViewHolder extends TreeViewBinder.ViewHolder {
        public TextView tvName;
        public ImageView img_download, img_favorite, img_file, img_new;
        public LinearLayout ll_file;

        public ViewHolder(View rootView) {
            super(rootView);
            this.tvName = (TextView) rootView.findViewById(R.id.tv_name);
            this.tvName.setTag("donotchangefont");
            this.img_download = (ImageView) rootView.findViewById(R.id.img_download);
            this.img_favorite = (ImageView) rootView.findViewById(R.id.img_favorite);
            this.img_file = (ImageView) rootView.findViewById(R.id.img_file);
            this.img_new = (ImageView) rootView.findViewById(R.id.img_new);
            this.ll_file = (LinearLayout) rootView.findViewById(R.id.ll_file);

            img_favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TreeNode node = (TreeNode) v.getTag();
                    onTreeNodeListener.performFavorite(node);
                }
            });
        }
    }

    /**
     * Loads the drawable with the context theme and mutates it, so the filter doesn't change other
     * views that share the resource. It then tints it with SRC_IN, which colors the opaque pixels
     * with brandcolor and leaves transparent pixels clear.
     */
    public Drawable GetDrawable(int Recource, int brandcolor) {
        Drawable dr = context.getResources().getDrawable(Recource, context.getTheme()).mutate();
        dr.setColorFilter(brandcolor, PorterDuff.Mode.SRC_IN);
        return dr;
    }
}
