/*
 * Reads the locally stored TimeZones table and returns its rows in several shapes. It can return
 * display names as an array, or name and UTC-offset pairs as lists, either unfiltered, filtered by
 * name and offset, or filtered by offset alone. It can also look up the stored name for a given
 * display name. Every reader queries tblTable through DBtracker, walks the cursor from its first
 * row and releases it with cursorDeactivate. Exceptions are swallowed, so a failing query looks
 * the same to callers as an empty table.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.TimeZoneInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;

public class TimeZoneDB extends MainDB {

	public TimeZoneDB(Context cxt) {
		super(cxt);
	}
	@Override
	public void inisializeMainDB() {
		ExceptionFields = Arrays.asList("ArrayOfDIS_STATE_CODES_VW","ROOT","ITEM", "ERROR_MESSAGE", "ERROR_CODE");
		if(!CommonFunctions.HasValue(ObjEndTag))
			ObjEndTag = "ITEM";
		tblTable = "TimeZones";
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
	 * Returns one DISPLAY_NAME per row in cursor order, in an array sized by the row count; for
	 * example, three rows give a three-element array. Null is returned when the table is empty or
	 * the query throws, so callers must check for null rather than for length zero.
	 */
	public String[] GetTimeZones() {
		String ReturnVal[] = null;

		 try {
			   Cursor objCursor = DBtracker.query(tblTable, null, null, null, null, null, null);
		      if (objCursor != null && objCursor.getCount() > 0) {
		    	  ReturnVal = new String[objCursor.getCount()];				    	   
		    	  objCursor.moveToFirst();
		    	 int i =0; 
		           do {
		        	   ReturnVal[i] =  getString(objCursor, "DISPLAY_NAME");
		        	   i++;
		           } while (objCursor.moveToNext());
		       }

		       cursorDeactivate(objCursor);

		    } catch (Exception ex) {
		    }
		 return ReturnVal;
	}
	
	/**
	 * Unlike the filtered lookups, this always returns a list, which is empty when there are no
	 * rows or the query fails.
	 */
	public ArrayList<TimeZoneInfo> GetTimeZoneList() {
		ArrayList<TimeZoneInfo> ReturnVal = new ArrayList<TimeZoneInfo>();

		 try {
			   Cursor objCursor = DBtracker.query(tblTable, null, null, null, null, null, null);
		      if (objCursor != null && objCursor.getCount() > 0) {
		    	  objCursor.moveToFirst();
		    	 TimeZoneInfo objTz = null;
		           do {
		        	   objTz = new TimeZoneInfo();
		        	   objTz.setNAME(getString(objCursor, "NAME"));
		        	   objTz.setCURRENT_UTC_OFFSET(getString(objCursor, "CURRENT_UTC_OFFSET"));
		        	   ReturnVal.add(objTz);
		           } while (objCursor.moveToNext());
		       }

		       cursorDeactivate(objCursor);

		    } catch (Exception ex) {
		    }
		 return ReturnVal;
	}
	
	
	
	/**
	 * LIKE with no % or _ in the arguments matches the whole value, ignoring ASCII case, so
	 * callers must add wildcards themselves; a null argument is bound as the text "null" by
	 * String.valueOf. Returns null, not an empty list, when nothing matches.
	 */
	public ArrayList<TimeZoneInfo> GetTimeZoneListByName(String Name,String CURRENT_UTC_OFFSET) {
		ArrayList<TimeZoneInfo> ReturnVal = null;	

		 try {
			   Cursor objCursor = DBtracker.query(tblTable, null, "NAME like ? and CURRENT_UTC_OFFSET like ?", new String[]{String.valueOf(Name), String.valueOf(CURRENT_UTC_OFFSET)}, null, null, null);
		      if (objCursor != null && objCursor.getCount() > 0) {
		    	  objCursor.moveToFirst();
		    	  ReturnVal = new ArrayList<TimeZoneInfo>() ;
		    	 TimeZoneInfo objTz = null;
		           do {
		        	   objTz = new TimeZoneInfo();
		        	   objTz.setNAME(getString(objCursor, "NAME"));
		        	   objTz.setCURRENT_UTC_OFFSET(getString(objCursor, "CURRENT_UTC_OFFSET"));
		        	   ReturnVal.add(objTz);
		           } while (objCursor.moveToNext());
		       }

		       cursorDeactivate(objCursor);

		    } catch (Exception ex) {
		    }
		 return ReturnVal;
	}
	
	
	/**
	 * Maps rows the same way as GetTimeZoneListByName but filters on the offset only; it also
	 * returns null when nothing matches.
	 */
	public ArrayList<TimeZoneInfo> GetTimeZoneListByZone(String CURRENT_UTC_OFFSET) {
		ArrayList<TimeZoneInfo> ReturnVal = null;	

		 try {
			   Cursor objCursor = DBtracker.query(tblTable, null, "CURRENT_UTC_OFFSET like ?", new String[]{String.valueOf(CURRENT_UTC_OFFSET)}, null, null, null);
		      if (objCursor != null && objCursor.getCount() > 0) {
		    	  objCursor.moveToFirst();
		    	  ReturnVal = new ArrayList<TimeZoneInfo>() ;
		    	 TimeZoneInfo objTz = null;
		           do {
		        	   objTz = new TimeZoneInfo();
		        	   objTz.setNAME(getString(objCursor, "NAME"));
		        	   objTz.setCURRENT_UTC_OFFSET(getString(objCursor, "CURRENT_UTC_OFFSET"));
		        	   ReturnVal.add(objTz);
		           } while (objCursor.moveToNext());
		       }

		       cursorDeactivate(objCursor);

		    } catch (Exception ex) {
		    }
		 return ReturnVal;
	}
	
	/**
	 * Returns the NAME of the first row whose DISPLAY_NAME matches, or the empty string when none
	 * does or the query fails.
	 */
	public String GetTimeZoneName(String DISPLAY_NAME) {
		String ReturnVal = "";

		 try {
			   Cursor objCursor = DBtracker.query(tblTable, null, "DISPLAY_NAME like ?", new String[]{String.valueOf(DISPLAY_NAME)}, null, null, null);
		      if (objCursor != null && objCursor.getCount() > 0) {
		    	  objCursor.moveToFirst();
		    	  ReturnVal = getString(objCursor, "NAME"); 
		       }

		       cursorDeactivate(objCursor);

		    } catch (Exception ex) {
		    }
		 return ReturnVal;
	}
	
	
	
	
	
	
}
