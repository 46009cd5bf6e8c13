/*
 * Reads the user's organizations from the USER_ORGANIZATIONS table and maps each row to a
 * UserOrganizationInfo with its ID, title, company, billing cycle and renew flag.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.UserOrganizationInfo;
import com.ElneZa.MemberSuite.utility.AndroidLog;

import java.util.ArrayList;
import java.util.Arrays;

public class UserOrganizationDB extends MainDB {

	 
	
	public UserOrganizationDB(Context c) {
		super(c);
	}
	
	@Override
	public void inisializeMainDB() {
		ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE");
		tblTable = "USER_ORGANIZATIONS";
		PrimaryKey.clear();
		ObjEndTag = "ITEM";
	}
	
	@Override
	public void SetRequiredFields() {
		// Names the same five columns that cursorToObj reads back.
		ReqFilds = new String[] {"COMPANY","BILLING_CYCLE"
							,"TITLE"
							,"ID"
							,"DISPLAY_RENEW"
							};
		
	}
	
	@Override
	public void InsertDefaultValues(ContentValues objContent) {		
	}
	
	@Override
	public String UpdateGetCountQuery() {
		return null;
	}
	 
	
	/**
	 * Counts by loading every row; errors are logged and leave the count at 0.
	 */
	public int getDataCount(){
		int count = 0;
		 try{
		 Cursor cursor = ExecuteRawQuery("SELECT * FROM " + tblTable);
		 if(cursor != null && cursor.getCount() > 0){
			 count = cursor.getCount();
		 }
		 cursor.close();
		 }catch(Exception e){
			 AndroidLog.e("UserOrganizationDB", "" + e.getMessage());
		 }
		 return count;
	}
	
	/**
	 * Returns null, not an empty list, when the table has no rows or the query fails, so callers
	 * must check for null.
	 */
	public ArrayList<UserOrganizationInfo> getOrgList(){
		ArrayList<UserOrganizationInfo> list = null;
		Cursor objCursor = null;
		try{
			objCursor = DBtracker.query(tblTable, null, null, null, null, null, null);
			if(objCursor != null && objCursor.getCount() > 0){
				list = new ArrayList<UserOrganizationInfo>();
				objCursor.moveToFirst();
				do{
					list.add(cursorToObj(objCursor));
				}while(objCursor.moveToNext());
			}
		}catch(Exception exe){}
		cursorDeactivate(objCursor);
		return list;
	}
	
	 public static  UserOrganizationInfo cursorToObj(Cursor obj){
		 UserOrganizationInfo object = new UserOrganizationInfo();
		 
		 object.setID(getString(obj,"ID"));
		 object.setTITLE(getString(obj,"TITLE"));
		 object.setCOMPANY(getString(obj,"COMPANY"));
		 object.setBILLING_CYCLE(getString(obj,"BILLING_CYCLE"));
		 // DISPLAY_RENEW is the only column read as a boolean; the others are kept as strings.
		 object.setDISPLAY_RENEW(getBoolean(obj,"DISPLAY_RENEW"));
    	 return object;
     }
	 
	 public static String GetTableName()
	 {
		 return "APP_USER_CART";
	 }
}
