/*
 * Reads the local resource-subcategory table, where each row ties a subcategory to a category, and
 * turns the rows of one category into dropdown items. inisializeMainDB sets the table name and a
 * two-column key of SUBCATEGORY_ID and CATEGORY_ID.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.ValidationDropDown;

import java.util.ArrayList;
import java.util.List;

public class SharingLibSubCategoriesDB extends MainDB {

    public SharingLibSubCategoriesDB(Context context) {
        super(context);
    }

    @Override
    public void SetRequiredFields() {

        ReqFilds = new String[]{
                "SUBCATEGORY_ID",
                "SUBCATEGORY",
                "CATEGORY_ID"
        };

    }

    @Override
    public void inisializeMainDB() {
        tblTable = "APP_GET_RESOURCE_SUBCATEGORIES";
        PrimaryKey.clear();
        PrimaryKey.add("SUBCATEGORY_ID");
        PrimaryKey.add("CATEGORY_ID");
        ObjEndTag = "ITEM";
    }

    @Override
    public void InsertDefaultValues(ContentValues objContent) {

    }

    /**
     * Matches CATEGORY_ID against an unquoted number, as in CATEGORY_ID = 4. There is no sort
     * order and no visibility filter, so items follow table order. Each item carries both the
     * subcategory fields and its category fields. An empty list comes back when nothing matches or
     * a read fails.
     */
    public List<ValidationDropDown> getSubCategoryDropdownList(int category) {

        List<ValidationDropDown> categoryList = new ArrayList<>();
        try {
            Cursor cursor = DBtracker.query(tblTable, null,"CATEGORY_ID = "+ category, null ,
                    null, null,null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    ValidationDropDown validationDTO = new ValidationDropDown();
                    validationDTO.SUBCATEGORY_ID = (getInt(cursor, "SUBCATEGORY_ID"));
                    validationDTO.SUBCATEGORY = (getString(cursor,"SUBCATEGORY"));
                    validationDTO.CATEGORY_ID = (getInt(cursor, "CATEGORY_ID"));
                    validationDTO.CATEGORY = (getString(cursor,"CATEGORY"));
                    categoryList.add(validationDTO);
                } while (cursor.moveToNext());
            }
            cursorDeactivate(cursor);
        } catch (Exception e) {
        }
        return categoryList;
    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }
}
