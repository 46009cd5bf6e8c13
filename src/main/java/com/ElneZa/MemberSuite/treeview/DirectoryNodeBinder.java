/*
 * Binds directory tree nodes whose content is a ResDirType to the item_dir row. bindView shows the
 * directory name and swaps the folder and arrow icons by the node's expanded state. A holder is
 * made once for each inflated row, and bindView refills it every time the row is shown.
 */
package com.ElneZa.MemberSuite.treeview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.ResDirType;

public class DirectoryNodeBinder extends TreeViewBinder<DirectoryNodeBinder.ViewHolder> {

    private Context context;

    public DirectoryNodeBinder(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder provideViewHolder(View itemView, TreeViewAdapter.OnTreeNodeListener onTreeNodeListener) {
        return new ViewHolder(itemView);
    }

    @Override
    public void bindView(ViewHolder holder, int position, TreeNode treeNode) {
        // The cast needs every node given to this binder to carry a bean.ResDirType; any other
        // content throws ClassCastException.
        ResDirType dirType = (ResDirType) treeNode.getContent();
        holder.tvName.setText(dirType.dirName);

        // Both branches set both images, so a recycled row never keeps the icons of its previous
        // state.
        if (treeNode.isExpand()) {
            // img_dir and img_arrow are looked up on every bind rather than cached in the holder.
            ImageView img_dir = (ImageView) holder.findViewById(R.id.img_dir);
            ImageView img_arrow = (ImageView) holder.findViewById(R.id.img_arrow);
            img_dir.setImageResource(R.drawable.ic_folder);
            img_arrow.setImageResource(R.drawable.ic_arrow_down);
        } else {
            ImageView img_dir = (ImageView) holder.findViewById(R.id.img_dir);
            ImageView img_arrow = (ImageView) holder.findViewById(R.id.img_arrow);
            img_dir.setImageResource(R.drawable.ic_folder_dark);
            img_arrow.setImageResource(R.drawable.ic_arrow_forward);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dir;
    }

    public static class ViewHolder extends TreeViewBinder.ViewHolder {
        private TextView tvName;

        public ViewHolder(View rootView) {
            super(rootView);
            this.tvName = (TextView) rootView.findViewById(R.id.tv_name);
            this.tvName.setTag("donotchangefont");
        }
    }

}
