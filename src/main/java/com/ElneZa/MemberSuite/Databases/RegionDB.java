/*
 * Keeps the list of regions in the fixed Region table, keyed by REGION, and answers lookups on it.
 * GetRegions returns the names as an array. getRegions builds EventRegionBean items whose selected
 * flag comes from isRegionSelected, which checks the pipe-separated codes stored under the
 * EventRegion shared preference. The other methods count the rows, or find a region by name with a
 * LIKE match and return its CODE.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.bean.EventRegionBean;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;

public class RegionDB extends MainDB {

    public RegionDB(Context context) {
        super(context);
    }

    @Override
    public void SetRequiredFields() {

    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ArrayOfDIS_COUNTRY_LIST_VW", "ROOT", "ITEM", "ERROR_MESSAGE", "ERROR_CODE");

        // ITEM is set only when ObjEndTag has no value yet, so a value set earlier is kept.
        if (!CommonFunctions.HasValue(ObjEndTag)) {
            ObjEndTag = "ITEM";
        }

        // The table name does not depend on the event or the user, unlike the other tables built
        // on MainDB.
        tblTable = "Region";

        PrimaryKey.clear();

        PrimaryKey.add("REGION");
    }

    @Override
    public void InsertDefaultValues(ContentValues objContent) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }

    /**
     * Returns null, not an empty array, when the table is empty or the query fails, so callers
     * must check for null. The array is sized from getCount, one slot per row in cursor order; an
     * error mid-loop leaves later slots null.
     */
    public String[] GetRegions() {
        String[] regions = null;
        Cursor cursor = null;
        try {
            cursor = DBtracker.query(tblTable, null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                regions = new String[cursor.getCount()];
                cursor.moveToFirst();
                int i = 0;
                do {
                    regions[i] = MainDB.getString(cursor, "REGION");
                    i++;
                }
                while (cursor.moveToNext());
            }
        } catch (Exception ce) {

        } finally {
            cursorDeactivate(cursor);
        }
        return regions;
    }


    /**
     * Unlike GetRegions, this returns an empty list, not null, when there are no rows or on error.
     * isRegionSelected reads the preference again for each row.
     */
    public ArrayList<EventRegionBean> getRegions() {
        ArrayList<EventRegionBean> lstRegions = new ArrayList<>();
        try {
            Cursor cursor = DBtracker.query(tblTable, null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();
                do {
                    EventRegionBean bean = new EventRegionBean();
                    bean.setREGION(MainDB.getString(cursor, "REGION"));
                    bean.setCODE(MainDB.getString(cursor, "CODE"));
                    boolean isSelected = isRegionSelected(MainDB.getString(cursor, "CODE"));

                    bean.setIS_SELECTED(isSelected);
                    lstRegions.add(bean);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AndroidLog.e("RegionDB", e.getMessage() + "");
        }

        return lstRegions;
    }

    /**
     * Splits on the pipe character, escaped because split takes a regex, and compares ignoring
     * case. For example, stored "eu|NA" with CODE "EU" gives true and with "AS" gives false; an
     * empty or absent preference gives false.
     */
    public boolean isRegionSelected(String CODE) {
        boolean result = false;

        String codes = AppSharedPref.getString("EventRegion", "");

        if (CommonFunctions.HasValue(codes)) {
            String[] arrCodes = codes.split("\\|");
            if (arrCodes != null && arrCodes.length > 0) {
                for (String code : arrCodes) {
                    if (code.equalsIgnoreCase(CODE)) {
                        result = true;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Counts every row of the table; an empty table or an error gives 0.
     */
    public int GetRegionCount() {
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = DBtracker.query(tblTable, null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                count = cursor.getCount();
            }
        } catch (Exception ce) {

        } finally {
            cursorDeactivate(cursor);
        }
        return count;
    }

    /**
     * REGION is matched with LIKE, which in SQLite ignores ASCII case and treats any % or _ in
     * Country as wildcards.
     */
    public boolean IsRegionExist(String Country) {
        boolean result = false;

        Cursor cursor = null;
        try {
            cursor = DBtracker.query(tblTable, null, "REGION like ?", new String[]{Country}, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                result = true;
            }
        } catch (Exception ce) {

        } finally {
            cursorDeactivate(cursor);
        }

        return result;
    }

    /**
     * Uses the same LIKE match as IsRegionExist; when several rows match, the CODE of the first
     * returned is used, and null comes back when none match.
     */
    public String GetRegionCode(String country) {
        String result = null;

        Cursor cursor = null;
        try {
            cursor = DBtracker.query(tblTable, null, "REGION like ?", new String[]{country}, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = MainDB.getString(cursor, "CODE");
            }
        } catch (Exception ce) {

        } finally {
            cursorDeactivate(cursor);
        }

        return result;
    }
}
