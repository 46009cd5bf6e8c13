/*
 * Records finished payment orders in a local table whose columns all hold text, and turns those
 * rows into an XML payload. The constructor builds the CREATE statement and runs create().
 * saveSuccessfullOrder runs create() again, adds the API_ACCOUNT_NO and CARD_NUM columns when
 * field_exists does not find them, and inserts one row that joins the bean's payment fields with
 * the cart ID read from UserCartDB. createXMLForOrderData reads every row back as an ITEM element,
 * isPendingRegistrationSyncData reports whether any row is stored, and DeleteOrder empties the
 * table.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.ElneZa.MemberSuite.bean.RegPaymentInfoBean;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;
import java.util.Locale;

public class CreateOrderDB extends MainDB {

    // region Variables
    private final String TAG = "CreateOrderDB";
    /**
     * Built by the constructor; create() runs it only when the table is missing, so it has to be
     * set before create() is called.
     */
    private String tblTable_CREATE = "";
    // endregion

    public CreateOrderDB(Context _context) {
        super(_context);
        // Assigned here as well as in inisializeMainDB, so tblTable holds the name before the
        // CREATE text below is built from it.
        tblTable = "ORDER_TABLE";

        /**
         * Create a Query
         */
        tblTable_CREATE = "create table if not exists " + tblTable + " (CART_ID text, BILL_PAID text, BALANCE text, PAYMENT_TYPE text, API_TYPE text, API_TRAN_ID text, API_STATUS text, ORDER_STATUS text, " +
                "MEETING text, ID text, API_ACCOUNT_NO text, CARD_NUM text)";
        create();
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE");
        tblTable = "ORDER_TABLE";
        // This table lists no primary key columns.
        PrimaryKey.clear();
    }

    @Override
    public void SetRequiredFields() {

    }

    @Override
    public void InsertDefaultValues(ContentValues objContent) {

    }

    @Override
    public void create() {
        // The Table_exists check and the statement's "if not exists" make repeated calls harmless.
        if (!Table_exists(tblTable)) {
            ExecuteQuery(tblTable_CREATE);
        }
    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }

    /**
     * Returns 1 once every step up to the insert has run without throwing, and 0 when any step
     * throws; the exception message is logged.
     */
    public int saveSuccessfullOrder(RegPaymentInfoBean orderInfo, float AmountPaid) {
        int totalIDs = 0;
        try {
            create();

            // A table that lacks these two columns gets them added here, so the insert below has
            // both columns to write into.
            if (!field_exists("API_ACCOUNT_NO")) {
                ExecuteQuery("alter table " + tblTable + " add column API_ACCOUNT_NO text");
            }
            if (!field_exists("CARD_NUM")) {
                ExecuteQuery("alter table " + tblTable + " add column CARD_NUM text");
            }

            // Two decimals with a dot separator, e.g. 12.5f becomes "12.50".
            String amount = String.format(Locale.US, "%.2f", AmountPaid);

            // The cart ID comes from the user's cart table, and that connection is closed as soon
            // as the ID is read.
            UserCartDB userCartDB = new UserCartDB(context);
            String cartId = userCartDB.getCART_ID();
            userCartDB.close();

            ContentValues value = new ContentValues();
            value.put("CART_ID", cartId);
            value.put("BILL_PAID", amount);
            // BALANCE is always "0", because the row records the full AmountPaid as paid.
            value.put("BALANCE", "0");

            value.put("PAYMENT_TYPE", orderInfo.getPAYMENT_TYPE());
            value.put("API_TYPE", orderInfo.getAPIType());
            value.put("API_TRAN_ID", orderInfo.getAPI_TRAN_ID());
            value.put("API_STATUS", orderInfo.getAPI_STATUS());
            value.put("ORDER_STATUS", orderInfo.getStatus());
            value.put("MEETING", orderInfo.getMEETING());
            value.put("ID", orderInfo.getID());
            value.put("API_ACCOUNT_NO", orderInfo.getAPI_ACCOUNT_NO());
            value.put("CARD_NUM", orderInfo.getCARD_NUM());

            DBtracker.insert(tblTable, null, value);
            value.clear();
            totalIDs = 1;
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return totalIDs;
    }

    /**
     * Builds the XML by string concatenation. With no rows the result is "<ROOT></ROOT>". If a
     * step throws, whatever was built so far is returned with the closing tag added.
     */
    public String createXMLForOrderData() {
        String XML = "<ROOT>";
        try {
            Cursor c = ExecuteRawQuery("SELECT * FROM " + tblTable);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                do {
                    XML += "<ITEM>";

                    String[] RequiredFieldName = c.getColumnNames();

                    if (RequiredFieldName != null && RequiredFieldName.length > 0) {
                        // Every column except CART_ID becomes an element named after the column.
                        // For example, BILL_PAID "12.50" becomes <BILL_PAID>12.50</BILL_PAID>.
                        for (String name : RequiredFieldName) {
                            String value = c.getString(c.getColumnIndex(name));
                            if (CommonFunctions.HasValue(value)) {
                                value = CommonFunctions.decodeSpecialChars(value);
                            }
                            if (!name.equalsIgnoreCase("CART_ID")) {
                                XML += "<" + name + ">";
                                XML += value;
                                XML += "</" + name + ">";
                            }

                        }
                    }

                    XML += "<APP_NAME>MOSAIC365</APP_NAME>";
                    String androidId = "";
                    if (context != null) {
                        androidId = CommonFunctions.getANDROID_ID(context);
                    }
                    // Holds the Android ID followed by "|Android", or only "|Android" when there
                    // is no context or no ID.
                    XML += "<CREATED_FROM>" + (CommonFunctions.HasValue(androidId) ? androidId : "") + "|Android" + "</CREATED_FROM>";

                    XML += "</ITEM>";
                } while (c.moveToNext());
                c.close();
            }
        } catch (Exception e) {
            AndroidLog.e(TAG, "" + e.getMessage());
        }
        return XML + "</ROOT>";
    }

    public void DeleteOrder() {
        try {
            // Passing a null where clause deletes every row but leaves the table in place.
            DBtracker.delete(tblTable, null, null);
        } catch (Exception e) {
            AndroidLog.e(TAG, "" + e.getMessage());
        }
    }

    /**
     * Returns true when the table holds at least one row, and false when it is empty or the query
     * throws.
     */
    public boolean isPendingRegistrationSyncData() {
        boolean isExists = false;
        try {
            Cursor c = ExecuteRawQuery("SELECT * FROM " + tblTable);
            if (c != null && c.getCount() > 0) {
                isExists = true;
            }
            c.close();
        } catch (Exception e) {
            AndroidLog.e(TAG, "" + e.getMessage());
        }
        return isExists;
    }

    /**
     * Static, so callers can name the table without an instance; it matches the tblTable value.
     */
    public static String GetTableName() {
        return "ORDER_TABLE";
    }
}
