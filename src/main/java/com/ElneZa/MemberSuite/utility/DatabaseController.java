/*
 * Sets up the MainDB base class for the tblOrganization table keyed by Org_ID, giving it element
 * names listed as exceptions, a default record end tag, default column values on insert and the
 * required fields. A caller-set Org_ID replaces the first primary-key value before the base class
 * fills in the rest, and fetch runs a query and returns the cursor positioned on its first row.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.Databases.MainDB;

import java.util.Arrays;

public class DatabaseController extends MainDB {
    public String Org_ID;

    public DatabaseController(Context context) {
        super(context);
    }

    /* (non-Javadoc)
       * @see com.ElneZa.MemberSuite.Databases.MainDB#inisializeMainDB()
       */
    @Override
    public void inisializeMainDB() {
        // Passed to the base class as ExceptionFields; ITEM is also the fallback record end tag
        // set below.
        ExceptionFields = Arrays.asList(
                "ArrayOfDIS_FETCH_ORGANIZATION_DETAILS_SPResult",
                "ArrayOfDIS_APP_GET_CMS_ORGANIZATION_DETAILResult",
                "ITEM",
                "ROOT",
                "ERROR_MESSAGE");


        // A caller-set end tag is kept; only a missing or empty one falls back to ITEM.
        if (!CommonFunctions.HasValue(ObjEndTag)) {
            ObjEndTag = "ITEM";
        }
        tblTable = "tblOrganization";
        // Clearing first keeps exactly one key, Org_ID, even when initialization runs more than
        // once.
        PrimaryKey.clear();
        PrimaryKey.add("Org_ID");

    }


    /* (non-Javadoc)
     * @see com.ElneZa.MemberSuite.Databases.MainDB#InsertDefaultValues(android.content.ContentValues)
     */
    @Override
    public void InsertDefaultValues(ContentValues objContent) {
        objContent.put("isSetDefault", "1");
        // Only ITEM records copy ORG_NAME into ORG_NAME_MASTER; when ORG_NAME is absent,
        // getAsString gives null.
        if (ObjEndTag.equalsIgnoreCase("ITEM")) {
            objContent.put("ORG_NAME_MASTER", objContent.getAsString("ORG_NAME"));
        }
    }

    /* (non-Javadoc)
     * @see com.ElneZa.MemberSuite.Databases.MainDB#addLocalPrimaryKeyvalue()
     */
    @Override
    public void addLocalPrimaryKeyvalue() {
        if (CommonFunctions.HasValue(Org_ID)) {
            // Writes slot 0, so PrimaryKeyValues must already hold at least one element; without
            // an Org_ID the slot is left to the base class.
            PrimaryKeyValues[0] = Org_ID;
        }
        super.addLocalPrimaryKeyvalue();
    }


    /* (non-Javadoc)
     * @see com.ElneZa.MemberSuite.Databases.MainDB#SetRequiredFields()
     */
    @Override
    public void SetRequiredFields() {
        // These two names match the columns filled in InsertDefaultValues.
        String[] fields = {"isSetDefault",
                "ORG_NAME_MASTER"
        };
        ReqFilds = fields;
    }

    /* (non-Javadoc)
     * @see com.ElneZa.MemberSuite.Databases.MainDB#UpdateGetCountQuery()
     */
    @Override
    public String UpdateGetCountQuery() {
        return null;
    }

    /**
     * The false result of moveToFirst on an empty cursor is ignored, so callers must check the
     * cursor themselves. On an exception the error is handled and the cursor deactivated, yet it
     * is still returned, and it may be null.
     */
    public Cursor fetch(String queryString,String[] columns,String selection,String[] selectionArgs) {
        Cursor mCursor = null;
        try
        {

            mCursor = DBtracker.query(queryString, columns, selection, selectionArgs,null,null,null);
            mCursor.moveToFirst();
        }catch (Exception e)
        {
            CommonFunctions.DoCatchOperation(e);
            cursorDeactivate(mCursor);
        }
        return mCursor;
    }

}
