/*
 * Configures the MainDB base for help entries: the HELP table keyed on HELP_ID, with ITEM as the
 * record tag and the listed tag names in ExceptionFields. CursorToObj maps stored rows to GetHelp
 * objects, and no defaults or required fields are added.
 */
package com.ElneZa.MemberSuite.parser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.bean.GetHelp;

import java.util.Arrays;

public class GetHelpParser extends MainDB {
    public GetHelpParser(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ArrayOfDIS_APP_GET_CMS_HELPResult", "TO_DELETE", "ROOT", "ERROR_MESSAGE", "ERROR_CODE");
        ObjEndTag = "ITEM";
        tblTable = "HELP";
        PrimaryKey.clear();
        PrimaryKey.add("HELP_ID");
    }

    @Override
    public void InsertDefaultValues(ContentValues objContent) {
    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }


    /**
     * Reads only the current row, so the caller must position the cursor first; IS_ACTIVE is read
     * through getBoolean.
     */
    public static Object CursorToObj(Cursor c) {
        GetHelp obj = new GetHelp();
        obj.HELP_ID = getString(c, "HELP_ID");
        obj.HELP_CONTENT = getString(c, "HELP_CONTENT");
        obj.HELP_LOGO = getString(c, "HELP_LOGO");
        obj.HELP_NAME = getString(c, "HELP_NAME");
        obj.HELP_URL = getString(c, "HELP_URL");
        obj.IS_ACTIVE = getBoolean(c, "IS_ACTIVE");
        return obj;
    }

    @Override
    public void SetRequiredFields() {
    }
}
