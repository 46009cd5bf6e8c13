package com.ElneZa.MemberSuite.treeview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Makes and fills the rows of one layout (getLayoutId) for TreeViewAdapter.
 */
public abstract class TreeViewBinder<VH extends RecyclerView.ViewHolder> implements LayoutItemType {

    public abstract VH provideViewHolder(View itemView, TreeViewAdapter.OnTreeNodeListener onTreeNodeListener);

    public abstract void bindView(VH holder, int position, TreeNode node);

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View rootView) {
            super(rootView);
        }

        public <T extends View> T findViewById(int id) {
            return itemView.findViewById(id);
        }
    }
}
