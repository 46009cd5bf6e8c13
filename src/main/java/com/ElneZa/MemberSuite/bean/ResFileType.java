package com.ElneZa.MemberSuite.bean;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.treeview.LayoutItemType;

/**
 * A resource (file) row of the resource library tree.
 */
public class ResFileType implements LayoutItemType {
    public GetResLib resLib;

    public ResFileType(GetResLib resLib) {
        this.resLib = resLib;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_file;
    }
}
