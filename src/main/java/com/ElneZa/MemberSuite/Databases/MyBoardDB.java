/*
 * Reads and searches the current user's board entries, kept in a per-game, per-user table through
 * MainDB. inisializeMainDB sets the table name and the tags used when parsing data, and the query
 * methods then read that table. GetTotalPoints and GetRank return single numbers, while fetchData
 * turns each row into a MyBoardBean through cursorToBean.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.MyBoardBean;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;

public class MyBoardDB  extends MainDB {
	private static final String TAG = MyBoardDB.class.getSimpleName();

	public MyBoardDB(Context c) {
		super(c);
	}
	@Override
	public void inisializeMainDB() {
		ExceptionFields = Arrays.asList("ArrayOfDIS_APP_GET_MYBOARD_SPResult", "ROOT", "ERROR_MESSAGE", "ERROR_CODE");
		ObjEndTag = "ITEM";
		// With a game ID of 7 and a user ID of 12 this yields MyBoard_7_12, so each user's entries
		// sit in their own table.
		tblTable = "MyBoard_" + GetGameID()+"_"+GetUserID();
		PrimaryKey.clear();
	}

	@Override
	public void SetRequiredFields() {
		ReqFilds = new String[] { "DESCRIPTION" };
	}

	@Override
	public void InsertDefaultValues(ContentValues objContent) {
	}
	public int GetTotalPoints() {
		int totalPoints = 0;
		Cursor c = null;
		try {
			// Sums POINTS after casting it to integer, so text values in the column still add up;
			// any exception leaves the total at 0.
			c = DBtracker.query(tblTable,
					new String[] { "SUM(CAST(POINTS as integer)) as 'Total'" },
					null, null, null, null, null);

			if (c.moveToFirst()) {
				totalPoints = c.getInt(0);
			}

		} catch (Exception ex) {

		}
		cursorDeactivate(c);
		return totalPoints;

	}
	public int GetRank() {
		int rank = 0;
		Cursor c = null;
		try {
			// Uses only the first returned row's RANK; with no ORDER BY, which row comes first
			// follows SQLite's scan order.
			c = DBtracker.query(tblTable, new String[] { "RANK" }, null, null,
					null, null, null);

			if (c.moveToFirst()) {
				rank = c.getInt(0);
			}

		} catch (Exception ex) {
		}
		cursorDeactivate(c);
		return rank;
	}
    public Cursor Search(String SearchString) {
		SearchString = CommonFunctions.convertStringToLowerCase(SearchString)
				.replace("'","''");
		Cursor c=null;
		try {
			c = DBtracker.query(tblTable, null,
					"(LOWER(DESCRIPTION) like '%" + SearchString + "%')",
					null, null, null, null);
			
				c.moveToFirst();
			
		} catch (Exception ex) {
			cursorDeactivate(c);
		}
		return c;
	}
	public ArrayList<MyBoardBean> fetchData(String Search) {
		ArrayList<MyBoardBean> myboardlist=new ArrayList<MyBoardBean>();
		Cursor cursor = null;
		try {
			if (CommonFunctions.HasValue(Search)) {
				// The search term is passed as a bound argument wrapped in % signs, giving a
				// substring match against lower-cased DESCRIPTION.
				cursor = DBtracker.query(tblTable, null, "(LOWER(DESCRIPTION) like ?)", new String[] { "%" + Search + "%" }, null, null, null);
			} else {
				cursor = ExecuteRawQuery("select * from " + tblTable);
			}
			// An empty result or a failed query leaves the list empty rather than null.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					myboardlist.add(cursorToBean(cursor));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			AndroidLog.e(TAG, e.getMessage() + "");
		}
		cursorDeactivate(cursor);
		return myboardlist;
	}
	public MyBoardBean cursorToBean(Cursor c) {
		MyBoardBean bean = null;
		try {
			bean = new MyBoardBean();
			// Fields are read by column name, so the table must have POINTS, DESCRIPTION and
			// ACTIVITY_DATE_GMT columns.
			bean.setPOINTS(getString(c, "POINTS"));
			bean.setDESCRIPTION(getString(c, "DESCRIPTION"));
			bean.setACTIVITY_DATE_GMT(getString(c, "ACTIVITY_DATE_GMT"));
		} catch (Exception e) {
			AndroidLog.e(TAG, e.getMessage() + "");
		}
		return bean;
	}

	@Override
	public String UpdateGetCountQuery() {
		return null;
	}
}
