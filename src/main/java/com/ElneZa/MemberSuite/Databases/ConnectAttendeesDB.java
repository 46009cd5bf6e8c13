/*
 * Keeps one event's attendee list in a SQLite table specific to the event and the user, and runs
 * the list, paging, counting and invite queries over it. inisializeMainDB sets tblTable, the ID
 * primary key and the tag settings that MainDB reads, and every query here builds its SQL from
 * tblTable. The search methods read the SORT_ATTENDEES sort settings from MainDB and retry once
 * after 500 ms if they are empty. They filter by a lowercased key and return an open cursor that
 * the caller must release. UserCursorToObj turns the cursor's current row into a UserInfo.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

public class ConnectAttendeesDB extends MainDB {

    public ConnectAttendeesDB(Context context){
        super(context);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ArrayOfDIS_APP_CONNECT_ATTENDEES_SPResult","ROOT","ERROR_MESSAGE","ERROR_CODE");
        // ITEM is applied only when ObjEndTag has no value yet, so a tag set before this call is
        // kept.
        if(!CommonFunctions.HasValue(ObjEndTag))
            ObjEndTag = "ITEM";
        // tblTable goes unquoted into raw SQL, so hyphens and spaces are removed from the event
        // code; for example, event code "AB-12 X" and user 7 give EventAttendees_AB12X_7.
        tblTable = "EventAttendees_" + GetEventCode().replaceAll("-", "").replaceAll(" ", "") + "_" + GetUserID();
        // The list is cleared first so that running the initialisation again leaves a single ID
        // entry instead of a duplicate.
        PrimaryKey.clear();
        PrimaryKey.add("ID");
    }


    /**
     * Counts rows with a non-empty FULL_NAME whose lowercased FULL_NAME or COMPANY contains
     * search, and returns 0 when the cursor is null or any step throws.
     */
    public int GetCount(String search, boolean FetchZeroID)
    {
        int Counts = 0;
        try
        {
            UpdateGetCountQuery();
            String query = "select count(*) from " + tblTable;
            // Doubling single quotes keeps the key inside the SQL string literal, so O'Neil
            // becomes O''Neil; a null search stays null.
            String key = search == null ? null : search.replace("'", "''");
            Cursor cursor = ExecuteRawQuery("SELECT count(*) FROM "+tblTable+" WHERE FULL_NAME != '' AND (LOWER(FULL_NAME) like '%"+key+"%'" +
                    " OR LOWER(COMPANY) like '%"+key+"%')");
            if(cursor!=null){
                // count(*) always yields exactly one row, so the total is read from column 0 of
                // the first row.
                cursor.moveToFirst();
                Counts = cursor.getInt(0);
            }
            cursorDeactivate(cursor);

        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return Counts;
    }

    /**
     * Returns every matching row, positioned at the first one, in the stored SORT_ATTENDEES order.
     * The caller owns the cursor and must deactivate it.
     */
    public Cursor Search(String Key, boolean FetchZeroID)
    {
        Cursor crsr = null;
        // The key is lowercased so that it can match the LOWER(FULL_NAME) and LOWER(COMPANY)
        // comparisons in the query.
        Key = CommonFunctions.convertStringToLowerCase(Key).replace("'","''");
        try
        {

            String firstSortColoumn=getFirstSortColumn("SORT_ATTENDEES");
            /** Retry once if the sort column is not available yet **/
            if(!CommonFunctions.HasValue(firstSortColoumn)){
                // The sleep blocks the calling thread. After this one retry, the value is used as
                // it is, even if it is still empty.
                Thread.sleep(500);
                firstSortColoumn=getFirstSortColumn("SORT_ATTENDEES");
            }

            /** Retry once if the sort order is missing or empty **/
            String sortingOrder = getSortingOrder("SORT_ATTENDEES",false);
            // Because && binds tighter than ||, the retry runs when the order has no value or is
            // exactly LOWER() in any case, which is a sort expression that wraps no column.
            if(!CommonFunctions.HasValue(sortingOrder)|| sortingOrder!=null && sortingOrder.equalsIgnoreCase("LOWER()")) {
                Thread.sleep(500);
                sortingOrder=getSortingOrder("SORT_ATTENDEES", false);
            }



            // The extra sortcolumn alias adds a lowercased copy of the first sort column to every
            // row. For example, the key "ann" matches FULL_NAME "Joanna" or COMPANY "Annex".
            String SearchQuery="SELECT *,LOWER("+firstSortColoumn+") as sortcolumn FROM "+tblTable+" WHERE FULL_NAME != '' AND (LOWER(FULL_NAME) like '%"+Key+"%' OR LOWER(COMPANY) like '%"+Key+"%')"
                    + " ORDER BY "+ sortingOrder;


            crsr=ExecuteRawQuery(SearchQuery);

            /** Retry once if the query returned no cursor **/
                if(crsr==null){
                    Thread.sleep(500);
                    crsr=ExecuteRawQuery(SearchQuery);
                }

            // The cursor is moved to the first row so that callers can read it straight away.
            crsr.moveToFirst();

        }
        catch (Exception ex)
        {
            cursorDeactivate(crsr);
        }

        return crsr;
    }

    /**
     * Paged form of Search: the same filter, returning at most maxItem rows that start after
     * currentPos rows. For example, currentPos 40 and maxItem 20 give LIMIT 40, 20, which is rows
     * 41 to 60.
     */
    public Cursor Search(String Key,boolean FetchZeroID , int currentPos ,int maxItem)
    {
        Cursor crsr = null;
        Key = CommonFunctions.convertStringToLowerCase(Key).replace("'","''");
        try
        {
            /** Get first sorting column**/
            String firstSortColoumn=getFirstSortColumn("SORT_ATTENDEES");

            /** Retry once if the sort column is not available yet **/
            if(!CommonFunctions.HasValue(firstSortColoumn)){
                Thread.sleep(500);
                firstSortColoumn=getFirstSortColumn("SORT_ATTENDEES");
            }

            /** Retry once if the sort order is missing or empty **/
            String sortingOrder = getSortingOrder("SORT_ATTENDEES",false);
            if(!CommonFunctions.HasValue(sortingOrder)|| sortingOrder!=null && sortingOrder.equalsIgnoreCase("LOWER()")) {
                Thread.sleep(500);
                sortingOrder=getSortingOrder("SORT_ATTENDEES", false);
            }


            // Names starting with a letter come first, then the rest
            String sortingQuery = sortingOrder.replace("LOWER("+firstSortColoumn+")","LOWER("+firstSortColoumn+")   GLOB '[A-Za-z]*' DESC, Upper("+firstSortColoumn+")");


            // sortingQuery rewrites LOWER(col) into LOWER(col) GLOB '[A-Za-z]*' DESC, Upper(col).
            // The GLOB test is 1 for a letter-initial value, so DESC puts those rows first. For
            // example, "LOWER(LAST_NAME) ASC" becomes "... GLOB '[A-Za-z]*' DESC, Upper(LAST_NAME)
            // ASC". If the order string does not contain that exact LOWER(col) text, it is left
            // unchanged.
            String SearchQuery="SELECT *,LOWER("+firstSortColoumn+") as sortcolumn FROM "+tblTable+" WHERE FULL_NAME != '' AND (LOWER(FULL_NAME) like '%"+Key+"%' OR LOWER(COMPANY) like '%"+Key+"%')"
            + " ORDER BY "+ sortingQuery +" LIMIT "+ currentPos +", "+ maxItem;


           crsr=ExecuteRawQuery(SearchQuery);

            /** Retry once if the query returned no cursor **/
            if(crsr==null){
                Thread.sleep(500);
               crsr=ExecuteRawQuery(SearchQuery);
            }


            crsr.moveToFirst();

        }
        catch (Exception ex)
        {
            cursorDeactivate(crsr);
        }

        return crsr;
    }

    /**
     * Ordering by datetime(LAST_UPDATED) compares parsed times instead of raw text. When the table
     * is empty or the query throws, the method returns "1900-01-01".
     */
    public String GetLastModifiedDate()
    {
        String DateModified = "1900-01-01";
        Cursor res=null;
        try {
            res = ExecuteRawQuery("select LAST_UPDATED from "+tblTable+" order by datetime(LAST_UPDATED) DESC LIMIT 1");

            if (res != null && res.getCount() > 0) {
                res.moveToFirst();
                DateModified = res.getString(0);
            }
            /* Dispose data pointer for this Cursor */
            cursorDeactivate(res);
        } catch (Exception ex) {
            /* Dispose data pointer for this Cursor */
            cursorDeactivate(res);
        }
        return DateModified;
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds=new String[]{"FULL_NAME","PICTURE"};
    }


    /**
     * Finds invite candidates whose lowercased FULL_NAME contains the key. It skips ID '0' and the
     * current user, sorts by SORT_ATTENDEES, and does not retry the sort lookup.
     */
    public Cursor SearchForInvite(String Key)
    {
        Cursor crsr = null;
        Key = CommonFunctions.convertStringToLowerCase(Key).replace("'","''");
        try
        {
            String SearchQuery="LOWER(FULL_NAME) like '%" + Key + "%' and ID != '0' and ID !='"+GetUserID()+"'";

            crsr = DBtracker.query(tblTable, new String[]{"*"}, SearchQuery, null, null, null, getSortingOrder("SORT_ATTENDEES", false));
            crsr.moveToFirst();
        }
        catch (Exception ex)
        {
            cursorDeactivate(crsr);
        }

        return crsr;
    }

    /**
     * IDs is placed verbatim inside NOT IN(...), so it must be a comma-separated list such as
     * "12,15". CAST makes the text IDs compare as integers against that list.
     */
    public Cursor SearchForInvite_PS(String Key, String IDs)
    {
        Cursor crsr = null;
        Key = CommonFunctions.convertStringToLowerCase(Key).replace("'","''");
        try
        {
            String SearchQuery="LOWER(FULL_NAME) like '%" + Key + "%' and ID != '0' and ID !='"+GetUserID()+"'" +
                    " and CAST(ID as integer) NOT IN ("+IDs+")";

            crsr = DBtracker.query(tblTable, new String[]{"*"}, SearchQuery, null, null, null, getSortingOrder("SORT_ATTENDEES", false));
            crsr.moveToFirst();
        }
        catch (Exception ex)
        {
            cursorDeactivate(crsr);
        }

        return crsr;
    }

    /**
     * Same exclusions as SearchForInvite_PS but with no name filter, so all remaining attendees
     * are returned.
     */
    public Cursor ExcludeInvite(String IDs)
    {
        Cursor crsr = null;
        try
        {
            String SearchQuery="ID != '0' and ID !='"+GetUserID()+"' and CAST(ID as integer) NOT IN ("+IDs+")";

            crsr = DBtracker.query(tblTable, new String[]{"*"}, SearchQuery, null, null, null, getSortingOrder("SORT_ATTENDEES", false));
            crsr.moveToFirst();
        }
        catch (Exception ex)
        {
            cursorDeactivate(crsr);
        }

        return crsr;
    }


    /**
     * Reads whichever row the cursor is currently on, so the caller must position it first. A null
     * cursor yields an empty UserInfo, never null. CONNECT_ICON_COLOR depends on the row and on
     * the two flags.
     */
    public static UserInfo UserCursorToObj(Cursor crsr,boolean isConnectLicsense,boolean isDISPLAY_CONNECT_ATTENDEES) {
        UserInfo objUser =new UserInfo();
        if (crsr != null) {
            objUser.ID = getString(crsr, "ID");
            objUser.FIRST_NAME = getString(crsr, "FIRST_NAME");
            objUser.LAST_NAME = getString(crsr, "LAST_NAME");
            objUser.FULL_NAME = getString(crsr, "FULL_NAME");
            objUser.LIST_LINE_2 = getString(crsr,  "LIST_LINE_2");
            objUser.LIST_LINE_3 = getString(crsr,  "LIST_LINE_3");
            objUser.CONNECT_ID = getInt(crsr, "CONNECT_ID");
            objUser.IS_MYCONTACT = getBoolean(crsr, "IS_MYCONTACT");
            objUser.cCONNECT_THRO_REQUEST = getBoolean(crsr, "CONNECT_THRO_REQUEST");
            objUser.CONNECT_ICON_COLOR = getConnectIconColor(crsr,isConnectLicsense,isDISPLAY_CONNECT_ATTENDEES);
            objUser.IS_COMPANY_RECORD = getBoolean(crsr, "IS_COMPANY_RECORD");
            objUser.cPICTURE = getString(crsr, "PICTURE");
            objUser.COMPANY = getString(crsr, "COMPANY");
            objUser.TITLE = getString(crsr, "TITLE");
        }
        return objUser;
    }


    /**
     * Looks up the row through FetchFromID and returns its FULL_NAME, or "" when there is no row
     * or reading fails; the cursor is deactivated before the method returns.
     */
    public String GetConnectName(String ID)
    {
        String connectName="";
        Cursor res;
        res = FetchFromID(ID);
        if(res!=null)
        {
            try {
                if (res.getCount() > 0) {
                    if (res.moveToFirst()) {
                        connectName = getString(res, "FULL_NAME");
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursorDeactivate(res);
        return connectName;
    }

    @Override
    public void InsertDefaultValues(ContentValues contentValues) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }

}
