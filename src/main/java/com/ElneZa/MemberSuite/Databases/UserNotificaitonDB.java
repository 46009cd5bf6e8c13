/*
 * Stores the signed-in user's notifications in a table named per user and keyed by
 * NOTIFICATION_ID, and serves them to the app. When a current event code is set, reads filter on
 * it as a MODULE_KEY prefix. STATUS drives the lifecycle: rows with 'U' are counted by
 * GetUnReadCount and collected by getModuleNotificaion, UpdateFlag sets 'R', and rows with 'D' are
 * left out of the list. The comma-separated ID strings built by getModuleNotificaion fit directly
 * into the IN clauses of UpdateFlag and UserNotificationDelete.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.UserNotification;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;

public class UserNotificaitonDB extends MainDB{

	public UserNotificaitonDB(Context cxt) {
		super(cxt);
	}
	@Override
	public void inisializeMainDB() {
		ExceptionFields  = Arrays.asList("ArrayOfDIS_APP_CONNECT_ATTENDEES_SPResult",
				     "ArrayOfDIS_APP_GET_EVENT_MORE_ATTENDEES_SPResult","ArrayOfDIS_APP_GET_INVITED_ATTENDEES_SPResult",
				     "ROOT","ERROR_MESSAGE", "ERROR_CODE");
		 if(!CommonFunctions.HasValue(ObjEndTag))
			ObjEndTag = "ITEM";
		 // Appending the user ID gives each user a separate table, so the name depends on what
		 // GetUserID returns at initialization time.
		 tblTable = "UserNotificaitonDB_"+GetUserID();
		 PrimaryKey.clear();
		 PrimaryKey.add("NOTIFICATION_ID");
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
	 * Returns a cursor over every row, positioned on the first; the caller owns it and must
	 * deactivate it.
	 */
	public Cursor Search(String search){
		 Cursor cursor=null;
		  try{
		    	cursor =  DBtracker.query(tblTable, null, null, null, null, null, null);
		    	cursor.moveToFirst();
		  }catch(Exception exe){
			 cursorDeactivate(cursor);
		  }
		  return cursor;
	  }
	 
	     public ArrayList<UserNotification> getUserNotificaiton() {
		ArrayList<UserNotification> ReturnVal = new ArrayList<UserNotification>();
		Cursor objCursor = null;
        String WhereVal = "";
		try {
			 
			
			// For example, with event code E1 the selection becomes "MODULE_KEY like 'E1%' AND
			// (DESCRIPTION <>'' AND STATUS <>? )"; without a code only the bracketed part is used.
			if(CommonFunctions.HasValue(GetEventCode()))
				WhereVal = "MODULE_KEY like '" +GetEventCode() +"%' AND";
			
			 WhereVal += " (DESCRIPTION <>'' AND STATUS <>? )";
			 // Sorting by datetime(GMT_DATE) descending lists the newest first; the single
			 // argument "D" fills the STATUS placeholder.
			 objCursor = DBtracker.query(tblTable, null,WhereVal,new String[]{"D"},null, null, "datetime(GMT_DATE) DESC");
 
			if (objCursor != null && objCursor.moveToFirst()) {
			
                
				do {
				       ReturnVal.add(cursorToObj(objCursor));
			    } while (objCursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		cursorDeactivate(objCursor);
		return ReturnVal;
	}
  
 
 
	/**
	 * Never returns null: when the ID is not found or an error occurs, a freshly constructed
	 * UserNotification is returned instead.
	 */
	public UserNotification GetUserNotification(String NOTIFICATION_ID)
	{ 
		UserNotification obj = new UserNotification();
		Cursor objCursor = null;
		try
		{
			objCursor = FetchFromID(NOTIFICATION_ID);
			
				 if(objCursor != null && objCursor.getCount() > 0 && objCursor.moveToFirst()){
					 obj = cursorToObj(objCursor);
				 }
			}catch(Exception ex){
		}
		cursorDeactivate(objCursor);
	
		return obj;
	}
	
	
	public void UpdateFlag(String NOTIFICATION_ID){
		try{
			ContentValues objCValue = new ContentValues();
			objCValue.put("STATUS", "R");
			// NOTIFICATION_ID is pasted into the IN list as given, so it must be a comma-separated
			// list of IDs; for example, "12,15" gives NOTIFICATION_ID in(12,15).
			DBtracker.update(tblTable, objCValue, "NOTIFICATION_ID in(" + NOTIFICATION_ID +")", null);
			objCValue.clear();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	public int GetUnReadCount()
	{
		int RetRows = 0;
		try
		{	
			UpdateGetCountQuery();
			// For example, with event code E1 the query reads where STATUS ='U' AND MODULE_KEY
			// like 'E1%'. count(*) always yields one row, so reading column 0 gives 0 when nothing
			// matches.
			String UnReadCount =  "select count(*) from " + tblTable + " where STATUS ='U' ";
			
			if(CommonFunctions.HasValue( GetEventCode()))
				UnReadCount += " AND MODULE_KEY like '" +GetEventCode() +"%'";
				
		
			Cursor objCursor = ExecuteRawQuery(UnReadCount);
			if(objCursor != null)
			{
			    objCursor.moveToFirst();
			    RetRows =  objCursor.getInt(0);
			}
			cursorDeactivate(objCursor);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return RetRows;
	}
	
	
	 /**
	  * Static so that other code can map a cursor row it already holds; it reads the current row
	  * only and does not move the cursor.
	  */
	 public static  UserNotification cursorToObj(Cursor obj){
		 UserNotification userNotification = new UserNotification();
    	 userNotification.ROW_NUM =  getString(obj, "ROW_NUM");
    	 userNotification.TOTAL_COUNT = getInt(obj, "TOTAL_COUNT");
    	 userNotification.SUB_ROW_NUM = getInt(obj, "SUB_ROW_NUM");
    	 userNotification.ID  = getString(obj, "ID");
    	 userNotification.TITLE  = getString(obj, "TITLE");
    	 userNotification.DESCRIPTION = getString(obj, "DESCRIPTION");
    	 userNotification.MODULE  = getString(obj, "MODULE");
    	 userNotification.MODULE_CODE = getString(obj, "MODULE_CODE");
    	 userNotification.ACTION_BY  = getString(obj, "ACTION_BY");
    	 userNotification.FULL_NAME = getString(obj, "FULL_NAME");
    	 userNotification.MODULE_KEY  = getString(obj, "MODULE_KEY");
    	 userNotification.MODULE_SUB_KEY = getString(obj, "MODULE_SUB_KEY");
    	 userNotification.GMT_DATE  = getDate(obj, "GMT_DATE");
    	 userNotification.STATUS  =  getString(obj, "STATUS");
    	 userNotification.NOTIFICATION_ID = getString(obj, "NOTIFICATION_ID");
    	 userNotification.COUNT = getInt(obj, "COUNT");
    	 return userNotification;
     }
	 
	 
	 public void UserNotificationDelete(String NOTIFICATION_ID){
		  try{
			  // Accepts the same comma-separated ID list as UpdateFlag; failures are ignored.
			  DBtracker.delete(tblTable, "NOTIFICATION_ID in(" + NOTIFICATION_ID +")", null);
		  }catch(Exception ec){
		  }
	  }


	  /**
	   * Joins the IDs of all 'U' rows whose module code and key match exactly, such as "7,9" for
	   * two rows, and returns the empty string when none match; a comma is added only once ID
	   * already holds a value.
	   */
	  public String getModuleNotificaion(String MODULE_CODE, String MODULE_KEY){
		  String ID = "";
		  Cursor cursor = null;
		  try{
		 	cursor = DBtracker.query(tblTable, new String[]{"NOTIFICATION_ID"}, "MODULE_CODE=? AND MODULE_KEY=? AND STATUS =?", new String[]{MODULE_CODE,MODULE_KEY,"U"}, null, null, null);
		  	if(cursor != null && cursor.moveToFirst()){
		  		do{
		  			if(CommonFunctions.HasValue(ID))
		  				ID += ",";
		  			ID += cursor.getString(cursor.getColumnIndex("NOTIFICATION_ID"));
		  		}while(cursor.moveToNext());
		  	}
		  }catch(Exception e){
			  try{
				  e.printStackTrace();
			  }catch(Exception e2){}
		  }
		  return ID;
	  }

}
