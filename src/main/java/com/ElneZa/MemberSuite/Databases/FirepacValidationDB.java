/*
 * Configures MainDB for one fixed table, USFIREPACKVALIDATION, keyed by CODE and shared across
 * events and users. It sets no required fields or defaults, and uses ITEM as end tag only when
 * none is already set.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;

import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

public class FirepacValidationDB extends MainDB{

    public FirepacValidationDB(Context context) {
        super(context);
    }

    @Override
    public void inisializeMainDB() {
        tblTable = "USFIREPACKVALIDATION";
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE");
        if (!CommonFunctions.HasValue(ObjEndTag)) {
            ObjEndTag = "ITEM";
        }
        PrimaryKey.clear();
        PrimaryKey.add("CODE");
    }

    @Override
    public void SetRequiredFields() {

    }

    @Override
    public void InsertDefaultValues(ContentValues Values) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }
}
