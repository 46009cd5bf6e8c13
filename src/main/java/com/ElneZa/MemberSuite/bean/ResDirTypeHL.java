/*
 * Same fields and layout rule as ResDirType, declared as a separate type: it reports layout when
 * one was set and R.layout.item_dir otherwise.
 */
package com.ElneZa.MemberSuite.bean;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.treeview.LayoutItemType;

public class ResDirTypeHL implements LayoutItemType {


    public int layout = -1;
    public String dirName;
    /**
     * The 0 initializer has no lasting effect, since both constructors overwrite CATEGORY_ID.
     */
    public int CATEGORY_ID=0;
    public int TOTAL_FILES;

    public ResDirTypeHL(String dirName, int CATEGORY_ID, int TOTAL_FILES) {
        this.dirName = dirName;
        this.CATEGORY_ID = CATEGORY_ID;
        this.TOTAL_FILES = TOTAL_FILES;
    }

    public ResDirTypeHL(String dirName, int CATEGORY_ID, int TOTAL_FILES, int layout) {
        this.dirName = dirName;
        this.CATEGORY_ID = CATEGORY_ID;
        this.TOTAL_FILES = TOTAL_FILES;
        this.layout = layout;
    }

    @Override
    public int getLayoutId() {
        // -1 is the unset marker. For example, new ResDirTypeHL("a", 3, 0) leaves layout at -1 and
        // so returns R.layout.item_dir.
        return layout != -1 ? layout : R.layout.item_dir;
    }

}
