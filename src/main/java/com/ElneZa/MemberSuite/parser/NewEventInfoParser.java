/*
 * Builds SQLite query strings for the event table, runs them, and turns each result row into a
 * NewEventInfo object. The class extends MainDB and overrides its setup hooks to name the table,
 * its MEETING_CODE primary key and the ITEM end tag. It then relies on inherited helpers such as
 * ExecuteRawQuery, ExecuteQuery, DBtracker, cursorDeactivate and the typed column readers. List
 * queries come from getQueryForFetchData, where every filter clause ends in " AND " so that the
 * clause from getSearchQuery can close the WHERE. Lookups of a single meeting code go through
 * parameterized DBtracker.query calls instead.
 */
package com.ElneZa.MemberSuite.parser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NewEventInfoParser extends MainDB {

	public NewEventInfoParser(Context context) {
		super(context);
	}

	@Override
	public void SetRequiredFields() {
		ReqFilds = new String[] { "MEETING_CODE" };
	}

	@Override
	public void inisializeMainDB() {
		ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE");
		tblTable = "EventList_Locator";
		// The list is cleared before adding, so calling this setup more than once still leaves
		// MEETING_CODE as the only key column.
		PrimaryKey.clear();
		PrimaryKey.add("MEETING_CODE");
		ObjEndTag = "ITEM";
	}

	public static String getTableName() {
		// Static copy of the table name, so callers can get it without an instance; it must stay
		// equal to the tblTable value set in inisializeMainDB.
		return "EventList_Locator";
	}

	@Override
	public void InsertDefaultValues(ContentValues objContent) {
	}

	public String getQueryForFetchData(boolean isPast, String Search, String selectedTag, boolean isTAGSearch,
			String CHAPTER, int sortOption, boolean isMyEventOnly, final String city, final String state,
			final String region, final String country, String category) {

		// IS_PAST is matched both as text and as a number, so rows storing 'true'/'false' and rows
		// storing 1/0 both qualify. For example, isPast=true gives "(IS_PAST like 'true' OR
		// IS_PAST = 1) AND ".
		String strQuery = "SELECT DISTINCT *,datetime(BEGIN_DATE) as sortdate FROM " + tblTable + " WHERE (IS_PAST like '" + isPast + "' OR IS_PAST = " + (isPast ? 1 : 0) + ") AND ";
		if (isMyEventOnly)
			strQuery += "IS_REG='1' AND ";

		// Any sortOption other than these two ids adds no chapter clause here; the category
		// argument is never used in building the query.
		switch (sortOption) {
		case R.id.sortChapEvents:
			strQuery += "CHAPTER!='' AND ";
			break;
		case R.id.sortMyChapEvents:
			// An empty chapter selects events whose CHAPTER is empty, not all events. Single
			// quotes are doubled so a name like O'Neil stays inside the SQL literal.
			strQuery += CommonFunctions.HasValue(CHAPTER) ? "CHAPTER='" + CHAPTER.replace("'", "''") + "'" : "CHAPTER=''";
			strQuery += " AND ";
			break;
		}

		// These location filters are substring matches against the lowercased column, each
		// followed by " AND " for the next clause.
		if (CommonFunctions.HasValue(city))
			strQuery += "LOWER(CITY) like '%" + city.replace("'", "''") + "%' AND ";
		if (CommonFunctions.HasValue(state))
			strQuery += "LOWER(STATE_PROVINCE) like '%" + state.replace("'", "''") + "%' AND ";
		if (CommonFunctions.HasValue(country))
			strQuery += "LOWER(COUNTRY) like '%" + country.replace("'", "''") + "%' AND ";
		if (CommonFunctions.HasValue(region)) {
			// Multiple regions are separated by '|'
			String[] regionsList = region.replace("'", "''").split("\\|");
			if (regionsList != null) {
				if (regionsList.length > 1) {
					for (int i = 0; i < regionsList.length; i++) {
						String eachRegion = regionsList[i];
						strQuery += i == 0 ? "(LOWER(REGION) like '%" + eachRegion + "%' " : " OR LOWER(REGION) like '%" + eachRegion + "%'";
					}
					strQuery += ") AND ";
				} else {
					strQuery += "LOWER(REGION) like '%" + region.replace("'", "''") + "%' AND ";
				}
			}
		}

		// The tag clause is added only when tag search is on and a tag is given; an empty tag with
		// isTAGSearch true adds nothing.
		if (isTAGSearch && CommonFunctions.HasValue(selectedTag))
			strQuery += getTAGQuery(selectedTag) + " AND ";

		// The search clause is always appended last and consumes the trailing AND left by every
		// earlier clause. An empty search becomes LIKE '%%', which matches any non-null value in
		// those columns.
		strQuery += getSearchQuery(Search);

		// Past events are listed newest first, while upcoming ones put featured events first and
		// then the soonest start.
		if (isPast) {
			strQuery += " ORDER BY BEGIN_DATE DESC, END_DATE DESC";
		} else {
			 strQuery += " ORDER BY FEATURED_EVENT DESC, BEGIN_DATE ASC";
		}
		return strQuery;
	}
	
	public String fetchUpcomingEvent(String chapter) {
		// Selects the next upcoming event, limited to one chapter when one is given. GROUP BY
		// collapses rows sharing a MEETING_CODE, the ORDER BY ranks featured events first, and
		// LIMIT 1 returns at most one row.
		String sQry = "SELECT *,datetime(BEGIN_DATE) as sortdate FROM " + tblTable + " WHERE (IS_PAST like 'false' OR IS_PAST = 0)"+(CommonFunctions.HasValue(chapter)?(" AND CHAPTER='" + chapter.replace("'", "''") + "'"):"");
		sQry += " GROUP BY MEETING_CODE";
		sQry += " ORDER BY FEATURED_EVENT DESC, BEGIN_DATE ASC";
		sQry += " limit 1";
		return sQry;
	}

	public String fetchSpecificEvent(String MEETING_CODE) {
		// String.valueOf turns a null code into the text "null" instead of throwing.
		return "SELECT *,datetime(BEGIN_DATE) as sortdate FROM " + tblTable + " WHERE MEETING_CODE='" + String.valueOf(MEETING_CODE).replace("'", "''") + "'";
	}

	/**
	 * Returns a cursor already moved to its first row; the caller owns it and must release it. If
	 * anything throws, the cursor is passed to cursorDeactivate and the same reference is still
	 * returned, which is null if the query itself failed.
	 */
	public Cursor Fetch(boolean isPast, String Search, String selectedTag, boolean isTAGSearch, String CHAPTER,
			int sortOption, boolean isMyEventOnly, final String city, final String state, final String region,
			final String country, String category) {
		Cursor cursor = null;
		try {
			String strQuery = getQueryForFetchData(isPast, Search, selectedTag, isTAGSearch, CHAPTER, sortOption,
					isMyEventOnly, city, state, region, country, category);
			cursor = ExecuteRawQuery(strQuery);
			cursor.moveToFirst();
		} catch (Exception e) {
			cursorDeactivate(cursor);
		}
		return cursor;
	}

	/**
	 * Runs the list query with no tag, my-events or location filters. It returns an empty list
	 * when there are no rows, and also when an exception occurs, which is only logged.
	 */
	public ArrayList<NewEventInfo> fetchData(boolean isPast, String Search, String CHAPTER, int sortOption) {
		ArrayList<NewEventInfo> arrNewEventInfo = new ArrayList<NewEventInfo>();
		Cursor cursor = null;
		try {
			String strQuery = getQueryForFetchData(isPast, Search, "", false, CHAPTER, sortOption, false, null, null,
					null, null, null);
			cursor = ExecuteRawQuery(strQuery);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					NewEventInfo new_event_info = cursorToObj(cursor);
					arrNewEventInfo.add(new_event_info);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			AndroidLog.e("", "" + e.getMessage());
		}
		return arrNewEventInfo;
	}
	/**
	 * A non-empty meeting code selects that exact event; otherwise the single next upcoming event,
	 * optionally for the chapter, is loaded.
	 */
	public ArrayList<NewEventInfo> fetchDashboardT9Data(String MEETING_CODE, String chapter) {
		ArrayList<NewEventInfo> arrNewEventInfo = new ArrayList<NewEventInfo>();
		Cursor cursor = null;
		try {
			String strQuery = CommonFunctions.HasValue(MEETING_CODE)?fetchSpecificEvent(MEETING_CODE):fetchUpcomingEvent(chapter);
			cursor = ExecuteRawQuery(strQuery);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					NewEventInfo new_event_info = cursorToObj(cursor);
					arrNewEventInfo.add(new_event_info);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			AndroidLog.e("", "" + e.getMessage());
		}
		return arrNewEventInfo;
	}
	
	/**
	 * Rows from FetchForMap are converted one by one, and the cursor is then handed to
	 * cursorDeactivate even when it is null or empty.
	 */
	public List<NewEventInfo> GetMapList(String Search, String CHAPTER, int sortOption) {
		List<NewEventInfo> lstr = new ArrayList<NewEventInfo>();

		Cursor cursor = FetchForMap(Search, CHAPTER, sortOption);

		if (cursor != null && cursor.moveToFirst()) {
			do {
				NewEventInfo new_event_info = cursorToObj(cursor);
				lstr.add(new_event_info);
			} while (cursor.moveToNext());
		}
		cursorDeactivate(cursor);
		return lstr;
	}

	public Cursor FetchForMap(String Search, String CHAPTER, int sortOption) {
		Cursor cursor = null;
		try {
			// The search clause comes first here, so each optional filter below is appended with a
			// leading " AND ". Only upcoming events flagged DISPLAY_IN_MAP = 1 are returned.
			String strQuery = "SELECT * FROM " + tblTable + " WHERE " + getSearchQuery(Search) + 
					" AND (IS_PAST like 'false' OR IS_PAST = 0) and (DISPLAY_IN_MAP = 1)";

			switch (sortOption) {
			case R.id.sortChapEvents:
				strQuery += " AND CHAPTER!=''";
				break;

			case R.id.sortMyChapEvents:
				strQuery += CommonFunctions.HasValue(CHAPTER) ? " AND CHAPTER='" + CHAPTER.replace("'", "''") + "'" : " AND CHAPTER=''";
				break;

			// Unlike getQueryForFetchData, this method maps sortMyEvents to a filter on registered
			// events.
			case R.id.sortMyEvents:
				strQuery += " AND IS_REG='1'";
				break;

			default:
				break;
			}

			cursor = ExecuteRawQuery(strQuery);
			cursor.moveToFirst();
		} catch (Exception e) {
			cursorDeactivate(cursor);
		}
		return cursor;
	}

	/**
	 * The term is lowercased once and quotes are doubled, so "O'Hare" becomes 'o''hare'.
	 * BEGIN_DATE is compared without LOWER, so only date-like text matches it.
	 */
	protected String getSearchQuery(String Search) {
		Search = CommonFunctions.convertStringToLowerCase(Search);
		Search = Search.replace("'", "''");
		String SearchQuery = "(";
		SearchQuery += "LOWER(TITLE) like '%" + Search + "%' OR ";
		SearchQuery += "BEGIN_DATE like '%" + Search + "%' OR ";
		SearchQuery += "LOWER(MEETING_CODE) like '%" + Search + "%' OR ";
		SearchQuery += "LOWER(TAGS) like '%" + Search + "%' OR ";
		SearchQuery += "LOWER(CITY) like '%" + Search + "%' OR ";
		SearchQuery += "LOWER(STATE_PROVINCE) like '%" + Search + "%' OR ";
		SearchQuery += "LOWER(COUNTRY) like '%" + Search + "%')";
		return SearchQuery;
	}

	/**
	 * Matches one entry in a comma-separated TAGS column without partial hits. For example,
	 * "music" matches "music", "music,art", "art,music" and "art,music,film" but not "musical";
	 * spaces around commas would stop a match.
	 */
	protected String getTAGQuery(String TAG) {
		TAG = CommonFunctions.convertStringToLowerCase(TAG);
		TAG = TAG.replace("'", "''");
		String SearchQuery = " (";
		SearchQuery += "Lower(TAGS) ='" + TAG + "'";
		SearchQuery += " OR Lower(TAGS) like '" + TAG + ",%'";
		SearchQuery += " OR Lower(TAGS) like '%," + TAG + "'";
		SearchQuery += " OR Lower(TAGS) like '%," + TAG + ",%')";
		return SearchQuery;
	}

	public NewEventInfo getEventFromMeetingCode(String MeetingCode) {
		NewEventInfo new_event_info = null;
		Cursor cursor = null;
		try {

			// Binds the code as a selection argument. Only the first matching row is mapped, and
			// null is returned when there is no row or the query fails.
			cursor = DBtracker.query(tblTable, null, "MEETING_CODE=?", new String[] { MeetingCode }, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();

				new_event_info = cursorToObj(cursor);
			}
			cursorDeactivate(cursor);
		} catch (Exception e) {
			cursorDeactivate(cursor);
		}
		return new_event_info;
	}

	public void deleteEvent(String MeetingCode) {
		try {
			// Deletes every row with this meeting code; any exception is swallowed, so callers get
			// no signal of failure.
			DBtracker.delete(tblTable, "MEETING_CODE=?", new String[] { MeetingCode });
		} catch (Exception e) {
		}
	}

	/**
	 * Reads each column by name through the inherited typed readers. BEGIN_DATE and END_DATE use
	 * getDate, while the GMT variants use getDate_Local.
	 */
	public static NewEventInfo cursorToObj(Cursor cursor) {
		NewEventInfo new_event_info = new NewEventInfo();
		new_event_info.MEETING_CODE = getString(cursor, "MEETING_CODE");
		new_event_info.TITLE = getString(cursor, "TITLE");
		new_event_info.DESCRIPTION = getString(cursor, "DESCRIPTION");
		new_event_info.SHORT_DESCRIPTION = getString(cursor, "SHORT_DESCRIPTION");
		new_event_info.BEGIN_DATE = getDate(cursor, "BEGIN_DATE");
		new_event_info.END_DATE = getDate(cursor, "END_DATE");
		new_event_info.ADDRESS_1 = getString(cursor, "ADDRESS_1");
		new_event_info.ADDRESS_2 = getString(cursor, "ADDRESS_2");
		new_event_info.ADDRESS_3 = getString(cursor, "ADDRESS_3");
		new_event_info.CITY = getString(cursor, "CITY");
		new_event_info.STATE_PROVINCE = getString(cursor, "STATE_PROVINCE");
		new_event_info.ZIP = getString(cursor, "ZIP");
		new_event_info.COUNTRY = getString(cursor, "COUNTRY");
		new_event_info.MEET_IMAGE = getString(cursor, "MEET_IMAGE");
		new_event_info.MEET_LOGO = getString(cursor, "MEET_LOGO");
		new_event_info.IS_REG = getBoolean(cursor, "IS_REG");
		new_event_info.REG_DATE = getDate(cursor, "REG_DATE");
		new_event_info.MEETING_URL = getString(cursor, "MEETING_URL");
		new_event_info.EVALUATION_URL = getString(cursor, "EVALUATION_URL");
		new_event_info.MY_SESSION_LOGIN = getBoolean(cursor, "MY_SESSION_LOGIN");
		new_event_info.SORT_EXBS = getString(cursor, "SORT_EXBS");
		new_event_info.FULL_BANNER_PORT = getString(cursor, "FULL_BANNER_PORT");
		new_event_info.FULL_BANNER_LAND = getString(cursor, "FULL_BANNER_LAND");
		new_event_info.POLL_SURVEY_ID = getInt(cursor, "POLL_SURVEY_ID");
		new_event_info.MEET_TYPE = getString(cursor, "MEET_TYPE");
		new_event_info.FEATURED_EVENT = getBoolean(cursor, "FEATURED_EVENT");
		// Coordinates are stored on the object as text built with String.valueOf; for example, a
		// value of 12.5 gives "12.5".
		new_event_info.LATITUDE = String.valueOf(getDouble(cursor, "LATITUDE"));
		new_event_info.LONGITUDE = String.valueOf(getDouble(cursor, "LONGITUDE"));
		new_event_info.IS_PAST = getBoolean(cursor, "IS_PAST");
		new_event_info.UD_FIELD2 = getString(cursor, "UD_FIELD2");
		new_event_info.UD_FIELD5 = getString(cursor, "UD_FIELD5");
		new_event_info.EVENT_APP_URL_ANDROID = getString(cursor, "EVENT_APP_URL_ANDROID");
		new_event_info.EMAIL = getString(cursor, "EMAIL");
		new_event_info.WEBSITE = getString(cursor, "WEBSITE");
		new_event_info.PHONE = getString(cursor, "PHONE");
		new_event_info.POLL_COMPLETED = getBoolean(cursor, "POLL_COMPLETED");
		new_event_info.EVENT_EVAL_URL = getString(cursor, "EVENT_EVAL_URL");
		new_event_info.FEED_PAGE_ID = getString(cursor, "FEED_PAGE_ID");
		new_event_info.FEED_SOURCE = getString(cursor, "FEED_SOURCE");
		new_event_info.FEED_PAGE_ALLOWED = getBoolean(cursor, "FEED_PAGE_ALLOWED");
		new_event_info.POST_ID = getString(cursor, "POST_ID");
		new_event_info.ALLOW_PURCHASE = getBoolean(cursor, "ALLOW_PURCHASE");
		
		new_event_info.IS_REG_ALLOWED = getBoolean(cursor, "IS_REG_ALLOWED");
		
		new_event_info.IS_REG_ALLOWED = getBoolean(cursor, "IS_REG_ALLOWED");
		new_event_info.REG_ENABLED = getBoolean(cursor, "REG_ENABLED");
		new_event_info.PAYMENT_ACCOUNT_ID = getString(cursor, "PAYMENT_ACCOUNT_ID");
		new_event_info.PAYMENT_MERCHANT_NAME = getString(cursor, "PAYMENT_MERCHANT_NAME");
		new_event_info.PAYMENT_ACCOUNT_NO = getString(cursor, "PAYMENT_ACCOUNT_NO");
		new_event_info.PAYMENT_SECRETE_KEY = getString(cursor, "PAYMENT_SECRETE_KEY");
		new_event_info.PAYMENT_TRANSACTION_MODE = getString(cursor, "PAYMENT_TRANSACTION_MODE");
		new_event_info.ENCRYPTION_KEY = getString(cursor, "ENCRYPTION_KEY");
		new_event_info.TAGS = getString(cursor, "TAGS");
		new_event_info.TIME_ZONE_ABBR = getString(cursor, "TIME_ZONE_ABBR");
		new_event_info.BEGIN_DATE_GMT = getDate_Local(cursor, "BEGIN_DATE_GMT");
		new_event_info.END_DATE_GMT = getDate_Local(cursor, "END_DATE_GMT");
		new_event_info.IS_PINNED = getBoolean(cursor, "IS_PINNED");
		new_event_info.OPT_OUT_LIST = getBoolean(cursor, "OPT_OUT_LIST");
		new_event_info.IS_LIVE = getBoolean(cursor, "IS_LIVE");
		new_event_info.IS_VIRTUAL = getBoolean(cursor, "IS_VIRTUAL");
		new_event_info.MEET_TAG = getString(cursor, "MEET_TAG");
		new_event_info.MEET_MAP = getString(cursor, "MEET_MAP");
		new_event_info.DISPLAY_TITLE_IN_LISTING = getString(cursor, "DISPLAY_TITLE_IN_LISTING");
		new_event_info.UTC_OFFSET_MINUTE = getInt(cursor, "UTC_OFFSET_MINUTE");
		new_event_info.DASHBOARD_STYLE = getString(cursor, "DASHBOARD_STYLE");
		new_event_info.ROUND_TABLE_NAME = getString(cursor, "ROUND_TABLE_NAME");
		new_event_info.ROUND_TABLE_NAME = getString(cursor, "ROUND_TABLE_NAME");
		new_event_info.IS_INVITEE = getBoolean(cursor, "IS_INVITEE");
		return new_event_info;
	}

	/**
	 * Reads a boolean column chosen by the caller for one meeting. It returns false when no row
	 * exists or the read fails.
	 */
	public boolean isVisible(final String meetingCode, final String column) {
		boolean isVisible = false;
		Cursor cursor = null;
		try {
			cursor = DBtracker.query(tblTable, null, "MEETING_CODE=?", new String[] { meetingCode }, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				isVisible = getBoolean(cursor, column);
			}
			cursorDeactivate(cursor);
		} catch (Exception e) {
			cursorDeactivate(cursor);
		}
		return isVisible;
	}

	/**
	 * Returns "" when the meeting is missing, the value is empty, or an exception occurs. The
	 * cursor is deactivated after the try block, so it is released on every path.
	 */
	public String getString(final String meetingCode, final String column) {
		String data = "";
		Cursor cursor = null;
		try {
			cursor = DBtracker.query(tblTable, null, "MEETING_CODE=?", new String[] { meetingCode }, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				data = CommonFunctions.HasValue(getString(cursor, column)) ? getString(cursor, column) : "";
			}
		} catch (Exception e) {
		}
		cursorDeactivate(cursor);
		return data;
	}

	/**
	 * Ordering through datetime() sorts on parsed time rather than on raw text, and LIMIT 1 keeps
	 * only the most recent row. It returns "" when the table is empty or the read fails.
	 */
	public String getLastUpdatedDate() {
		String data = "";
		Cursor cursor = null;
		try {
			String strQuery = "SELECT * FROM " + tblTable + " order by datetime(LAST_UPDATED) desc LIMIT 1";
			cursor = ExecuteRawQuery(strQuery);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				data = CommonFunctions.HasValue(getString(cursor, "LAST_UPDATED")) ? getString(cursor, "LAST_UPDATED") : "";
			}
		} catch (Exception e) {
		}
		cursorDeactivate(cursor);
		return data;
	}
	
	/**
	 * The status is written as a quoted literal, so 1 is stored as POLL_COMPLETED = '1'.
	 */
	public void updatePollStatus(int status, String MEETING_CODE) {
		try {
			String strQuery = "Update " + tblTable + " set POLL_COMPLETED = '" + status + "' where MEETING_CODE = '" + String.valueOf(MEETING_CODE).replace("'", "''")+"'";
			ExecuteQuery(strQuery);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds a text column and then replaces NULL with '' in existing rows, so older rows read the
	 * new column as an empty string rather than NULL.
	 */
	public void addColumn(String Name) {
		ExecuteQuery("alter table " + tblTable + " add column " + Name.trim() + " text");
		ExecuteQuery("UPDATE " + tblTable + " SET " + Name.trim() + " = IFNULL(" + Name.trim() + ",'')");
	}
	
	
	
	public ArrayList<String> getTags(boolean isPast) {
		ArrayList<String> lstr = null;
		Cursor cursor = null;
		try {
			// GROUP_CONCAT joins all non-empty TAGS into one comma-separated string. IS_PAST is
			// matched only against '1' or '0' here, not against 'true' or 'false'.
			String strQuery = "SELECT DISTINCT GROUP_CONCAT(TAGS) as TAGS FROM "+tblTable+" WHERE TAGS != '' and IS_PAST like '"+(isPast?"1":"0")+"'";
			cursor = ExecuteRawQuery(strQuery);
			// Returns null when no tags exist; otherwise the list starts with the localized
			// APP_All message.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				if (CommonFunctions.HasValue(getString(cursor, "TAGS"))) {
					lstr = new ArrayList<String>();
					try {
						lstr.add(getMessage(context, "APP_All"));
						String data = getString(cursor, "TAGS");
						if(CommonFunctions.HasValue(data)){
							// Unique tags, sorted case-insensitively after the "All" entry
							ArrayList<String> list = new ArrayList<String>();
							for (String tag : data.split(",")) {
								// Removing duplicates is case-sensitive while sorting is not. For
								// example, "Art,art,Art" keeps "Art" and "art" as two separate
								// entries.
								if(!list.contains(tag))
									list.add(tag);
							}
							Collections.sort(list, String.CASE_INSENSITIVE_ORDER);
							lstr.addAll(list);
						}
					} catch (Exception e) {
					}
				}
			}
		} catch (Exception e) {
		}
		cursorDeactivate(cursor);
		return lstr;
	}

	@Override
	public String UpdateGetCountQuery() {
		// No count query is supplied for this table; callers receive null.
		return null;
	}
}
