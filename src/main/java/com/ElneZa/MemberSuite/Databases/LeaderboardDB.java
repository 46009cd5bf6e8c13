/*
 * Holds leaderboard rows in a table named after the current game ID, with no primary key, and
 * searches them by first or last name.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

public class LeaderboardDB extends MainDB {
	public LeaderboardDB(Context mContext) {
		super(mContext);

	}

	@Override
	public void inisializeMainDB() {
		ExceptionFields = Arrays.asList("ArrayOfDIS_APP_GET_LEADERBOARD_SPResult", "ROOT", "ERROR_MESSAGE", "ERROR_CODE");
		ObjEndTag = "ITEM";
		tblTable = "Leaderboard_" + GetGameID();
		// The key list is cleared and nothing is added, so this table has no key columns.
		PrimaryKey.clear();
	}

	@Override
	public void InsertDefaultValues(ContentValues objContent) {

	}

	@Override
	public void SetRequiredFields() {

	}

	@Override
	public String UpdateGetCountQuery() {
		return null;
	}

	public Cursor Search(String name) {

		Cursor c = null;
		// The name is lowercased and its quotes doubled, then matched as a substring of either
		// lowercased name column, so "ann" finds "Joanne". The cursor is returned on its first
		// row, and the caller must close it.
		name = CommonFunctions.convertStringToLowerCase(name).replace("'", "''");
		try {
			c = DBtracker.query(tblTable, null, "(LOWER(FIRST_NAME) like '%" + name + "%' OR LOWER(LAST_NAME) like '%" + name + "%')", null, null, null, null);
			c.moveToFirst();
		} catch (Exception e) {
			cursorDeactivate(c);
		}
		return c;
	}
}
