/*
 * Keeps a local staff directory table keyed by ID. It offers a cursor over all rows, a name-search
 * cursor, a single-user lookup, and a check of whether the local rows reach the total count stored
 * with the data. The methods that return a cursor leave it to the caller to release, while the
 * lookup and the count check close their own cursors.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;

public class StaffDirectoryDB extends MainDB {

    public StaffDirectoryDB(Context context) {
        super(context);

    }
    @Override
    public void InsertDefaultValues(ContentValues objContent) {

    }

    @Override
    public void SetRequiredFields() {

    }
    @Override
    public void inisializeMainDB() {
        ExceptionFields= Arrays.asList("TO_DELETE","ROOT","ERROR_MESSAGE","ERROR_CODE");
        ObjEndTag = "ITEM";

        tblTable = "StaffDirectoryDB";

        PrimaryKey.clear();
        PrimaryKey.add("ID");
    }
    public Cursor getAllMembers(){
        ArrayList<UserInfo> list=new ArrayList<>();
        try {

            return Fetch();

        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }
    /**
     * Matches the term anywhere in FULL_NAME, LAST_NAME, FIRST_NAME or TITLE. Single quotes are
     * doubled, so O'Brien becomes O''Brien. A blank or null name leaves '%%', which returns every
     * row with a non-null value in any of those columns. Returns null if building or running the
     * query throws.
     */
    public Cursor getAllMembers(String name){
        ArrayList<UserInfo> list=new ArrayList<>();
        try {

            String safeName="";
            if (CommonFunctions.HasValue(name))
                safeName = name.replace("'", "''");

            String sql="Select * from "+tblTable;
            sql=sql+" where FULL_NAME like '%"+safeName+"%'";
            sql=sql+" or LAST_NAME like '%"+safeName+"%'";
            sql=sql+" or FIRST_NAME like '%"+safeName+"%'";
            sql=sql+" or TITLE like '%"+safeName+"%'";

            return  ExecuteRawQuery(sql);

        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }


    /**
     * Returns null when no row has the id or mapping fails. The cursor is closed directly here
     * rather than through cursorDeactivate.
     */
    public UserInfo getUserFromID(String ID) {
        Cursor cursor = FetchFromID(ID);
        UserInfo obj = null;
        try {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    obj = UserCursorToObj(cursor);
                }
            }
        }
        catch (Exception e)
        {

        }
        finally {
            if (cursor != null)
                cursor.close();
        }
        return obj;
    }


    /**
     * Reads TOTAL_COUNT from the row with the latest LAST_UPDATED and compares it with GetCount.
     * For example, a TOTAL_COUNT of "250" gives true with 250 or more rows and false with 249. An
     * empty table, or a total that is not an integer, yields false.
     */
    public boolean isAllDownloaded(){

        boolean isDownloadAll=false;

        int totalCount=0;
        int availableCount=0;

        String query="SELECT TOTAL_COUNT  from "+tblTable+"  ORDER BY datetime(LAST_UPDATED) DESC LIMIT 1";

        Cursor cursor=null;
        try {
            cursor = ExecuteRawQuery(query);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String total = getString(cursor, "TOTAL_COUNT");
                    totalCount=Integer.parseInt(total);

                    availableCount=GetCount();

                    if(availableCount>=totalCount)
                        isDownloadAll=true;
                }
            }
        }catch (Exception exp)
        {
            exp.printStackTrace();
        }
        finally {
            if (cursor != null)
                cursor.close();
        }

        return  isDownloadAll;
    }
    @Override
    public String UpdateGetCountQuery() {
        return null;
    }
}
