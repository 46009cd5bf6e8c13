/*
 * Keeps the signed-in user's contacts in a table named after the user ID and reads them back as
 * raw cursors. getAllContactsList builds its sort from the SORT_ATTENDEES settings read through
 * OrganzationController. Both queries are run a second time if the first attempt yields no cursor.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

public class HigherLogicContactsDB extends MainDB {

	public HigherLogicContactsDB(Context context) {
		super(context);
	}

	@Override
	public void inisializeMainDB() {
		ExceptionFields = Arrays.asList("ArrayOfDIS_APP_CONNECT_MY_CONTACTSResult", "ROOT",
				"ERROR_MESSAGE", "ERROR_CODE");
		// ObjEndTag defaults to ITEM only when nothing has set it already.
		if(!CommonFunctions.HasValue(ObjEndTag))
		ObjEndTag = "ITEM";
		tblTable = "HL_Contacts_"+GetUserID();
		PrimaryKey.clear();
		PrimaryKey.add("ID");
	}

	@Override
	public void InsertDefaultValues(ContentValues objContent) {

	}

	@Override
	public void SetRequiredFields() {
		ReqFilds = new String[] {"FULL_NAME", "PICTURE"};
	}
	
	public Cursor getAllContactsList(String searchText){
		searchText = CommonFunctions.convertStringToLowerCase(searchText).replace("'", "''");
		Cursor c = null;
		try{


			OrganzationController oController = new OrganzationController();

			String sortColumn = oController.getFirstSortColumn(context, "SORT_ATTENDEES");
			// An empty sort column, or a sort order that is empty or just "LOWER()", triggers one
			// 500 ms wait and one retry. This call can therefore block the calling thread for
			// about a second.
			if(!CommonFunctions.HasValue(sortColumn)){
				//wait 500 mill seconds
				Thread.sleep(500);
				sortColumn = oController.getFirstSortColumn(context, "SORT_ATTENDEES");
			}

			String sortorder = oController.getString("SORT_ATTENDEES", context);
			if(!CommonFunctions.HasValue(sortorder) || (sortorder != null && sortorder.equalsIgnoreCase("LOWER()"))){
				Thread.sleep(500);
				sortorder = oController.getString("SORT_ATTENDEES", context);
			}

			sortorder = formatSortColumn(sortorder, false);

			String query = "SELECT *," +
					"LOWER("+sortColumn+") AS sortcolumn" +
					" FROM "+tblTable;

           // Keeps rows with a non-empty FULL_NAME whose IS_MYCONTACT reads true or 1 in any case,
           // then filters by a case-insensitive name substring.
           query+=" WHERE FULL_NAME != '' AND (LOWER("+"IS_MYCONTACT"+") like 'true'"+" OR LOWER("+"IS_MYCONTACT"+")"+" = '1')"+
				   " AND LOWER("+"FULL_NAME"+")"+" like '%"+searchText+"%'";
			query += " ORDER BY " + sortorder;
			c = ExecuteRawQuery(query);
			if(c == null){
				c = ExecuteRawQuery(query);
			}
			// If both attempts return null, moveToFirst throws, the exception is caught and null
			// is returned.
			c.moveToFirst();
		}catch(Exception e){
			cursorDeactivate(c);
		}
		return c;
	}

	public Cursor getLastContact(){
		Cursor c = null;
		try{
			// Returns only the row with the greatest LAST_NAME.
			String query = "SELECT * FROM "+tblTable+" ORDER BY "+"LAST_NAME"+" desc LIMIT 1";
			c = ExecuteRawQuery(query);
			if(c == null){
				c = ExecuteRawQuery(query);
			}
			c.moveToFirst();
		}catch(Exception e){
			cursorDeactivate(c);
		}
		return c;
	}

	@Override
	public String UpdateGetCountQuery() {
		return null;
	}
}
