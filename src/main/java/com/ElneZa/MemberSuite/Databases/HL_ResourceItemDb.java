/*
 * Reads library items and their attachments from a table named HL_ResourceItemDb and turns each
 * row into an HLResourceItem with cursorToObj. Callers can fetch one item by document key, all
 * LIBRARY_ENTRY rows of one library, or the children of a parent document. Each lookup closes its
 * cursor in finally and returns null or an empty list when no row matches or the query throws.
 * ObjEndTag is set to ITEM only when empty, and no primary key is kept.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.HLResourceItem;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;

public class HL_ResourceItemDb extends MainDB {
	public HL_ResourceItemDb(Context con) {
		super(con);

	}

	@Override
	public void inisializeMainDB() {
		ExceptionFields = Arrays.asList(new String[] {
				"ArrayOfDIS_APP_CONNECT_ATTENDEES_SPResult",
				"ArrayOfDIS_APP_GET_EVENT_MORE_ATTENDEES_SPResult",
				"ArrayOfDIS_APP_GET_INVITED_ATTENDEES_SPResult", "ROOT",
				"ERROR_MESSAGE", "ERROR_CODE" });
		if (!CommonFunctions.HasValue(ObjEndTag)) {
			ObjEndTag = "ITEM";
		}
		tblTable = "HL_ResourceItemDb";

		PrimaryKey.clear();
	}

	@Override
	public void SetRequiredFields() {

	}

	@Override
	public void InsertDefaultValues(ContentValues objValue) {

	}

	/**
	 * The argument is matched against DOCUMENT_KEY; only the first matching row is returned, and
	 * null comes back both when none match and when the query throws after the stack trace is
	 * printed.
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
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return null;

	}

	/**
	 * Rows of the given library with any LIBRARY_TYPE other than 'LIBRARY_ENTRY' are left out.
	 */
	public ArrayList<HLResourceItem> getLibraryEntrys(String LIBRARY_KEY) {
		ArrayList<HLResourceItem> lst = new ArrayList<>();
		Cursor c = null;
		try {
			String Query = "select * from " + tblTable
					+ " WHERE LIBRARY_KEY=?"
					+ " AND LIBRARY_TYPE ='LIBRARY_ENTRY'";
			c = DBtracker.rawQuery(Query, new String[] { LIBRARY_KEY });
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
			cursorDeactivate(c);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return lst;

	}

	/**
	 * Returns rows whose PARENT_DOCUMENT_KEY equals the argument; on an exception the cursor goes
	 * through cursorDeactivate before finally closes it.
	 */
	public ArrayList<HLResourceItem> getAttachmets(String PARENT_DOCUMENT_KEY) {
		ArrayList<HLResourceItem> lst = new ArrayList<>();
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
			cursorDeactivate(c);
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return lst;

	}

	/**
	 * Maps the same columns in the same way as HL_ResourceFavItemDb.cursorToObj, so a column added
	 * to HLResourceItem must be read in both to keep items from the two tables alike.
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
