/*
 * Reads and updates the billing-cycle product rows kept in the APP_BILLING_CYCLE_PRODUCTS table,
 * which this class names for MainDB in inisializeMainDB. The fetch methods first collect the
 * distinct SECTION values, then query each section's rows and turn every row into a
 * MemberBillProductBean through cursorToBean. The selection methods set IS_SELECTED and
 * QUANTITY_ORDERED in the table, and later reads (fetchSelectedData, isDueItemSelected,
 * fetchTotalPrice) report on those flags. Every query is built by string concatenation, with
 * caller values passed through escapeSql first.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.MemberBillProductBean;
import com.ElneZa.MemberSuite.utility.AndroidLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class MemberBillingProductsDB extends MainDB {

    private final String TAG = "MemberBillingProductsDB";

    public MemberBillingProductsDB(Context con) {
        super(con);
    }

    /**
     * Sets the MainDB fields this subclass relies on; tblTable must match GetTableName, because
     * every query below is built from tblTable.
     */
    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE");
        tblTable = "APP_BILLING_CYCLE_PRODUCTS";
        PrimaryKey.clear();
        ObjEndTag = "ITEM";

    }

    @Override
    public void SetRequiredFields() {

    }

    @Override
    public void InsertDefaultValues(ContentValues objContent) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }

    // doubles single quotes so a value can be embedded in an SQL string literal
    private static String escapeSql(String value) {
        // For example, O'Neil becomes O''Neil, and a null value stays null. The % and _ characters
        // are left as they are, so inside the LIKE filters below they still act as wildcards.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Returns each section name mapped to all of its rows, sorted by ROW_NUM. A HashMap does not
     * keep the section order, so callers that need the order should use getSectionList. If any
     * query throws, the exception is logged and the sections built so far are returned.
     */
    public HashMap<String, ArrayList<MemberBillProductBean>> fetchData() {
        HashMap<String, ArrayList<MemberBillProductBean>> sectionHashMap = new HashMap<>();
        try {
            ArrayList<String> sectionList = new ArrayList<>();
            Cursor sectionCursor = ExecuteRawQuery(getSectionListQuery());
            if (sectionCursor != null && sectionCursor.getCount() > 0) {
                sectionCursor.moveToFirst();
                do {
                    sectionList.add(sectionCursor.getString(sectionCursor.getColumnIndex("SECTION")));
                } while (sectionCursor.moveToNext());
            }
            sectionCursor.close();
            for (String sec : sectionList) {
                ArrayList<MemberBillProductBean> tmpList = new ArrayList<>();
                // SQLite LIKE with no wildcard works here as a case-insensitive equality on
                // SECTION. Casting ROW_NUM to INTEGER sorts numerically, so "10" comes after "9"
                // rather than after "1".
                String query = "SELECT * FROM " + tblTable + " WHERE SECTION like '" + escapeSql(sec) + "' ORDER BY CAST (ROW_NUM AS INTEGER)";
                Cursor objCursor = ExecuteRawQuery(query);
                if (objCursor != null && objCursor.getCount() > 0) {
                    objCursor.moveToFirst();
                    do {
                        MemberBillProductBean object = cursorToBean(objCursor);
                        tmpList.add(object);
                    } while (objCursor.moveToNext());
                }
                objCursor.close();
                sectionHashMap.put(sec, tmpList);
            }
        } catch (Exception e) {
            AndroidLog.e(TAG, e.getMessage() + "");
        }

        return sectionHashMap;
    }

    /**
     * Follows the same per-section steps as fetchData but keeps only rows with IS_SELECTED = '1'.
     * A section with no selected rows still gets an entry holding an empty list.
     */
    public HashMap<String, ArrayList<MemberBillProductBean>> fetchSelectedData() {
        HashMap<String, ArrayList<MemberBillProductBean>> sectionHashMap = new HashMap<>();
        try {
            ArrayList<String> sectionList = new ArrayList<>();
            Cursor sectionCursor = ExecuteRawQuery(getSectionListQuery());
            if (sectionCursor != null && sectionCursor.getCount() > 0) {
                sectionCursor.moveToFirst();
                do {
                    sectionList.add(sectionCursor.getString(sectionCursor.getColumnIndex("SECTION")));
                } while (sectionCursor.moveToNext());
            }
            sectionCursor.close();
            for (String sec : sectionList) {
                ArrayList<MemberBillProductBean> tmpList = new ArrayList<>();
                String query = "SELECT * FROM " + tblTable + " WHERE SECTION like '" + escapeSql(sec) + "' AND IS_SELECTED = '1' ORDER BY CAST (ROW_NUM AS INTEGER)";
                Cursor objCursor = ExecuteRawQuery(query);
                if (objCursor != null && objCursor.getCount() > 0) {
                    objCursor.moveToFirst();
                    do {
                        MemberBillProductBean object = cursorToBean(objCursor);
                        tmpList.add(object);
                    } while (objCursor.moveToNext());
                }
                objCursor.close();
                sectionHashMap.put(sec, tmpList);
            }
        } catch (Exception e) {
            AndroidLog.e(TAG, e.getMessage() + "");
        }
        return sectionHashMap;
    }

    /**
     * Unlike the fetch methods, this has no try/catch, so a query failure reaches the caller.
     */
    public ArrayList<String> getSectionList() {
        ArrayList<String> sectionList = new ArrayList<>();
        Cursor sectionCursor = ExecuteRawQuery(getSectionListQuery());
        if (sectionCursor != null && sectionCursor.getCount() > 0) {
            sectionCursor.moveToFirst();
            do {
                sectionList.add(sectionCursor.getString(sectionCursor.getColumnIndex("SECTION")));
            } while (sectionCursor.moveToNext());
        }
        sectionCursor.close();
        return sectionList;
    }

    /**
     * DISTINCT combined with ORDER BY on ROW_NUM lets each section appear once, positioned by its
     * row numbers.
     */
    private String getSectionListQuery() {
        return "SELECT DISTINCT SECTION FROM " + tblTable + " ORDER BY CAST (ROW_NUM AS INTEGER)";
    }

    public ArrayList<MemberBillProductBean> getSelectedItems() {
        ArrayList<MemberBillProductBean> objMList = new ArrayList<>();
        try {
            // A NULL QUANTITY_ORDERED fails the != '' test and is left out. Rows reset to '0' or
            // '-1' by updateQuantity are not empty, so they are still returned.
            String query = "SELECT * FROM " + tblTable + " WHERE  QUANTITY_ORDERED != ''";
            Cursor cuObjx = ExecuteRawQuery(query);
            if (cuObjx != null && cuObjx.getCount() > 0) {
                cuObjx.moveToFirst();
                do {
                    MemberBillProductBean object = cursorToBean(cuObjx);
                    objMList.add(object);
                } while (cuObjx.moveToNext());
            }
            cuObjx.close();
        } catch (Exception e) {
            AndroidLog.e(TAG, e.getMessage() + "");
        }
        return objMList;
    }

    /**
     * If several product codes match, the loop overwrites objM each time, so the last row returned
     * wins. When nothing matches, or on an exception, the result is null.
     */
    public MemberBillProductBean getProductItem(String proCode) {
        MemberBillProductBean objM = null;
        try {
            String query = "SELECT * FROM " + tblTable + " WHERE PRODUCT_CODE LIKE '" + escapeSql(proCode) + "'";
            Cursor cuObjx = ExecuteRawQuery(query);
            if (cuObjx != null && cuObjx.getCount() > 0) {
                cuObjx.moveToFirst();
                do {
                    objM = cursorToBean(cuObjx);
                } while (cuObjx.moveToNext());
            }
            cuObjx.close();
        } catch (Exception e) {
            AndroidLog.e(TAG, e.getMessage() + "");
        }
        return objM;
    }

    /**
     * Walks every DUES row and keeps the last one read, so with several dues rows the section
     * comes from whichever row SQLite returns last. Returns null when there are none.
     */
    public String getDueSectionName() {
        MemberBillProductBean object = null;
        try {
            String query = "SELECT * FROM " + tblTable + " WHERE PROD_TYPE LIKE 'DUES'";
            Cursor objCursor = ExecuteRawQuery(query);
            if (objCursor != null && objCursor.getCount() > 0) {
                objCursor.moveToFirst();
                do {
                    object = cursorToBean(objCursor);
                } while (objCursor.moveToNext());
            }
            objCursor.close();

        } catch (Exception e) {
            AndroidLog.e(TAG, e.getMessage() + "");
        }
        return object != null ? object.getSECTION() : null;
    }

    /**
     * Uses the same last-DUES-row lookup as getDueSectionName but returns that row's NOTES.
     */
    public String getCycleNoteValue() {
        MemberBillProductBean object = null;
        try {
            String query = "SELECT * FROM " + tblTable + " WHERE PROD_TYPE LIKE 'DUES'";
            Cursor objCursor = ExecuteRawQuery(query);
            if (objCursor != null && objCursor.getCount() > 0) {
                objCursor.moveToFirst();
                do {
                    object = cursorToBean(objCursor);
                } while (objCursor.moveToNext());
            }
            objCursor.close();

        } catch (Exception e) {
            AndroidLog.e(TAG, e.getMessage() + "");
        }
        return object != null ? object.getNOTES() : null;
    }

    /**
     * Returns true when some DUES row is selected, and also when the table has no DUES rows at
     * all. It returns false only when DUES rows exist and none is selected. For example, two dues
     * rows with IS_SELECTED '0' give false.
     */
    public boolean isDueItemSelected() {
        String selQuery = "SELECT * FROM " + tblTable + " WHERE IS_SELECTED = '1' AND PROD_TYPE LIKE 'DUES'";
        Cursor duesCursor = ExecuteRawQuery(selQuery);
        boolean isBlank = true;
        if (duesCursor == null || !(duesCursor.getCount() > 0)) {
            String totalQuery = "SELECT * FROM " + tblTable + " WHERE PROD_TYPE LIKE 'DUES'";
            Cursor allDuesCursor = ExecuteRawQuery(totalQuery);
            if (allDuesCursor != null && allDuesCursor.getCount() > 0) {
                isBlank = false;
            }
            allDuesCursor.close();
        }
        duesCursor.close();
        return isBlank;
    }

    /**
     * True when at least one row is both selected and editable.
     */
    public boolean isEditableItemSelected() {
        String query = "SELECT * FROM " + tblTable + " WHERE IS_SELECTED = '1' AND IS_EDITABLE = '1'";
        Cursor cursor = ExecuteRawQuery(query);
        boolean isBlank = (cursor != null && cursor.getCount() > 0) ? true : false;
        cursor.close();
        return isBlank;
    }

    /**
     * For single-selection types, every selected row of the same PROD_TYPE is cleared first, and
     * only then is the target product set. Reversing the two steps would clear the row that was
     * just selected. Cleared rows get QUANTITY_ORDERED '-1' when they carry an invoice reference
     * other than '0', and otherwise 0.
     */
    public void updateProductSelection(MemberBillProductBean object, int isSelected) {
        if (object.isIS_SINGLE_SELECTION()) {
            String extQuery = "Update " + tblTable + " set IS_SELECTED='0', QUANTITY_ORDERED = CASE WHEN IFNULL(INVOICE_REFERENCE_NUM,'') <> '' AND INVOICE_REFERENCE_NUM <> '0' THEN '-1' ELSE 0 END where PROD_TYPE LIKE '" + escapeSql(object.getPROD_TYPE()) + "' AND IS_SELECTED='1'";
            ExecuteQuery(extQuery);
        }
        String updateQuery = "Update " + tblTable + " set IS_SELECTED  = '" + isSelected + "' where PRODUCT_CODE LIKE '" + escapeSql(object.getPRODUCT_CODE()) + "'";
        ExecuteQuery(updateQuery);
        return;
    }

    /**
     * Selecting sets the quantity to '1'. Deselecting applies the same invoice-based reset as
     * updateProductSelection: '-1' for invoiced rows and 0 for the rest.
     */
    public void updateQuantity(MemberBillProductBean m, boolean isSelected) {
        String query = "Update " + tblTable + (isSelected ? " set QUANTITY_ORDERED = '1'" : " set QUANTITY_ORDERED = CASE WHEN IFNULL(INVOICE_REFERENCE_NUM,'') <> '' AND INVOICE_REFERENCE_NUM <> '0' THEN '-1' ELSE 0 END")
                + " where PRODUCT_CODE LIKE '" + escapeSql(m.getPRODUCT_CODE()) + "'";
        ExecuteQuery(query);
    }

    /**
     * Typically follows updateProductSelection calls, so that every row already marked selected
     * gets a quantity of 1.
     */
    public void updateQuantityForSelected() {
        String query = "Update " + tblTable + " set QUANTITY_ORDERED = '1' where IS_SELECTED='1'";
        ExecuteQuery(query);
    }

    /**
     * An aggregate SELECT returns one row even when nothing matches. In that case SUM yields NULL,
     * and the value read from column 0 is the total of CART_EXTENDED_AMOUNT over selected rows.
     */
    public float fetchTotalPrice() {
        float totPrice = 0.0f;
        String selQuery = "SELECT SUM(CART_EXTENDED_AMOUNT) FROM " + tblTable + " WHERE IS_SELECTED = '1'";
        Cursor objCursor = ExecuteRawQuery(selQuery);
        if (objCursor != null && objCursor.getCount() > 0) {
            objCursor.moveToFirst();
            totPrice = objCursor.getFloat(0);
        }
        objCursor.close();
        return totPrice;
    }

    /**
     * Maps the current cursor row onto a new bean field by field. The bean is created before any
     * column is read, so if a read throws, the error is logged and a partly filled bean is
     * returned instead of null.
     */
    public MemberBillProductBean cursorToBean(Cursor c) {
        MemberBillProductBean object = null;
        try {
            object = new MemberBillProductBean();
            object.setROW_NUM(getInt(c, "ROW_NUM"));
            object.setTOTAL_COUNT(getInt(c, "TOTAL_COUNT"));
            object.setSUB_ROW_NUM(getInt(c, "SUB_ROW_NUM"));
            object.setCYCLE_NAME(getString(c, "CYCLE_NAME"));
            object.setPRICE_RULE_EXISTS(getBoolean(c, "PRICE_RULE_EXISTS"));
            object.setCOMPLEMENTRY(getBoolean(c, "COMPLEMENTRY"));
            object.setIS_DISABLED(getBoolean(c, "IS_DISABLED"));
            object.setIS_SELECTED(getBoolean(c, "IS_SELECTED"));
            object.setIS_EDITABLE(getBoolean(c, "IS_EDITABLE"));
            object.setIS_SINGLE_SELECTION(getBoolean(c, "IS_SINGLE_SELECTION"));
            object.setPROD_TYPE(getString(c, "PROD_TYPE"));
            object.setPRODUCT_CODE(getString(c, "PRODUCT_CODE"));
            object.setTITLE(getString(c, "TITLE"));
            object.setSECTION(getString(c, "SECTION"));
            object.setPRICE(getFloat(c, "PRICE"));
            object.setRENEW_MONTHS(getInt(c, "RENEW_MONTHS"));
            object.setPAY_PRIORITY(getInt(c, "PAY_PRIORITY"));
            object.setCART_UNIT_PRICE(getFloat(c, "CART_UNIT_PRICE"));
            object.setCART_EXTENDED_AMOUNT(getFloat(c, "CART_EXTENDED_AMOUNT"));
            object.setCART_ID(getInt(c, "CART_ID"));
            object.setBILL_AMOUNT(getFloat(c, "BILL_AMOUNT"));
            object.setINVOICE_REFERENCE_NUM(getString(c, "INVOICE_REFERENCE_NUM"));
            object.setIMIS_INVOICE_NUMBER(getString(c, "IMIS_INVOICE_NUMBER"));
            object.setQUANTITY_ORDERED(getString(c, "QUANTITY_ORDERED"));
            object.setNOTES(getString(c, "NOTES"));

        } catch (Exception e) {
            AndroidLog.e(TAG, e.getMessage() + "");
        }
        return object;
    }

    /**
     * Static copy of the table name, so other code can refer to the table without creating an
     * instance; it must stay equal to tblTable.
     */
    public static String GetTableName() {
        return "APP_BILLING_CYCLE_PRODUCTS";
    }
}
