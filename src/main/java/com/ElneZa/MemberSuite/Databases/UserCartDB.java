/*
 * Keeps the user's cart in the APP_USER_CART table, which is created on construction if missing.
 * It answers simple questions about the cart: a cart ID, the row count and whether any row carries
 * a blocking conflict.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.utility.AndroidLog;

import java.util.Arrays;

public class UserCartDB extends MainDB {

	private String tblTable_CREATE = "";
	
	public UserCartDB(Context c) {
		super(c);
		tblTable = "APP_USER_CART";
		// The create statement must be built before create() runs, because create() executes this
		// string when Table_exists reports no such table.
		tblTable_CREATE  = "create table if not exists "+tblTable+" (" +
				   "PRODUCT_CODE text, " +
				   "QUANTITY_ORDERED text)";
		create();
		
	}

	
	@Override
	public void create()
	{
		if(Table_exists(tblTable) == false)
			ExecuteQuery(tblTable_CREATE);
		
	}
	
	@Override
	public void inisializeMainDB() {
		ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE");
		tblTable = "APP_USER_CART";
		PrimaryKey.clear();
		ObjEndTag = "ITEM";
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
	 
	
	public String getCART_ID(){
		// Checks existence and row count through the static GetTableName so that the query below
		// runs only against a populated table; otherwise the empty string is returned.
		boolean is = Table_exists(GetTableName())  && GetRecordsCount(GetTableName(),context) > 0 ? true : false;
		String ID = "";
		 if(is){
			 // DISTINCT collapses repeated CART_ID values, and only the first one read is
			 // returned.
			 Cursor cursor = ExecuteRawQuery("SELECT DISTINCT CART_ID FROM " + tblTable);
			 if(cursor != null && cursor.getCount() > 0){
				 cursor.moveToFirst();
				 ID = cursor.getString(0);
			 }
			 cursor.close();
		 }
		return ID;
	}
	
	public int getDataCount(){
		int count = 0;
		 try{
		 // Counts by loading every row; any error is logged and the count stays 0.
		 Cursor cursor = ExecuteRawQuery("SELECT * FROM " + tblTable);
		 if(cursor != null && cursor.getCount() > 0){
			 count = cursor.getCount();
		 }
		 cursor.close();
		 }catch(Exception e){
			 AndroidLog.e("UserCartDB", "" + e.getMessage());
		 }
		 return count;
	}
	
	public boolean isConflictFound(){
		boolean is = false;
		 try{
		 // In SQL, NULL <> '' is not true, so rows with a NULL CONFLICT_NOTE are excluded as well
		 // as empty ones; a single matching row is enough to return true.
		 Cursor cursor = ExecuteRawQuery("SELECT * FROM " + tblTable + " WHERE CONFLICT_NOTE <> '' AND ALLOW_REG_CONFLITS = '0'");
		 if(cursor != null && cursor.getCount() > 0){
			 is = true;
		 }
		 cursor.close();
		 }catch(Exception e){
			 AndroidLog.e("UserCartDB", "" + e.getMessage());
		 }
		return is;
	}
	
	 public static String GetTableName()
	 {
		 return "APP_USER_CART";
	 }
}
