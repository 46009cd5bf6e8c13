/*
 * Keeps the links between sessions and speakers of one event in a table whose name is built from
 * the event code, and reads them back by joining that table with the same event's Speaker_ and
 * Session_ tables. FetchSpeakers, FetchSessions and FetchChildSessions build raw SQL and return a
 * cursor that has already been moved to its first row. FetchSpeaker, FetchSession and
 * FetchSubSessions call those methods, turn each row into a bean, and pass the cursor to
 * cursorDeactivate when they finish. Values from callers are put into the SQL through escapeSql,
 * except in DeleteAllOrg, which uses a bound argument.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.bean.EventSpeakers;
import com.ElneZa.MemberSuite.bean.EventSubSessions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MappingDB extends MainDB {

	public MappingDB(Context context) {
		super(context);
	}

	@Override
	public void SetRequiredFields() {
		// A row needs both a session and a speaker id, but the primary key below also includes
		// SPEAKER_TYPE_CODE. So the same session and speaker can appear once for each speaker
		// type.
		ReqFilds = new String[]{"SESSION","SPEAKER_ID"};
	}

	@Override
	public void inisializeMainDB() {
		ExceptionFields = Arrays.asList("ArrayOfDIS_APP_GET_SESSION_SPEAKER_LIST_SPResult","TO_DELETE","ROOT",
				"ERROR_MESSAGE","ERROR_CODE");
		ObjEndTag = "ITEM";
		// Hyphens and spaces are removed from the event code, so the event code "AB-12 X" gives
		// the table "Mapping_AB12X". FetchSpeakers and the session queries build the Speaker_ and
		// Session_ table names the same way.
		tblTable = "Mapping"+"_"+GetEventCode().replaceAll("-","").replaceAll(" ","");
		PrimaryKey.clear();
		PrimaryKey.add("SESSION");
		PrimaryKey.add("SPEAKER_ID");
		PrimaryKey.add("SPEAKER_TYPE_CODE");
	}

	/* Escapes single quotes so a value can be placed inside a quoted SQL literal. */
	private static String escapeSql(String value) {
		// Each quote is doubled, so "O'Brien" becomes O''Brien inside the literal. A null value
		// becomes the text "null".
		return String.valueOf(value).replace("'", "''");
	}

	/*
	*
	* To fetch speaker bases on session
	* */
	public Cursor FetchSpeakers(String SESSION){
		Cursor DBcursor = null;
		try{
			String tblSpeaker = "Speaker"+"_"+GetEventCode().replaceAll("-","").replaceAll(" ","");
			// Uses LIKE with no wildcards added, so in SQLite this is an ASCII case-insensitive
			// match on the session code. The sort order comes from getSortingOrder and uses the
			// mapping alias SS.
			DBcursor = ExecuteRawQuery("select DISTINCT S.*,SS.* from "+tblSpeaker+" S ,"+tblTable+" SS where S.ID = SS.SPEAKER_ID and SESSION like '"+escapeSql(SESSION)+"' Order by "+getSortingOrder("SORT_SES_SPK",false,"SS"));
			DBcursor.moveToFirst();
		}catch (Exception e){
			// If the query or moveToFirst throws, the cursor is deactivated but the same reference
			// is still returned. It is null if the query itself failed.
			cursorDeactivate(DBcursor);
		}
		return DBcursor;
	}


	public Cursor FetchSessions(String SPEAKER_ID) {
		Cursor DBcursor = null;
		try{
			String tblSessionNameCard = "Session"+"_"+GetEventCode().replaceAll("-","").replaceAll(" ","");

			boolean isAvailable = false;
			// The per-user status columns are joined only when the user's session table exists and
			// has rows. Otherwise every row gets a constant STATUS of 'D', so callers always see a
			// STATUS column.
			if(	Table_exists(MySessionDB.GetTableName(GetEventCode()))
					&& MySessionDB.GetRecordsCount(MySessionDB.GetTableName(GetEventCode()), context) > 0)
				isAvailable = true;

			String query = (isAvailable ? "select DISTINCT ts.*, IFNULL(mainS.TITLE,'') as MAIN_TITLE," +
					"IFNULL(parentS.TITLE,'') as PARENT_TITLE,ms.User_ID,ms.isFromServer,ms.STATUS"
					: "select DISTINCT ts.*, IFNULL(mainS.TITLE,'') as MAIN_TITLE," +
					"IFNULL(parentS.TITLE,'') as PARENT_TITLE ,'D' as STATUS");
			// Is '1' when some session names this one as its PARENT_SESSION. The join to ss can
			// repeat a session once per child, but these repeats are identical and DISTINCT merges
			// them.
			query += ",CASE when (ss.SESSION is NULL) then '0' else '1' END as isSubSessionAvailable";

			query += " "+"FROM "+tblSessionNameCard+" ts ";

			// Keeps the current user's rows and also rows that have no user set.
			if(isAvailable)
				query += " "+"left join "+"(select * from "+MySessionDB.GetTableName(GetEventCode())
						+" where (User_ID like '"+escapeSql(GetUserID())+"' OR User_ID is NULL OR User_ID = ''))"+" " +
						"ms on ts.SESSION =  ms.SESSION";

			query += " "+"left join "+tblSessionNameCard+" ss on IFNULL(ss.PARENT_SESSION,'') = ts.SESSION ";

			query += " "+"left join "+tblSessionNameCard+" mainS on IFNULL(ts.MAIN_SESSION_CODE,'') = mainS.SESSION";
			// PARENT_TITLE is filled only when the parent differs from the main session. A session
			// whose parent is also its main session gets '' from IFNULL.
			query += " "+"left join "+tblSessionNameCard+" parentS on IFNULL(ts.PARENT_SESSION,'') = " +
					"parentS.SESSION AND IFNULL(ts.MAIN_SESSION_CODE,'') != IFNULL(ts.PARENT_SESSION,'')";

			// Both sides are compared in lower case, so session codes that differ only in case
			// still match.
			query += " "+"WHERE lower(ts.SESSION) IN" +
					"(SELECT IFNULL(lower(SESSION),'') as SESSION" +
					" FROM "+tblTable+" WHERE SPEAKER_ID like '"+escapeSql(SPEAKER_ID)+"') ";

			query += " ORDER BY datetime(ts.BEGIN_DATE_TIME), datetime(ts.END_DATE_TIME)";

			DBcursor = ExecuteRawQuery(query);
			DBcursor.moveToFirst();
		}catch (Exception e){
			cursorDeactivate(DBcursor);
		}
		return DBcursor;
	}

	public Cursor FetchChildSessions(String SPEAKER_ID) {
		Cursor DBcursor = null;
		try{
			String tblSessionNameCard = "Session"+"_"+GetEventCode().replaceAll("-","").replaceAll(" ","");
			// Returns only the sessions linked to the speaker that have a non-empty
			// PARENT_SESSION, ordered by start time and then end time.
			DBcursor = ExecuteRawQuery("select * from "+tblSessionNameCard+" " +
					"WHERE lower(SESSION) IN(SELECT lower(SESSION) FROM "+tblTable+" WHERE SPEAKER_ID like '"+escapeSql(SPEAKER_ID)+"') " +
					"AND IFNULL(PARENT_SESSION, '') != ''" +
					" " +
					"ORDER BY datetime(BEGIN_DATE_TIME), " +
					"datetime(END_DATE_TIME)");
			DBcursor.moveToFirst();
		}catch (Exception e){
			cursorDeactivate(DBcursor);
		}
		return DBcursor;

	}

	public List<EventSubSessions> FetchSubSessions(String SPEAKER_ID){
		List<EventSubSessions> subSessions = new ArrayList<>();
		// The cursor comes back already on its first row. It is deactivated in finally, even when
		// a row fails to map.
		Cursor DBcursor = FetchChildSessions(SPEAKER_ID);
		try{
			// No rows, a null cursor or an exception all give an empty list or the rows read so
			// far.
			if(DBcursor != null && DBcursor.getCount() > 0) {
				DBcursor.moveToFirst();
				do {
					EventSubSessions session = new EventSubSessions();
					session.TITLE = getString(DBcursor,"TITLE");
					session.SUBSESSION = getString(DBcursor,"SUBSESSION");
					session.SESSION = getString(DBcursor,"SESSION");
					session.BEGIN_DATE_TIME = getDate(DBcursor,"BEGIN_DATE_TIME");
					session.END_DATE_TIME = getDate(DBcursor,"END_DATE_TIME");
					subSessions.add(session);
				} while (DBcursor.moveToNext());
			}
		}catch (Exception e){

		}finally {
			cursorDeactivate(DBcursor);
		}
		return subSessions;
	}
	/**
	 *
	 * Delete all mappings of the given meeting
	 */
	@Override
	public void DeleteAllOrg(String MEETING) {
		try {
			// MEETING is passed as a bound argument instead of being written into the SQL string.
			// Any failure is ignored.
			DBtracker.delete(tblTable, "MEETING=?", new String[]{MEETING});
		} catch (Exception ex) {

		}
	}

/*
*
* To fetch session bases on speaker_id
* */
	
	public List<EventSessions> FetchSession(String SPEAKER_ID) {
		List<EventSessions> sessionList = new ArrayList<EventSessions>();
		// Session rows come from the joined query in FetchSessions, so they include MAIN_TITLE,
		// PARENT_TITLE, STATUS and isSubSessionAvailable.
		Cursor sessionCursor = FetchSessions(SPEAKER_ID);
		try{
			if (sessionCursor != null) {
				if (sessionCursor.getCount() > 0) {
					sessionCursor.moveToFirst();
					do {
						// The try is inside the loop, so one row that fails to convert is skipped
						// and the loop moves on to the next row.
						try {
							EventSessions session = EventSessionDB.cursorToSession(sessionCursor,EventSessionDB.ReadForList);
							session.PRESENTATION_NAME=getString(sessionCursor, "PRESENTATION_NAME");
							if (session != null)
								sessionList.add(session);
						} catch (Exception ex) {

						}
					} while (sessionCursor.moveToNext());
				}
			}

		}catch (Exception e){

		}finally {
			cursorDeactivate(sessionCursor);
		}

		return sessionList;
	}
	
	
	public List<EventSpeakers> FetchSpeaker(String Session) {
		List<EventSpeakers> userEntityList = new ArrayList<EventSpeakers>();
		// The speaker and mapping columns come back in one row, and SpeakersDB.cursorToSpeaker
		// reads the speaker from that row.
		Cursor CSuserList = FetchSpeakers(Session);
		try {
			if (CSuserList != null) {
				if (CSuserList.getCount() > 0) {
					CSuserList.moveToFirst();
					do {
						EventSpeakers userEntity = SpeakersDB
								.cursorToSpeaker(CSuserList);
						if (userEntity != null)
							userEntityList.add(userEntity);
					} while (CSuserList.moveToNext());
				}
			}
		}catch (Exception e){

		}finally {
			cursorDeactivate(CSuserList);
		}

		return userEntityList;
	}

	@Override
	public String UpdateGetCountQuery() {
		// Returns null as the count query.
		return null;
	}

	@Override
	public void InsertDefaultValues(ContentValues objContent) {
		
	}
}
