/*
 * Tree-view item for a directory, carrying a name and a category id and choosing its layout
 * resource through getLayoutId.
 */
package com.ElneZa.MemberSuite.bean.reslib;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.treeview.LayoutItemType;

public class ResDirType implements LayoutItemType {
    public String dirName, CATEGORY_ID;
    /**
     * -1 marks no layout chosen; the two-argument constructor keeps it, and getLayoutId then falls
     * back to R.layout.item_dir.
     */
    public int layout=-1;


    public ResDirType(String dirName, String CATEGORY_ID) {
        this.dirName = dirName;
        this.CATEGORY_ID = CATEGORY_ID;
    }

    public ResDirType(String dirName, String CATEGORY_ID, int totalFiles, int layout) {
        this.dirName = dirName;
        this.CATEGORY_ID = CATEGORY_ID;
        this.layout = layout;
    }


    @Override
    public int getLayoutId() {
        if (layout!=-1){
            return layout;
        }
        return R.layout.item_dir;
    }
}
