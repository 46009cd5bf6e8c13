/*
 * Stores sessions keyed by SESSION in a fixed table and turns them into EventSessions with track
 * colours attached. getSessions reads every row through Fetch, converts each with
 * EventSessionDB.cursorToSession and looks up colours in the meeting's track table.
 * updateSessionDateTOLocal rewrites the stored times from their GMT columns.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.parser.TrackParser;

import java.util.ArrayList;
import java.util.Arrays;

public class HomeEventSessionDB extends MainDB {

	public HomeEventSessionDB(Context context) {
		super(context);
	}

	@Override
	public void inisializeMainDB() {
		ExceptionFields = Arrays.asList(
				"ArrayOfDIS_APP_GET_SESSION_LIST_GENERAL_DELTA_SPResult",
				"TO_DELETE", "ROOT", "ERROR_MESSAGE", "ERROR_CODE");
		ObjEndTag = "ITEM";
		tblTable = "HomeEventSessionDB";
		PrimaryKey.clear();
		PrimaryKey.add("SESSION");
	}

	@Override
	public void InsertDefaultValues(ContentValues objContent) {
		// Every record passed here is marked as not created locally with the value "0".
		objContent.put("isLocalyCreated", "0");//Not created locally
	}

	@Override
	public void SetRequiredFields() {

		ReqFilds = new String[]{"isLocalyCreated","TITLE", "SESSION", "BEGIN_DATE_TIME", "END_DATE_TIME"
				, "LOCATION", "DESCRIPTION", "MAIN_SESSION_CODE", "PARENT_SESSION"};
	}

	public void SessionDelete(String Session) {
		try {
			String Where = "SESSION" + "=? ";

			DBtracker.delete(tblTable,Where, new String[] {Session});
		} catch (Exception e) {
		}

	}

	@Override
	public String UpdateGetCountQuery() {
		return null;
	}

	@Override
	public Cursor Fetch() {
		Cursor cursor = null;
		// On an exception the error is printed and the cursor, possibly null, is still returned.
		try {
			cursor = DBtracker.query(tblTable, null, null, null,
					null, null, null);
			cursor.moveToFirst();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}


	public void updateSessionDateTOLocal(){
		// Both times are rebuilt from the GMT columns in device local time, as
		// YYYY-MM-DDTHH:MM:SS.SSS. A null GMT value makes the field null.
		String query = "UPDATE " + tblTable +
				" SET BEGIN_DATE_TIME = strftime('%Y-%m-%dT%H:%M:%f', datetime(BEGIN_DATE_TIME_GMT,'localtime')) , END_DATE_TIME = strftime('%Y-%m-%dT%H:%M:%f', datetime(END_DATE_TIME_GMT,'localtime'))";
		ExecuteRawQuery(query);
	}
	
	public ArrayList<EventSessions> getSessions(){
		ArrayList<EventSessions> eventSessions = new ArrayList<>();
		Cursor cursor = Fetch();
		try{
			if(cursor!=null && cursor.getCount()>0){
				cursor.moveToFirst();
				do{
					EventSessions session = EventSessionDB.cursorToSession(cursor);
					// Rows that cursorToSession cannot turn into a session are skipped.
					if(session != null){
						session.TRACK_COLOR = getTrackColor(session.MEETING, session.SESSION);
						eventSessions.add(session);
					}
				}while(cursor.moveToNext());
			}
		}catch(Exception ew){
			ew.printStackTrace();
		}finally{
			cursorDeactivate(cursor);
		}
		
		return eventSessions;
	}
	
	
	private String getTrackColor(String meeting, String session) {
		String query;
		String trackColor = "";
		String trackTable = TrackParser.GetTableName(meeting);
		boolean track = Table_exists(TrackParser.GetTableName(meeting))
				&& TrackParser.GetRecordsCount(
						TrackParser.GetTableName(meeting), context) > 0;

		// Sessions get an empty colour when the meeting has no track table or that table has no
		// records.
		if (!track)
			return "";

		// Without GROUP BY the aggregate yields a single row joining the session's colours with
		// '|', so two tracks give "C1|C2". The inner query sorts by TRACK_TITLE first.
		query = "SELECT SESSION, group_concat(" + "TRACK_COLOR" + ",'|') "
				+ " as " + "TRACK_COLOR" + " from (SELECT " + "MEETING" + ", "
				+ "SESSION" + ", " + "TRACK_COLOR" + ", "+ "TRACK_TITLE" +
				" FROM " + trackTable + " ORDER BY " + "TRACK_TITLE" + ")";

		query += " where " + "SESSION" + " like '" + String.valueOf(session).replace("'", "''") + "'";
		Cursor cur = ExecuteRawQuery(query);
		try {
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				do {
					trackColor = getString(cur, "TRACK_COLOR");
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursorDeactivate(cur);
		}

		return trackColor;
	}
}
