/*
 * Configures MainDB for a single table named Home, with no key columns and no default values or
 * required fields.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;

import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

public class HomeDB extends MainDB {

	public HomeDB(Context context) {
		super(context);
	}

	@Override
	public void inisializeMainDB() {
		ExceptionFields = Arrays.asList("ArrayOfDIS_APP_GET_HOME_SPResult", "ERROR_MESSAGE");
		// An ObjEndTag that is already set is kept; otherwise it becomes
		// DIS_APP_GET_HOME_SPResult.
		if(!CommonFunctions.HasValue(ObjEndTag))
			ObjEndTag = "DIS_APP_GET_HOME_SPResult";
		tblTable = "Home";
		PrimaryKey.clear();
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
}
