package com.ElneZa.MemberSuite.bean;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.treeview.LayoutItemType;

/**
 * A resource (file) row of the HL resource library tree.
 */
public class ResFileTypeHL implements LayoutItemType {
    public HLResourceItem resLib;

    public ResFileTypeHL(HLResourceItem resLib) {
        this.resLib = resLib;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_file_hl;
    }
}
