/*
 * Read-only helpers over the Category table. GetCategories lists every CATEGORY_TEXT,
 * GetCategoryCount counts the rows, and IsCategoryExist and GetCategoryCode look a category up by
 * its text through a LIKE match. Each method opens its own cursor and closes it in a finally
 * block. A failure is swallowed and returns the method's starting value: null, 0 or false.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

public class CategoryDB extends MainDB {

    public CategoryDB(Context c) {
        super(c);
    }

    @Override
    public void SetRequiredFields() {
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList(new String[]{"ArrayOfDIS_COUNTRY_LIST_VW", "ROOT", "ITEM", "ERROR_MESSAGE",
                "ERROR_CODE"});
        // A tag that already has a value is kept; ITEM is used only when none has been set.
        if (!CommonFunctions.HasValue(ObjEndTag))
            ObjEndTag = "ITEM";
        tblTable = "Category";
        PrimaryKey.clear();
        PrimaryKey.add("CATEGORY_ID");

    }

    @Override
    public void InsertDefaultValues(ContentValues objContent) {
    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }

    /**
     * The array is sized from getCount, giving one slot per row in the order the query returns
     * them. With no rows the method returns null, not an empty array.
     */
    public String[] GetCategories() {
        Cursor objCur = null;
        String category[] = null;
        try {

            objCur = DBtracker.query(tblTable, null, null, null, null, null, null);
            try {
                if (objCur != null && objCur.getCount() > 0) {
                    category = new String[objCur.getCount()];
                    objCur.moveToFirst();
                    int i = 0;
                    do {
                        String mAutoCallTimeStartSP = getString(objCur,
                                "CATEGORY_TEXT");
                        category[i] = mAutoCallTimeStartSP;
                        i++;
                    } while (objCur.moveToNext());
                }
            } catch (Exception e) {
            } finally {

                cursorDeactivate(objCur);
            }
        } catch (Exception e) {
        }

        return category;
    }
    /**
     * Queries the whole table only to read its row count; an empty table or a failed query leaves
     * the count at 0.
     */
    public int GetCategoryCount() {

        Cursor objCur = null;
        int count =0;
        try {

            objCur = DBtracker.query(tblTable, null, null, null, null, null, null);
            try {
                if (objCur != null && objCur.getCount() > 0) {
                    count = objCur.getCount();
                }
            } catch (Exception e) {
            } finally {

                cursorDeactivate(objCur);
            }
        } catch (Exception e) {
        }

        return count;
    }
    /**
     * LIKE is used without wildcards, so the whole stored text must match, but SQLite compares
     * ASCII letters without regard to case. For example, sports matches Sports. A % or _ inside
     * Cat still acts as a wildcard, and a null Cat is concatenated as the text null.
     */
    public boolean IsCategoryExist(String Cat) {
        Cursor objCur = null;
        boolean IsExist =false;
        try {
            // quotes are doubled so the text stays inside the SQL literal
            String escaped = CommonFunctions.HasValue(Cat) ? Cat.replace("'", "''") : Cat;
            objCur = DBtracker.query(tblTable, null, "CATEGORY_TEXT like '" + escaped + "'", null, null, null, null);
            try {
                if (objCur != null && objCur.getCount() > 0) {
                   IsExist =true;
                }
            } catch (Exception e) {
            } finally {

                cursorDeactivate(objCur);
            }
        } catch (Exception e) {
        }

        return IsExist;
    }

    /**
     * When several rows match, the CATEGORY_ID of the first row returned is used; when none match,
     * the result stays null.
     */
    public String GetCategoryCode(String Cat) {
        Cursor objCur = null;
        String CategoryId = null;
        try {
            // quotes are doubled so the text stays inside the SQL literal
            String escaped = CommonFunctions.HasValue(Cat) ? Cat.replace("'", "''") : Cat;
            objCur = DBtracker.query(tblTable, null, "CATEGORY_TEXT like '" + escaped + "'", null, null, null, null);
            try {
                if (objCur != null && objCur.getCount() > 0) {

                    objCur.moveToFirst();
                    CategoryId = getString(objCur,
                            "CATEGORY_ID");

                }
            } catch (Exception e) {
            } finally {

                cursorDeactivate(objCur);
            }
        } catch (Exception e) {
        }

        return CategoryId;
    }
}
