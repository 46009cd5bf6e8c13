/*
 * Stores the country list in the Countries table, keyed by COUNTRY, and answers lookups against
 * it. These are the list of all names, the number of rows, whether a country exists, and a
 * country's MAIL_GROUP. Every method deactivates its cursor before returning and falls back to a
 * default value when the query throws. Country arguments are passed as bound ? parameters, not
 * concatenated into the SQL.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

public class CountriesDB extends MainDB {

    public CountriesDB(Context context){
        super(context);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ArrayOfDIS_COUNTRY_LIST_VW","ROOT","ITEM","ERROR_MESSAGE","ERROR_CODE");
        if(!CommonFunctions.HasValue(ObjEndTag))
            ObjEndTag = "ITEM";
        tblTable = "Countries";
        PrimaryKey.clear();
        PrimaryKey.add("COUNTRY");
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
     * Returns null rather than an empty array when the table is empty or the query fails. There is
     * no ORDER BY, so the names come in the order the table returns them.
     */
    public String[] GetCountries(){
        Cursor crsr = null;
        String[] Values = null;
        try
        {
            crsr = DBtracker.query(tblTable, null, null, null, null, null, null);

            if(crsr!=null && crsr.getCount()>0) {
                Values = new String[crsr.getCount()];
                crsr.moveToFirst();
                int i = 0;
                // do-while is used because moveToFirst has already placed the cursor on a row; the
                // loop ends when moveToNext returns false, after getCount entries.
                do{
                    Values[i] = getString(crsr, "COUNTRY");
                    i++;
                }while (crsr.moveToNext());
            }
            cursorDeactivate(crsr);
        }
        catch (Exception ex)
        {

            cursorDeactivate(crsr);
        }

        return Values;
    }


    public int GetCountryCount(){
        int CountryCount = 0;
        Cursor res = null;
        try{

            // The count comes from fetching every row and calling getCount; it is 0 when the table
            // is empty or the query fails.
            res = DBtracker.query(tblTable, null, null, null, null, null,null);

            if (res != null && res.getCount() > 0) {
                CountryCount = res.getCount();
            }
            cursorDeactivate(res);
        }
        catch (Exception ex) {

            cursorDeactivate(res);
        }

        return CountryCount;
    }

    public boolean IsCountryExist(String Country){
        boolean Exist = false;
        Cursor res = null;
        try{

            // LIKE with no wildcard ignores ASCII case, so "canada" matches "Canada"; a % or _ in
            // the argument would act as a wildcard.
            res = DBtracker.query(tblTable, null, "COUNTRY like ?", new String[]{Country}, null, null,null);

            if (res != null && res.getCount() > 0) {
                Exist = true;
            }
            cursorDeactivate(res);
        }
        catch (Exception ex) {

            cursorDeactivate(res);
        }

        return Exist;
    }

    /**
     * Returns the MAIL_GROUP column of the first matching row, or null when no row matches or the
     * query fails.
     */
    public String GetCountryCode(String Country){
        String mailgroup = null;
        Cursor res = null;
        try{

            res = DBtracker.query(tblTable, null, "COUNTRY like ?", new String[]{Country}, null, null,null);

            if (res != null && res.getCount() > 0) {
                res.moveToFirst();
                mailgroup = getString(res, "MAIL_GROUP");
            }
            cursorDeactivate(res);
        }
        catch (Exception ex) {

            cursorDeactivate(res);
        }

        return mailgroup;
    }

}
