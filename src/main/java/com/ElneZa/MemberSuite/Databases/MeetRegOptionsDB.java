/*
 * Maps rows of the fixed table APP_MEET_REG_OPTIONS into MeetRegOptBean objects. No fields are
 * required and the primary key list is left empty. The table name is also available from a static
 * method, so it can be read without an instance.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.MeetRegOptBean;
import com.ElneZa.MemberSuite.utility.AndroidLog;

import java.util.Arrays;

public class MeetRegOptionsDB extends MainDB {
	private final String TAG = "MeetRegOptionsDB";

	public MeetRegOptionsDB(Context c){
		super(c);
	}
	@Override
	public void SetRequiredFields() {}

	@Override
	public void inisializeMainDB() {
		ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE");
		tblTable = "APP_MEET_REG_OPTIONS";
		PrimaryKey.clear();
		ObjEndTag = "ITEM";
	}

	public MeetRegOptBean cursorToBean(Cursor c){
		// The bean is created before any column is read. If a read throws, the error is logged and
		// a partly filled bean is returned instead of null. Every column, including ROW_NUM and
		// TOTAL_COUNT, is read as a string.
		MeetRegOptBean meetRegOptBean = null;
		try{
			meetRegOptBean = new MeetRegOptBean();
			meetRegOptBean.setROW_NUM(getString(c,"ROW_NUM"));
			meetRegOptBean.setTOTAL_COUNT(getString(c,"TOTAL_COUNT"));
			meetRegOptBean.setSUB_ROW_NUM(getString(c,"SUB_ROW_NUM"));
			meetRegOptBean.setMEETING(getString(c,"MEETING"));
			meetRegOptBean.setPRODUCT_CODE(getString(c,"PRODUCT_CODE"));
			meetRegOptBean.setREG_PRODUCT_CODE(getString(c,"REG_PRODUCT_CODE"));
			meetRegOptBean.setDISPLAY_OPTION(getString(c,"DISPLAY_OPTION"));
		}catch (Exception e){
			AndroidLog.e(TAG,""+e.getMessage());
		}
		return meetRegOptBean;
	}

	/**
	 * Returns the same name that inisializeMainDB gives tblTable.
	 */
	public static String GetTableName(){
		return "APP_MEET_REG_OPTIONS";
	}
	@Override
	public String UpdateGetCountQuery() {
		return null;
	}

	@Override
	public void InsertDefaultValues(ContentValues objContent) {}
}
