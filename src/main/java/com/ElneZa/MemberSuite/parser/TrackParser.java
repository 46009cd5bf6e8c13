/*
 * Stores event tracks in a per-event table handled through MainDB and reads them back as cursors
 * or EventTracks objects. inisializeMainDB sets the table name, the primary key of TRACK_ID and
 * SESSION, the excluded fields and the item tag that the inherited code uses. The query methods
 * rely on tblTable having been set there.
 */
package com.ElneZa.MemberSuite.parser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.bean.EventTracks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TrackParser extends MainDB {

	public TrackParser(Context context) {
		super(context);
	}

	@Override
	public void inisializeMainDB() {
		ExceptionFields = Arrays.asList(new String[] {
				"ArrayOfDIS_APP_GET_TRACKS_SPResult", "TO_DELETE", "ROOT",
				"ERROR_MESSAGE", "ERROR_CODE" });

		ObjEndTag = "ITEM";
		// Hyphens and spaces are removed from the event code, so "AB-12 X" gives the table
		// "Tracks_AB12X".
		tblTable = "Tracks_"
				+ GetEventCode().replaceAll("-", "").replaceAll(" ", "");
		// Clearing first keeps the key from holding duplicate columns if initialization runs
		// again.
		PrimaryKey.clear();

		PrimaryKey.add("TRACK_ID");
		PrimaryKey.add("SESSION");

	}

	/**
	 * Same derivation as tblTable, but for any meeting code and without an instance.
	 */
	public static String GetTableName(String MeetingCode) {
		return "Tracks_" + MeetingCode.replaceAll("-", "").replaceAll(" ", "");
	}

	@Override
	public String UpdateGetCountQuery() {
		return null;
	}

	@Override
	public void SetRequiredFields() {

	}

	@Override
	public void InsertDefaultValues(ContentValues objContent) {

	}

	public Cursor TrackFetch(String SESSION)
	{
		Cursor cursor = null;

		try {
			String sort = getSortingOrder("SORT_TRACKS", false);
			cursor = DBtracker.query(tblTable, null, "SESSION=?",
					new String[] { SESSION }, null, null, sort);
			cursor.moveToFirst();
		} catch (Exception e) {
			// On an error the cursor is deactivated but still returned, and it may be null.
			cursorDeactivate(cursor);
		}
		return cursor;
	}

	public List<EventTracks> FromDatabase(String SESSION)
	{
		List<EventTracks> lst = new ArrayList<EventTracks>();
		Cursor cursor = TrackFetch(SESSION);

		try {
			// No rows or any error yields an empty list, and the finally block releases the cursor
			// in every case.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					lst.add(cursorToTrack(cursor));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {

		} finally {
			cursorDeactivate(cursor);
		}
		return lst;
	}

	public Cursor Fetch(String Search) {
		Cursor cursor = null;
		// Results are limited to tracks whose session appears in this event's Session_ table with
		// MOBILE_OPTIONS 'DPL'.
		String tblTrack = "Session_"
				+ GetEventCode().replaceAll("-", "").replaceAll(" ", "");
		// Quotes are doubled so the search text stays inside the literal.
		String searchKey = "TRACK_TITLE LIKE '%"
				+ String.valueOf(Search).replace("'", "''") + "%'";
		try {

			String sort = getSortingOrder("SORT_TRACKS", false);
			cursor = ExecuteRawQuery("SELECT DISTINCT _id, TRACK_ID," +
					" TRACK_TITLE, TRACK_COLOR FROM " + tblTable + " WHERE "
					+ searchKey + "AND SESSION IN" + " (SELECT SESSION FROM "
					+ tblTrack + " WHERE MOBILE_OPTIONS = 'DPL' )" + " ORDER BY "
					+ sort);
			cursor.moveToFirst();
		} catch (Exception e) {

			cursorDeactivate(cursor);
		}
		return cursor;
	}

	public static EventTracks cursorToTrack(Cursor c)
	{
		EventTracks track = null;
		// If reading a column fails, the partly filled track is returned rather than null.
		try {
			track = new EventTracks();
			track.TRACK_ID = getString(c, "TRACK_ID");
			track.SESSION = getString(c, "SESSION");
			track.TRACK_TITLE = getString(c, "TRACK_TITLE");
			track.SORT = getString(c, "SORT");
			track.TRACK_COLOR = getString(c, "TRACK_COLOR");
		} catch (Exception e) {

		}
		return track;
	}
}
