/*
 * Reads meeting products from the APP_MEET_USER_SESSION_PRICE table and turns each row into a
 * RegistrationBean for the registration and program lists. Most queries LEFT JOIN the local cart
 * table on PRODUCT_CODE when that table exists and has rows, and sometimes the meeting
 * registration options table, deriving IN_CART, IS_LOCALLY_ADDED and a cart quantity that
 * cursorToBean copies onto the bean. Rows split into registration options (IS_REG_OPTION = 1) and
 * program items (anything else); program lists are built by first collecting distinct days or
 * tracks and then querying each group in turn, so the output is ordered group by group. A coverage
 * check over begin times, a static overlap check between beans and a cart total support checkout.
 * Every list fetch logs any exception and returns the items collected up to that point.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.ElneZa.MemberSuite.bean.RegistrationBean;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Relies on MainDB for the context, Table_exists, ExecuteRawQuery and the typed column readers
 * getString, getDate and getBoolean used by every method here.
 */
public class UserSessionPriceDB extends MainDB {
	private final String TAG = "UserSessionPriceDB";

	public UserSessionPriceDB(Context context) {
		super(context);
	}

	/**
	 * Configures the shared MainDB fields; tblTable names the table every query in this class
	 * reads, so changing it redirects all of them at once.
	 */
	@Override
	public void inisializeMainDB() {
		ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE");
		tblTable = "APP_MEET_USER_SESSION_PRICE";
		// Clearing the list, rather than adding to it, leaves this table with no primary key
		// columns in the base class.
		PrimaryKey.clear();
		ObjEndTag = "ITEM";
	}

	// FETCH RECORDS TO THE SHOW LIST FROM TABLE
	public ArrayList<RegistrationBean> fetchData() {
		// Lists registration options (IS_REG_OPTION = 1) with cart state merged in, sorted by
		// lowercase title.
		ArrayList<RegistrationBean> alMyEvent = new ArrayList<RegistrationBean>();

		try {
			// The cart join is used only when the cart table exists and holds at least one row;
			// otherwise constant values fill the cart columns, so cursorToBean finds
			// IS_LOCALLY_ADDED, CART_QUANTITY_ORDERED and IN_CART either way.
			boolean isAvailableCart = Table_exists(UserCartDB.GetTableName()) && UserCartDB.GetRecordsCount(UserCartDB.GetTableName(), context) > 0;

			// IN_CART is 1 when the item was purchased and has no cart row, or has a cart row with
			// a positive quantity; AND binds tighter than OR, so a purchased item whose cart row
			// holds quantity 0 counts as not in the cart. CART_QUANTITY_ORDERED prefers the cart
			// quantity and falls back to the product's own.
			String strQuery = (isAvailableCart ? "SELECT P.*, IFNULL(OL.PRODUCT_CODE,'0') AS IS_LOCALLY_ADDED, OL.CART_ID, OL.UNIT_PRICE, OL.EXTENDED_AMOUNT, IFNULL(OL.QUANTITY_ORDERED, P.QUANTITY_ORDERED) AS CART_QUANTITY_ORDERED, datetime(BEGIN_DATE) AS sortdate, "
					+ "CASE WHEN ((IS_PURCHASED LIKE '1' AND OL.PRODUCT_CODE IS NULL) OR OL.PRODUCT_CODE IS NOT NULL AND OL.QUANTITY_ORDERED > 0) THEN 1 ELSE 0 END AS IN_CART FROM " + tblTable
					+ " P LEFT JOIN " + UserCartDB.GetTableName() + " OL ON P.PRODUCT_CODE = OL.PRODUCT_CODE " : "SELECT P.*, '0' AS IS_LOCALLY_ADDED, "
					+ "IFNULL(P.QUANTITY_ORDERED,0) AS CART_QUANTITY_ORDERED, datetime(BEGIN_DATE) AS sortdate, CASE WHEN (IS_PURCHASED LIKE '1') THEN 1 ELSE 0 END AS IN_CART FROM " + tblTable + " P ");

			// The '%%' patterns match any non-null title or product code, so in practice only the
			// type and option flags filter these rows.
			strQuery += "WHERE P.PROD_TYPE = 'MEETING' AND P.IS_REG_OPTION = 1 AND (lower(P.TITLE) LIKE '%%' OR lower(P.PRODUCT_CODE) LIKE '%%') order by LOWER(P.TITLE)";

			//Execute Query
			Cursor c = ExecuteRawQuery(strQuery);
			//Fill Object
			if (c != null && c.getCount() > 0) {
				// The count check guarantees moveToFirst lands on a row, so the do-while reads the
				// first row before moveToNext is asked for more and returns false after the last.
				c.moveToFirst();
				do {
					RegistrationBean bean = cursorToBean(c);
					alMyEvent.add(bean);
				} while (c.moveToNext());
			}
		} catch (Exception ex) {
			Log.e(TAG, "" + ex.getMessage());
		}
		return alMyEvent;
	}

	// FETCH RECORDS TO THE SHOW LIST FROM TABLE
	public ArrayList<RegistrationBean> fetchDataProgram1(String Search, String strMeeting) {
		// Builds the program list grouped by calendar day: one query collects the distinct days,
		// then one query per day appends that day's items, so the result is ordered by day, then
		// start time, then lowercase title.
		ArrayList<RegistrationBean> alMyEvent = new ArrayList<RegistrationBean>();
		List<Date> lstBeginDates = new ArrayList<Date>();
		try {
			if (Search == null)
				Search = "";
			// escape quotes so the search text and meeting code stay inside the SQL literals
			Search = Search.replace("'", "''");
			if (strMeeting != null)
				strMeeting = strMeeting.replace("'", "''");

			boolean isAvailableCart = Table_exists(UserCartDB.GetTableName()) && UserCartDB.GetRecordsCount(UserCartDB.GetTableName(), context) > 0;
			String strQuery = "";
			// When registration options exist, each product is joined to its option row for the
			// given registration product code; products without such a row get DISPLAY_OPTION 2
			// through IFNULL, and those whose option is '0' are left out.
			boolean isAvailableRegOP = Table_exists(MeetRegOptionsDB.GetTableName()) && MeetRegOptionsDB.GetRecordsCount(MeetRegOptionsDB.GetTableName(), context) > 0;
			// date(BEGIN_DATE) drops the time part, so two sessions on the same day yield a single
			// day entry.
			strQuery = isAvailableRegOP ? "select DISTINCT date(BEGIN_DATE) as Dates from " + tblTable + " P "
					+ "LEFT JOIN " + MeetRegOptionsDB.GetTableName() + " RO ON P.MEETING = RO.MEETING AND P.PRODUCT_CODE = RO.PRODUCT_CODE AND RO.REG_PRODUCT_CODE = '"
					+ strMeeting + "' Where PROD_TYPE = 'MEETING' AND IS_REG_OPTION <> 1 AND (lower(TITLE) LIKE '%" + Search + "%' OR lower(P.PRODUCT_CODE) LIKE '%" + Search
					+ "%') AND " + "IFNULL(RO.DISPLAY_OPTION, 2) <> '0' ORDER BY Dates" : "select DISTINCT date(BEGIN_DATE) as Dates from " + tblTable + " WHERE PROD_TYPE = 'MEETING' AND IS_REG_OPTION <> 1 AND (lower(TITLE) LIKE '%"
					+ Search + "%' OR lower(PRODUCT_CODE) LIKE '%" + Search + "%')  ORDER BY Dates";

			//Execute Query
			Cursor c = ExecuteRawQuery(strQuery);
			//Fill Object
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				do {
					// Rows whose day fails HasValue are skipped, and the contains check keeps each
					// converted day in the list once.
					if (CommonFunctions.HasValue(c.getString(0))) {
						Date dtTemp = CommonFunctions.convertStringToDate("yyyy-MM-dd", c.getString(0));
						if (!lstBeginDates.contains(dtTemp)) {
							lstBeginDates.add(dtTemp);
						}
					}
				} while (c.moveToNext());
				c.close();
			}

			if (lstBeginDates.size() > 0) {
				for (int i = 0; i < lstBeginDates.size(); i++) {
					Date dtHeader = lstBeginDates.get(i);
					// The day is formatted back to yyyy-MM-dd and used below as a LIKE prefix on
					// BEGIN_DATE, which matches only while the stored BEGIN_DATE text begins with
					// that same form.
					String startDate = new SimpleDateFormat("yyyy-MM-dd").format(dtHeader);
					// With a cart, the cart row also supplies ALLOW_REG_CONFLITS and
					// CONFLICT_NOTE, and a missing cart quantity becomes 0 rather than the product
					// quantity; in both branches DISPLAY_OPTION is the constant '2' when no
					// options table is joined.
					strQuery = isAvailableCart ? "SELECT P.*, IFNULL(OL.PRODUCT_CODE,'0') AS IS_LOCALLY_ADDED, OL.CART_ID, OL.UNIT_PRICE, OL.EXTENDED_AMOUNT, " + "OL.ALLOW_REG_CONFLITS, OL.CONFLICT_NOTE, IFNULL(OL.QUANTITY_ORDERED, 0) AS "
							+ "CART_QUANTITY_ORDERED, datetime(BEGIN_DATE) AS sortdate, CASE WHEN ((IS_PURCHASED LIKE '1' AND OL.PRODUCT_CODE IS NULL) OR OL.PRODUCT_CODE IS NOT NULL AND OL.QUANTITY_ORDERED > 0) THEN 1 ELSE 0 "
							+ "END AS IN_CART, " + (isAvailableRegOP ? "IFNULL(RO.DISPLAY_OPTION, 2) AS DISPLAY_OPTION" : "'2' AS DISPLAY_OPTION") + " FROM " + tblTable + " P LEFT JOIN " + UserCartDB.GetTableName() + " OL ON P.PRODUCT_CODE = OL.PRODUCT_CODE "
							: "SELECT P.*, '0' AS IS_LOCALLY_ADDED, 0 AS CART_QUANTITY_ORDERED, datetime(BEGIN_DATE) AS sortdate, CASE WHEN (IS_PURCHASED LIKE '1') THEN 1 ELSE 0 END AS IN_CART, "
							+ (isAvailableRegOP ? "IFNULL(RO.DISPLAY_OPTION, 2) AS DISPLAY_OPTION" : "'2' AS DISPLAY_OPTION") + " FROM " + tblTable + " P ";
					// The option join is appended after the cart join and follows the same
					// isAvailableRegOP flag as the DISPLAY_OPTION expression above, so the RO
					// alias exists exactly when that expression names it.
					if (isAvailableRegOP) {
						strQuery += " LEFT JOIN " + MeetRegOptionsDB.GetTableName() + " RO ON P.MEETING = RO.MEETING AND P.PRODUCT_CODE = RO.PRODUCT_CODE AND RO.REG_PRODUCT_CODE = '" + strMeeting + "' ";
					}

					// The search filter repeats the one in the day query, so each day collected
					// above has at least one matching item to show.
					strQuery +=
							"WHERE P.PROD_TYPE = 'MEETING' AND P.IS_REG_OPTION <> 1 AND (lower(P.TITLE) LIKE '%" + Search + "%' OR lower(P.PRODUCT_CODE) LIKE '%" + Search + "%') " +
									"AND BEGIN_DATE LIKE '" + startDate + "%'" + (isAvailableRegOP ? " AND IFNULL(RO.DISPLAY_OPTION, 2) <> '0'" : "") + "order by sortdate, LOWER(P.TITLE)";

					//Execute Query
					c = ExecuteRawQuery(strQuery);
					//Fill Object
					if (c != null && c.getCount() > 0) {
						c.moveToFirst();
						do {
							RegistrationBean bean = cursorToBean(c);
							alMyEvent.add(bean);
						} while (c.moveToNext());
						c.close();
					}
				}
			}
		} catch (Exception ex) {
			Log.e(TAG, "" + ex.getMessage());
		}
		return alMyEvent;
	}

	// FETCH RECORDS TO THE SHOW LIST FROM TABLE
	public ArrayList<RegistrationBean> fetchDataProgram1ByTrack(String Search, String strMeeting) {
		// Same two-phase grouping as fetchDataProgram1 but keyed by the TRACKS text: items with an
		// empty track come first, then each distinct track in the order returned by ORDER BY
		// Tracks.
		ArrayList<RegistrationBean> alMyEvent = new ArrayList<RegistrationBean>();
		// Holds the distinct TRACKS values, not dates.
		List<String> lstBeginDates = new ArrayList<String>();
		try {
			if (Search == null)
				Search = "";
			// escape quotes so the search text and meeting code stay inside the SQL literals
			Search = Search.replace("'", "''");
			if (strMeeting != null)
				strMeeting = strMeeting.replace("'", "''");

			boolean isAvailableCart = Table_exists(UserCartDB.GetTableName()) && UserCartDB.GetRecordsCount(UserCartDB.GetTableName(), context) > 0;
			String strQuery = "";
			boolean isAvailableRegOP = Table_exists(MeetRegOptionsDB.GetTableName()) && MeetRegOptionsDB.GetRecordsCount(MeetRegOptionsDB.GetTableName(), context) > 0;
			strQuery = isAvailableRegOP ? "select DISTINCT TRACKS as Tracks from " + tblTable + " P "
					+ "LEFT JOIN " + MeetRegOptionsDB.GetTableName() + " RO ON P.MEETING = RO.MEETING AND P.PRODUCT_CODE = RO.PRODUCT_CODE AND RO.REG_PRODUCT_CODE = '"
					+ strMeeting + "' Where PROD_TYPE = 'MEETING' AND IS_REG_OPTION <> 1 AND (lower(TITLE) LIKE '%" + Search + "%' OR lower(P.PRODUCT_CODE) LIKE '%" + Search
					+ "%') AND IFNULL(RO.DISPLAY_OPTION, 2) <> '0' ORDER BY Tracks" : "select DISTINCT TRACKS as Tracks from " + tblTable
					+ " WHERE PROD_TYPE = 'MEETING' AND IS_REG_OPTION <> 1 AND (lower(TITLE) LIKE '%"
					+ Search + "%' OR lower(PRODUCT_CODE) LIKE '%" + Search + "%')  ORDER BY Tracks";

			//Execute Query
			Cursor c = ExecuteRawQuery(strQuery);
			//Fill Object
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				do {
					if (CommonFunctions.HasValue(c.getString(0))) {
						String strTemp = c.getString(0);
						if (!lstBeginDates.contains(strTemp)) {
							lstBeginDates.add(strTemp);
						}
					}
				} while (c.moveToNext());
				c.close();
			}

			// Built once, outside the loop, this query selects items whose TRACKS matches the
			// pattern '' and therefore equals the empty string; they are added before any track
			// group. A NULL TRACKS matches neither this pattern nor any track prefix.
			strQuery = isAvailableCart ? "SELECT P.*, IFNULL(OL.PRODUCT_CODE,'0') AS IS_LOCALLY_ADDED, OL.CART_ID, OL.UNIT_PRICE, OL.EXTENDED_AMOUNT, OL.CONFLICT_NOTE, " + "OL.ALLOW_REG_CONFLITS, IFNULL(OL.QUANTITY_ORDERED, 0) AS "
					+ "CART_QUANTITY_ORDERED, datetime(BEGIN_DATE) AS sortdate, CASE WHEN ((IS_PURCHASED LIKE '1' AND OL.PRODUCT_CODE IS NULL) OR OL.PRODUCT_CODE IS NOT NULL AND OL.QUANTITY_ORDERED > 0) THEN 1 ELSE 0 "
					+ "END AS IN_CART, " + (isAvailableRegOP ? "IFNULL(RO.DISPLAY_OPTION, 2) AS DISPLAY_OPTION" : "'2' AS DISPLAY_OPTION") + " FROM " + tblTable + " P LEFT JOIN " + UserCartDB.GetTableName() + " OL ON P.PRODUCT_CODE = OL.PRODUCT_CODE "
					: "SELECT P.*, '0' AS IS_LOCALLY_ADDED, 0 AS CART_QUANTITY_ORDERED, datetime(BEGIN_DATE) AS sortdate, CASE WHEN (IS_PURCHASED LIKE '1') THEN 1 ELSE 0 END AS IN_CART, "
					+ (isAvailableRegOP ? "IFNULL(RO.DISPLAY_OPTION, 2) AS DISPLAY_OPTION" : "'2' AS DISPLAY_OPTION") + " FROM " + tblTable + " P ";
			if (isAvailableRegOP) {
				strQuery += " LEFT JOIN " + MeetRegOptionsDB.GetTableName() + " RO ON P.MEETING = RO.MEETING AND P.PRODUCT_CODE = RO.PRODUCT_CODE AND RO.REG_PRODUCT_CODE = '" + strMeeting + "' ";
			}

			strQuery +=
					"WHERE P.PROD_TYPE = 'MEETING' AND P.IS_REG_OPTION <> 1 AND (lower(P.TITLE) LIKE '%" + Search + "%' OR lower(P.PRODUCT_CODE) LIKE '%" + Search + "%') " +
							"AND TRACKS LIKE ''" + (isAvailableRegOP ? " AND IFNULL(RO.DISPLAY_OPTION, 2) <> '0'" : "") + "order by sortdate, LOWER(P.TITLE)";

			//Execute Query
			c = ExecuteRawQuery(strQuery);
			//Fill Object
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				do {
					RegistrationBean bean = cursorToBean(c);
					alMyEvent.add(bean);
				} while (c.moveToNext());
				c.close();
			}

			if (lstBeginDates.size() > 0) {
				for (int i = 0; i < lstBeginDates.size(); i++) {
					// Track text comes from the database, so its quotes are doubled before it goes
					// into the LIKE literal, just like the search text.
					String strHeader = lstBeginDates.get(i).replace("'", "''");
					strQuery = isAvailableCart ? "SELECT P.*, IFNULL(OL.PRODUCT_CODE,'0') AS IS_LOCALLY_ADDED, OL.CART_ID, OL.UNIT_PRICE, OL.EXTENDED_AMOUNT, "
							+ "IFNULL(OL.QUANTITY_ORDERED, 0) AS CART_QUANTITY_ORDERED, datetime(BEGIN_DATE) AS sortdate, "
							+ "CASE WHEN ((IS_PURCHASED LIKE '1' AND OL.PRODUCT_CODE IS NULL) OR OL.PRODUCT_CODE IS NOT NULL AND OL.QUANTITY_ORDERED > 0) THEN 1 ELSE 0 "
							+ "END AS IN_CART FROM " + tblTable + " P LEFT JOIN " + UserCartDB.GetTableName() + " OL ON P.PRODUCT_CODE = OL.PRODUCT_CODE "
							: "SELECT P.*, '0' AS IS_LOCALLY_ADDED, 0 AS CART_QUANTITY_ORDERED, datetime(BEGIN_DATE) AS sortdate, CASE WHEN (IS_PURCHASED LIKE '1') THEN 1 ELSE 0 END AS IN_CART, "
							+ (isAvailableRegOP ? "IFNULL(RO.DISPLAY_OPTION, 2) AS DISPLAY_OPTION" : "'2' AS DISPLAY_OPTION") + " FROM " + tblTable + " P ";
					if (isAvailableRegOP) {
						strQuery += " LEFT JOIN " + MeetRegOptionsDB.GetTableName() + " RO ON P.MEETING = RO.MEETING AND P.PRODUCT_CODE = RO.PRODUCT_CODE AND RO.REG_PRODUCT_CODE = '" + strMeeting + "' ";
					}

					// TRACKS LIKE 'header%' is a prefix match: with headers A and AB, an item
					// whose track is AB matches both 'A%' and 'AB%' and is added under each.
					strQuery +=
							"WHERE P.PROD_TYPE = 'MEETING' AND P.IS_REG_OPTION <> 1 AND (lower(P.TITLE) LIKE '%" + Search + "%' OR lower(P.PRODUCT_CODE) LIKE '%" + Search + "%') " +
									"AND TRACKS LIKE '" + strHeader + "%'" + (isAvailableRegOP ? " AND IFNULL(RO.DISPLAY_OPTION, 2) <> '0'" : "") + "order by sortdate, LOWER(P.TITLE)";

					//Execute Query
					c = ExecuteRawQuery(strQuery);
					//Fill Object
					if (c != null && c.getCount() > 0) {
						c.moveToFirst();
						do {
							RegistrationBean bean = cursorToBean(c);
							alMyEvent.add(bean);
						} while (c.moveToNext());
						c.close();
					}
				}
			}
		} catch (Exception ex) {
			Log.e(TAG, "" + ex.getMessage());
		}
		return alMyEvent;
	}

	// FETCH RECORDS TO THE SHOW LIST FROM TABLE
	public ArrayList<RegistrationBean> fetchDataProgram2(RegistrationBean objParent, String Search) {
		// Groups by day like fetchDataProgram1 but without the registration options join; the day
		// list ignores the search text, so a day whose items all fail the search adds nothing to
		// the result.
		ArrayList<RegistrationBean> alMyEvent = new ArrayList<RegistrationBean>();
		List<Date> lstBeginDates = new ArrayList<Date>();
		try {
			if (Search == null)
				Search = "";
			// escape quotes so the search text stays inside the SQL literal
			Search = Search.replace("'", "''");

			boolean isAvailableCart = Table_exists(UserCartDB.GetTableName()) && UserCartDB.GetRecordsCount(UserCartDB.GetTableName(), context) > 0;
			String strQuery = "";
			strQuery = "select DISTINCT date(BEGIN_DATE) as Dates from " + tblTable + " WHERE PROD_TYPE = 'MEETING' AND IS_REG_OPTION <> 1 ORDER BY Dates";

			//Execute Query
			Cursor c = ExecuteRawQuery(strQuery);
			//Fill Object
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				do {
					if (CommonFunctions.HasValue(c.getString(0))) {
						Date dtTemp = CommonFunctions.convertStringToDate("yyyy-MM-dd", c.getString(0));
						if (!lstBeginDates.contains(dtTemp)) {
							lstBeginDates.add(dtTemp);
						}
					}
				} while (c.moveToNext());
				c.close();
			}

			if (lstBeginDates.size() > 0) {
				for (int i = 0; i < lstBeginDates.size(); i++) {
					Date dtHeader = lstBeginDates.get(i);
					String startDate = new SimpleDateFormat("yyyy-MM-dd").format(dtHeader);
					// Here the cart quantity is aliased T_QUANTITY_ORDERED and falls back to the
					// product's QUANTITY_ORDERED rather than 0.
					strQuery = isAvailableCart ? "SELECT P.*, IFNULL(OL.PRODUCT_CODE,'0') AS IS_LOCALLY_ADDED, OL.CART_ID, OL.UNIT_PRICE, OL.EXTENDED_AMOUNT, " + "IFNULL(OL.QUANTITY_ORDERED, P.QUANTITY_ORDERED) AS T_QUANTITY_ORDERED, datetime(BEGIN_DATE) AS sortdate, CASE WHEN "
							+ "((IS_PURCHASED LIKE '1' AND OL.PRODUCT_CODE IS NULL) OR OL.PRODUCT_CODE IS NOT NULL AND OL.QUANTITY_ORDERED > 0) THEN 1 ELSE 0 END AS IN_CART FROM " + tblTable + " P LEFT JOIN " + UserCartDB.GetTableName() + " OL ON P.PRODUCT_CODE = OL.PRODUCT_CODE "
							: "SELECT P.*, '0' AS IS_LOCALLY_ADDED, IFNULL(P.QUANTITY_ORDERED,0) AS T_QUANTITY_ORDERED, datetime(BEGIN_DATE) AS sortdate, CASE WHEN (IS_PURCHASED LIKE '1') THEN 1 ELSE 0 END AS IN_CART FROM "
							+ tblTable + " P ";
					strQuery +=
							"WHERE P.PROD_TYPE = 'MEETING' AND P.IS_REG_OPTION <> 1 AND (lower(P.TITLE) LIKE '%" + Search + "%' OR lower(P.PRODUCT_CODE) LIKE '%" + Search + "%') AND " + "BEGIN_DATE LIKE '" + startDate
									+ "%'" + "order by sortdate, LOWER(P.TITLE)";
					//Execute Query
					c = ExecuteRawQuery(strQuery);
					//Fill Object
					if (c != null && c.getCount() > 0) {
						c.moveToFirst();
						do {
							RegistrationBean bean = cursorToBean(c);
							alMyEvent.add(bean);
						} while (c.moveToNext());
						c.close();
					}
				}
			}
		} catch (Exception ex) {
			Log.e(TAG, "" + ex.getMessage());
		}
		return alMyEvent;
	}

	// FETCH RECORDS TO THE SHOW LIST FROM TABLE
	public ArrayList<RegistrationBean> fetchRegDataForChkout() {
		ArrayList<RegistrationBean> alMyEvent = new ArrayList<RegistrationBean>();
		try {
			// INNER JOIN keeps only registration options that have a cart row, and adds the cart's
			// AVAILABLE_QTY for checkout.
			String strQuery =
					"SELECT P.*, OL.AVAILABLE_QTY, IFNULL(OL.PRODUCT_CODE,'0') AS IS_LOCALLY_ADDED, IFNULL(OL.QUANTITY_ORDERED, P.QUANTITY_ORDERED) AS CART_QUANTITY_ORDERED, "
							+ "datetime(BEGIN_DATE) AS sortdate, CASE WHEN ((IS_PURCHASED LIKE '1' AND OL.PRODUCT_CODE IS NULL) OR OL.PRODUCT_CODE IS NOT NULL AND OL.QUANTITY_ORDERED > 0) THEN 1 ELSE 0 END AS IN_CART "
							+ "FROM " + tblTable + " P INNER JOIN " + UserCartDB.GetTableName() + " OL ON P.PRODUCT_CODE = OL.PRODUCT_CODE "
							+ "WHERE P.PROD_TYPE = 'MEETING' AND P.IS_REG_OPTION = 1 AND (lower(P.TITLE) LIKE '%%' OR lower(P.PRODUCT_CODE) LIKE '%%') order by LOWER(P.TITLE)";
			//Execute Query
			Cursor c = ExecuteRawQuery(strQuery);
			//Fill Object
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				do {
					RegistrationBean bean = cursorToBean(c);
					alMyEvent.add(bean);
				} while (c.moveToNext());
				c.close();
			}
		} catch (Exception ex) {
			Log.e(TAG, "" + ex.getMessage());
		}
		return alMyEvent;
	}

	// FETCH RECORDS TO THE SHOW LIST FROM TABLE
	public ArrayList<RegistrationBean> fetchProgramDataForChkout() {
		ArrayList<RegistrationBean> alMyEvent = new ArrayList<RegistrationBean>();
		try {
			// Checkout counterpart for program items: only items with a cart row, ordered by start
			// time and then by lowercase title.
			String strQuery =
					"SELECT P.*, OL.AVAILABLE_QTY, IFNULL(OL.PRODUCT_CODE,'0') AS IS_LOCALLY_ADDED, IFNULL(OL.QUANTITY_ORDERED, P.QUANTITY_ORDERED) AS CART_QUANTITY_ORDERED, "
							+ "datetime(BEGIN_DATE) AS sortdate, CASE WHEN ((IS_PURCHASED LIKE '1' AND OL.PRODUCT_CODE IS NULL) OR OL.PRODUCT_CODE IS NOT NULL AND OL.QUANTITY_ORDERED > 0) THEN 1 ELSE 0 END AS IN_CART "
							+ "FROM " + tblTable + " P INNER JOIN " + UserCartDB.GetTableName() + " OL ON P.PRODUCT_CODE = OL.PRODUCT_CODE "
							+ "WHERE P.PROD_TYPE = 'MEETING' AND P.IS_REG_OPTION <> 1 AND (lower(P.TITLE) LIKE '%%' OR lower(P.PRODUCT_CODE) LIKE '%%') order by sortdate, LOWER(P.TITLE)";
			//Execute Query
			Cursor c = ExecuteRawQuery(strQuery);
			//Fill Object
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				do {
					RegistrationBean bean = cursorToBean(c);
					alMyEvent.add(bean);
				} while (c.moveToNext());
				c.close();
			}
		} catch (Exception ex) {
			Log.e(TAG, "" + ex.getMessage());
		}
		return alMyEvent;
	}

	// FETCH SELECTED REGISTRATION OPTION ITEMS
	public ArrayList<RegistrationBean> getSelectedRegItems() {
		ArrayList<RegistrationBean> alMyEvent = new ArrayList<RegistrationBean>();
		try {
			boolean isAvailableCart = Table_exists(UserCartDB.GetTableName()) && UserCartDB.GetRecordsCount(UserCartDB.GetTableName(), context) > 0;
			// A registration option counts as selected when it is purchased with no cart row, or
			// its cart row has a positive quantity; without a cart, the purchase flag alone
			// decides.
			String strQuery = isAvailableCart ? "SELECT * FROM " + tblTable + " P LEFT JOIN " + UserCartDB.GetTableName() + " OL ON P.PRODUCT_CODE = OL.PRODUCT_CODE "
					+ "WHERE P.IS_REG_OPTION = '1' AND ((P.IS_PURCHASED LIKE '1' AND OL.PRODUCT_CODE IS NULL) OR OL.PRODUCT_CODE IS NOT NULL AND OL.QUANTITY_ORDERED > 0)" : "SELECT * FROM " + tblTable
					+ " WHERE IS_REG_OPTION = '1' AND IS_PURCHASED LIKE '1'";

			//Execute Query
			Cursor c = ExecuteRawQuery(strQuery);
			//Fill Object
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				do {
					RegistrationBean bean = cursorToBean(c);
					alMyEvent.add(bean);
				} while (c.moveToNext());
				c.close();
			}
		} catch (Exception ex) {
			Log.e(TAG, "" + ex.getMessage());
		}
		return alMyEvent;
	}

	// FETCH SELECTED PROGRAM ITEMS
	public ArrayList<RegistrationBean> getSelectedRegItemsProgram2() {
		ArrayList<RegistrationBean> alMyEvent = new ArrayList<RegistrationBean>();
		try {
			// Program-item counterpart of getSelectedRegItems, applying the same selection rule;
			// this query joins the cart table without checking for it first.
			String strQuery = "SELECT * FROM " + tblTable + " P LEFT JOIN " + UserCartDB.GetTableName() + " OL ON P.PRODUCT_CODE = OL.PRODUCT_CODE "
					+ "WHERE P.IS_REG_OPTION <> 1 AND ((P.IS_PURCHASED LIKE '1' AND OL.PRODUCT_CODE IS NULL) OR OL.PRODUCT_CODE IS NOT NULL AND OL.QUANTITY_ORDERED > 0)";

			//Execute Query
			Cursor c = ExecuteRawQuery(strQuery);
			//Fill Object
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				do {
					RegistrationBean bean = cursorToBean(c);
					alMyEvent.add(bean);
				} while (c.moveToNext());
				c.close();
			}
		} catch (Exception ex) {
			Log.e(TAG, "" + ex.getMessage());
		}
		return alMyEvent;
	}

	// RETURN THE FIRST BEGIN DATE NOT COVERED BY ANY SELECTED PROGRAM ITEM, OR EMPTY IF ALL ARE COVERED
	public String getSelectedRegItemsProgram2Validation() {
		// Returns the raw BEGIN_DATE text of the first begin time no selected program item covers,
		// or the empty string when all are covered, none exist or an exception is caught.
		String strDateTemp = "";
		List<String> lstBeginDates = new ArrayList<String>();
		try {
			boolean isAvailableCart = Table_exists(UserCartDB.GetTableName()) && UserCartDB.GetRecordsCount(UserCartDB.GetTableName(), context) > 0;
			// Uses the full BEGIN_DATE values, time included, so each distinct start time is
			// checked rather than each day.
			String strQuery = "select DISTINCT BEGIN_DATE as Dates from " + tblTable + " WHERE PROD_TYPE = 'MEETING' AND IS_REG_OPTION <> 1 ORDER BY Dates";

			//Execute Query
			Cursor c = ExecuteRawQuery(strQuery);
			//Fill Object
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				do {
					if (CommonFunctions.HasValue(c.getString(0))) {
						String strTemp = c.getString(0);
						if (!lstBeginDates.contains(strTemp)) {
							lstBeginDates.add(strTemp);
						}
					}
				} while (c.moveToNext());
				c.close();
			}
			if (lstBeginDates.size() > 0) {
				for (int i = 0; i < lstBeginDates.size(); i++) {
					String strHeader = lstBeginDates.get(i);
					String strHeaderValue = strHeader.replace("'", "''");
					// A begin time is covered when some selected item, chosen by the same
					// purchased-or-in-cart rule as getSelectedRegItemsProgram2, has it between its
					// start and end; BETWEEN includes both ends. Example: begin times 09:00 and
					// 14:00 with one selected item running 09:00 to 12:00; 09:00 is covered, 14:00
					// is not, so the 14:00 text is returned.
					strQuery = isAvailableCart ? "SELECT *, datetime(BEGIN_DATE) AS Start_Time, datetime(END_DATE) AS End_Time FROM " + tblTable + " P LEFT JOIN " + UserCartDB.GetTableName() + " OL "
							+ "ON P.PRODUCT_CODE = OL.PRODUCT_CODE WHERE P.IS_REG_OPTION <> 1 AND ((P.IS_PURCHASED LIKE '1' AND OL.PRODUCT_CODE IS NULL) OR OL.PRODUCT_CODE IS NOT NULL AND OL.QUANTITY_ORDERED > 0) AND "
							+ "datetime('" + strHeaderValue + "') BETWEEN Start_Time AND End_Time" : "SELECT *, datetime(BEGIN_DATE) AS Start_Time, datetime(END_DATE) AS End_Time FROM " + tblTable + " P WHERE P.IS_REG_OPTION <> 1 AND "
							+ "P.IS_PURCHASED LIKE '1' AND datetime('" + strHeaderValue + "') BETWEEN Start_Time AND End_Time";
					//Execute Query
					c = ExecuteRawQuery(strQuery);
					// No selected item covers this date
					if (c == null || c.getCount() <= 0) {
						strDateTemp = strHeader;
						// Stopping at the first gap means later begin times are never examined.
						break;
					}
				}
			}
		} catch (Exception ex) {
			Log.e(TAG, "" + ex.getMessage());
		}
		return strDateTemp;
	}

	// CONVERT THE CURRENT CURSOR ROW TO A REGISTRATION BEAN
	public RegistrationBean cursorToBean(Cursor c) {
		// Once the bean is created, an exception thrown by a later setter returns a partly filled
		// bean rather than null.
		RegistrationBean bean = null;

		try {
			bean = new RegistrationBean();

			bean.setBEGIN_DATE(getDate(c, "BEGIN_DATE"));
			bean.setBILL_BALANCE(getString(c, "BILL_BALANCE"));
			bean.setCOMPLIMENTARY(getBoolean(c, "COMPLIMENTARY"));
			bean.setCOUNTRY_CODE(getString(c, "COUNTRY_CODE"));
			bean.setDESCRIPTION(getString(c, "DESCRIPTION"));
			bean.setEND_DATE(getDate(c, "END_DATE"));
			bean.setID(getString(c, "ID"));
			bean.setIN_CART(getBoolean(c, "IN_CART"));
			bean.setIS_LOCALLY_ADDED(getBoolean(c, "IS_LOCALLY_ADDED"));
			bean.setIS_PURCHASED(getBoolean(c, "IS_PURCHASED"));
			bean.setIS_REG_OPTION(getBoolean(c, "IS_REG_OPTION"));
			bean.setMEETING(getString(c, "MEETING"));
			bean.setPAID_AMOUNT(getString(c, "PAID_AMOUNT"));
			bean.setPRICE(getString(c, "PRICE"));
			bean.setPROD_TYPE(getString(c, "PROD_TYPE"));
			bean.setPRODUCT_CODE(getString(c, "PRODUCT_CODE"));
			bean.setQUANTITY_ORDERED(getString(c, "QUANTITY_ORDERED"));
			bean.setROW_NUM(getString(c, "ROW_NUM"));
			bean.setSESSION(getString(c, "SESSION"));
			bean.setSHOW_IN_APP(getBoolean(c, "SHOW_IN_APP"));
			// sortdate is the datetime() of BEGIN_DATE computed in the query, not a stored column.
			bean.setSortdate(getDate(c, "sortdate"));
			bean.setSUB_ROW_NUM(getString(c, "SUB_ROW_NUM"));
			// The cart-aware alias CART_QUANTITY_ORDERED, not the raw product quantity, fills
			// T_QUANTITY_ORDERED.
			bean.setT_QUANTITY_ORDERED(getString(c, "CART_QUANTITY_ORDERED"));
			bean.setTITLE(getString(c, "TITLE"));
			bean.setTOTAL_COUNT(getString(c, "TOTAL_COUNT"));
			bean.setTRACKS(getString(c, "TRACKS"));
			bean.setCART_ID(getString(c, "CART_ID"));
			bean.setUNIT_PRICE(getString(c, "UNIT_PRICE"));
			bean.setEXTENDED_AMOUNT(getString(c, "EXTENDED_AMOUNT"));
			bean.setAVAILABLE_QTY(getString(c, "AVAILABLE_QTY"));
			bean.setDISPLAY_OPTION(getString(c, "DISPLAY_OPTION"));
			bean.setCONFLICT_NOTE(getString(c, "CONFLICT_NOTE"));
			bean.setALLOW_REG_CONFLITS(getBoolean(c, "ALLOW_REG_CONFLITS"));
			bean.setMAX_QTY_PER_USER(getString(c, "MAX_QTY_PER_USER"));
			bean.setDISPLAY_BADGE_IN_PURCHASE(getBoolean(c, "DISPLAY_BADGE_IN_PURCHASE"));
		} catch (Exception ex) {
			AndroidLog.e(TAG, "" + ex.getMessage());
		}
		return bean;
	}

	// CHECK THAT THE SELECTED ITEM DOES NOT OVERLAP ANY OTHER ITEM IN THE CART
	public static boolean validateProductItem(ArrayList<RegistrationBean> alRegItems, RegistrationBean objSelBean) {
		// Returns true when the selected item can be added: an item already in the cart passes at
		// once, otherwise it fails when any other in-cart item overlaps its time range.
		boolean isValid = true;
		if (objSelBean.isIN_CART()) {
			return isValid;
		}

		for (int i = 0; i < alRegItems.size(); i++) {
			RegistrationBean objRegBean = alRegItems.get(i);
			// Items outside the cart and rows with the same product code, compared ignoring case,
			// are skipped, so the selected item is never compared with its own listing.
			if (objRegBean.isIN_CART() && !objRegBean.getPRODUCT_CODE().equalsIgnoreCase(objSelBean.getPRODUCT_CODE())) {
				// Overlap is checked both ways: either end of the cart item against the selected
				// range, either end of the selected item against the cart item's range, plus
				// identical begin and end. Example: selected 10:00 to 11:00 and cart item 10:30 to
				// 11:30; the first check asks whether 10:30 lies within 10:00 to 11:00.
				if (CommonFunctions.isDateInside(objRegBean.getBEGIN_DATE(), objSelBean.getBEGIN_DATE(), objSelBean.getEND_DATE())
						|| CommonFunctions.isDateInside(objRegBean.getEND_DATE(), objSelBean.getBEGIN_DATE(), objSelBean.getEND_DATE())
						|| CommonFunctions.isDateInside(objSelBean.getBEGIN_DATE(), objRegBean.getBEGIN_DATE(), objRegBean.getEND_DATE())
						|| CommonFunctions.isDateInside(objSelBean.getEND_DATE(), objRegBean.getBEGIN_DATE(), objRegBean.getEND_DATE())
						|| (CommonFunctions.compareDate(objRegBean.getBEGIN_DATE(), objSelBean.getBEGIN_DATE()) == 0 && CommonFunctions.compareDate(objRegBean.getEND_DATE(), objSelBean
						.getEND_DATE()) == 0)) {
					isValid = false;
					break;
				}
			}
		}
		return isValid;
	}

	// GET TOTAL AMOUNT PAYABLE
	public float getTotalPrice() {
		// Stays 0 when there is no cart table or it has no rows, since the sum query runs only
		// with a cart.
		float fPrice = 0.00f;
        
		boolean isAvailableCart = Table_exists(UserCartDB.GetTableName()) && UserCartDB.GetRecordsCount(UserCartDB.GetTableName(), context) > 0;
		if(isAvailableCart) {
            // Per cart row, a purchased product with quantity below 1 uses PAID_AMOUNT times
            // quantity, any other uses quantity times PRICE. Example: PRICE 50 and quantity 2 adds
            // 100; a purchased item with PAID_AMOUNT 40 and quantity -1 adds -40. When no cart row
            // matches a product, SUM is NULL and IFNULL yields '0.00'.
            String strSumQuery = "SELECT IFNULL(SUM(CASE WHEN P.IS_PURCHASED = '1' AND OL.QUANTITY_ORDERED < 1 THEN (PAID_AMOUNT * OL.QUANTITY_ORDERED) " +
                "ELSE OL.QUANTITY_ORDERED * P.PRICE END), '0.00') AS TOTAL FROM " + tblTable + " P INNER JOIN " + UserCartDB.GetTableName() + " OL ON P.PRODUCT_CODE = OL.PRODUCT_CODE";
            Cursor cSum = ExecuteRawQuery(strSumQuery);
            if(cSum != null && cSum.getCount() > 0){
                cSum.moveToFirst();
                fPrice = cSum.getFloat(0);
            }
            cSum.close();
        }

		return fPrice;
	}

	/**
	 * No default values are added for this table.
	 */
	@Override
	public void InsertDefaultValues(ContentValues content) {
	}

	/**
	 * No required fields are declared for this table.
	 */
	@Override
	public void SetRequiredFields() {
	}

	@Override
	public String UpdateGetCountQuery() {
		// Returns null, so no count query is supplied to the base class.
		return null;
	}
}
