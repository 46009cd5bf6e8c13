/*
 * Caches Connect profiles in tblConnectUsers, keyed by CONNECT_ID, and maps an app user ID to a
 * Connect ID and name in both directions. The single-value lookups read the first matching row,
 * always deactivate their cursor, and return "" when there is no match or an error. GetDetails and
 * FetchFromUserID instead return an open cursor, left on its first row, that the caller must
 * deactivate. getUserFromID joins FetchFromUserID and CursorToObj to build a ConnectInfo.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.ConnectInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

public class ConnectInfoDB extends MainDB {

    public ConnectInfoDB(Context context){
        super(context);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ArrayOfDIS_APP_INSERT_UPDATE_GET_CONNECT_PROFILE_SPResult","ArrayOfDIS_APP_CONNECT_ALL_CONTACTS_DELTA_SPResult","ERROR_MESSAGE","ERROR_CODE");
        if(!CommonFunctions.HasValue(ObjEndTag))
            ObjEndTag = "DIS_APP_INSERT_UPDATE_GET_CONNECT_PROFILE_SPResult";
        tblTable = "tblConnectUsers";
        PrimaryKey.clear();
        // Rows are keyed by CONNECT_ID rather than ID.
        PrimaryKey.add("CONNECT_ID");
    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }


    @Override
    public void SetRequiredFields() {

    }

    @Override
    public void InsertDefaultValues(ContentValues contentValues) {

    }

    /**
     * IDStr is placed verbatim inside IN(...); for example, "3,8" returns the rows with ID 3 or 8,
     * ordered by CONNECT_NAME. The _id column is included because Android's CursorAdapter requires
     * a column of that name.
     */
    public Cursor GetDetails(String IDStr)
    {
        Cursor crsr = null;
        try
        {
            crsr=ExecuteRawQuery("select "+tblTable+". _id,CONNECT_ID,CONNECT_NAME,ID,STATUS,PICTURE,PROFILE_DESCRIPTION,STATE_PROVINCE from "+ tblTable+" where ID in("+IDStr+") ORDER BY CONNECT_NAME");
            crsr.moveToFirst();
        }
        catch (Exception ex)
        {
            cursorDeactivate(crsr);

        }
        return crsr;
    }

    public String GetConnect_ID(String UserID)
    {
        String ConnectID="";
        Cursor res=null;
        try {
            // LIKE with no wildcard works as an equality test that ignores ASCII case, but a % or
            // _ inside UserID acts as a wildcard.
            res = ExecuteRawQuery("select CONNECT_ID from "+tblTable+" where ID like '"+UserID+"'");
            if (res != null) {
                if (res.getCount() > 0) {
                    res.moveToFirst();
                    // There is no ORDER BY, so if several rows share the ID, the first row SQLite
                    // returns supplies the value.
                    ConnectID = res.getString(0);
                }

            }
            cursorDeactivate(res);
        }
        catch
        (Exception ex) {

            cursorDeactivate(res);
        }

        return ConnectID;
    }

    public String GetConnectName(String UserID)
    {
        String ConnectName="";
        Cursor res=null;
        try {
            res = ExecuteRawQuery("select CONNECT_NAME from "+tblTable+" where ID like '"+UserID+"'");
            if (res != null) {
                if (res.getCount() > 0) {
                    res.moveToFirst();
                    ConnectName = res.getString(0);
                }

            }
            cursorDeactivate(res);
        }
        catch
        (Exception ex) {

            cursorDeactivate(res);
        }

        return ConnectName;
    }

    /**
     * The reverse of GetConnect_ID: it maps a CONNECT_ID to the user ID, with the same LIKE
     * matching and the same "" fallback.
     */
    public String GetID(String CONNECTID)
    {
        String ID="";
        Cursor res=null;
        try {
            res = ExecuteRawQuery("select ID from "+tblTable+" where CONNECT_ID like '"+CONNECTID+"'");
            if (res != null) {
                if (res.getCount() > 0) {
                    res.moveToFirst();
                    ID = res.getString(0);
                }

            }
            cursorDeactivate(res);
        }
        catch
        (Exception ex) {

            cursorDeactivate(res);
        }

        return ID;
    }

    public String GetLastModifiedDate()
    {
        String DateModified="";
        Cursor res=null;
        try {
            // DATE_MODIFIED is sorted as plain text, so the first row is the latest only when the
            // dates are stored in a sortable format such as yyyy-MM-dd HH:mm:ss. An empty table
            // gives "".
            res = ExecuteRawQuery("select DATE_MODIFIED from "+tblTable+" order by DATE_MODIFIED DESC LIMIT 1");

            if (res != null && res.getCount() > 0) {
                    res.moveToFirst();
                    DateModified = res.getString(0);

            }
            cursorDeactivate(res);
        }
        catch (Exception ex) {

            cursorDeactivate(res);
        }
        return DateModified;
    }

    /**
     * Returns null when no row matches or when reading the row throws, so callers must check for
     * null.
     */
    public ConnectInfo getUserFromID(String ID) {
        Cursor res = FetchFromUserID(ID);

        ConnectInfo objContact = null;
        if (res != null) {
            try {
                if (res.getCount() > 0) {
                    res.moveToFirst();
                    objContact = CursorToObj(res);
                }
            } catch (Exception ex) {

            }
        }
        cursorDeactivate(res);
        return objContact;
    }

    public Cursor FetchFromUserID(String UserID)
    {
        Cursor crsr = null;
        try
        {
            // A null projection selects every column, which CursorToObj needs.
            crsr = DBtracker.query(tblTable, null, "ID like '" + UserID + "'", null, null, null, null);

            crsr.moveToFirst();
        }
        catch (Exception ex)
        {
            cursorDeactivate(crsr);

        }
        return crsr;
    }

    /**
     * Reads the cursor's current row. If any getter throws, the partly filled object is still
     * returned; null is returned only if creating the ConnectInfo itself fails.
     */
    public static ConnectInfo CursorToObj(Cursor crsr) {
        ConnectInfo objCnct=null;
        try {
             objCnct = new ConnectInfo();
            objCnct.ID = (getString(crsr, "ID"));
            objCnct.STATUS = (getString(crsr, "STATUS"));
            objCnct.FIRST_NAME = (getString(crsr, "FIRST_NAME"));
            objCnct.MIDDLE_NAME = (getString(crsr, "MIDDLE_NAME"));
            objCnct.LAST_NAME = (getString(crsr, "LAST_NAME"));
            objCnct.CONNECT_NAME = (getString(crsr, "CONNECT_NAME"));
            objCnct.EMAIL = (getString(crsr, "EMAIL"));
            objCnct.PHONE_NUM = (getString(crsr, "PHONE_NUM"));
            objCnct.LINKEDIN_ID = (getString(crsr, "LINKEDIN_ID"));
            objCnct.STATE_PROVINCE = (getString(crsr, "STATE_PROVINCE"));
            objCnct.UD_FIELD1 = (getString(crsr, "UD_FIELD1"));
            objCnct.PICTURE = (getString(crsr, "PICTURE"));
            objCnct.INTERESTS = (getString(crsr, "INTERESTS"));
            objCnct.LIST_IN_ATTENDEE = (getBoolean(crsr, "LIST_IN_ATTENDEE"));
            objCnct.SUPPRESS_PHONE = (getBoolean(crsr, "SUPPRESS_PHONE"));
            objCnct.ATTENDEE_CONNECT = (getBoolean(crsr, "ATTENDEE_CONNECT"));
            objCnct.EXHIBITORS_CONNECT = (getBoolean(crsr, "EXHIBITORS_CONNECT"));
            objCnct.LIST_IN_MBR_DIRECTORY = (getBoolean(crsr, "LIST_IN_MBR_DIRECTORY"));
            objCnct.ALLOW_MBRS_TO_CONNECT = (getBoolean(crsr, "ALLOW_MBRS_TO_CONNECT"));
            objCnct.PROFILE_DESCRIPTION = (getString(crsr, "PROFILE_DESCRIPTION"));
        }catch(Exception e){
            e.printStackTrace();
        }

        return objCnct;
    }





}
