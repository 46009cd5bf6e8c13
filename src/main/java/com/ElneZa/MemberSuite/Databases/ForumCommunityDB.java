/*
 * Stores community (feed group) records in the MY_FEED_GROUPS table and turns them back into
 * FeedGroupInfo objects. inisializeMainDB sets the table name, the end tag and the exception
 * fields that the inherited MainDB code works from. insertCommunities writes each item by first
 * deleting any row with the same PAGE_ID. getCommunityList and getCommunityByID read rows back
 * through cursorToBean, and getDataCount counts the rows. IS_PUBLIC is stored as "1" or "0", and
 * TOTAL_PARTICIPANTS is stored as the decimal text of a long.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.FeedGroupInfo;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;

public class ForumCommunityDB extends MainDB {
	private String TAG = "ForumCommunityDB";

	public ForumCommunityDB(Context ctx) {
		super(ctx);
	}

	@Override
	public void inisializeMainDB() {
		ExceptionFields = Arrays.asList("ArrayOfDIS_STATE_CODES_VW", "ROOT",
				"ITEM", "ERROR_MESSAGE", "ERROR_CODE");

		// ObjEndTag becomes "ITEM" only when CommonFunctions.HasValue reports no value, so a value
		// assigned earlier is kept.
		if (!CommonFunctions.HasValue(ObjEndTag))
			ObjEndTag = "ITEM";
		tblTable = "MY_FEED_GROUPS";
		// No key column is registered for this table, whereas GameDB registers GAME_ID.
		PrimaryKey.clear();
	}

	@Override
	public void SetRequiredFields() {
		// These are the same thirteen column names that insertCommunities puts into each row.
		ReqFilds = new String[] { "TOTAL_COUNT", "SUB_ROW_NUM", "ROW_NUM",
				"PAGE_ID", "COMMUNITY_KEY", "TITLE", "DESCRIPTION",
				"IS_PUBLIC", "TOTAL_POST", "SOURCE", "PARTICIPANTS",
				"CREATED_ON", "TOTAL_PARTICIPANTS" };
	}

	@Override
	public void InsertDefaultValues(ContentValues objContent) {

	}

	@Override
	public String UpdateGetCountQuery() {
		return null;
	}

	/**
	 * Returns null, not an empty list, when the table has no rows or the query throws, so callers
	 * must check for null; each row becomes one FeedGroupInfo.
	 */
	public ArrayList<FeedGroupInfo> getCommunityList() {

		ArrayList<FeedGroupInfo> feedGroupInfoList = null;
		Cursor dataCursor = null;
		try {

			dataCursor = DBtracker.query(tblTable, null, null, null,
					null, null, null);
			if (dataCursor != null && dataCursor.getCount() > 0) {
				feedGroupInfoList = new ArrayList<FeedGroupInfo>();
				// The do-while reads the current row before its first moveToNext, so the cursor
				// has to be placed on the first row here.
				dataCursor.moveToFirst();
				do {
					FeedGroupInfo feedGroupInfo = cursorToBean(dataCursor);
					feedGroupInfoList.add(feedGroupInfo);
				} while (dataCursor.moveToNext());
			}
		} catch (Exception e) {
			AndroidLog.e(TAG, e.getMessage() + "");
		} finally {
			// The cursor is closed in finally, so it is released on both the normal path and the
			// exception path.
			if (dataCursor != null)
				dataCursor.close();
		}
		return feedGroupInfoList;
	}

	/**
	 * With LIKE, any % or _ in groupID acts as a wildcard; if several rows match, each pass
	 * overwrites the result and the last row wins, and null is returned when none match.
	 */
	public FeedGroupInfo getCommunityByID(String groupID) {

		FeedGroupInfo feedGroupInfoObj = null;
		Cursor dataCursor = null;
		try {

			dataCursor = DBtracker.query(tblTable, null, "PAGE_ID like ?",
					new String[] { groupID }, null, null, null);
			if (dataCursor != null && dataCursor.getCount() > 0) {
				dataCursor.moveToFirst();
				do {
					feedGroupInfoObj = cursorToBean(dataCursor);
				} while (dataCursor.moveToNext());
			}
		} catch (Exception e) {
			AndroidLog.e(TAG, e.getMessage() + "");
		} finally {
			if (dataCursor != null)
				dataCursor.close();
		}
		return feedGroupInfoObj;
	}

	/**
	 * Counts by fetching every row and taking the cursor's count; returns 0 when the table is
	 * empty or the query throws.
	 */
	public int getDataCount() {
		int totalDataCount = 0;
		try {
			Cursor dataCursor = ExecuteRawQuery("SELECT * FROM " + tblTable);
			if (dataCursor != null && dataCursor.getCount() > 0) {
				totalDataCount = dataCursor.getCount();
			}
			dataCursor.close();
		} catch (Exception e) {
			AndroidLog.e(TAG, e.getMessage() + "");
		}
		return totalDataCount;
	}

	/**
	 * A null or empty list does nothing; an exception ends the loop, and the items written before
	 * it stay in the table.
	 */
	public void insertCommunities(ArrayList<FeedGroupInfo> feedGroupInfoArrayList) {
		try {
			if (feedGroupInfoArrayList != null
					&& feedGroupInfoArrayList.size() > 0) {
				for (FeedGroupInfo fgInfo : feedGroupInfoArrayList) {
					// Deleting by PAGE_ID first means that inserting the same page again replaces
					// its row instead of adding a duplicate.
					Delete(fgInfo.getPAGE_ID());
					ContentValues AddRow = new ContentValues();
					AddRow.put("TOTAL_COUNT", fgInfo.getTOTAL_COUNT());
					AddRow.put("SUB_ROW_NUM", fgInfo.getSUB_ROW_NUM());
					AddRow.put("ROW_NUM", fgInfo.getROW_NUM());
					AddRow.put("PAGE_ID", fgInfo.getPAGE_ID());
					AddRow.put("COMMUNITY_KEY", fgInfo.getCOMMUNITY_KEY());
					AddRow.put("TITLE", fgInfo.getTITLE());
					AddRow.put("DESCRIPTION", fgInfo.getDESCRIPTION());
					// The boolean is stored as "1" or "0" and is read back with getBoolean in
					// cursorToBean.
					AddRow.put("IS_PUBLIC", fgInfo.is_PUBLIC() ? "1" : "0");
					AddRow.put("TOTAL_POST", fgInfo.getTOTAL_POST());
					AddRow.put("SOURCE", fgInfo.getSOURCE());
					AddRow.put("PARTICIPANTS", fgInfo.getPARTICIPANTS());
					AddRow.put("CREATED_ON", fgInfo.getCREATED_ON());
					// Stored as text, for example 1500 becomes "1500"; cursorToBean reads it back
					// with getLong.
					AddRow.put("TOTAL_PARTICIPANTS",
							Long.toString(fgInfo.getTOTAL_PARTICIPANTS()));
					DBtracker.insert(tblTable, null, AddRow);
				}
			}
		} catch (Exception e) {
			AndroidLog.e(TAG, e.getMessage() + "");
		}
	}

	/**
	 * Removes every row whose PAGE_ID equals the argument; any exception is swallowed, so the
	 * caller gets no sign of failure.
	 */
	public void Delete(String PAGE_ID) {

		try {
			DBtracker.delete(tblTable, "PAGE_ID=?",
					new String[] { PAGE_ID });
		} catch (Exception e) {
		}
	}

	/**
	 * Reads only the cursor's current row by column name and does not move the cursor; if a read
	 * throws, the bean is returned with the fields set before the failure.
	 */
	public FeedGroupInfo cursorToBean(Cursor dataCursor) {

		FeedGroupInfo feedGroupInfo = null;
		try {
			feedGroupInfo = new FeedGroupInfo();
			feedGroupInfo.setROW_NUM(getString(dataCursor, "ROW_NUM"));
			feedGroupInfo.setTOTAL_COUNT(getString(dataCursor, "TOTAL_COUNT"));
			feedGroupInfo.setSUB_ROW_NUM(getString(dataCursor, "SUB_ROW_NUM"));
			feedGroupInfo.setPAGE_ID(getString(dataCursor, "PAGE_ID"));
			feedGroupInfo.setCOMMUNITY_KEY(getString(dataCursor, "COMMUNITY_KEY"));
			feedGroupInfo.setTITLE(getString(dataCursor, "TITLE"));
			feedGroupInfo.setGROUP_ICON(getString(dataCursor, "GROUP_ICON"));
			feedGroupInfo.setSOURCE(getString(dataCursor, "SOURCE"));
			feedGroupInfo
					.setPARTICIPANTS(getString(dataCursor, "PARTICIPANTS"));
			feedGroupInfo.setTOTAL_PARTICIPANTS(getLong(dataCursor,
					"TOTAL_PARTICIPANTS"));
			feedGroupInfo.setTOTAL_POST(getInt(dataCursor, "TOTAL_POST"));
			feedGroupInfo.setCREATED_ON(getString(dataCursor, "CREATED_ON"));
			feedGroupInfo.setDESCRIPTION(getString(dataCursor, "DESCRIPTION"));
			feedGroupInfo.setALLOWED(getBoolean(dataCursor, "ALLOWED"));
			feedGroupInfo.setPUBLIC(getBoolean(dataCursor, "IS_PUBLIC"));
		} catch (Exception e) {
			AndroidLog.e(TAG, e.getMessage() + "");
		}
		return feedGroupInfo;
	}
}
