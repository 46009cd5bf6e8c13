/*
 * Keeps a per-event queue of lead notes, each with an isUpload flag: "0" means pending and "1"
 * means uploaded. NotesInsert replaces any earlier note for the same QR_ID, FetchPendingNotes
 * collects the pending ones, and after sending them updateStatusToNotes marks them uploaded.
 * insertNotesFromLeadTable seeds the queue from notes already stored in the lead table, and marks
 * them uploaded.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.LeadRetrieval;
import com.ElneZa.MemberSuite.utility.AndroidLog;

import java.util.ArrayList;
import java.util.Arrays;

public class LeadRetrievalNoteDB extends MainDB {

	public LeadRetrievalNoteDB(Context mContext) {
		super(mContext);
	}

	@Override
	public void inisializeMainDB() {
		ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE");
		tblTable = "LeadRetrieval_Note_" + GetEventCode().replaceAll("-", "").replaceAll(" ", "");
		PrimaryKey.clear();
		PrimaryKey.add("QR_ID");
		ObjEndTag = "ITEM";
	}

	public ArrayList<LeadRetrieval> FetchPendingNotes() {
		ArrayList<LeadRetrieval> mNotesList = new ArrayList<LeadRetrieval>();
		// The flag is matched as the text "0". When nothing is pending, the result is an empty
		// list, not null.
		Cursor c = DBtracker.query(tblTable, null, "isUpload=?", new String[] { "0" }, null, null, null);
		try {
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				do {
					mNotesList.add(cursorToLeadRetrieval(c));
				} while (c.moveToNext());
			}
		} catch (Exception e) {
		} finally {
			cursorDeactivate(c);
		}
		return mNotesList;
	}

	public int NotesInsert(String Id,String QR_ID, String NOTE, String isUpload) {
		// Deleting first keeps at most one note per QR_ID. The method returns 1 once insert
		// returns without throwing, and 0 otherwise.
		Delete(QR_ID);
		int mCount = 0;
		try {
			ContentValues objContent = new ContentValues();
			objContent.put("USER_ID", Id);
			objContent.put("QR_ID", QR_ID);
			objContent.put("NOTE", NOTE);
			objContent.put("isUpload", isUpload);

			DBtracker.insert(tblTable, null, objContent);
			objContent.clear();
			mCount = 1;
		} catch (Exception e) {

		}
		return mCount;
	}

	public void Delete(String QR_ID) {
		try {
			DBtracker.delete(tblTable, "QR_ID=?", new String[] { QR_ID });
		} catch (Exception e) {
		}
	}
	@Override
	public void DeleteAll() {
		try {
			DBtracker.delete(tblTable, null, null);
		} catch (Exception e) {
		}
	}


	/**
	 * Flags the sent notes as uploaded. A note saved or changed after they were sent stays pending.
	 */
	public void updateStatusToNotes(ArrayList<LeadRetrieval> sentNotes) {
		try {
			ContentValues objContent = new ContentValues();
			objContent.put("isUpload", "1");
			for (LeadRetrieval note : sentNotes)
				DBtracker.update(tblTable, objContent, "isUpload=? and QR_ID=? and NOTE=?", new String[] { "0", note.QR_ID, note.NOTES });
		} catch (Exception e) {
			AndroidLog.e("LeadRetrievalNoteDB", "" + e.getMessage());
		}
	}

	public void insertNotesFromLeadTable(Context mContext) {
		String TABLE_NAME = LeadRetrievalDB.GetTableName();
		boolean isNewRecords = false;
		// Copying happens only when the lead table exists and at least one of its rows has a
		// non-empty note.
		if (Table_exists(TABLE_NAME)) {
			int mCount = LeadRetrievalDB.GetNotesRecordsCount(TABLE_NAME, mContext);
			if (mCount > 0) {
				isNewRecords = true;
			} else {
				isNewRecords = false;
			}
		}
		if (isNewRecords) {
			LeadRetrievalDB mDB = new LeadRetrievalDB(mContext);
			try {
				// Each noted lead becomes a queue row with the lead's ID as USER_ID and isUpload
				// "1", so FetchPendingNotes never returns these copied notes.
				Cursor c = ExecuteRawQuery("select * from " + TABLE_NAME + " where NOTES IS NOT NULL AND NOTES != ''");
				if (c != null && c.moveToFirst()) {
					do {
						NotesInsert(getString(c,"ID"),getString(c, "QR_ID"), getString(c, "NOTES"), "1");
					} while (c.moveToNext());
				}
			} catch (Exception e) {
				AndroidLog.e("LeadRetrievalNoteDB", "" + e.getMessage());
			}
		}
	}

	/**
	 * Maps this table's USER_ID and NOTE columns onto LeadRetrieval's ID and NOTES fields, which
	 * is the shape updateStatusToNotes reads back.
	 */
	public static LeadRetrieval cursorToLeadRetrieval(Cursor c) {
		LeadRetrieval objLead = null;
		try {
			objLead = new LeadRetrieval();
			objLead.QR_ID = getString(c, "QR_ID");
			objLead.ID = getString(c, "USER_ID");
			objLead.NOTES = getString(c, "NOTE");
			objLead.isUpload = getString(c, "isUpload");
		} catch (Exception e) {

		}
		return objLead;
	}

	@Override
	public void SetRequiredFields() {
		ReqFilds = new String[] { "NOTE","USER_ID","QR_ID", "isUpload" };
	}

	@Override
	public void InsertDefaultValues(ContentValues objContent) {

	}

	@Override
	public String UpdateGetCountQuery() {
		return null;
	}
}
