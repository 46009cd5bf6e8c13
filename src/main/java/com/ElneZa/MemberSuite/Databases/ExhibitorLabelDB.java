/*
 * Configures MainDB for an event's exhibitor labels: a table named from the event code with '-'
 * and ' ' removed, ROW_NUM as primary key, ITEM as end tag, and CATEGORY_TEXT and SORT_ORDER as
 * required fields.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;

import java.util.Arrays;

public class ExhibitorLabelDB extends MainDB {

	public ExhibitorLabelDB(Context context) {
		super(context);
	}
	
	@Override
	public void inisializeMainDB() {
		ExceptionFields = Arrays.asList("ArrayOfDIS_APP_GET_EXB_LABEL_INFO_SPResult", "TO_DELETE",
	        "ROOT", "ERROR_MESSAGE", "ERROR_CODE");
	        
		ObjEndTag = "ITEM";
		tblTable = "ExhibitorLabel_" + GetEventCode().replaceAll("-", "").replaceAll(" ", "");
		PrimaryKey.clear();
		PrimaryKey.add("ROW_NUM");
	}
	
	/**
	 * Gives the same name without an instance, e.g. "AB-12 3" becomes "ExhibitorLabel_AB123".
	 */
	public static String GetTableName(String Meeting){		 
		return  "ExhibitorLabel_" + Meeting.replaceAll("-", "").replaceAll(" ", "");
	 }
	
	@Override
	public void SetRequiredFields() {
		ReqFilds = new String[] { "CATEGORY_TEXT", "SORT_ORDER"};
	}

	@Override
	public void InsertDefaultValues(ContentValues Values) {
	}

	@Override
	public String UpdateGetCountQuery() {
			return "";
	}
}
