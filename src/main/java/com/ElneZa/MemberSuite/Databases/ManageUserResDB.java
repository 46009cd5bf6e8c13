/*
 * Keeps per-member favourite and downloaded flags for resources in the ManageUserResources table.
 * Every lookup treats rows with a null or empty MEMBER_ID as belonging to the current user, and
 * updateMemberID later assigns them the current user id. Local edits set isFavouritedChange or
 * isDownloadedChange. FetchNotUploadedFavResForUser turns the flagged rows into XML, and
 * updateUploadedOnServerField clears the flags and drops memberless rows, so the XML must be built
 * before that reset.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

public class ManageUserResDB extends MainDB{
    public ManageUserResDB(Context contxt) {
        super(contxt);
    }

    /**
     * Rows are sorted as SQLite datetime values, not as text; '1900-01-01' is returned for an
     * empty table or a failed query.
     */
    public String GetLastUpdatedDate() {
        String flag ="1900-01-01";
        Cursor cursor = null;
        try {
            cursor = DBtracker.query(tblTable, null, null, null, null, null, "datetime(LAST_UPDATED) DESC");
            if(cursor.moveToFirst())
            {
                flag=getString(cursor,"LAST_UPDATED");
            }
            cursorDeactivate(cursor);
        }
        catch (Exception ignored){
            cursorDeactivate(cursor);
        }
        return flag;
    }

    /**
     * True when a row for ResID owned by the current user or by no member is marked downloaded, as
     * 'true' or 1. RESOURCE_ID is matched with LIKE, which in SQLite ignores ASCII case and treats
     * % and _ as wildcards.
     */
    public boolean FetchDownloadedResExists(String ResID) {
        boolean status=false;
        Cursor cursor = null;
        try {
            cursor = DBtracker.query(tblTable, null, "(MEMBER_ID is NULL OR  MEMBER_ID = '' OR MEMBER_ID like '"+GetUserID()+"') and "+
                    "RESOURCE_ID like ? and (DOWNLOADED like 'true' OR DOWNLOADED = 1)", new String[]{String.valueOf(ResID)}, null, null, null);
            if(cursor.getCount()>0)
                status=true;
        } catch (Exception ignored) { cursorDeactivate(cursor);
        }
        return status;
    }

    /**
     * Uses the same member and resource filter without the download test; the caller owns the
     * returned cursor, which is positioned on its first row.
     */
    public Cursor FetchResExists(String ResID) {
        Cursor cursor = null;
        try {
            cursor = DBtracker.query(tblTable, null, "(MEMBER_ID is NULL OR  MEMBER_ID = '' OR MEMBER_ID like '"+GetUserID()+"') and "+
                    "RESOURCE_ID like ?", new String[]{String.valueOf(ResID)}, null, null, null);
            cursor.moveToFirst();
        } catch (Exception ignored) { cursorDeactivate(cursor);
        }
        return cursor;
    }


    /**
     * Inserts a new row and sets only one change flag: isFavouritedChange when FAVOURITE is true,
     * otherwise isDownloadedChange. A call with both true therefore flags only the favourite.
     * Returns 1 unless an exception is thrown, then 0.
     */
    public int favDownloadedInsert(String RESOURCE_ID,boolean FAVOURITE, boolean DOWNLOADED) {
        try {
            ContentValues Values = new ContentValues();
            Values.put((FAVOURITE)?"isFavouritedChange":"isDownloadedChange","true");

            Values.put("RESOURCE_ID", RESOURCE_ID);
            Values.put("MEMBER_ID", GetUserID());
            Values.put("FAVOURITE", (FAVOURITE)?"true":"false");
            Values.put("DOWNLOADED", (DOWNLOADED) ? "true" : "false");

            DBtracker.insert(tblTable, null, Values);
            Values.clear();
        } catch (Exception ex) {
            return 0;
        }
        return 1;
    }

    /**
     * Writes 'true' or 'false' into the named Column for this resource's rows owned by the current
     * user or by no member; the change flags are left as they are.
     */
    public int updateStatus(String ResID,boolean Status,String Column) {
        try {
            ContentValues Values = new ContentValues();

            Values.put(Column,(Status)?"true":"false");
            DBtracker.update(tblTable, Values, "(MEMBER_ID is NULL OR  MEMBER_ID = '' OR MEMBER_ID like '" + GetUserID() + "')" +
                    " AND RESOURCE_ID like ?", new String[]{String.valueOf(ResID)});

            Values.clear();
        } catch (Exception ex) {
            return 0;
        }
        return 1;
    }

    /**
     * Builds XML from rows with either change flag set, writing booleans as 1 or 0 and the current
     * user as MEMBER_ID even for memberless rows. Example: resource 5, favourited but not
     * downloaded, gives one ITEM with RESOURCE_ID 5, FAVOURITE 1 and DOWNLOADED 0. No flagged rows
     * gives an empty string.
     */
    public String FetchNotUploadedFavResForUser() {
        String Xml_str="";
        try{
            Cursor cr=DBtracker.query(tblTable,null, "(MEMBER_ID is NULL OR MEMBER_ID = '' OR MEMBER_ID like '"+GetUserID()+"') and "+
                    "((isFavouritedChange like 'true' OR isFavouritedChange = 1) or (isDownloadedChange like 'true' OR isDownloadedChange = 1))",null,null,null,null);
            cr.moveToFirst();

            if (cr != null && cr.getCount() > 0) {
                Xml_str = "<ROOT>";
                do {
                    Xml_str += "<ITEM>";
                    Xml_str += "<RESOURCE_ID>"+
                            CommonFunctions.decodeSpecialChars(Integer.toString(getInt(cr, "RESOURCE_ID")))+"</RESOURCE_ID>";
                    Xml_str += "<FAVOURITE>"+
                            ((getBoolean(cr, "FAVOURITE"))?1:0)+"</FAVOURITE>";
                    Xml_str += "<DOWNLOADED>"+
                            ((getBoolean(cr, "DOWNLOADED"))?1:0)+"</DOWNLOADED>";

                    Xml_str += "<MEMBER_ID>"+
                            CommonFunctions.decodeSpecialChars(GetUserID())+"</MEMBER_ID>";

                    Xml_str += "</ITEM>";
                } while (cr.moveToNext());
            }
        }
        catch (Exception ignored){}

        // The closing tag is added only when the opening one was written, so an empty result stays
        // empty; XML cut short by an exception is still closed.
        if(CommonFunctions.HasValue(Xml_str))
            Xml_str+="</ROOT>";

        return Xml_str;
    }

    /**
     * Resets both change flags on rows of the current user and on memberless rows, then deletes
     * the memberless rows.
     */
    public int updateUploadedOnServerField() {
        try {
            ContentValues Values = new ContentValues();
            Values.put("isFavouritedChange", "false");
            Values.put("isDownloadedChange", "false");
            DBtracker.update(tblTable, Values, "MEMBER_ID is NULL OR  MEMBER_ID = '' OR " +
                    " MEMBER_ID like '"+GetUserID()+"'" , null);

            DBtracker.delete(tblTable, "MEMBER_ID is NULL OR  MEMBER_ID = ''", null);

            Values.clear();
        } catch (Exception ignored) {
            return 0;
        }
        return 1;
    }

    /**
     * Removes only memberless rows for ResID and leaves rows owned by a member.
     */
    public int DeleteExisting(String ResID) {
        try {
            DBtracker.delete(tblTable, "(MEMBER_ID is NULL OR  MEMBER_ID = '') and RESOURCE_ID LIKE ?", new String[]{String.valueOf(ResID)});
        } catch (Exception ignored) {
            return 0;
        }
        return 1;
    }

    /**
     * Gives every memberless row the current user id.
     */
    public int updateMemberID() {
        try {
            ContentValues Values = new ContentValues();
            Values.put("MEMBER_ID", GetUserID());
            DBtracker.update(tblTable, Values, "MEMBER_ID is NULL OR  MEMBER_ID = ''", null);
            Values.clear();
        } catch (Exception ignored) {
            return 0;
        }
        return 1;
    }

    /**
     * Sets ISNEW to 0 on every row for the resource, whichever member owns it.
     */
    public int updateISNEW(String ResID) {
        try {
            ContentValues Values = new ContentValues();
            Values.put("ISNEW", "0");
            DBtracker.update(tblTable, Values, "RESOURCE_ID like ?", new String[]{String.valueOf(ResID)});
            Values.clear();
        } catch (Exception ignored) {
            return 0;
        }
        return 1;
    }

    /**
     * Deletes all rows owned by a member and keeps the memberless ones.
     */
    public void DeleteUserRecords() {
        try {
            DBtracker.delete(tblTable,"(MEMBER_ID is not null and MEMBER_ID != '')",null);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns MEMBER_ID from the first row the query yields, or an empty string when there are no
     * rows or the query fails.
     */
    public String getUserIdFromDB() {
        String userid="";
        Cursor cursor = null;
        try {
            cursor = DBtracker.query(tblTable, new String[]{"MEMBER_ID"},"(MEMBER_ID is NOT NULL OR  MEMBER_ID != '')",
                    null, null, null, null);
            if (cursor.getCount()>0) {
                cursor.moveToFirst();
                userid = getString(cursor, "MEMBER_ID");
            }
        } catch (Exception ignored) {
            cursorDeactivate(cursor);
        }
        return userid ;
    }




    /**
     * Each incoming row starts with both change flags false. Any memberless row with the same
     * RESOURCE_ID is deleted first, so the new row replaces it.
     */
    @Override
    public void InsertDefaultValues(ContentValues objContent) {
        objContent.put("isFavouritedChange", "false");
        objContent.put("isDownloadedChange", "false");
        DeleteExisting(objContent.getAsString("RESOURCE_ID"));
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds=new String[]{"isFavouritedChange","isDownloadedChange","RESOURCE_ID","MEMBER_ID", "FAVOURITE","DOWNLOADED","ISNEW"};
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields= Arrays.asList("ArrayOfDIS_APP_MANAGE_USER_RESOURCESResult", "ROOT","ERROR_MESSAGE","ERROR_CODE");
        ObjEndTag="ITEM";
        tblTable= "ManageUserResources";
        PrimaryKey.clear();
        // RESOURCE_ID and MEMBER_ID together form the key, matching how the queries here filter on
        // both.
        PrimaryKey.add("RESOURCE_ID");
        PrimaryKey.add("MEMBER_ID");
    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }



}
