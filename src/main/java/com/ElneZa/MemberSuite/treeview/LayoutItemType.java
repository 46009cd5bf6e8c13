package com.ElneZa.MemberSuite.treeview;

/**
 * Content of a tree row: names the layout the row is drawn with. TreeViewAdapter picks the
 * TreeViewBinder whose layout id matches.
 */
public interface LayoutItemType {
    int getLayoutId();
}
