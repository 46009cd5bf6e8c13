/*
 * Stores and reads rows of the MORE table through MainDB, mapping each row to an EventMoreDetail
 * by column name. Rows are keyed by ID, and Fetch selects them by their GROUPING column.
 */
package com.ElneZa.MemberSuite.parser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.bean.EventMoreDetail;

import java.util.Arrays;

public class MoreParser extends MainDB {
	
	public MoreParser(Context Ct) {
		super(Ct);

	}

	public static Object CursorToObj(Cursor cur) {
		EventMoreDetail obj = new EventMoreDetail();

		obj.Contents = getString(cur, "Contents");
		obj.ID = getString(cur, "ID");
		obj.Image = getString(cur, "Image");
		obj.Title = getString(cur, "Title");
		obj.URL = getString(cur, "URL");
		obj.Security=getInt(cur, "Security");
		return obj;

	}
	
	@Override
	public void inisializeMainDB() {
	       ExceptionFields = Arrays.asList(new String[] { "ArrayOfDIS_APP_GET_DASHBOARD_MORE_DETAILResult", "TO_DELETE", "ROOT", "ERROR_MESSAGE", "ERROR_CODE" });
		ObjEndTag = "ITEM";
		tblTable = "MORE";
		PrimaryKey.clear();
		PrimaryKey.add("ID");
	}	
	@Override
	public void InsertDefaultValues(ContentValues objContent) {
	}
	@Override
	public void SetRequiredFields() {
	}
	@Override
	public String UpdateGetCountQuery() {
		return null;
	}
	
	public Cursor Fetch(String Module){
		Cursor cursor=null;
		try{
		// In SQLite, LIKE matches ASCII letters without regard to case, and any % or _ in Module
		// act as wildcards. String.valueOf turns a null Module into the text "null". The cursor is
		// moved to its first row before it is returned.
		cursor = DBtracker.query(tblTable,null, "GROUPING like ?", new String[] { String.valueOf(Module) },null,null,null);
		cursor.moveToFirst();
		}catch (Exception e) 
		{
			cursorDeactivate(cursor);
			
		}
		return cursor;
	}
}
