/*
 * Sets up MainDB for a per-event photo gallery table and updates the like state of one photo in
 * it.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;

import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

public class PhotosDB extends MainDB{
	/**
	 * Constructor method for Photos Table
	 * 
	 * @param mContext
	 *            - Current Context
	 */
	public PhotosDB(Context mContext) {
		super(mContext);
	}

	@Override
	public void inisializeMainDB() {
		ExceptionFields = Arrays.asList("ArrayOfDIS_APP_GET_PHOTO_GALLERY_SPResult", "ROOT",
				"ERROR_MESSAGE", "ERROR_CODE");
		// Keeps an end tag that is already set; "ITEM" is only the default.
		if (!CommonFunctions.HasValue(ObjEndTag))
			ObjEndTag = "ITEM";
		// The event code with hyphens and spaces removed forms the table name, e.g. code "AB-12 3"
		// gives Photos_AB123, so each event gets its own table.
		tblTable = "Photos_" + GetEventCode().replaceAll("-", "").replaceAll(" ", "");
		PrimaryKey.clear();
	}

	@Override
	public void InsertDefaultValues(ContentValues cv) {

	}

	@Override
	public String UpdateGetCountQuery() {
		return null;
	}

	@Override
	public void SetRequiredFields() {

	}

	/**
	 * Writes both values to rows whose PHOTO_ID matches. Errors are swallowed, so the caller gets
	 * no sign that the update failed.
	 */
	public void updatePhotoLikeStatus(String PHOTO_ID, String IS_LIKED, String TOTAL_LIKES)
	{
		try 
		{
			ContentValues cv = new ContentValues();
			cv.put("IS_LIKED", IS_LIKED);
			cv.put("TOTAL_LIKES", TOTAL_LIKES);
			DBtracker.update(tblTable, cv, "PHOTO_ID=?", new String[]{PHOTO_ID});
			cv.clear();
		} catch (Exception e) 
		{
		}
	}
	
}
