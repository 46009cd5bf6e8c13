/*
 * Manages a per-user news table by itself, not through MainDB, using its own CustomSQLiteDatabase
 * handle. The constructor creates the table if it is missing. NewsInsert deletes any row with the
 * same NewsID before inserting, and the fetch methods return open cursors that the caller closes
 * with cursorDeactivate.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.bean.LocalFetchNews;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.CustomSQLiteDatabase;

public class LocalNewsSelectedDB {

	public CustomSQLiteDatabase DBtracker;

	/**
	 * Field initializers run before the constructor body, so the name is ready when create() runs.
	 * The name is fixed when the object is built, so a different user needs a new instance.
	 */
	public final String LocalNewsDetail = "LocalNewsDetail_" + GetUserID();
	private final String LocalNewsDetail_CREATE = "create table if not exists " + LocalNewsDetail + "(" + "_id INTEGER," + "NewsID text," + "StartDate text," + "Article text," + "Selected text," + "Title text," + "VideoPath text," + "List_Desc text) ";

	public LocalNewsSelectedDB(Context mContext) {
		DBtracker = new CustomSQLiteDatabase(mContext);
		create();
	}

	public int GetCount() {
		int mCount = 0;
		try {
			Cursor c = ExecuteRawQuery("select count(*) from " + LocalNewsDetail);
			c.moveToFirst();
			if (c != null) {
				mCount = c.getInt(0);
			}
			cursorDeactivate(c);
		} catch (Exception e) {
		}
		return mCount;
	}

	public Cursor NewsFetch() {
		Cursor c = null;
		try {
			c = DBtracker.query(LocalNewsDetail, null, null, null, null, null, null);
			c.moveToFirst();
		} catch (Exception e) {
			cursorDeactivate(c);
		}
		return c;
	}

	/**
	 * With no wildcards, the LIKE acts as an equality test that ignores ASCII case. Quotes are
	 * doubled so the literal stays intact.
	 */
	public Cursor NewsFetch(String NewsID) {
		Cursor c = null;
		try {
			c = DBtracker.query(LocalNewsDetail, null, "NewsID like '" + String.valueOf(NewsID).replace("'", "''") + "'", null, null, null, null);
			c.moveToFirst();
		} catch (Exception e) {
			cursorDeactivate(c);
		}
		return c;
	}

	public int NewsInsert(LocalFetchNews objNewsDetail, String Selected) {
		NewsDelete(objNewsDetail.NewsID);
		int mCount = 0;
		try {
			ContentValues objContent = new ContentValues();
			objContent.put("NewsID", objNewsDetail.NewsID);
			// StartDate is stored as text in the yyyy-MM-dd'T'HH:mm:ss pattern, not as a date
			// type.
			objContent.put("StartDate", CommonFunctions.convertDateToString("yyyy-MM-dd'T'HH:mm:ss", objNewsDetail.StartDate));

			objContent.put("Article", objNewsDetail.Article);
			objContent.put("List_Desc", objNewsDetail.List_Desc);

			objContent.put("Selected", Selected);

			objContent.put("Title", objNewsDetail.Title);
			objContent.put("VideoPath", objNewsDetail.VideoPath);

			DBtracker.insert(LocalNewsDetail, null, objContent);
			objContent.clear();
			mCount = 1;
		} catch (Exception e) {

		}
		return mCount;
	}

	public void NewsDelete(String NewsID) {
		try {

			DBtracker.delete(LocalNewsDetail, "NewsID=?", new String[] { NewsID });
			
		} catch (Exception e) {
		}
	}
	public void NewsDeleteAll() {
		try {

			DBtracker.delete(LocalNewsDetail, null, null);
			
		} catch (Exception e) {
		}
	}
	public void create() {
		ExecuteQuery(LocalNewsDetail_CREATE);
	}

	/**
	 * Reruns the create-if-not-exists statement, so an existing table keeps its columns unchanged.
	 */
	public void upgrade() {
		create();
	}

	/**
	 * Errors from execSQL are swallowed, so a failed create goes unreported.
	 */
	public void ExecuteQuery(String sQuery) {
		try {
			DBtracker.execSQL(sQuery);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns null when the query throws. Otherwise it returns the cursor already on its first
	 * row.
	 */
	public Cursor ExecuteRawQuery(String sQuery) {
		Cursor c = null;
		try {
			c = DBtracker.rawQuery(sQuery, null);
			c.moveToFirst();
		} catch (Exception e) {
			c = null;
		}
		return c;
	}

	/**
	 * Null-safe, so it can be passed the null that a failed ExecuteRawQuery returns.
	 */
	public void cursorDeactivate(Cursor c) {
		if (c != null) {
			c.deactivate();
			c.close();
		}
	}

	public void close() {

	}

	/**
	 * Returns an empty string if reading the shared preference throws.
	 */
	public String GetUserID() {
		String retVal = "";
		try {
			retVal = AppSharedPref.getUserID();
		} catch (Exception e) {

		}
		return retVal;
	}

}
