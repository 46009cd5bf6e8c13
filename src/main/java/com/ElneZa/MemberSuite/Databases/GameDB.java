/*
 * Manages a games table per event, named "Games_" plus the event code with hyphens and spaces
 * removed, and registers GAME_ID as its key. GetGame fetches one game by its exact id, and Search
 * matches text across three columns. Both methods return the cursor positioned at its first row.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

public class GameDB extends MainDB {
    public GameDB(Context ctx) {
        super(ctx);
    }

    @Override
    public void SetRequiredFields() {

    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ArrayOfDIS_APP_GET_GAMES_SPResult", "ROOT", "ERROR_MESSAGE", "ERROR_CODE");
        ObjEndTag = "ITEM";
        // For example, an event code "AB-12 X" gives the table name "Games_AB12X".
        tblTable = "Games_" + GetEventCode().replaceAll("-", "").replaceAll(" ", "");
        PrimaryKey.clear();
        PrimaryKey.add("GAME_ID");
    }

    @Override
    public void InsertDefaultValues(ContentValues objContent) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }

    public Cursor GetGame(String ID) {
        Cursor objCursor = null;
        try {
            // The ID must equal GAME_ID exactly. For example, "1" does not match "12".
            objCursor = (DBtracker.query(tblTable, null, "(GAME_ID = ?)", new String[]{ID}, null, null, null));
            // When nothing matches, moveToFirst fails quietly and the empty cursor is still
            // returned.
            objCursor.moveToFirst();
        } catch (Exception e) {
            cursorDeactivate(objCursor);
        }
        return objCursor;
    }

    public Cursor Search(String SearchTxt) {

        // Single quotes are doubled for the quoted SQL literal, so "O'Neil" becomes "o''neil".
        SearchTxt = CommonFunctions.convertStringToLowerCase(SearchTxt).replace("'", "''");
        Cursor objCursor = null;
        try {
            // A row matches when the text appears anywhere in DESCRIPTION, TITLE or GAME_TYPE;
            // both sides are lowercased, so case is ignored.
            objCursor = (DBtracker.query(tblTable, null, "(LOWER(DESCRIPTION) like '%" + SearchTxt + "%' OR LOWER(TITLE) like '%" + SearchTxt + "%' OR LOWER(GAME_TYPE) like '%" + SearchTxt + "%')", null, null, null, null));
            objCursor.moveToFirst();
        } catch (Exception e) {
            cursorDeactivate(objCursor);
        }
        return objCursor;
    }
}
