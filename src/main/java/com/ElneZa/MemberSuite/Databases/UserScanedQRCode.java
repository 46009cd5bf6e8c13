/*
 * Records the QR codes scanned by the signed-in user in the UserScanedQRCode table and reads them
 * back. Every operation limits rows to SCANNER_ID equal to GetUserID and ITEM_CODE equal to
 * GetEventCode, plus the module passed in, so the same code scanned under another user or event is
 * a separate row. Insert writes a scan without UD_FIELD1, and Update later fills UD_FIELD1 on the
 * row identified by all six key values. The delete methods remove either one scan or every scan
 * for a module, and all exceptions are swallowed.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.UserQrCodes;

import java.util.ArrayList;
import java.util.List;

public class UserScanedQRCode extends MainDB {
	
	public UserScanedQRCode(Context context) {
		super(context);
	}

	@Override
	public void inisializeMainDB() {
		tblTable = "UserScanedQRCode";
		ObjEndTag = "ITEM";
	}

	@Override
	public void SetRequiredFields() {
		ReqFilds = new String[]{"SCANNER_ID","MODULE","ITEM_CODE", "QR_TEXT",
				"GMT_DATE","UD_FIELD1","SUB_CODE"};
	}

	@Override
	public void InsertDefaultValues(ContentValues objContent) {}

	@Override
	public String UpdateGetCountQuery() {
		return null;
	}
 
	
	public int GetCount(String Module){
		Cursor objCursor = null;
		int count = 0;
		try{
			// For example, for module M, user 5 and event E1, the query counts rows where MODULE =
			// 'M', SCANNER_ID = '5' and ITEM_CODE = 'E1'; count(*) always returns one row, so 0
			// means no scans.
			objCursor = ExecuteRawQuery("select count(*) from "+ tblTable + " where MODULE = '"+Module+"' and SCANNER_ID = '"
					+ GetUserID()+"' and ITEM_CODE= '"+GetEventCode()+"'");
			objCursor.moveToFirst();
			if(objCursor!= null){
				count = objCursor.getInt(0);
			}	
			cursorDeactivate(objCursor);
		}catch(Exception er){}
		return count;
	}
	
	
	/**
	 * Returns every matching scan in cursor order; the list is never null, and on an exception it
	 * holds whatever rows were added before it.
	 */
	public List<UserQrCodes> getQRScanned(String Module){
		List<UserQrCodes> it_list = new ArrayList<UserQrCodes>();
		Cursor objCursor;
		try{
			objCursor = ExecuteRawQuery("select * from "+ tblTable + " where MODULE = '"+Module+"' and SCANNER_ID = '"
					+ GetUserID()+"' and ITEM_CODE='"+GetEventCode()+"'");
			 
			objCursor.moveToFirst();
			UserQrCodes item;
			do{
				item = new UserQrCodes();
				item.GMT_DATE = getString(objCursor,"GMT_DATE");
				item.Module = getString(objCursor, "MODULE");
				item.QR_TEXT = getString(objCursor, "QR_TEXT");
				item.ITEM_CODE = getString(objCursor, "ITEM_CODE");
				item.UD_FIELD1 = getString(objCursor, "UD_FIELD1");
				item.SCANNER_ID = getString(objCursor, "SCANNER_ID");
				item.SUB_CODE = getString(objCursor, "SUB_CODE");
				it_list.add(item);
			}while (objCursor.moveToNext());
			cursorDeactivate(objCursor);	 
		}catch(Exception er){}
		return it_list;
	}
	
	
	/**
	 * Returns 1 when the insert call completes without throwing and 0 otherwise; UD_FIELD1 is left
	 * unset here and supplied later through Update.
	 */
	public int Insert(String QR_TEXT,String Module,String GMT_DATE,String SUB_CODE){
		int isScaned = 0;
		 try{
			  ContentValues foodValues = new ContentValues();
			  foodValues.put("SCANNER_ID",GetUserID());
			  foodValues.put("MODULE", Module);
			  foodValues.put("ITEM_CODE", GetEventCode());
			  foodValues.put("QR_TEXT", QR_TEXT);
			  foodValues.put("GMT_DATE", GMT_DATE);
			  foodValues.put("SUB_CODE", SUB_CODE);
			  DBtracker.insert(tblTable, null, foodValues);
			  foodValues.clear();
			  isScaned = 1;
		 }catch(Exception er){}
		 return isScaned;
	}	
	
	
	
	public void Update(String QR_TEXT,String Module,String GMT_DATE,String UD_FIELD1,String SUB_CODE)
	{
		  
	     try{
	    	  ContentValues foodValues = new ContentValues();
			  foodValues.put("UD_FIELD1", UD_FIELD1);
			  
				// A row matches only when all six values equal the stored ones, including GMT_DATE
				// and SUB_CODE, so callers must pass the same values that were used in Insert.
				DBtracker.update(tblTable, foodValues, "SCANNER_ID = ? and QR_TEXT = ? and MODULE = ? and ITEM_CODE= ? and GMT_DATE = ? and SUB_CODE = ?",
				 new String[]{String.valueOf(GetUserID()), String.valueOf(QR_TEXT), String.valueOf(Module),
				 String.valueOf(GetEventCode()), String.valueOf(GMT_DATE), String.valueOf(SUB_CODE)});
		 }catch(Exception er){}
		 
	}	
	
	
	public void Delete(String QR_TEXT,String Module,String GMT_DATE,String SUB_CODE){
		  try{
				// Uses the same six-value match as Update, so only the scan with exactly these
				// values is removed.
				DBtracker.delete(tblTable, "SCANNER_ID = ? and QR_TEXT = ? and MODULE = ? and ITEM_CODE= ? and GMT_DATE = ? and SUB_CODE = ?",
				 new String[]{String.valueOf(GetUserID()), String.valueOf(QR_TEXT), String.valueOf(Module),
				 String.valueOf(GetEventCode()), String.valueOf(GMT_DATE), String.valueOf(SUB_CODE)});
		 }catch(Exception er){}
	}
	
	public void DeleteLoggedInQRCode(String Module){
		 try{
				// Removes every scan of this module for the current user and event, whatever its
				// QR text, date or sub code.
				DBtracker.delete(tblTable,"SCANNER_ID = ? and MODULE = ? and ITEM_CODE =?",
				 new String[]{String.valueOf(GetUserID()), String.valueOf(Module), String.valueOf(GetEventCode())});
		 }catch(Exception er){}
	}
	
}
