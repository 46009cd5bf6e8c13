/*
 * Stores session reminders in a SessionReminders table that the constructor creates when missing,
 * with an autoincrement ROW key. A reminder is identified by SESSION, EVENT_ID and BEFORE_TIME;
 * rows with BEFORE_TIME 0 and nonzero rows are read separately, and IS_RECEIVED marks a row as
 * delivered. SessionInsert looks up an existing row with the same three values and updates it
 * instead of adding a duplicate. Database errors are swallowed: readers then return an empty list
 * or null, and writers return 0.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.SessionReminderBean;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;

public class SessionReminderDB extends MainDB {

	/**
	 * tblTable is read right after super(context), so the table name must be set by then or this
	 * statement names the wrong table.
	 */
	private String tblTable_CREATE = "";
	public SessionReminderDB(Context context) {
		super(context);

		// IS_RECEIVED defaults to 0, so new inserts start as not received; SessionInsert never
		// writes that column.
		tblTable_CREATE = "create table if not exists "
				+ tblTable
				+ " (ROW INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TITLE text, SESSION text"
				+ ", BEGIN_DATE_TIME text, EVENT_ID text"
				+ ", BEFORE_TIME INTEGER, LOCATION text, IS_RECEIVED INTEGER DEFAULT 0)";

		this.create();

	}

	@Override
	public void create() {
		// Checking first avoids re-running the statement, and IF NOT EXISTS also makes a repeat
		// harmless.
		if (!Table_exists(tblTable)) {
			ExecuteQuery(tblTable_CREATE);
		}
	}

	@Override
	public void inisializeMainDB() {
		ExceptionFields = Arrays
				.asList(new String[] { "ArrayOfDIS_STATE_CODES_VW", "ROOT",
						"ITEM", "ERROR_MESSAGE", "ERROR_CODE" });
		// Keeps any end tag already set and falls back to ITEM only when it has no value.
		if (!CommonFunctions.HasValue(ObjEndTag)) {
			ObjEndTag = "ITEM";
		}
		tblTable = "SessionReminders";
		// Left empty; rows are told apart by ROW and by the SESSION, EVENT_ID and BEFORE_TIME
		// queries below instead.
		PrimaryKey.clear();
	}


	/**
	 * Returns every reminder for the session and event across all BEFORE_TIME values, in no
	 * defined order.
	 */
	public ArrayList<SessionReminderBean> getSessionReminder(String SESSION, String EVENT_ID) {
		ArrayList<SessionReminderBean> reminders = new ArrayList<SessionReminderBean>();
		SessionReminderBean temp = null;
		try {
			String whereClause = "SESSION = ? AND EVENT_ID = ?";
			Cursor cursor = DBtracker.query(tblTable, null, whereClause, new String[] { SESSION, EVENT_ID }, null, null, null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					temp = new SessionReminderBean();
					temp.setROW(getInt(cursor, "ROW"));
					temp.setBEFORE_TIME(getInt(cursor, "BEFORE_TIME"));
					temp.setSESSION(getString(cursor, "SESSION"));
					temp.setTITLE(getString(cursor, "TITLE"));
					temp.setBEGIN_DATE_TIME(getString(cursor, "BEGIN_DATE_TIME"));
					temp.setEVENT_ID(getString(cursor, "EVENT_ID"));
					temp.setLOCATION(getString(cursor, "LOCATION"));
					temp.setIS_RECEIVED(getInt(cursor, "IS_RECEIVED"));
					reminders.add(temp);
				} while (cursor.moveToNext());
			}

			cursorDeactivate(cursor);

		} catch (Exception e) {
		}

		return reminders;
	}

	/**
	 * Lists reminders with a nonzero BEFORE_TIME across all sessions; getSessionReminders returns
	 * the complement, rows with BEFORE_TIME 0.
	 */
	public ArrayList<SessionReminderBean> getSessionReminderBefore() {
		ArrayList<SessionReminderBean> reminders = new ArrayList<SessionReminderBean>();
		SessionReminderBean temp = null;
		try {
			String whereClause = "BEFORE_TIME <> 0";

			Cursor cursor = DBtracker.query(tblTable, null, whereClause, null, null, null, null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					temp = new SessionReminderBean();
					temp.setROW(getInt(cursor, "ROW"));
					temp.setBEFORE_TIME(getInt(cursor, "BEFORE_TIME"));
					temp.setSESSION(getString(cursor, "SESSION"));
					temp.setTITLE(getString(cursor, "TITLE"));
					temp.setBEGIN_DATE_TIME(getString(cursor, "BEGIN_DATE_TIME"));
					temp.setEVENT_ID(getString(cursor, "EVENT_ID"));
					temp.setLOCATION(getString(cursor, "LOCATION"));
					temp.setIS_RECEIVED(getInt(cursor, "IS_RECEIVED"));
					reminders.add(temp);
				} while (cursor.moveToNext());
			}

			cursorDeactivate(cursor);

		} catch (Exception e) {
		}

		return reminders;
	}

	public ArrayList<SessionReminderBean> getSessionReminders() {
		ArrayList<SessionReminderBean> reminders = new ArrayList<SessionReminderBean>();
		SessionReminderBean temp = null;
		try {
			String whereClause = "BEFORE_TIME = 0";

			Cursor cursor = DBtracker.query(tblTable, null, whereClause, null, null, null, null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					temp = new SessionReminderBean();
					temp.setROW(getInt(cursor, "ROW"));
					temp.setBEFORE_TIME(getInt(cursor, "BEFORE_TIME"));
					temp.setSESSION(getString(cursor, "SESSION"));
					temp.setTITLE(getString(cursor, "TITLE"));
					temp.setBEGIN_DATE_TIME(getString(cursor, "BEGIN_DATE_TIME"));
					temp.setEVENT_ID(getString(cursor, "EVENT_ID"));
					temp.setLOCATION(getString(cursor, "LOCATION"));
					temp.setIS_RECEIVED(getInt(cursor, "IS_RECEIVED"));
					reminders.add(temp);
				} while (cursor.moveToNext());
			}

			cursorDeactivate(cursor);

		} catch (Exception e) {
		}

		return reminders;
	}

	/**
	 * Returns null when no row matches; if several match, the loop overwrites the same bean, so
	 * the last row read wins.
	 */
	public SessionReminderBean getSessionReminder(String SESSION, String EVENT_ID, int BEFORE_TIME) {
		SessionReminderBean temp = null;
		try {
			String whereClause = "SESSION = ? AND EVENT_ID = ? AND BEFORE_TIME = ?";
			// BEFORE_TIME is passed as text, and SQLite converts it for comparison with the
			// INTEGER column, so 15 matches '15'.
			Cursor cursor = DBtracker.query(tblTable, null, whereClause, new String[] { SESSION, EVENT_ID, Integer.toString(BEFORE_TIME) }, null, null, null);

			if (cursor != null && cursor.getCount() > 0) {
				temp = new SessionReminderBean();
				cursor.moveToFirst();
				do {
					temp.setROW(getInt(cursor, "ROW"));
					temp.setBEFORE_TIME(getInt(cursor, "BEFORE_TIME"));
					temp.setSESSION(getString(cursor, "SESSION"));
					temp.setTITLE(getString(cursor, "TITLE"));
					temp.setBEGIN_DATE_TIME(getString(cursor, "BEGIN_DATE_TIME"));
					temp.setEVENT_ID(getString(cursor, "EVENT_ID"));
					temp.setLOCATION(getString(cursor, "LOCATION"));
					temp.setIS_RECEIVED(getInt(cursor, "IS_RECEIVED"));
				} while (cursor.moveToNext());
			}

			cursorDeactivate(cursor);
		} catch (Exception e) {
		}

		return temp;
	}

	/**
	 * Same single-bean lookup but for any nonzero BEFORE_TIME; with more than one such row, the
	 * last one read is returned.
	 */
	public SessionReminderBean getSessionReminderWithBefore(String SESSION, String EVENT_ID) {
		SessionReminderBean temp = null;
		try {
			String whereClause = "SESSION = ? AND EVENT_ID = ? AND BEFORE_TIME <> 0";
			Cursor cursor = DBtracker.query(tblTable, null, whereClause, new String[] { SESSION, EVENT_ID }, null, null, null);

			if (cursor != null && cursor.getCount() > 0) {
				temp = new SessionReminderBean();
				cursor.moveToFirst();
				do {
					temp.setROW(getInt(cursor, "ROW"));
					temp.setBEFORE_TIME(getInt(cursor, "BEFORE_TIME"));
					temp.setSESSION(getString(cursor, "SESSION"));
					temp.setTITLE(getString(cursor, "TITLE"));
					temp.setBEGIN_DATE_TIME(getString(cursor, "BEGIN_DATE_TIME"));
					temp.setEVENT_ID(getString(cursor, "EVENT_ID"));
					temp.setLOCATION(getString(cursor, "LOCATION"));
					temp.setIS_RECEIVED(getInt(cursor, "IS_RECEIVED"));
				} while (cursor.moveToNext());
			}

			cursorDeactivate(cursor);
		} catch (Exception e) {
		}

		return temp;
	}

	/**
	 * Does the upsert by hand: finds the row with the same SESSION, EVENT_ID and BEFORE_TIME and
	 * updates it, otherwise inserts. Returns 1 after either path and 0 only when an exception is
	 * thrown, without checking the counts from update or insert.
	 */
	public int SessionInsert(String Title, String SESSION, String BEGIN_DATE_TIME, String EVENT_ID, int BEFORE_TIME, String LOCATION) {
		int ret = 0;
		try {
			ContentValues values = new ContentValues();

			values.put("TITLE", Title);
			values.put("SESSION", SESSION);
			values.put("BEGIN_DATE_TIME", BEGIN_DATE_TIME);
			values.put("EVENT_ID", EVENT_ID);
			values.put("BEFORE_TIME", BEFORE_TIME);
			// When HasValue reports no location, an empty string is stored in place of the
			// argument.
			values.put("LOCATION", (!CommonFunctions.HasValue(LOCATION)) ? ""
					: LOCATION);

			SessionReminderBean temp = getSessionReminder(SESSION, EVENT_ID, BEFORE_TIME);

			// ROW comes from the autoincrement key, which SQLite starts at 1, so a positive value
			// means the lookup found a stored row.
			if (temp != null && temp.getROW() > 0) {
				// update
				DBtracker.update(tblTable, values, "SESSION = ? AND EVENT_ID = ? AND BEFORE_TIME = ?",
						new String[] { SESSION, EVENT_ID, Integer.toString(BEFORE_TIME) });
			} else {
				DBtracker.insert(tblTable, null, values); // insert
			}

			ret = 1;
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Rewrites every nonzero-BEFORE_TIME row of the session and event, BEFORE_TIME included, and
	 * leaves the BEFORE_TIME 0 row and IS_RECEIVED alone; returns 1 even when no row matched.
	 */
	public int SessionUpdate(String Title, String SESSION, String BEGIN_DATE_TIME, String EVENT_ID, int BEFORE_TIME, String LOCATION) {
		int ret = 0;
		try {
			ContentValues values = new ContentValues();

			values.put("TITLE", Title);
			values.put("SESSION", SESSION);
			values.put("BEGIN_DATE_TIME", BEGIN_DATE_TIME);
			values.put("EVENT_ID", EVENT_ID);
			values.put("BEFORE_TIME", BEFORE_TIME);
			values.put("LOCATION", (!CommonFunctions.HasValue(LOCATION)) ? ""
					: LOCATION);

			DBtracker.update(tblTable,
					values,
					"SESSION = ? AND EVENT_ID = ? AND BEFORE_TIME <> 0",
					new String[] { SESSION, EVENT_ID });

			ret = 1;
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Sets IS_RECEIVED to 1 only on the row with this exact BEFORE_TIME; returns 1 even when no
	 * row matched.
	 */
	public int SessionUpdateReceived(String SESSION, String EVENT_ID, int BEFORE_TIME) {
		int ret = 0;
		try {
			ContentValues values = new ContentValues();
			values.put("IS_RECEIVED", 1);

			DBtracker.update(tblTable, values, "SESSION = ? AND EVENT_ID = ? AND BEFORE_TIME =? ", new String[] { SESSION, EVENT_ID, Integer.toString(BEFORE_TIME) });

			ret = 1;
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Removes every reminder of the session and event, whatever its BEFORE_TIME.
	 */
	public void SessionDelete(String SESSION, String EVENT_ID) {
		try {
			DBtracker.delete(tblTable, "SESSION=? AND EVENT_ID=?", new String[] {
					SESSION, EVENT_ID });
		} catch (Exception e) {
		}
	}

	@Override
	public void SetRequiredFields() {
	}

	@Override
	public void InsertDefaultValues(ContentValues objContent) {

	}

	@Override
	public String UpdateGetCountQuery() {
		return null;
	}
}
