/*
 * Stores scanned leads for the current event, in a table whose name comes from the event code with
 * hyphens and spaces removed. Fetch searches leads by name or company, FetchLeadRetrieval loads
 * one lead through MainDB's FetchFromID, and updateNote writes a note by QR_ID. The static
 * GetTableName and GetNotesRecordsCount let LeadRetrievalNoteDB find this table and count its
 * noted rows without building an instance.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.LeadRetrieval;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.CustomSQLiteDatabase;

import java.util.Arrays;

public class LeadRetrievalDB extends MainDB {

	public LeadRetrievalDB(Context mContext) {
		super(mContext);
	}

	public Cursor Fetch(String mSearch) {
		String sWhr = "";
		// The search text is lowercased and its single quotes doubled, and the LIKE compares it
		// with lowercased columns, so matching ignores case. For example, "O'Neil" becomes o''neil
		// and matches a company "O'Neil Ltd".
		mSearch = CommonFunctions.convertStringToLowerCase(mSearch).replace("'", "''");
		sWhr += "(LOWER(FULL_NAME) LIKE '%" + mSearch + "%'";
		sWhr += " OR LOWER(COMPANY) LIKE '%" + mSearch + "%'";
		sWhr += ")";

		Cursor c = null;
		try {
			// Rows with a null or empty FULL_NAME are left out, and the newest SCAN_TIME comes
			// first. The extra sortcolumn holds the lowercased name. The cursor is returned on its
			// first row, and the caller must close it.
			c = DBtracker.query(tblTable, new String[] { "*", "LOWER(FULL_NAME) as sortcolumn" }, "(FULL_NAME is not null and FULL_NAME != '') AND " + sWhr, null, null, null, "(SCAN_TIME) desc");
			c.moveToFirst();
		} catch (Exception e) {
			cursorDeactivate(c);
		}
		return c;
	}

	/**
	 * Returns null when no row has this ID. The cursor is closed here either way.
	 */
	public LeadRetrieval FetchLeadRetrieval(String ID) {
		LeadRetrieval cls = null;
		Cursor c = FetchFromID(ID);
		try {
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				cls = cursorToLeadRetrieval(c);
			}
		} catch (Exception e) {
		} finally {
			cursorDeactivate(c);
		}
		return cls;
	}

	public void updateNote(String NOTE, String QR_ID) {
		try {
			String sQuery = "Update " + tblTable + " set NOTES ";
			// quotes in the note text and the QR id are doubled so the SQL literals stay intact
			sQuery += " = '" + String.valueOf(NOTE).replace("'", "''") + "'";
			sQuery += " where QR_ID = '" + String.valueOf(QR_ID).replace("'", "''") + "'";
			ExecuteQuery(sQuery);
		} catch (Exception e) {
			AndroidLog.e("LeadRetrievalDB", "" + e.getMessage());
		}
	}

	/**
	 * Opens its own CustomSQLiteDatabase, so it needs only a table name and a context. Counts rows
	 * whose NOTES is neither NULL nor empty, and returns 0 on any error.
	 */
	public static int GetNotesRecordsCount(String TABLE_NAME, Context mContext) {
		int mCount = 0;
		try {
			String sQuery = "select count(*) from " + TABLE_NAME + " where NOTES IS NOT NULL AND NOTES != ''";
			CustomSQLiteDatabase mDB = new CustomSQLiteDatabase(mContext);
			Cursor c = mDB.rawQuery(sQuery, null);
			c.moveToFirst();
			if (c != null) {
				mCount = c.getInt(0);
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mCount;
	}

	@Override
	public void inisializeMainDB() {
		ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE");
		// An event code "AB-12 X" would give the table LeadRetrieval_AB12X.
		tblTable = "LeadRetrieval_" + GetEventCode().replaceAll("-", "").replaceAll(" ", "");
		PrimaryKey.clear();
		PrimaryKey.add("QR_ID");
		ObjEndTag = "ITEM";
	}

	/**
	 * Must build the name exactly as inisializeMainDB does, or callers would look at a different
	 * table.
	 */
	public static String GetTableName() {
		return "LeadRetrieval_" + GetEventCode().replaceAll("-", "").replaceAll(" ", "");
	}

	/**
	 * Copies only the listed columns, so other LeadRetrieval fields keep their defaults. If a read
	 * throws, the partly filled object is still returned.
	 */
	public static LeadRetrieval cursorToLeadRetrieval(Cursor c) {
		LeadRetrieval objLead = null;
		try {
			objLead = new LeadRetrieval();
			objLead.QR_ID = getString(c, "QR_ID");
			objLead.CO_ID = getString(c, "CO_ID");
			objLead.ID = getString(c, "ID");
			objLead.FULL_NAME = getString(c, "FULL_NAME");
			objLead.TITLE = getString(c, "TITLE");
			objLead.COMPANY = getString(c, "COMPANY");
			objLead.FULL_ADDRESS = getString(c, "FULL_ADDRESS");
			objLead.EMAIL = getString(c, "EMAIL");
			objLead.WORK_PHONE = getString(c, "WORK_PHONE");
			objLead.NOTES = getString(c, "NOTES");
			objLead.RECEIVER_NAME = getString(c, "RECEIVER_NAME");
			objLead.FIRST_NAME = getString(c, "FIRST_NAME");
			objLead.PICTURE = getString(c, "PICTURE");
		} catch (Exception e) {

		}
		return objLead;
	}

	@Override
	public void SetRequiredFields() {
		ReqFilds = new String[] { "FULL_NAME" };
	}

	@Override
	public void InsertDefaultValues(ContentValues objContent) {

	}

	@Override
	public String UpdateGetCountQuery() {
		return null;
	}
}
