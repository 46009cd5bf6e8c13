/*
 * Configures the shared MainDB handling for social media entries and maps database rows back to
 * SocialDetail beans. inisializeMainDB names the wrapper tags to ignore, sets "ITEM" as the record
 * tag and "SOCIAL" as the table, and makes MEDIA_ID the only key. CursorToObj reads six columns by
 * name into a new bean.
 */
package com.ElneZa.MemberSuite.parser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.bean.SocialDetail;

import java.util.Arrays;

public class SocialDetailParser extends MainDB {

  public SocialDetailParser(Context context) {
    super(context);
  }

  @Override
  public void inisializeMainDB() {
    ExceptionFields = Arrays.asList("ArrayOfDIS_APP_GET_CMS_SOCIALMEDIAResult", "TO_DELETE", "ROOT", "ERROR_MESSAGE", "ERROR_CODE");
    ObjEndTag = "ITEM";
    tblTable = "SOCIAL";
    // The key list is cleared first, so calling this setup more than once still leaves MEDIA_ID as
    // the single key.
    PrimaryKey.clear();
    PrimaryKey.add("MEDIA_ID");

  }

  @Override
  public void SetRequiredFields() {
  }

  public static Object CursorToObj(Cursor cursObj) {
    SocialDetail objSocialDetail = new SocialDetail();
    objSocialDetail.MEDIA_ID = getString(cursObj, "MEDIA_ID");
    objSocialDetail.MEDIA_NAME = getString(cursObj, "MEDIA_NAME");
    objSocialDetail.MEDIA_URL = getString(cursObj, "MEDIA_URL");
    objSocialDetail.MEDIA_LOGO = getString(cursObj, "MEDIA_LOGO");
    objSocialDetail.RSS_COUNT = getString(cursObj, "RSS_COUNT");
    objSocialDetail.IS_ACTIVE = getString(cursObj, "IS_ACTIVE");
    return objSocialDetail;

  }

  @Override
  public void InsertDefaultValues(ContentValues objContentValue) {

  }

  @Override
  public String UpdateGetCountQuery() {
    return null;
  }
}
