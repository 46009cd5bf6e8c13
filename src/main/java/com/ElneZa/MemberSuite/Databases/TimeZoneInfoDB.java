/*
 * Reads a time zone abbreviation from the first row of the TimeZoneInfo table, and uses the device
 * time zone ID when no usable value is stored.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

public class TimeZoneInfoDB extends MainDB {

	public TimeZoneInfoDB(Context cxt) {
		super(cxt);
	}
	@Override
	public void inisializeMainDB() {
		ExceptionFields = Arrays.asList("ArrayOfDIS_STATE_CODES_VW","ROOT","ITEM", "ERROR_MESSAGE", "ERROR_CODE");
		if(!CommonFunctions.HasValue(ObjEndTag))
			ObjEndTag = "ITEM";
		tblTable = "TimeZoneInfo";
		PrimaryKey.clear();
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
	 
	/**
	 * The ABBR of the first row is taken however many rows exist; an empty table or a swallowed
	 * query exception leaves the empty string, which the fallback below then replaces.
	 */
	public String getTimeZoneAbbr() {
		String ReturnVal = "";

		 try {
			   Cursor objCursor = DBtracker.query(tblTable, null, null, null, null, null, null);
		      if (objCursor != null && objCursor.getCount() > 0) {
		    	  objCursor.moveToFirst();
		    	  ReturnVal =  getString(objCursor, "ABBR"); 
		    	  
		       }

		       cursorDeactivate(objCursor);

		    } catch (Exception ex) {
		    }
		 
		 
		 
		 // Fall back to the device time zone when no abbreviation is stored
		 if(!CommonFunctions.HasValue(ReturnVal))
		 {
			ReturnVal = CommonFunctions.getCurrentTimezoneID();
		 }
			
		 return ReturnVal;
	}


}
