/*
 * Reads the locally stored resource-category table and turns its rows into dropdown items or
 * category beans. Top-level categories are rows whose PARENT_CATEGORY_ID is null, empty or '0'.
 * Children are found by matching that column to a parent's id, and the lists are ordered by
 * SORT_ORDER read as a number. Every list builder hides a category named "Leading Partners" unless
 * GetUserPosition equals "Job Title: Leading Partner", ignoring case. inisializeMainDB sets
 * tblTable, which each query here reads.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.ResCategoryBean;
import com.ElneZa.MemberSuite.bean.ValidationDropDown;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SharingLibCategoriesDB extends MainDB {

    public SharingLibCategoriesDB(Context context) {
        super(context);
    }

    @Override
    public void SetRequiredFields() {

        ReqFilds = new String[]{
                "CATEGORY_ID",
                "CATEGORY"
        };

    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList(new String[]{
                "ROOT",
                "ERROR_MESSAGE",
                "ERROR_CODE",
        });
        tblTable = "APP_GET_RESOURCE_CATEGORIES";
        PrimaryKey.clear();
        PrimaryKey.add("CATEGORY_ID");
        ObjEndTag = "ITEM";
    }
    @Override
    public void InsertDefaultValues(ContentValues objContent) {

    }

    /**
     * Returns the top-level categories as dropdown items. CAST(SORT_ORDER as INTEGER) makes "2"
     * sort before "10", where plain text ordering would put "10" first. When nothing matches, the
     * list is empty, never null.
     */
    public List<ValidationDropDown> getCategoryDropdownList() {
        List<ValidationDropDown> categoryList = new ArrayList<>();
        try {
            Cursor cursor = DBtracker.query(tblTable, null,"PARENT_CATEGORY_ID is NULL OR PARENT_CATEGORY_ID = '' OR PARENT_CATEGORY_ID = '0'", null ,
                    null, null,"CAST(SORT_ORDER  as INTEGER)");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    ValidationDropDown validationDTO = new ValidationDropDown();
                    validationDTO.CATEGORY_ID = (getInt(cursor, "CATEGORY_ID"));
                    validationDTO.CATEGORY = (getString(cursor,"CATEGORY"));
                    // Both comparisons ignore case, so "leading partners" is hidden as well. A
                    // null CATEGORY throws here, and the catch below then returns the items
                    // already added.
                    if(validationDTO.CATEGORY.equalsIgnoreCase("Leading Partners")) {
                        if (GetUserPosition().equalsIgnoreCase("Job Title: Leading Partner"))
                            categoryList.add(validationDTO);
                    }else{
                        categoryList.add(validationDTO);
                    }
                } while (cursor.moveToNext());
            }
            cursorDeactivate(cursor);
        } catch (Exception e) {

        }

        return categoryList;
    }
    /**
     * Uses the same visibility check and ordering as getCategoryDropdownList, but for the children
     * of one parent. The int id is written inside quotes, so 7 becomes PARENT_CATEGORY_ID = '7'
     * and matches a column stored as text. A parent of 0 matches the '0' rows that mark top-level
     * categories.
     */
    public List<ValidationDropDown> getSubCategoryDropdownList(int parent_cat_id) {

        List<ValidationDropDown> categoryList = new ArrayList<>();
        try {
            Cursor cursor = DBtracker.query(tblTable, null,"PARENT_CATEGORY_ID = '"+parent_cat_id+"'", null ,
                    null, null,"CAST(SORT_ORDER  as INTEGER)");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    ValidationDropDown validationDTO = new ValidationDropDown();
                    validationDTO.CATEGORY_ID = (getInt(cursor, "CATEGORY_ID"));
                    validationDTO.CATEGORY = (getString(cursor,"CATEGORY"));

                    if(validationDTO.CATEGORY.equalsIgnoreCase("Leading Partners")) {
                        if (GetUserPosition().equalsIgnoreCase("Job Title: Leading Partner"))
                            categoryList.add(validationDTO);
                    }else{
                        categoryList.add(validationDTO);
                    }
                } while (cursor.moveToNext());
            }
            cursorDeactivate(cursor);
        } catch (Exception e) {
        }
        return categoryList;
    }
    /**
     * Runs the same top-level query as getCategoryDropdownList, but fills a ResCategoryBean with
     * the parent id and TOTAL_FILES as well as the id and name.
     */
    public ArrayList<ResCategoryBean> getMainCategory(){
        ArrayList<ResCategoryBean> categoryList = new ArrayList<ResCategoryBean>();
        try {
            Cursor cursor = DBtracker.query(tblTable, null,"PARENT_CATEGORY_ID is NULL OR PARENT_CATEGORY_ID = '' OR PARENT_CATEGORY_ID = '0'", null ,
                    null, null,"CAST(SORT_ORDER  as INTEGER)");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    ResCategoryBean bean = new ResCategoryBean();
                    bean.setCATEGORY_ID(getInt(cursor,"CATEGORY_ID"));
                    bean.setPARENT_CATEGORY_ID(getInt(cursor,"PARENT_CATEGORY_ID"));
                    bean.setTOTAL_FILES(getInt(cursor,"TOTAL_FILES"));
                    bean.setCATEGORY(getString(cursor,"CATEGORY"));

                    if(bean.getCATEGORY().equalsIgnoreCase("Leading Partners")) {
                        if (GetUserPosition().equalsIgnoreCase("Job Title: Leading Partner"))
                            categoryList.add(bean);
                    }else{
                        categoryList.add(bean);
                    }

                } while (cursor.moveToNext());
            }
            cursorDeactivate(cursor);
        } catch (Exception e) {
        }
        return categoryList;
    }
    public ArrayList<ResCategoryBean> getSubCategories(int parent_cat_id) {
        ArrayList<ResCategoryBean> categoryList = new ArrayList<ResCategoryBean>();
        // Parent 0 is one of the markers of a top-level row, so without this return the query
        // would hand back the top-level categories as children of 0.
        if(parent_cat_id == 0)
            return categoryList;

        try {
            Cursor cursor = DBtracker.query(tblTable, null,"PARENT_CATEGORY_ID = '"+parent_cat_id+"'", null ,
                    null, null,"CAST(SORT_ORDER  as INTEGER)");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    ResCategoryBean bean = new ResCategoryBean();
                    bean.setCATEGORY_ID(getInt(cursor,"CATEGORY_ID"));
                    bean.setPARENT_CATEGORY_ID(getInt(cursor,"PARENT_CATEGORY_ID"));
                    bean.setTOTAL_FILES(getInt(cursor,"TOTAL_FILES"));
                    bean.setCATEGORY(getString(cursor,"CATEGORY"));

                    if(bean.getCATEGORY().equalsIgnoreCase("Leading Partners")) {
                        if (GetUserPosition().equalsIgnoreCase("Job Title: Leading Partner"))
                            categoryList.add(bean);
                    }else{
                        categoryList.add(bean);
                    }
                } while (cursor.moveToNext());
            }
            cursorDeactivate(cursor);
        } catch (Exception e) {

        }
        return categoryList;
    }
    /**
     * Counts every child row of the parent, with no ordering and no "Leading Partners" check. For
     * a user without that position, the count can be one higher than the size of the list
     * getSubCategories returns. Returns 0 when there are no rows or any step throws.
     */
    public int getSubCategoriesCount(int parent_cat_id) {
        int  subcategoriesCount = 0;
        try {
            Cursor cursor = DBtracker.query(tblTable, null,"PARENT_CATEGORY_ID = '"+parent_cat_id+"'", null ,
                    null, null,null);
            if (cursor != null && cursor.getCount() > 0) {
               subcategoriesCount = cursor.getCount();
            }
            cursorDeactivate(cursor);
        } catch (Exception e) {

        }
        return subcategoriesCount;
    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }
}
