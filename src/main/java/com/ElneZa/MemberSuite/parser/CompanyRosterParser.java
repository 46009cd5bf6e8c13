/*
 * MainDB subclass for the "tblRosters" table, keyed on ID, with "ITEM" as the object end tag. Each
 * row it inserts is stamped with COMPANY_ID, which is also its only required field. FetchAll
 * returns that company's rows whose names contain the search text. The one-argument constructor
 * leaves the company null.
 */
package com.ElneZa.MemberSuite.parser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.Databases.MainDB;

public class CompanyRosterParser extends MainDB {
	@Override
	public void inisializeMainDB() {
		// Sets the table, the key and the end tag the base class uses to store parsed items.
		tblTable = "tblRosters";

		// The list is cleared first, so repeated calls leave ID as its only key.
		PrimaryKey.clear();
		PrimaryKey.add("ID");
		ObjEndTag = "ITEM";
	}

	public CompanyRosterParser(Context c) {
		super(c);
	}

	public CompanyRosterParser(Context c, String Company) {
		super(c);
		this.CompanyID = Company;
	}

	/**
	 * Null when the one-argument constructor is used; inserts then put null and FetchAll compares
	 * against 'null'.
	 */
	String CompanyID;

	@Override
	public void InsertDefaultValues(ContentValues objContent) {

		// Ties each inserted roster row to the company given at construction.
		objContent.put("COMPANY_ID", CompanyID);

	}

	@Override
	public void SetRequiredFields() {
		ReqFilds = new String[]{"COMPANY_ID"};
	}

	@Override
	public String UpdateGetCountQuery() {
		return null;
	}
	public Cursor FetchAll(String Search) {
		// Quotes are doubled so the search text stays inside the SQL literals.
		Search = String.valueOf(Search).replace("'", "''");
		// Matches the first name, the last name, both "first last" and "last first" forms, or the
		// full name. Example: "ann sm" matches a row with first name "Ann" and last name "Smith"
		// through the combined form.
		String Cause = "LOWER(FIRST_NAME) LIKE '%" + Search + "%' OR LOWER(LAST_NAME) LIKE '%" + Search
				+ "%' OR LOWER(FIRST_NAME|| ' ' ||LAST_NAME) LIKE '%" + Search + "%' OR LOWER(LAST_NAME|| ' ' ||FIRST_NAME) LIKE '%"
								+ Search + "%' OR LOWER(FULL_NAME) LIKE '%"
				+ Search + "%'";
		Cursor cursor = null;
		try {
			// Rows with an empty or null FULL_NAME or LAST_NAME are excluded. sortcolumn gives the
			// lower-case last name; the query itself has no ORDER BY.
			String SearchQuery = "select *,LOWER(LAST_NAME) AS sortcolumn from "
					+ tblTable
					+ " Where (FULL_NAME is not null and FULL_NAME != '' AND LAST_NAME is not null and LAST_NAME !=  '' ) and ("
					+ Cause + ")";
			SearchQuery += " AND COMPANY_ID ='" + CompanyID + "'";
			cursor = ExecuteRawQuery(SearchQuery);
			// moveToFirst places the cursor on the first row; on an empty result it returns false
			// and the cursor is still returned.
			cursor.moveToFirst();
		} catch (Exception e) {
			// On an exception the cursor is deactivated but still returned; it is null if the
			// query itself threw.
			cursorDeactivate(cursor);
		}
		return cursor;
	}

}
