/*
 * Reads locally stored resource messages keyed by RESOURCE_CODE through the MainDB base, which is
 * given ITEM as end tag and wrapper and error element names as exception fields. The fetch methods
 * hand back cursors already moved to their first row, and GetLastUpdatedDate reports the newest
 * LAST_UPDATED value.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.Arrays;

public class ResourceMessagesDB extends MainDB {

	public ResourceMessagesDB(Context context) {
		super(context);
	}

	@Override
	public void inisializeMainDB() {
		
		this.ExceptionFields = Arrays.asList(new String[] {
                "ArrayOfDIS_APP_GET_CMS_RESOURCEResult", "ROOT", "ERROR_MESSAGE", "ERROR_CODE" });
		this.ObjEndTag = "ITEM";
		
		this.tblTable = "ResourceMessages";
		this.PrimaryKey.clear();
		this.PrimaryKey.add("RESOURCE_CODE");		
	}	

	@Override
	public void SetRequiredFields() {
	}

	@Override
	public void InsertDefaultValues(ContentValues objContent) {
	}

	@Override
	public String UpdateGetCountQuery() {
		return null;
	}
	
	public Cursor FetchResourceMessages(String RESOURCE_CODE) {
		Cursor Result = null;
		try {
			// LIKE without wildcards matches the whole code while ignoring ASCII case; a null code
			// is sent as the text null by String.valueOf.
			String Condition = "RESOURCE_CODE like ?";
			Result = DBtracker.query(tblTable, null, Condition, new String[] { String.valueOf(RESOURCE_CODE) }, null, null, null);
			Result.moveToFirst();
		} catch (Exception e) {
			cursorDeactivate(Result);
		}
		return Result;
	}
	
	public Cursor FetchAllResourceMessages() {
		Cursor Result = null;
		try {
			Result = DBtracker.query(tblTable, null, null, null, null, null, null);
			Result.moveToFirst();
		} catch (Exception e) {			
			cursorDeactivate(Result);
		}
		return Result;
	}
	
	public String GetLastUpdatedDate() {
		String Return = "1900-01-01";
		Cursor Result = null;

		try {

			// Sorting newest LAST_UPDATED first means only the first row needs reading; 1900-01-01
			// remains when the table is empty or the query throws.
			Result = DBtracker.query(tblTable, null, null, null, null, null, "datetime(LAST_UPDATED) DESC");
			if (Result.moveToFirst()) {
				Return = getString(Result, "LAST_UPDATED");
			}
			cursorDeactivate(Result);
		} catch (Exception e) {
			cursorDeactivate(Result);
		}

		return Return;
	}
}
