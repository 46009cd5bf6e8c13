/*
 * Stores the current event's handouts in a per-event table and reads them back as cursors or
 * Handout lists. Lookups by session, sub code or handout ID return cursors moved to their first
 * row. getAllHandout joins the event's session table, filters and sorts in one raw query, then
 * checks each row's cached file. A cached handout counts as downloaded only after checks on the
 * signed-in user, the isREGInEvent preference and the linked session's status, and that check may
 * delete the file.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.bean.Handout;
import com.ElneZa.MemberSuite.handouts.AllHandoutsFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HandOutDB extends MainDB {

	public HandOutDB(Context context) {
		super(context);
	}

	@Override
	public void inisializeMainDB() {
		ExceptionFields = Arrays.asList("ArrayOfDIS_APP_GET_HANDOUTS_SPResult", "TO_DELETE",
				"ROOT", "ERROR_MESSAGE","ERROR_CODE");
		ObjEndTag = "ITEM";
		// Hyphens and spaces are stripped from the event code before it goes into the table name,
		// so code "AB-1 X" gives HandOut_AB1X.
		tblTable = "HandOut_"+GetEventCode().replaceAll("-","").replaceAll(" ","");
		
		// The key is SESSION_OR_EXB, HANDOUT_TYPE and HANDOUT_ID together, so one handout ID can
		// appear under several sessions or types.
		PrimaryKey.clear();
		PrimaryKey.add("SESSION_OR_EXB");
		PrimaryKey.add("HANDOUT_TYPE");
		PrimaryKey.add("HANDOUT_ID");
	}

	@Override
	public void InsertDefaultValues(ContentValues objContent) {
		
	}

	@Override
	public void SetRequiredFields() {
		
	}
	
	public Cursor HandOutFetch(String ID, String Type) {
		Cursor c = null;
		try {
			String Where = "SESSION_OR_EXB" + "=?";

			// Type "P" in any case switches the first filter from SESSION_OR_EXB to SUB_CODE. A
			// null Type throws here; the exception is caught and null is returned.
			if (Type.equalsIgnoreCase("P"))
				Where = "SUB_CODE" + "=?";

			// Both the given type and its lowercase form are bound because = on text is
			// case-sensitive in SQLite, so Type "S" matches rows typed "S" or "s".
			Where += " and (" + "HANDOUT_TYPE" + "=? or " + "HANDOUT_TYPE" + "=?)";

			c = DBtracker.query(tblTable, null, Where, new String[] { ID, Type, Type.toLowerCase() }, null, null, null);
			c.moveToFirst();
		} catch (Exception e) {
			cursorDeactivate(c);
		}
		return c;
	}
	
	public Cursor HandOutFetch(String _ID) {
		Cursor c = null;
		try {
			String _WHERE = "HANDOUT_ID" + "=?";

			c = DBtracker.query(tblTable, null, _WHERE, new String[] { _ID }, null, null, null);
			c.moveToFirst();
		} catch (Exception e) {
			cursorDeactivate(c);
		}
		return c;
	}
	
	public Cursor getAllHandOuts(){
		Cursor c = null;
		try {
			c = DBtracker.query(tblTable, null, null, null, null, null, null);
			c.moveToFirst();
		} catch (Exception e) {
			cursorDeactivate(c);
		}
		return c;
	}
	
	
	
	public ArrayList<Handout> getAllHandout(String searchText, String stype, int sort, int tabType){
		ArrayList<Handout> handouts = new ArrayList<>();
		
		try{
			String query  = "select h."+"TITLE"+", h."+"HANDOUT"+", h."+"SESSION_OR_EXB"+", h."+"ADDL_SECURITY"+", h."+"HANDOUT_ID"+", h."+"HANDOUT_TYPE"+
				", h."+"REG_REQUIRED"+",h."+"REG_REQUIRED_SES"+", h."+"ROW_NUM"+", h."+"TITLE"+" as sortcolumn, datetime(ts."+"BEGIN_DATE_TIME"+") as sortdate, " +
				"datetime(ts."+"END_DATE_TIME"+") as enddate  from "+tblTable+" h ";

			String sessionDB  = "Session_"+GetEventCode().replaceAll("-","").replaceAll(" ","");
			// Tab 1 also joins the user's sessions whose User_ID matches the current user or is
			// null or empty and whose STATUS is A or I. Other tabs use only the session join.
			if(tabType == 0){
				query += "Inner join (select * from "+sessionDB+") ts " +
					"On h."+"SESSION_OR_EXB"+" = ts."+"SESSION" +" ";
			}else if(tabType == 1){
				query += "Inner join (select * from "+sessionDB+") ts " +
					"On h."+"SESSION_OR_EXB"+" = ts."+"SESSION" +" ";
				query += " Inner join (select * from "+ MySessionDB.GetTableName(GetEventCode())+" where (User_ID like '"+
					String.valueOf(GetUserID()).replace("'", "''")+"' OR User_ID is NULL OR User_ID = ''";
				query += ") AND STATUS IN ('A','I')) ms on h."+"SESSION_OR_EXB" +" =  ms." + "SESSION"+" ";

			}else{
				query += "Inner join (select * from "+sessionDB+") ts " +
					"On h."+"SESSION_OR_EXB"+" = ts."+"SESSION" +" ";
			}
			// LIKE without wildcards compares the type ignoring ASCII case. A null stype or
			// searchText becomes the text "null" through String.valueOf.
			query += " WHERE h."+"HANDOUT_TYPE"+" like '"+ String.valueOf(stype).replace("'", "''")+"'";
			// escape quotes so the search text cannot break the SQL literal
			query += " AND h." + "TITLE" + " like '%"+String.valueOf(searchText).replace("'", "''")+"%'";
			// Date sort orders by year and month of the session start, so sessions in the same
			// month fall back to title order.
			if(sort==AllHandoutsFragment.SortByDate){
				query += "Order by strftime('%Y-%m',ts."+"BEGIN_DATE_TIME"+") ASC" +" , lower(h."+"TITLE"+")";
			}else{
				query += "Order by lower(h."+"TITLE"+") ASC";
			}

			Cursor cursor = ExecuteRawQuery(query);
			try{
			if(cursor!=null && cursor.moveToFirst()){
				do{
					Handout handout = cursorToHandout(cursor);
					handout.LAST_UPDATED = getString(cursor, "sortdate");
					handout.END_DATE_TIME = getString(cursor, "enddate");
					File file = CommonFunctions.GetCatcheFilePathWithoutUpdate(GetHandoutFileName(handout),context);
					// DOWNLOADED must be set before the check because isHandoutDownloaded returns
					// this field unchanged for a signed-in user on an ADDL_SECURITY handout.
					handout.DOWNLOADED =  file.exists();
					if(file.exists()){
						handout.DOWNLOADED = isHandoutDownloaded(handout);
					}else{
						handout.DOWNLOADED = false;
					}
					if(tabType == 0 || tabType == 1 || handout.DOWNLOADED){
						handouts.add(handout);
					}
				}while(cursor.moveToNext());
			}
			}finally{
				if(cursor != null){
					cursor.close();
				}
			}

		}catch(Exception exe){
			exe.printStackTrace();
		}
		return handouts;
	}

	/*
	* Verify if handout is downloaded.
	* No security - return DOWNLOADED
	* Reg Security - user must be logged in; check If Reg is in the Event, Else, Delete
	* Reg Ses Security - Check if user is attending the handout Session
	*  - Addition security - user must be logged in*/
	private boolean isHandoutDownloaded(Handout handout){
		// Traces: ADDL_SECURITY without a user gives false, and with a user gives the caller's
		// true. REG_REQUIRED with a user but isREGInEvent false deletes the cached file and gives
		// false.
		if (handout.ADDL_SECURITY) {
			if(!CommonFunctions.HasValue(GetUserID())){
				return false;
			}
		} else if (handout.REG_REQUIRED && !CommonFunctions.HasValue(GetUserID())){
			handout.DOWNLOADED = false;
		} else {
			if(handout.REG_REQUIRED && !isREGInEvent()){
				File f = CommonFunctions.GetCatcheFilePathWithoutUpdate(GetHandoutFileName(handout),context);
				if(f.exists()){
					f.delete();
				}
				return false;
			}
			if(handout.REG_REQUIRED_SES && isInvalidHandout(handout)){
				return false;
			}
			return true;
		}
		return handout.DOWNLOADED;
	}

	public boolean isREGInEvent(){

		return AppSharedPref.getBoolean("isREGInEvent" ,false);
	}

	/**
	 * Opens and closes its own EventSessionDB on each call. It gives true only when session
	 * registration is required and the linked session's STATUS is empty or D in any case.
	 */
	public boolean isInvalidHandout(Handout h){
		EventSessionDB db = new EventSessionDB(context);
		EventSessions sessions = db.FetchSession(h.SESSION_OR_EXB);
		db.close();
		if(h.REG_REQUIRED_SES &&  !checkSessionInMy(sessions)  ){
			return true;
		}
		return false;
	}

	private boolean checkSessionInMy(EventSessions session){
		if(CommonFunctions.HasValue(session.STATUS) && !session.STATUS.equalsIgnoreCase("D")){
			return true;
		}
		return false;
	}

	public Handout cursorToHandout (Cursor cursor) {
		Handout handout = null;
		try{
			handout = new Handout();
			handout.TITLE = getString(cursor, "TITLE");
			handout.HANDOUT = getString(cursor, "HANDOUT");
			handout.HANDOUT_ID = getString(cursor, "HANDOUT_ID");
			handout.HANDOUT_TYPE = getString(cursor, "HANDOUT_TYPE");
			handout.SESSION_OR_EXB = getString(cursor, "SESSION_OR_EXB");
			handout.REG_REQUIRED = getBoolean(cursor, "REG_REQUIRED");
			handout.REG_REQUIRED_SES = getBoolean(cursor, "REG_REQUIRED_SES");
			handout.ADDL_SECURITY = getBoolean(cursor, "ADDL_SECURITY");
			handout.END_DATE_TIME = getString(cursor, "END_DATE_TIME");
		}catch (Exception e){
		}
		return handout;
	}

	private String GetHandoutFileName(Handout h){

		// Takes the text after the last slash, or the whole string when there is none.
		// ".../docs/guide.pdf" gives guide.pdf, while a name like "get?id=7" is replaced by TITLE.
		String handout = h.HANDOUT.substring(h.HANDOUT.lastIndexOf("/") + 1);
		if(handout.contains("?") && handout.contains("=")){
			handout = h.TITLE;
		}
		return handout;
	}


	public List<Handout> FromDatabase(String MeetingID, String Type) {
		List<Handout> Hndouts = new ArrayList<Handout>();

		Cursor cur = HandOutFetch(MeetingID, Type);

		try {
			// A conversion error ends the loop and returns the handouts gathered so far. The
			// cursor is released in finally either way.
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();

				do {
					Hndouts.add(cursorToHandout(cur));
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
		} finally {
			cursorDeactivate(cur);
		}
		return Hndouts;
	}

	@Override
	public String UpdateGetCountQuery() {
		return "";
	}

}
