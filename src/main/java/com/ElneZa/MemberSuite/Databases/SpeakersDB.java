/*
 * Keeps the speakers of the current event in a table named after the event code, and reads them
 * back as EventSpeakers objects or as a search cursor. cursorToSpeaker is the shared row mapper
 * for the single-id lookup, the id-list lookup and the full list. List order comes from the
 * SORT_SPKRS setting through getSortingOrder and getFirstSortColumn. Each query uses the table of
 * the event code that was in effect when inisializeMainDB ran.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.EventSpeakers;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SpeakersDB  extends MainDB {

    public SpeakersDB(Context context) {
        super(context);

    }

    public void SetRequiredFields() {

        ReqFilds = new String[]{
                "ID",
                "FULL_NAME"
        };

    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields= Arrays.asList(new String[]{
                "ArrayOfDIS_APP_GET_SPEAKER_INFO_SPResult",
                "TO_DELETE",
                "ROOT",
                "ERROR_MESSAGE",
                "ERROR_CODE"
        });

        ObjEndTag = "ITEM";

        // Removing hyphens and spaces makes the code a single name; for example, the event code
        // "AB-12 X" gives the table Speaker_AB12X.
        tblTable = "Speaker_" + GetEventCode().replaceAll("-", "").replaceAll(" ", "");

        PrimaryKey.clear();
        PrimaryKey.add("ID");

    }


    /**
     * Maps only the first row with the id. Returns null when no row matches or mapping fails.
     */
    public EventSpeakers FetchSpeaker(String ID) {
        Cursor cursor = FetchFromID( ID);
        EventSpeakers obj = null;
        try {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    obj = cursorToSpeaker(cursor);
                }
            }
        }
        catch (Exception e)
        {

        }
        finally
        {
            cursorDeactivate(cursor);
        }
        return obj;
    }

    /**
     * Takes a comma-separated id list, binds each id as a ? parameter, and returns the matching
     * speakers in SORT_SPKRS order, not in the order the ids were given. For example, "'12',
     * 'O''Neil'" becomes the ids 12 and O'Neil with the clause ID IN (?,?). Rows that map to null
     * are skipped.
     */
    public List< EventSpeakers> sortSpeaker(String str)
    {
        List< EventSpeakers> listObj = new ArrayList<EventSpeakers>();

        String[] ids = splitIdList(str);
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            if (i > 0)
                placeholders.append(",");
            placeholders.append("?");
        }

        Cursor cursor = DBtracker.query(tblTable, null, "ID IN (" + placeholders + ")", ids, null, null,getSortingOrder("SORT_SPKRS", false));
        try {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {

                        EventSpeakers obj = cursorToSpeaker(cursor);
                        if (obj != null) {
                            listObj.add(obj);
                        }
                    }
                    while (cursor.moveToNext());
                }
            }
        }
        catch (Exception e)
        {

        }
        finally
        {
            cursorDeactivate(cursor);
        }
        return listObj;
    }

    /**
     * Splits on commas and trims each part. When a part is wrapped in single quotes, one pair is
     * stripped and doubled quotes become one, so 'a''b' gives a'b. Parts left empty are dropped,
     * and a null input gives an empty array.
     */
    private static String[] splitIdList(String str) {
        List<String> ids = new ArrayList<String>();
        if (str != null) {
            for (String part : str.split(",")) {
                String id = part.trim();
                if (id.length() >= 2 && id.startsWith("'") && id.endsWith("'"))
                    id = id.substring(1, id.length() - 1).replace("''", "'");
                if (id.length() > 0)
                    ids.add(id);
            }
        }
        return ids.toArray(new String[0]);
    }

    /**
     * Matches a free-text term against first name, last name, both name orders, full name and
     * company. Returns an open cursor already moved to its first row, and the caller must release
     * it. Single quotes are doubled so O'Neil stays inside the SQL literal. A null term becomes
     * empty, and '%%' matches every non-null value.
     */
    public Cursor Fetch(String Search) {
        String SQ = "";
        if (Search == null) {
            Search = "";
        }
        Search = Search.replace("'", "''");

        // When a first sort column is set, rows with an empty value in it are left out, so
        // speakers without a sort key do not show up in search results.
        if (CommonFunctions.HasValue(getFirstSortColumn("SORT_SPKRS")))
        {
            SQ += getFirstSortColumn("SORT_SPKRS") + " != '' AND ";

        }

        SQ += "(LOWER(FIRST_NAME) LIKE '%" + Search + "%' " +

                "OR LOWER(LAST_NAME) LIKE '%" + Search + "%' " +

                "OR LOWER(FIRST_NAME|| ' ' ||LAST_NAME) LIKE '%" + Search + "%' " +

                "OR LOWER(LAST_NAME|| ' ' ||FIRST_NAME) LIKE '%" + Search + "%' " +

                "OR LOWER(FULL_NAME) LIKE '%" + Search + "%'" +
                "OR LOWER(COMPANY) LIKE '%" + Search + "%')"

        ;

        Cursor cursor = null;

        try {
            // Besides all columns, adds a lowercased sortcolumn alias built from
            // getSortingOrder(..., true), and orders rows by the lowercased getSortingOrder(...,
            // false) expression.
            cursor = DBtracker.query(tblTable, new String[] {  "*" ,"LOWER(" + getSortingOrder("SORT_SPKRS",true)+ ") as sortcolumn" }
                    ,SQ, null, null, null, "LOWER(" + getSortingOrder("SORT_SPKRS",false)+ ")"

            );


            cursor.moveToFirst();
        }
        catch (Exception e)
        {
            cursorDeactivate(cursor);
        }
        return cursor;
    }

    /**
     * Maps every row from the inherited Fetch() into the list. The list is empty when there are no
     * rows.
     */
    public List< EventSpeakers> FromDatabase() {
        List< EventSpeakers> obj = new ArrayList< EventSpeakers>();
        Cursor c = Fetch();
        try {
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    do
                    {
                        obj.add(cursorToSpeaker(c));
                    }
                    while (c.moveToNext());
                }
            }
        }
        catch (Exception e)
        {

        }
        finally {
            cursorDeactivate(c);
        }
        return obj;
    }



    @Override
    public void InsertDefaultValues(ContentValues objContent) {

    }


    /**
     * The object is created before any column is read, so a failure partway through returns a
     * partly filled speaker rather than null.
     */
    public static EventSpeakers cursorToSpeaker(Cursor c) {
        EventSpeakers obj = null;
        try {
            obj = new EventSpeakers();
            obj.MEETING_CONF = getString(c,"MEETING_CONF");
            obj.ID = getString(c,"ID");
            obj.FIRST_NAME = getString(c,"FIRST_NAME");
            obj.LAST_NAME = getString(c,"LAST_NAME");
            obj.FULL_NAME = getString(c,"FULL_NAME");
            obj.EMAIL = getString(c,"EMAIL");
            obj.WORK_PHONE = getString(c,"WORK_PHONE");
            obj.COMPANY = getString(c,"COMPANY");
            obj.TITLE = getString(c,"TITLE");
            obj.DESIGNATION = getString(c,"DESIGNATION");
            obj.BIOGRAPHY = getString(c,"BIOGRAPHY");
            obj.SPEAKER_IMAGE = getString(c,"SPEAKER_IMAGE");
            obj.CITY = getString(c, "CITY");
            obj.STATE_PROVINCE = getString(c, "STATE_PROVINCE");
            obj.SPEAKER_TYPE = getString(c, "SPEAKER_TYPE");
            obj.FULLADDRESS_1 = getString(c, "FULLADDRESS_1");
            obj.FULLADDRESS_2 = getString(c, "FULLADDRESS_2");
            obj.URL=getString(c, "URL");

            obj.SPEAKER_ID = getString(c, "SPEAKER_ID");
            obj.iMIS_ID = getString(c, "iMIS_ID");
        }
        catch (Exception e) {
        }
        return obj;
    }


    @Override
    public String UpdateGetCountQuery() {
        return null;
    }
}
