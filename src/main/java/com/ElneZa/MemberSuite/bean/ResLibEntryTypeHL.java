package com.ElneZa.MemberSuite.bean;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.treeview.LayoutItemType;

/**
 * An entry row of the HL resource library list.
 */
public class ResLibEntryTypeHL implements LayoutItemType {
    public HLResourceItem resLib;

    public ResLibEntryTypeHL(HLResourceItem resLib) {
        this.resLib = resLib;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_file;
    }
}
