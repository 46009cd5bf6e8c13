/*
 * Reads favourite library documents from the APP_GET_FAVORITES_LIBRARY_DOCUMENTS table and maps
 * each row to an HLResourceItem through cursorToObj. Lookups select by document key, by parent
 * document key, or all favourite library entries. Each one releases its cursor in a finally block
 * and returns null or an empty list when nothing matches or the query throws. No primary key is
 * set, and the object end tag becomes ITEM only when none was set before.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.HLResourceItem;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;

public class HL_ResourceFavItemDb extends MainDB {
	public HL_ResourceFavItemDb(Context con) {
		super(con);

	}

	@Override
	public void inisializeMainDB() {
		ExceptionFields = Arrays.asList(new String[] { "ArrayOfDIS_APP_CONNECT_ATTENDEES_SPResult", "ArrayOfDIS_APP_GET_EVENT_MORE_ATTENDEES_SPResult",
				"ArrayOfDIS_APP_GET_INVITED_ATTENDEES_SPResult", "ROOT", "ERROR_MESSAGE", "ERROR_CODE" });
		// An ObjEndTag already set is kept; only a missing one becomes ITEM.
		if (!CommonFunctions.HasValue(ObjEndTag)) {
			ObjEndTag = "ITEM";
		}
		tblTable = "APP_GET_FAVORITES_LIBRARY_DOCUMENTS";
		PrimaryKey.clear();
	}


	@Override
	public void SetRequiredFields() {

	}

	@Override
	public void InsertDefaultValues(ContentValues objValue) {


	}
	
	/**
	 * The argument is matched against DOCUMENT_KEY, not LIBRARY_KEY. cursorToObj builds the object
	 * from the first row before the finally block releases the cursor.
	 */
	public HLResourceItem getLibraryEntry(String LIBRARY_KEY) {
		Cursor c = null;
		try {
			String Query = "select * from " + tblTable
					+ " WHERE DOCUMENT_KEY=? ";
			c = DBtracker.rawQuery(Query, new String[] { LIBRARY_KEY });
			if (c != null) {
				if (c.getCount() > 0) {
					c.moveToFirst();
					return cursorToObj(c);
				}
			}
		} catch (Exception e) {
		} finally {
			cursorDeactivate(c);
		}
		return null;

	}
	
	/**
	 * Returns only rows of type LIBRARY_ENTRY with IS_FAVORITES stored as '1', running the fixed
	 * SQL through ExecuteRawQuery; an empty list means none matched or the query failed.
	 */
	public ArrayList<HLResourceItem> getAttachmets() {
		ArrayList<HLResourceItem> lst = new ArrayList<HLResourceItem>();
		Cursor c = null;
		try {
			String Query = "select * from " + tblTable
					+ " WHERE LIBRARY_TYPE='LIBRARY_ENTRY' AND  IS_FAVORITES='1'";
			c = ExecuteRawQuery(Query);
			if (c != null) {
				if (c.getCount() > 0) {
					c.moveToFirst();

					do {
						HLResourceItem item = cursorToObj(c);

						lst.add(item);
					} while (c.moveToNext());
				}
			}
		} catch (Exception e) {
		} finally {
			cursorDeactivate(c);
		}		
				
		return lst;

	}

	/**
	 * Returns every row whose PARENT_DOCUMENT_KEY equals the argument; with no ORDER BY, the order
	 * is whatever SQLite returns.
	 */
	public ArrayList<HLResourceItem> getAttachmets(String PARENT_DOCUMENT_KEY) {
		ArrayList<HLResourceItem> lst = new ArrayList<HLResourceItem>();
		Cursor c = null;
		try {
			String Query = "select * from " + tblTable
					+ " WHERE PARENT_DOCUMENT_KEY=? ";
			c = DBtracker.rawQuery(Query, new String[] { PARENT_DOCUMENT_KEY });
			if (c != null) {
				if (c.getCount() > 0) {
					c.moveToFirst();

					do {
						HLResourceItem item = cursorToObj(c);

						lst.add(item);
					} while (c.moveToNext());
				}
			}
		} catch (Exception e) {
		} finally {
			cursorDeactivate(c);
		}

		return lst;

	}

	/**
	 * Columns are read by name; IS_FAVORITES becomes a boolean and CREATED_ON a date through the
	 * MainDB getters.
	 */
	public HLResourceItem cursorToObj(Cursor c) {
		HLResourceItem item = new HLResourceItem();

		item.setDOCUMENT_KEY(getString(c, "DOCUMENT_KEY"));
		item.setLIBRARY_KEY(getString(c, "LIBRARY_KEY"));
		item.setPARENT_DOCUMENT_KEY(getString(c, "PARENT_DOCUMENT_KEY"));

		item.setLIBRARY_TYPE(getString(c, "LIBRARY_TYPE"));
		item.setTITLE(getString(c, "TITLE"));
		item.setDOCUMENT_TITLE(getString(c, "DOCUMENT_TITLE"));
		item.setDOCUMENT_DESCRIPTION(getString(c, "DOCUMENT_DESCRIPTION"));
		item.setATTACHMENT(getString(c, "ATTACHMENT"));
		item.setATTACHMENT_TYPE(getString(c, "ATTACHMENT_TYPE"));
		item.setIMAGE_THUMBNAIL_PATH(getString(c, "IMAGE_THUMBNAIL_PATH"));
		item.setUSER_ID(getString(c, "USER_ID"));
		item.setUSER_NAME(getString(c, "USER_NAME"));
		item.setUSER_PICTURE(getString(c, "USER_PICTURE"));
		item.setCOMPANY(getString(c, "COMPANY"));
		item.setATTACHMENT_COUNT(getInt(c, "ATTACHMENT_COUNT"));

		item.setVIEW_COUNT(getInt(c, "VIEW_COUNT"));
		item.setDOWNLOAD_COUNT(getInt(c, "DOWNLOAD_COUNT"));
		item.setROW_NUM(getInt(c, "ROW_NUM"));
		item.setTOTAL_COUNT(getInt(c, "TOTAL_COUNT"));

		item.setCREATED_ON(getDate(c, "CREATED_ON"));
		item.setIS_FAVORITES(getBoolean(c, "IS_FAVORITES"));

		return item;
	}

	@Override
	public String UpdateGetCountQuery() {
		return null;
	}
}
