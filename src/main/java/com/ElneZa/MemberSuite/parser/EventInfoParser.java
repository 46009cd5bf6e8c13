/*
 * Stores events from a response in the Events table, keyed by MEETING_CODE and tagged with an
 * Event_Type, and reads them back as EventInfo objects. inisializeMainDB sets the table, key
 * column, item end tag and error fields that the inherited MainDB code works with.
 * InsertRecodsFromResponce(int) records the type, and InsertDefaultValues adds it to the
 * ContentValues it is given. Fetch and getEvents search within one type. The meeting-code lookups,
 * isVisible and getString each read the first row for a meeting code, and cursorToObj maps a row
 * for getEvents and getEventFromMeetingCode.
 */
package com.ElneZa.MemberSuite.parser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.bean.EventInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EventInfoParser extends MainDB {
	/**
	 * Type written into inserted rows; -1 means none has been set, and InsertDefaultValues then
	 * leaves the column alone. Nothing resets it, so later inserts keep the last type given.
	 */
	int Event_Type = -1;

	public EventInfoParser(Context Mcontext) {
		super(Mcontext);
	}

	public void inisializeMainDB() {
		ExceptionFields = Arrays.asList("ArrayOfDIS_APP_PAST_CURRENT_FUTURE_EVENTS_SPResult", "ROOT",
				"ERROR_MESSAGE", "ERROR_CODE");

		ObjEndTag = "ITEM";
		tblTable = "Events";

		// Cleared before adding, so repeated initialisation leaves MEETING_CODE as the only key
		// column.
		PrimaryKey.clear();
		PrimaryKey.add("MEETING_CODE");
	}

	public int InsertRecodsFromResponce(int Event_Type) {
		// Stored in the field before delegating, so InsertDefaultValues can tag the rows inserted
		// during this call.
		this.Event_Type = Event_Type;
		return InsertRecodsFromResponce();
	}

	public void DeleteEvents(int Event_Type) {
		try {
			// Removes every event of that type; any failure is swallowed and nothing is reported.
			DBtracker.delete(tblTable, "Event_Type=" + Event_Type, null);
		} catch (Exception e) {
		}
	}

	/**
	 * Queries the events of the given type whose title or begin date contains
	 * the search text.
	 * 
	 * @return the Cursor over the matching events
	 */
	public Cursor Fetch(String Event_Type, String Search) {
		Cursor c = null;
		try {
			// Lowercased to match LOWER(TITLE), with single quotes doubled because the text is
			// concatenated into the SQL literal; for example O'Neil becomes o''neil, giving
			// LOWER(TITLE) like '%o''neil%'. BEGIN_DATE is matched against the same lowercased
			// text without LOWER.
			Search = CommonFunctions.convertStringToLowerCase(Search).replace("'", "''");
			// Only Event_Type is bound as a parameter; the search text sits inside the two LIKE
			// patterns, so a row matches on either the title or the begin date.
			c = DBtracker.query(tblTable, null,
					"Event_Type=? and (LOWER(TITLE) like '%" + Search + "%' OR BEGIN_DATE like '%"
							+ Search + "%')",
					new String[] { String.valueOf(Event_Type) }, null, null, null);

			c.moveToFirst();
		} catch (Exception e) {
			cursorDeactivate(c);
		}
		return c;

	}

	/**
	 * Builds the list of events of the given type that match the search text.
	 * 
	 * @return the list of matching EventInfo objects
	 */
	public List<EventInfo> getEvents(String Event_Type, String Search) {
		List<EventInfo> Events = new ArrayList<EventInfo>();

		Cursor c = Fetch(Event_Type, Search);
		// Fetch returns null when the query itself throws, and then an empty list comes back.
		if (c != null) {
			try {
				// An exception while reading ends the loop, and the events read so far are still
				// returned.
				if (c.getCount() > 0) {
					// Moved back to the first row because the do-while reads the current row
					// before advancing.
					c.moveToFirst();

					do {
						EventInfo obj = cursorToObj(c);
						if (obj != null) {
							Events.add(obj);
						}
					} while (c.moveToNext());
				}
			} catch (Exception e) {
			}
		}
		cursorDeactivate(c);
		return Events;
	}

	/**
	 * Looks up the event with the given meeting code.
	 * 
	 * @param MeetingCode
	 *            the meeting code of the event
	 * @return the EventInfo of the event, or null if none was found
	 */
	public EventInfo getEventFromMeetingCode(String MeetingCode) {
		EventInfo dataObj = null;
		Cursor c = null;
		try {
			// Only the first matching row is used, so when several rows share a meeting code the
			// query's first row wins.
			c = DBtracker.query(tblTable, null, "MEETING_CODE=?", new String[] { MeetingCode }, null, null, null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				dataObj = EventInfoParser.cursorToObj(c);
			}
			cursorDeactivate(c);
		} catch (Exception e) {
			cursorDeactivate(c);
		}
		return dataObj;
	}

	/**
	 * Reads the cursor's current row, so the caller must have positioned it. It is static, so it
	 * can map rows without a parser instance, using the static per-column readers.
	 */
	public static EventInfo cursorToObj(Cursor c) {
		EventInfo obj = new EventInfo();
		obj.MEETING_CODE = getString(c, "MEETING_CODE");
		obj.Event_Type = getInt(c, "Event_Type");

		obj.TITLE = getString(c, "TITLE");
		obj.DESCRIPTION = getString(c, "DESCRIPTION");
		obj.BEGIN_DATE = getDate(c, "BEGIN_DATE");
		obj.END_DATE = getDate(c, "END_DATE");
		obj.ADDRESS_1 = getString(c, "ADDRESS_1");
		obj.ADDRESS_2 = getString(c, "ADDRESS_2");
		obj.CITY = getString(c, "CITY");
		obj.STATE_PROVINCE = getString(c, "STATE_PROVINCE");
		obj.ZIP = getString(c, "ZIP");
		obj.COUNTRY = getString(c, "COUNTRY");
		obj.MEET_IMAGE = getString(c, "MEET_IMAGE");
		obj.MEET_LOGO = getString(c, "MEET_LOGO");
		obj.MOBILE_OPTIONS = getString(c, "MOBILE_OPTIONS");
		obj.CATEGORY_TEXT = getString(c, "CATEGORY_TEXT");
		obj.CATEGORY_IMAGE = getString(c, "CATEGORY_IMAGE");
		obj.CATEGORY_VISIBILITY = getBoolean(c, "CATEGORY_VISIBILITY");
		obj.IS_DEFAULT = getBoolean(c, "IS_DEFAULT");
		obj.IS_REG = getBoolean(c, "IS_REG");
		obj.EXB_MAP = getString(c, "EXB_MAP");
		obj.MEET_FILE1 = getString(c, "MEET_FILE1");
		obj.MEET_FILE2 = getString(c, "MEET_FILE2");
		obj.MEET_MAP = getString(c, "MEET_MAP");
		obj.MEET_TAG = getString(c, "MEET_TAG");
		obj.MEETING_URL = getString(c, "MEETING_URL");
		obj.EVALUATION_URL = getString(c, "EVALUATION_URL");
		obj.MY_SESSION_LOGIN = getBoolean(c, "MY_SESSION_LOGIN");
		obj.REG_DATE = getDate(c, "REG_DATE");
		obj.DISPLAY_SESSIONS = getBoolean(c, "DISPLAY_SESSIONS");
		obj.DISPLAY_SPEAKERS = getBoolean(c, "DISPLAY_SPEAKERS");
		obj.DISPLAY_EXBS = getBoolean(c, "DISPLAY_EXBS");
		obj.DISPLAY_CONNECT = getBoolean(c, "DISPLAY_CONNECT");
		obj.SORT_SPKRS = getString(c, "SORT_SPKRS");
		obj.SORT_EXBS = getString(c, "SORT_EXBS");
		obj.SORT_ATTENDEES = getString(c, "SORT_ATTENDEES");
		obj.SORT_TRACKS = getString(c, "SORT_TRACKS");
		obj.EVENT_COLOR = getString(c, "EVENT_COLOR");
		obj.FOOTER_COLOR = getString(c, "FOOTER_COLOR");
		obj.IMAGE_COLOR = getString(c, "IMAGE_COLOR");
		obj.FULL_BANNER_PORT = getString(c, "FULL_BANNER_PORT");
		obj.FULL_BANNER_LAND = getString(c, "FULL_BANNER_LAND");
		obj.FULL_BANNER_SQUARE = getString(c, "FULL_BANNER_SQUARE");
		obj.POLL_SURVEY_ID = getInt(c, "POLL_SURVEY_ID");
		return obj;
	}

	/**
	 * Checks whether the given module column is set for the event.
	 * 
	 * @return true if that module is visible otherwise false
	 */
	public boolean isVisible(String MeetingCode, String ModuleKey) {
		Cursor c = null;
		boolean result = false;
		try {
			c = DBtracker.query(tblTable, null, "MEETING_CODE=?", new String[] { MeetingCode }, null, null, null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				// ModuleKey is used as the column name, for example DISPLAY_SESSIONS; a missing
				// meeting code or any error leaves the result false.
				result = MainDB.getBoolean(c, ModuleKey);
			}
			cursorDeactivate(c);
		} catch (Exception e) {
			cursorDeactivate(c);
		}
		return result;
	}

	/**
	 * Reads a column of the event with the given meeting code.
	 * 
	 * @return the column value, or an empty string if it has none
	 */
	public String getString(String meetingId, String key) {
		// Starts empty, so a missing row, an empty column or a query error all give an empty
		// string rather than null.
		String str = "";
		Cursor c = null;
		try {
			c = DBtracker.query(tblTable, null, "MEETING_CODE=?", new String[] { meetingId }, null, null, null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				// The two-argument getString here is the static cursor reader taking a Cursor, not
				// this overload, which takes two Strings.
				if (CommonFunctions.HasValue(getString(c, key))) {
					str = getString(c, key);
				}
			}
		} catch (Exception e) {
		}
		cursorDeactivate(c);
		return str;
	}

	@Override
	public void SetRequiredFields() {
		ReqFilds = new String[] { "MEETING_CODE", "Event_Type" };
	}

	@Override
	public String UpdateGetCountQuery() {
		return null;
	}

	@Override
	public void InsertDefaultValues(ContentValues objContent) {
		// -1 is the unset marker, so rows inserted before any type was given keep whatever
		// Event_Type the ContentValues already holds.
		if (Event_Type != -1) {
			objContent.put("Event_Type", Event_Type);
		}
	}

}
