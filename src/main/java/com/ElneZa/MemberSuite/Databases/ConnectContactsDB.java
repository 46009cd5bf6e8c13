/*
 * Stores the current user's contacts in a table named per user and lists the rows flagged as
 * contacts. getAllContactsList reads the SORT_ATTENDEES column and order from an
 * OrganzationController, retrying each once after 500 ms if it is empty. It turns the order into
 * an ORDER BY clause with formatSortColumn and returns an open cursor over the matching rows.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

public class ConnectContactsDB extends MainDB {

    public ConnectContactsDB(Context context){
        super(context);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ArrayOfDIS_APP_CONNECT_MY_CONTACTSResult","ROOT","ERROR_MESSAGE","ERROR_CODE");
        if(!CommonFunctions.HasValue(ObjEndTag))
            ObjEndTag = "ITEM";
        // There is one table per user; for example, user 42 gives MyContacts_42.
        tblTable = "MyContacts_" + GetUserID();
        PrimaryKey.clear();
        PrimaryKey.add("ID");
    }


    @Override
    public void SetRequiredFields() {
        ReqFilds=new String[]{"FULL_NAME","PICTURE"};
    }


    /**
     * Use this method to fetch my contact record from database.
     * @param key it takes search input string to filter data base on string
     * @return cursor over the matching contacts, or null if the query failed
     */
    public Cursor getAllContactsList(String key) {
        key = CommonFunctions.convertStringToLowerCase(key).replace("'", "''");
        Cursor cr = null;
        try {
           String searchQuery;
           String sortClause;
            /** Get data sorting column and order **/
            OrganzationController controller = new OrganzationController();
            String firstSortColoumn = controller.getFirstSortColumn(context, "SORT_ATTENDEES");

            /** Retry once if the sort column is not available yet **/
            if (!CommonFunctions.HasValue(firstSortColoumn)) {
                Thread.sleep(500);
                firstSortColoumn = controller.getFirstSortColumn(context, "SORT_ATTENDEES");
            }

            /** Retry once if the sort order is missing or empty **/
            String sortingOrder = controller.getString("SORT_ATTENDEES", context);
            // A value of exactly LOWER(), in any case, is treated as empty; && binds before ||.
            if (!CommonFunctions.HasValue(sortingOrder) || sortingOrder != null && sortingOrder.equalsIgnoreCase("LOWER()")) {
                Thread.sleep(500);
                sortingOrder = controller.getString("SORT_ATTENDEES", context);
            }

            sortClause = formatSortColumn(sortingOrder,false);


            // IS_MYCONTACT is accepted whether it is stored as text "true" (in any case) or as 1.
            // FULL_NAME must be non-empty and contain the lowercased key; COMPANY is not searched
            // here.
            searchQuery = "SELECT *," + "LOWER(" + firstSortColoumn + ") AS sortcolumn FROM " + tblTable + " WHERE FULL_NAME != '' AND (LOWER(IS_MYCONTACT) like 'true' OR LOWER(IS_MYCONTACT) = '1') AND LOWER(FULL_NAME) like '%" + key + "%'"
                            + " ORDER BY " + sortClause;


            cr = ExecuteRawQuery(searchQuery);

            // Unlike the sort lookups, the query is retried once immediately, with no pause.
            if (cr == null) {
                cr = ExecuteRawQuery(searchQuery);
            }
            // The cursor is left on its first row; the caller must deactivate it.
            cr.moveToFirst();

        } catch (Exception e) {
            cursorDeactivate(cr);
        }

        return cr;
    }




    @Override
    public void InsertDefaultValues(ContentValues contentValues) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }

}
