/*
 * Configures a rules table per game, named "GameRules_" followed by the value from GetGameID, with
 * no key columns and no required fields; it adds no query methods of its own.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;

import java.util.Arrays;

public class GameRulesDB extends MainDB
{

    public GameRulesDB(Context ctx)
    {
        super(ctx);
    }

    @Override
    public void SetRequiredFields()
    {

    }

    @Override
    public void inisializeMainDB()
    {
        ExceptionFields = Arrays.asList("ArrayOfDIS_APP_GET_GAME_RULES_SPResult", "ROOT", "ERROR_MESSAGE", "ERROR_CODE");
        ObjEndTag = "ITEM";
        tblTable = "GameRules_" + GetGameID();
        PrimaryKey.clear();
    }

    @Override
    public void InsertDefaultValues(ContentValues objContent)
    {

    }

    @Override
    public String UpdateGetCountQuery()
    {
        return null;
    }

}
