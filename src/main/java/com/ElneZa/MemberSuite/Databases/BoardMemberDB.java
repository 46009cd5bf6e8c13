/*
 * Keeps board members in the BoardMemberDB table and hands out cursors over all of them or over a
 * name and title search. getUserFromID maps one row to a UserInfo. isAllDownloaded compares the
 * most recently updated TOTAL_COUNT with GetCount.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;

public class BoardMemberDB extends MainDB{
	
	public BoardMemberDB(Context Hcontext) {
		super(Hcontext);
	}

	@Override
	public void inisializeMainDB() {
		
		// TO_DELETE is excluded together with the wrapper and error tags. Unlike AttendeesDB,
		// ObjEndTag is always set to ITEM here.
		String Exclude[]= {"TO_DELETE","ROOT","ERROR_MESSAGE","ERROR_CODE"};
		ExceptionFields=Arrays.asList(Exclude);
		ObjEndTag="ITEM";		
		
		tblTable = "BoardMemberDB";
		PrimaryKey.clear();
		PrimaryKey.add("ID");
	}

	@Override
	 public void SetRequiredFields()
	 { 
	 }

    /**
     * Returns null if Fetch throws.
     */
    public Cursor getAllMembers(){
        new ArrayList<>();
        Cursor cursor = null;
        try {

            cursor = Fetch();

        } catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return cursor;
    }

    public Cursor getAllMembers(String search){
        new ArrayList<>();
        Cursor cursor = null;
        try {

            // A null or empty search becomes "", so LIKE '%%' matches any non-null value and every
            // row with one of the four columns set comes back.
            if(CommonFunctions.HasValue(search))
                search = search.replace("'", "''");
            else
                search = "";

            String SQL = "Select * from "+tblTable;
            SQL += " where FULL_NAME like '%"+search+"%'";
            SQL += " or LAST_NAME like '%"+search+"%'";
            SQL += " or FIRST_NAME like '%"+search+"%'";
            SQL += " or TITLE like '%"+search+"%'";

            cursor = ExecuteRawQuery(SQL);

        } catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return cursor;
    }

	 /**
	  * Returns null, not an empty object, when the cursor is null, has no rows, or mapping throws.
	  */
	 public UserInfo getUserFromID(String ID)
	    {
	    	Cursor objCur=FetchFromID(ID);
	    	UserInfo obj=null;
	    	if(objCur!=null)
	    	{
	    		try {
	    			
	    			if(objCur.getCount()>0)
	    			{
	    				if(objCur.moveToFirst()){
	    					
	    					obj=UserCursorToObj(objCur);
	    					
	    				}
		    		}
	    			
				} catch (Exception ex) {
				}
	    	}
	    	
	        return obj;
	    }

	public boolean isAllDownloaded(){
		boolean isDownloaded = false;
		// TOTAL_COUNT is taken from the single row with the latest LAST_UPDATED.
		String query = "SELECT TOTAL_COUNT  from "+tblTable+"  ORDER BY datetime(LAST_UPDATED) DESC LIMIT 1";
		try {
			Cursor countCursor= ExecuteRawQuery(query);
			if (countCursor!=null)
				if (countCursor.moveToFirst()) {
					String totalCount = getString(countCursor, "TOTAL_COUNT");
					int localCount = GetCount();
					// A non-numeric or null TOTAL_COUNT makes parseInt throw, which leaves the
					// result false. A TOTAL_COUNT of "40" gives true with GetCount 40 and false
					// with 39.
					int count = Integer.parseInt(totalCount);
					if (localCount == count) {
						isDownloaded = true;
					}
				}

		} catch (Exception ex) {
			ex.printStackTrace();

		}

		return isDownloaded;
	}

	/**
	 * No default column values are added for this table.
	 */
	@Override
	public void InsertDefaultValues(ContentValues objContent) {
	}

	@Override
	public String UpdateGetCountQuery() {
		return null;
	}
}
