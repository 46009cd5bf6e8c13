/*
 * Binds directory tree nodes whose content is a reslib ResDirType to the item_dir row. The folder
 * icon is the same in every state, so expansion shows only through the arrow and the name color:
 * brand color when expanded, text_value when collapsed. The holder caches the name and folder
 * views, while the arrow is looked up on each bind.
 */
package com.ElneZa.MemberSuite.treeview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.reslib.ResDirType;
import com.ElneZa.MemberSuite.utility.Constants;

public class DirectoryNodeBinder2 extends TreeViewBinder<DirectoryNodeBinder2.ViewHolder> {

    private Context context;

    public DirectoryNodeBinder2(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder provideViewHolder(View itemView, TreeViewAdapter.OnTreeNodeListener onTreeNodeListener) {
        return new ViewHolder(itemView);
    }

    @Override
    public void bindView(ViewHolder holder, int position, TreeNode treeNode) {
        // This ResDirType is the reslib one, so the nodes must carry that class and not the one
        // DirectoryNodeBinder expects.
        ResDirType dirType = (ResDirType) treeNode.getContent();
        holder.tvName.setText(dirType.dirName);

        if (treeNode.isExpand()) {
            ImageView img_arrow = (ImageView) holder.findViewById(R.id.img_arrow);
            holder.folder.setImageResource(R.drawable.ic_folder_main);
            img_arrow.setImageResource(R.drawable.ic_arrow_down);
            // Color is set in both branches so a recycled row drops its old color;
            // Constants.brandcolor is read at bind time, so a change to it shows on the next bind.
            holder.tvName.setTextColor(Constants.brandcolor);
        } else {
            ImageView img_arrow = (ImageView) holder.findViewById(R.id.img_arrow);
            holder.folder.setImageResource(R.drawable.ic_folder_main);
            img_arrow.setImageResource(R.drawable.ic_arrow_forward);
            // Resources.getColor(int) resolves the color without applying a theme.
            holder.tvName.setTextColor(context.getResources().getColor(R.color.text_value));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dir;
    }

    public static class ViewHolder extends TreeViewBinder.ViewHolder {
        private TextView tvName;
        private ImageView folder;

        public ViewHolder(View rootView) {
            super(rootView);
            this.tvName = (TextView) rootView.findViewById(R.id.tv_name);
            this.tvName.setTag("donotchangefont");
            this.folder = (ImageView) rootView.findViewById(R.id.img_dir);
        }
    }

}
