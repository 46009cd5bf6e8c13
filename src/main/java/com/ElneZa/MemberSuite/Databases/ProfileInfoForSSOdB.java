/*
 * Stores name/value profile entries for single sign-on in a per-event table and reads them back as
 * ProfileInfoForSSO objects. inisializeMainDB derives the table name from the event code, and
 * GetProfileInfoForSSO maps every row of it through cursorToObj.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.ProfileInfoForSSO;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;

public class ProfileInfoForSSOdB extends MainDB{

	public ProfileInfoForSSOdB(Context context) {
		super(context);
	}
	@Override
	public void inisializeMainDB() {
		ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE");	
		if(!CommonFunctions.HasValue(ObjEndTag))
			ObjEndTag = "ITEM";
		// Hyphens and spaces are stripped from the event code, so "AB-12 3" yields
		// ProfileInfoForSSO_AB123.
		tblTable = "ProfileInfoForSSO_"+GetEventCode().replaceAll("-", "").replaceAll(" ", "");
		PrimaryKey.clear();		
	}
	@Override
	public void InsertDefaultValues(ContentValues cv) {
		
	}

	@Override
	public void SetRequiredFields() 
	{
		
	}
	
	public ArrayList<ProfileInfoForSSO> GetProfileInfoForSSO(){
		Cursor cur = null;
		ArrayList<ProfileInfoForSSO> arrProfileInfoForSSO = new ArrayList<ProfileInfoForSSO>();
		try {
			// All-null arguments select every column of every row, in no stated order.
			cur = DBtracker.query(tblTable, null, null, null, null, null, null);
			if(cur != null && cur.getCount() > 0){
				cur.moveToFirst();
				do{
					arrProfileInfoForSSO.add(cursorToObj(cur));
				}while(cur.moveToNext());
			}
			// Reached only when no exception occurs; rows added before an error still appear in
			// the returned list.
			cursorDeactivate(cur);
		} catch (Exception e) {

		}
		return arrProfileInfoForSSO;
	}
	/**
	 * Static, so it works on any cursor with NAME and VALUE columns; each row becomes one
	 * name/value pair.
	 */
	public static ProfileInfoForSSO cursorToObj(Cursor cur) {
		ProfileInfoForSSO objProfileInfoForSSO = new ProfileInfoForSSO();
		objProfileInfoForSSO.NAME = MainDB.getString(cur, "NAME");
		objProfileInfoForSSO.VALUE = MainDB.getString(cur, "VALUE");
		return objProfileInfoForSSO;
	}

	@Override
	public String UpdateGetCountQuery() {
		return null;
	}
}
