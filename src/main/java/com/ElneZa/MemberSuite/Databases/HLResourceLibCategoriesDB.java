/*
 * Reads library category rows from the APP_GET_LIBRARY table. getMainCategory maps every row into
 * an HLResCategoryBean. getSubCategories lists the children of one parent id in numeric SORT_ORDER
 * as ResCategoryBean objects and hides one category unless the user's position matches.
 * getSubCategoriesCount counts children with no such filter. Every query swallows its exceptions
 * and returns an empty list or 0.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.HLResCategoryBean;
import com.ElneZa.MemberSuite.bean.ResCategoryBean;

import java.util.ArrayList;
import java.util.Arrays;

public class HLResourceLibCategoriesDB extends MainDB {

    public HLResourceLibCategoriesDB(Context ctx) {
        super(ctx);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE");
        tblTable = "APP_GET_LIBRARY";
        PrimaryKey.clear();
        // The primary key list is emptied and nothing is added, so this table has no key columns
        // here.
        ObjEndTag = "ITEM";
    }

    @Override
    public void InsertDefaultValues(ContentValues objContent) {
    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"CATEGORY_ID", "CATEGORY"};
    }

    public ArrayList<HLResCategoryBean> getMainCategory(){

        ArrayList<HLResCategoryBean> lstHL = new ArrayList<>();

        try {
            // An empty selection and order mean all rows are returned in storage order.
            Cursor c = DBtracker.query(tblTable, null, "", null, null, null, "");
            if (c != null && c.getCount() > 0) {
                c.moveToFirst(); // all records
                do {
                    HLResCategoryBean objectRL = cursorToObj(c);
                    lstHL.add(objectRL);
                } while (c.moveToNext());
            }
            cursorDeactivate(c);
        }catch (Exception e){

        }
        return lstHL;
    }

    public HLResCategoryBean cursorToObj(Cursor c) {
        HLResCategoryBean rCat = new HLResCategoryBean();
        rCat.setCREATED_ON(getDate(c,"CREATED_ON"));
        rCat.setLIBRARY_NAME(getString(c,"LIBRARY_NAME"));
        rCat.setLIBRARY_DESCRIPTION(getString(c,"LIBRARY_DESCRIPTION"));
        rCat.setLIBRARY_KEY(getString(c,"LIBRARY_KEY"));
        rCat.setTOTAL_COUNT(getInt(c,"TOTAL_COUNT"));
        rCat.setSUB_ROW_NUM(getInt(c,"SUB_ROW_NUM"));
        rCat.setROW_NUM(getInt(c,"ROW_NUM"));
        rCat.setLIBRARY_ENTRY_COUNT(getInt(c,"LIBRARY_ENTRY_COUNT"));
        rCat.setIS_COMMUNITY_RELATED(getBoolean(c,"IS_COMMUNITY_RELATED"));
        return rCat;
    }

    /**
     * Parent id 0 returns an empty list without querying. The CAST makes SORT_ORDER sort as a
     * number, so "10" comes after "2". "Leading Partners" is kept only when the user's position
     * equals "Job Title: Leading Partner", ignoring case.
     */
    public ArrayList<ResCategoryBean> getSubCategories(int parent_cat_id){

        ArrayList<ResCategoryBean> objAL = new ArrayList<ResCategoryBean>();
        if(parent_cat_id==0)
            return objAL;

        try {
            Cursor c = DBtracker.query(tblTable, null, "PARENT_CATEGORY_ID = '" + parent_cat_id + "'",
                    null, null, null, "CAST(SORT_ORDER  as INTEGER)");

            if (c != null && c.getCount() > 0) {
                c.moveToFirst(); // all records
                do {
                    ResCategoryBean objectRL = new ResCategoryBean();
                    objectRL.setCATEGORY_ID(getInt(c, "CATEGORY_ID"));
                    objectRL.setPARENT_CATEGORY_ID(getInt(c, "PARENT_CATEGORY_ID"));
                    objectRL.setTOTAL_FILES(getInt(c, "TOTAL_FILES"));
                    objectRL.setCATEGORY(getString(c, "CATEGORY"));

                    if(objectRL.getCATEGORY().equalsIgnoreCase("Leading Partners")){
                        if(GetUserPosition().equalsIgnoreCase("Job Title: Leading Partner")){
                            objAL.add(objectRL);
                        }
                    }else{
                        objAL.add(objectRL);
                    }


                } while (c.moveToNext());
            }
            cursorDeactivate(c);
        }catch (Exception e){

        }
        return objAL;
    }

    /**
     * Counts every child row, including "Leading Partners", so the result can exceed the size of
     * getSubCategories for the same parent; parent 0 is queried here too.
     */
    public int getSubCategoriesCount(int parent_cat_id){
        int count = 0;

        try {
            Cursor c = DBtracker.query(tblTable, null, "PARENT_CATEGORY_ID = '" + parent_cat_id + "'",
                    null, null, null, null);

            if (c != null && c.getCount() > 0) {
                count  = c.getCount();
            }
            cursorDeactivate(c);
        }catch (Exception e){
        }
        return count;
    }

}
