package com.ElneZa.MemberSuite.treeview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shows a forest of TreeNodes as a flat list: each root, and below an expanded node its children.
 * A tap goes to the listener first; unless it returns true, a node with children is expanded or
 * collapsed.
 */
public class TreeViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<? extends TreeViewBinder> viewBinders;
    private final List<TreeNode> displayNodes = new ArrayList<>();
    private OnTreeNodeListener onTreeNodeListener;

    public TreeViewAdapter(List<TreeNode> nodes, List<? extends TreeViewBinder> viewBinders) {
        this.viewBinders = viewBinders;
        if (nodes != null)
            addDisplayNodes(nodes, displayNodes);
    }

    private static void addDisplayNodes(List<TreeNode> nodes, List<TreeNode> out) {
        for (TreeNode node : nodes) {
            out.add(node);
            if (node.isExpand())
                addDisplayNodes(node.getChildList(), out);
        }
    }

    public void setOnTreeNodeListener(OnTreeNodeListener onTreeNodeListener) {
        this.onTreeNodeListener = onTreeNodeListener;
    }

    public Iterator<TreeNode> getDisplayNodesIterator() {
        return displayNodes.iterator();
    }

    public void refresh(List<TreeNode> treeNodes) {
        displayNodes.clear();
        addDisplayNodes(treeNodes, displayNodes);
        notifyDataSetChanged();
    }

    private TreeViewBinder binderFor(int layoutId) {
        for (TreeViewBinder binder : viewBinders) {
            if (binder.getLayoutId() == layoutId)
                return binder;
        }
        return viewBinders.get(0);
    }

    @Override
    public int getItemViewType(int position) {
        return displayNodes.get(position).getContent().getLayoutId();
    }

    @Override
    public int getItemCount() {
        return displayNodes.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return binderFor(viewType).provideViewHolder(v, onTreeNodeListener);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final TreeNode node = displayNodes.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION)
                    return;
                TreeNode selected = displayNodes.get(pos);
                if (onTreeNodeListener != null && onTreeNodeListener.onClick(selected, holder))
                    return;
                if (selected.isLeaf())
                    return;
                if (selected.isExpand()) {
                    List<TreeNode> removed = new ArrayList<>();
                    addDisplayNodes(selected.getChildList(), removed);
                    selected.collapse();
                    displayNodes.removeAll(removed);
                    notifyItemRangeRemoved(pos + 1, removed.size());
                } else {
                    selected.expand();
                    List<TreeNode> added = new ArrayList<>();
                    addDisplayNodes(selected.getChildList(), added);
                    displayNodes.addAll(pos + 1, added);
                    notifyItemRangeInserted(pos + 1, added.size());
                }
                notifyItemChanged(pos);
            }
        });
        binderFor(node.getContent().getLayoutId()).bindView(holder, position, node);
    }

    public interface OnTreeNodeListener {
        /**
         * Called on a tap before the node is toggled; true keeps the node as it is.
         */
        boolean onClick(TreeNode node, RecyclerView.ViewHolder holder);

        void onToggle(boolean isExpand, RecyclerView.ViewHolder holder);

        void performDownload(TreeNode node);

        void performFavorite(TreeNode node);
    }
}
