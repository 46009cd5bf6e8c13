/*
 * Keeps a session list in the fixed QRSessionListDB table and searches it by name. getSessionList
 * returns an open, sorted cursor, which callers turn into QRSessionList objects row by row with
 * cursorToObj.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.QRSessionList;

public class QRSessionListDB extends MainDB{
	public QRSessionListDB(final Context context) {
		super(context);
	}

	@Override
	public void inisializeMainDB() {
		tblTable  = "QRSessionListDB";
		ObjEndTag  ="ITEM";
	}

	/**
	 * Returns rows whose name contains searchText. The caller owns the returned cursor and must
	 * close it.
	 */
	public Cursor getSessionList(final String searchText) {
		Cursor cursor = null;
		try {
			// Sorts by start time parsed through SQLite's datetime, then by name ignoring case for
			// rows that start together.
			String orderBy="datetime(BEGIN_DATE_TIME) ASC, NAME COLLATE NOCASE ASC";
			// Rows with an empty NAME are excluded. The search text is wrapped in % so it matches
			// anywhere; "key" matches "Keynote", since SQLite LIKE ignores ASCII case by default.
			// A null searchText becomes "%null%".
			String selection = "NAME != '' AND NAME LIKE ?";
			cursor = DBtracker.query(tblTable, null, selection, new String[]{"%" + searchText + "%"}, null, null,orderBy );

			// Leaves the cursor on its first row, so the caller can read it at once.
			cursor.moveToFirst();
		} catch (Exception e) {
			cursorDeactivate(cursor);
		}
		return cursor;
	}

	
	/**
	 * BEGIN_DATE_TIME and END_DATE_TIME go through MainDB.getDate, and COMPLIMENTARY and IS_SCANED
	 * through getBoolean; every other column is read as a string.
	 */
	public static QRSessionList cursorToObj(Cursor cur) {
		QRSessionList qrSessions = new QRSessionList();

		qrSessions.ICON_PATH  = MainDB.getString(cur, "ICON_PATH");
		qrSessions.NAME  = MainDB.getString(cur, "NAME");
		qrSessions.BEGIN_DATE_TIME  = MainDB.getDate(cur, "BEGIN_DATE_TIME");
		qrSessions.END_DATE_TIME  = MainDB.getDate(cur, "END_DATE_TIME");
		qrSessions.QR_CODE  = MainDB.getString(cur, "QR_CODE");
		qrSessions.COMPLIMENTARY  = MainDB.getBoolean(cur, "COMPLIMENTARY");
		qrSessions.SUB_CODE  = MainDB.getString(cur, "SUB_CODE");
		qrSessions.QR_TYPE  = MainDB.getString(cur, "QR_TYPE");
		qrSessions.LOCATION  = MainDB.getString(cur, "LOCATION");
		qrSessions.FLOORMAP_NUMBER  = MainDB.getString(cur, "FLOORMAP_NUMBER");
		qrSessions.IS_SCANED  = MainDB.getBoolean(cur, "IS_SCANED");

		return qrSessions;
	}

	
	@Override
	public void InsertDefaultValues(ContentValues values) {

	}

	
	@Override
	public void SetRequiredFields() {
	}

	@Override
	public String UpdateGetCountQuery() {
		return null;
	}

}
