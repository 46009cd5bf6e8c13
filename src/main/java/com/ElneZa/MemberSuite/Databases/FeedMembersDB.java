/*
 * Holds the connect-member list for the logged-in user in a table named from the user id and keyed
 * by ID. On top of MainDB's storage it offers name searches that return open cursors, a toggle of
 * the IS_MYCONTACT flag, and lookups of the newest LAST_UPDATED value and of the highest-numbered
 * row. It also converts a row into a UserInfo.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

public class FeedMembersDB extends MainDB {

	
	public FeedMembersDB(Context c) {
		super(c);
	}
	
	@Override
	public void inisializeMainDB() 
	{
		ExceptionFields = Arrays.asList("ArrayOfDIS_APP_CONNECT_ATTENDEES_SPResult", 
        	"ROOT", "ERROR_MESSAGE", "ERROR_CODE");
        // Keeps an end tag that is already set and falls back to ITEM only when none is present.
        if (!CommonFunctions.HasValue(ObjEndTag)) {
        	ObjEndTag = "ITEM";
        }        
        // Each user id gets its own table, so members cached under one login are not read under
        // another.
        tblTable = "FeedMembers_" + GetUserID();
        PrimaryKey.clear();
        PrimaryKey.add("ID");
	}
	
	@Override
	public void SetRequiredFields() {
		ReqFilds = new String[] { "FULL_NAME", "PICTURE", "COMPANY"};
	}

	@Override
	public void InsertDefaultValues(ContentValues Values) {
	}

	@Override
	public String UpdateGetCountQuery() {
		return null;
	}
	
	/**
	 * Matches the lower-cased search text anywhere in the lower-cased FULL_NAME and sorts by
	 * lower-cased LAST_NAME with Android's LOCALIZED collation. Returns an open cursor on its
	 * first row, or null when the query failed; the caller closes it.
	 */
	public Cursor getAllContactsList(String search) {
		  Cursor c = null;
		  String selectQuery ="";
		  search = CommonFunctions.convertStringToLowerCase(search);
		  // escape quotes so the search text stays inside the SQL literal
		  if (search != null) {
			  // Example: "o'brien" becomes "o''brien", giving the literal '%o''brien%'.
			  search = search.replace("'", "''");
		  }
		  try {
			  selectQuery = "SELECT *,LOWER(LAST_NAME) AS sortcolumn FROM "+tblTable+" WHERE LOWER(FULL_NAME) like '%"+search+"%' ORDER BY LOWER(LAST_NAME) COLLATE LOCALIZED";
		      c = ExecuteRawQuery(selectQuery);
		      if (c != null) {
		        c.moveToFirst();
		      }
		  }catch(Exception e) {
			  cursorDeactivate(c);
		  }
		  return c;
	}
	
	public void UpdateMyContact(String USERID,String IS_MYCONTACT){
		try{
			int updatedcount=0;
			ContentValues objContent = new ContentValues();
			objContent.put("IS_MYCONTACT", IS_MYCONTACT);
		   	// Rows whose ID matches USERID by LIKE get the new flag; the updated count is only
		   	// logged.
		   	updatedcount = DBtracker.update(tblTable, objContent, "(ID like ?)", new String[] {USERID});
		   	AndroidLog.e("FeedMembersDB", "UpdateMyContact : updated rows"+updatedcount);
		}catch(Exception e){
			AndroidLog.e("FeedMembersDB", "UpdateMyContact : "+e.getMessage());
		}
	}
	
	/**
	 * Returns the newest LAST_UPDATED text, or "1900-01-01" when the table is empty or the query
	 * fails.
	 */
	public String GetLastModifiedDate()
    {
    	Cursor Cur=null;
    	String sLastModified = "1900-01-01";
        try
        {
    		// datetime() parses the stored text so rows are ordered by time rather than by string.
    		String selectQuery = "select LAST_UPDATED from " + tblTable + " order by datetime(LAST_UPDATED) DESC LIMIT 1" ;
    		
    		Cur = ExecuteRawQuery(selectQuery);
    		
    		if (Cur != null && Cur.getCount() > 0) {
    			Cur.moveToFirst();
    			sLastModified = Cur.getString(0) ;
    		}	
    	}catch(Exception e){}
    	
        cursorDeactivate(Cur);
    	return sLastModified;
    }

	public UserInfo GetLastRecord()
	{
		Cursor Cur=null;
		UserInfo lastRecord = null;
		try
		{
			// CAST makes ROW_NUM sort numerically; as text, "9" would outrank "10". Returns null
			// when there are no rows.
			String selectQuery = "select * from " + tblTable + " order by CAST (ROW_NUM AS INTEGER) DESC LIMIT 1" ;
			Cur = ExecuteRawQuery(selectQuery);

			if (Cur != null && Cur.getCount() > 0) {
				Cur.moveToFirst();
				lastRecord = UserCursorToObj(Cur) ;
			}
		}catch(Exception ignored){}

		cursorDeactivate(Cur);
		return lastRecord;
	}
	
	/**
	 * Returns the FULL_NAME of the row with this ID, read via MainDB.FetchFromID, or an empty
	 * string when none is found.
	 */
	public String GetConnectName(String ID) {
		Cursor Cur = FetchFromID(ID);
		String PROFILE_NAME = "";
		if (Cur != null) {
			try {
				if (Cur.getCount() > 0) {
					if (Cur.moveToFirst()) {
						PROFILE_NAME = getString(Cur, "FULL_NAME");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		cursorDeactivate(Cur);
		return PROFILE_NAME;
	}

	public Cursor SearchForInvite(String name) {
		name = CommonFunctions.convertStringToLowerCase(name);
		// escape quotes so the search text stays inside the SQL literal
		if (name != null) {
			name = name.replace("'", "''");
		}
        // Besides the name match, leaves out the row with ID '0' and the logged-in user's own row.
        String WHERE = "LOWER(FULL_NAME) like '%" + name + "%' and ID != '0' and ID !='"+GetUserID()+"'";
        Cursor Cur = null;
        try {
      	  Cur = DBtracker.query(tblTable, new String[] {"*"}, WHERE, null, null, null, getSortingOrder("SORT_ATTENDEES", false));
      	  Cur.moveToFirst();
        }
        catch(Exception ex) {
        	cursorDeactivate(Cur);
        }
        return Cur;
  }

	/**
	 * A null cursor yields an empty UserInfo; otherwise fields come from the cursor's current row,
	 * with CONNECT_ICON_COLOR taken from getConnectIconColor.
	 */
	public static UserInfo UserCursorToObj(Cursor Cur)
	{
		UserInfo user = new UserInfo();

		if(Cur != null){
			user.ID = getString(Cur, "ID");
			user.FIRST_NAME = getString(Cur, "FIRST_NAME");
			user.LAST_NAME = getString(Cur, "LAST_NAME");
			user.LIST_LINE_2 = getString(Cur, "LIST_LINE_2");
			user.LIST_LINE_3 = getString(Cur, "LIST_LINE_3");
			user.CONNECT_ID = getInt(Cur, "CONNECT_ID");
			user.IS_MYCONTACT = getBoolean(Cur, "IS_MYCONTACT");
			user.REQUEST_STATUS = getString(Cur, "REQUEST_STATUS");
			user.cCONNECT_THRO_REQUEST = getBoolean(Cur, "CONNECT_THRO_REQUEST");
			user.CONNECT_ICON_COLOR = getConnectIconColor(Cur);
			user.IS_COMPANY_RECORD = getBoolean(Cur,"IS_COMPANY_RECORD");
			user.cPICTURE = getString(Cur, "PICTURE");
			user.COMPANY = getString(Cur, "COMPANY");
			user.TITLE = getString(Cur, "TITLE");
			user.TOTAL_COUNT = getString(Cur, "TOTAL_COUNT");
			user.SUB_ROW_NUM = getString(Cur, "SUB_ROW_NUM");
			user.ROW_NUM = getString(Cur, "ROW_NUM");
			user.LOGIN_USER_ID = getString(Cur, "LOGIN_USER_ID");
			user.FULL_NAME = getString(Cur, "FULL_NAME");
		}
		return user;
	}
}
