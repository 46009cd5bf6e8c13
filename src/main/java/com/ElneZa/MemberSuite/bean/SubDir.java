package com.ElneZa.MemberSuite.bean;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.treeview.LayoutItemType;

/**
 * A sub-folder row of the resource library tree.
 */
public class SubDir implements LayoutItemType {
    public String dirName;

    @Override
    public int getLayoutId() {
        return R.layout.item_sub_dir;
    }
}
