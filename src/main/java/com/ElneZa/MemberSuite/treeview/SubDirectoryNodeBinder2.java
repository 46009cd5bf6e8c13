/*
 * Binds SubDir tree nodes into item_sub_dir rows in the same way as SubDirectoryNodeBinder: the
 * directory name, plus an arrow that is rotated 90 degrees when the node is expanded and hidden on
 * leaves. It also sets the row's img_dir view to the main folder icon on every bind.
 */
package com.ElneZa.MemberSuite.treeview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.SubDir;

public class SubDirectoryNodeBinder2 extends TreeViewBinder<SubDirectoryNodeBinder2.ViewHolder> {

    @Override
    public ViewHolder provideViewHolder(View itemView, TreeViewAdapter.OnTreeNodeListener onTreeNodeListener) {
        return new ViewHolder(itemView);
    }

    @Override
    public void bindView(ViewHolder holder, int position, TreeNode node) {
        // Reset the recycled arrow, then rotate it for the node's expand state
        holder.ivArrow.setRotation(0);
        holder.ivArrow.setImageResource(R.drawable.ic_arrow_forward);
        int rotateDegree = node.isExpand() ? 90 : 0;
        // For example, an expanded node gets a rotation of 90 and a collapsed one 0, which
        // overrides whatever a recycled view held.
        holder.ivArrow.setRotation(rotateDegree);

        SubDir fileModel = (SubDir) node.getContent();
        holder.tvName.setText(fileModel.dirName);

        // INVISIBLE keeps the arrow's space, so names line up whether or not a node has children.
        if (node.isLeaf()) {
            holder.ivArrow.setVisibility(View.INVISIBLE);
        } else {
            holder.ivArrow.setVisibility(View.VISIBLE);
        }
        // Set on every bind, so any recycled row shows the folder icon whatever image it held
        // before.
        holder.img_dir.setImageResource(R.drawable.ic_folder_main);
    }

    @Override
    public int getLayoutId() {
        // Shares item_sub_dir with SubDirectoryNodeBinder, so that layout must contain img_dir;
        // otherwise findViewById returns null and the bind above throws.
        return R.layout.item_sub_dir;
    }

    public static class ViewHolder extends TreeViewBinder.ViewHolder {
        private ImageView ivArrow;
        private TextView tvName;
        private ImageView img_dir;

        public ViewHolder(View rootView) {
            super(rootView);
            this.ivArrow = (ImageView) rootView.findViewById(R.id.iv_arrow);
            this.img_dir = (ImageView) rootView.findViewById(R.id.img_dir);
            this.tvName = (TextView) rootView.findViewById(R.id.tv_name);
        }
    }
}
