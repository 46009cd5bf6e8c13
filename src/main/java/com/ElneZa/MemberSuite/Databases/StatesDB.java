/*
 * Looks up states and provinces stored locally with a code, a description and a country. The list
 * methods return descriptions in table order and skip blank ones. The lookup methods translate
 * between a description and its code, optionally within one country. Matching uses LIKE, so ASCII
 * case is ignored and % or _ in an argument act as wildcards. The array and string methods return
 * null when nothing matches.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

public class StatesDB extends MainDB {
    public StatesDB(Context context) {
        super(context);
    }


    @Override
    public void inisializeMainDB() {
        ExceptionFields= Arrays.asList("ArrayOfDIS_STATE_CODES_VW","ROOT","ITEM","ERROR_MESSAGE","ERROR_CODE");
        // A previously set end tag is kept, and ITEM is only the fallback.
        if(!CommonFunctions.HasValue(ObjEndTag))
            ObjEndTag = "ITEM";



        tblTable = "States";

        PrimaryKey.clear();
    }



    /**
     * The array length equals the cursor count, and each slot gets one description in cursor
     * order. Returns null when there is no non-blank description.
     */
    public String[] GetStates()
    {
        String array[] = null;
        Cursor cur = null;
        try {
            cur = DBtracker.query(tblTable,null,"TRIM(DESCRIPTION) IS NOT NULL AND TRIM(DESCRIPTION) != \"\"",null,null,null,null);

            if(cur!=null)
            {
                if(cur.getCount()>0)
                {
                    array = new String[cur.getCount()];
                    cur.moveToFirst();
                    int i=0;
                    do
                    {
                        array[i] = getString(cur,"DESCRIPTION");
                        i++;
                    }
                    while(cur.moveToNext());
                }
            }
            cursorDeactivate(cur);
        }
        catch (Exception e)
        {
        }
        return array;
    }


    public String[] GetStates(String Country)
    {
        String array[] = null;
        Cursor cur = null;
        try {
            // United States input is matched against four stored spellings, USA, US, United States
            // and United States of America. Any other country is bound as a LIKE pattern, and
            // String.valueOf turns a null country into the text "null".
            if(CommonFunctions.isUnitedStates(Country))
                cur = DBtracker.query(
                        tblTable,
                        null,
                        "(COUNTRY like 'USA' OR COUNTRY like 'US' OR COUNTRY like 'United States' OR COUNTRY like 'United States of America') AND TRIM(DESCRIPTION) IS NOT NULL AND TRIM(DESCRIPTION) != \"\"",
                        null,
                        null,
                        null,
                        null);
            else
                cur = DBtracker.query(tblTable, null, "COUNTRY like ? AND TRIM(DESCRIPTION) IS NOT NULL AND TRIM(DESCRIPTION) != \"\"", new String[]{String.valueOf(Country)}, null, null,null);

            if(cur!=null)
            {
                if(cur.getCount()>0)
                {
                    array = new String[cur.getCount()];
                    cur.moveToFirst();
                    int i=0;
                    do
                    {
                        array[i] = getString(cur,"DESCRIPTION");
                        i++;
                    }
                    while(cur.moveToNext());
                }
            }
            cursorDeactivate(cur);
        }
        catch (Exception e)
        {
        }
        return array;
    }
    /**
     * Counts every row of the country, blank descriptions included, without the United States
     * spelling list. Its result can therefore differ from the length of GetStates for the same
     * country. Returns 0 when nothing matches.
     */
    public int GetStateCount(String Country)
    {
        int arrayCount = 0;
        Cursor cur = null;
        try {
            cur = DBtracker.query(tblTable, null, "COUNTRY like ?", new String[]{String.valueOf(Country)}, null, null,null);

            if(cur!=null)
            {
                if(cur.getCount()>0)
                {
                    arrayCount = cur.getCount();
                }
            }
            cursorDeactivate(cur);
        }
        catch (Exception e)
        {
        }
        return arrayCount;
    }
    /**
     * Returns the STATE_PROVINCE of the first row whose description matches, regardless of
     * country, or null if there is none.
     */
    public String GetStateCode(String State)
    {
        String Code = null;
        Cursor cur = null;
        try {
            cur = DBtracker.query(tblTable, null, "DESCRIPTION like ?", new String[]{String.valueOf(State)}, null, null,null);

            if(cur!=null)
            {
                if(cur.getCount()>0)
                {
                    cur.moveToFirst();
                    Code = getString(cur,"STATE_PROVINCE");
                }
            }
            cursorDeactivate(cur);
        }
        catch (Exception e)
        {
        }
        return Code;
    }
    /**
     * Does the reverse of GetStateCode. When one code exists in several countries, the first row
     * in table order wins; the two-argument overload narrows this by also matching COUNTRY.
     */
    public String GetState(String StateCode)
    {
        String State = null;
        Cursor cur = null;
        try {
            cur = DBtracker.query(tblTable, null, "STATE_PROVINCE like ?", new String[]{String.valueOf(StateCode)}, null, null,null);

            if(cur!=null)
            {
                if(cur.getCount()>0)
                {
                    cur.moveToFirst();
                    State = getString(cur,"DESCRIPTION");
                }
            }
            cursorDeactivate(cur);
        }
        catch (Exception e)
        {
        }

        return State;
    }
    public String GetState(String StateCode, String Country)
    {
        String State = null;
        Cursor cur = null;
        try {
            cur = DBtracker.query(tblTable, null, "COUNTRY like ? and STATE_PROVINCE like ?", new String[]{String.valueOf(Country), String.valueOf(StateCode)}, null, null, null);

            if (cur != null) {
                if (cur.getCount() > 0) {
                    cur.moveToFirst();
                    State = getString(cur, "DESCRIPTION");
                }
            }
            cursorDeactivate(cur);

        }
        catch (Exception e)
        {
        }
        return State;
    }

    @Override
    public void InsertDefaultValues(ContentValues objContent) {

    }

    @Override
    public void SetRequiredFields() {

    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }
}
