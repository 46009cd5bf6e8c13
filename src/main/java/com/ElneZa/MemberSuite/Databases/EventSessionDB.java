/*
 * Keeps the sessions of the current event in a table named from the event code, and serves the
 * app's session lists, searches, date pickers, notes export and conflict checks with hand-built
 * SQLite queries. Most fetch methods first test whether the user's my-session table, the notes
 * table and the track table exist and hold rows. They then pick the columns and left joins to
 * match, append the condition from GetSearchQuery and run the text through ExecuteRawQuery.
 * Returned cursors become EventSessions through cursorToSession, whose read type limits how many
 * columns are read. Sessions form a tree through PARENT_SESSION and MAIN_SESSION_CODE, which the
 * sub-session methods walk recursively and validateSession uses to keep relatives out of overlap
 * checks.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.util.ArraySet;
import android.util.Log;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.bean.EventSubSessions;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.parser.TrackParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MainFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class EventSessionDB extends MainDB {
    /**
     * Read depths for cursorToSession. ReadFull reads every mapped column, and ReadForList stops
     * before the block that only ReadFull reads. ReadForCheckbox reads only codes, status, flags,
     * local and GMT dates, main and parent titles and the hierarchy columns.
     */
    public static int ReadFull = 0;
    public static int ReadForList = 1;
    public static int ReadForCheckbox = 2;

    public EventSessionDB(Context C) {
        super(C);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ArrayOfDIS_APP_GET_SESSION_LIST_GENERAL_DELTA_SPResult", "TO_DELETE", "ROOT", "ERROR_MESSAGE", "ERROR_CODE");
        ObjEndTag = "ITEM";
        // The table is per event: "Session_" plus the event code with every hyphen and space
        // removed, so an event code such as "AB-1 2" maps to Session_AB12. Every query in this
        // class is built around tblTable, so it has to be set before any of them runs.
        tblTable = "Session" + "_" + GetEventCode().replaceAll("-", "").replaceAll(" ", "");
        // Clearing first keeps SESSION as the single primary-key column even when this setup runs
        // more than once.
        PrimaryKey.clear();
        PrimaryKey.add("SESSION");
    }

    /**
     * Lists sessions matching Search with the user's my-session columns and note text. Sessions
     * that have a note come first, then the rest by start time and lower-cased title. The cursor
     * is moved to its first row; if building or running the query throws, fChild goes to
     * cursorDeactivate and is returned as it stands, usually null.
     */
    public Cursor FetchNoteSort(String Search, boolean isMySessionTab) {
        // Lower-casing matches the LOWER(...) columns in the conditions, and doubling single
        // quotes keeps the text inside its SQL literal, so it's becomes it''s. An empty search
        // yields like '%%', which matches every row whose SESSION is not null.
        Search = CommonFunctions.convertStringToLowerCase(Search);
        Search = Search.replace("'", "''");
        Cursor fChild = null;

        try {
            // A side table is joined only when it exists and has at least one row. Otherwise its
            // columns are left out and STATUS is the constant 'D', the same value
            // addSubSessionToMySesssion treats as not yet added.
            boolean MySessionTableExists = Table_exists(MySessionDB.GetTableName(GetEventCode())) && MySessionDB.GetRecordsCount(MySessionDB.GetTableName(GetEventCode()), context) > 0;
            boolean MyNoteTableExists = Table_exists(NotesDB_16.GetTableName(GetEventCode())) && NotesDB_16.GetRecordsCount(NotesDB_16.GetTableName(GetEventCode()), context) > 0;

            String col;
            if (MySessionTableExists)
                col = "select ts.*,ms.User_ID,ms.isFromServer,ms.STATUS";
            else
                col = "select ts.* ,'D' as STATUS";

            if (MyNoteTableExists)
                col = col + ",tn.Notes";

            // sortdate normalises BEGIN_DATE_TIME through datetime() so ordering compares real
            // timestamps, and LT gives a case-insensitive title tie-break.
            col = col + ",datetime(BEGIN_DATE_TIME) as sortdate,LOWER(TITLE) as LT from " + tblTable + " ts";

            // The subquery keeps my-session rows of the current user and rows with no user at all,
            // so entries stored without a User_ID still attach to the session.
            if (MySessionTableExists)
                col = col + " left join (select * from " + MySessionDB.GetTableName(GetEventCode()) + " where (User_ID like '" + escapeLiteral(GetUserID()) + "' OR User_ID is NULL OR User_ID = ''))"
                        + " ms on ts.SESSION =  ms.SESSION";
            // Note rows join only for TYPE SESSION and the current user's ID, adding Notes as a
            // column; a session without a note keeps Notes null.
            if (MyNoteTableExists)
                col = col + " left join " + NotesDB_16.GetTableName(GetEventCode()) + " tn on tn.ITEMID = ts.SESSION and TYPE like 'SESSION' and tn.ID like '" + escapeLiteral(GetUserID()) + "'";

            col = col + " where";

            col = col + " (ts.SESSION like '%" + Search + "%'";

            // GetSearchQuery has side effects: with a non-empty search it rewrites the MyNotes
            // column of the user's note rows before returning its condition. The condition must
            // therefore be built before the query runs, as it is here.
            col = col + " OR " + GetSearchQuery(Search, isMySessionTab);

            // The closing parenthesis ends the OR group opened for the search, so the filters
            // after it apply to every match: locally created sessions and sessions without a start
            // time are dropped.
            col = col + ") and ts.isLocalyCreated='0' and BEGIN_DATE_TIME is NOT NULL and BEGIN_DATE_TIME != ''";

            col = col + " order by ";
            // Rows whose note is null or empty get 1 and the rest 0, so an ascending sort puts
            // sessions carrying a note first. A noted session at noon therefore precedes an
            // un-noted one at nine.
            if (MyNoteTableExists)
                col = col + "case when ifNULL (tn.NOTES,'') = '' then 1 else 0 end,";
            col = col + "sortdate, LT";

            fChild = ExecuteRawQuery(col);
            if (fChild != null)
                fChild.moveToFirst();


        } catch (Exception ignored) {
            cursorDeactivate(fChild);
        }
        return fChild;
    }


    /**
     * Builds the list for the my-session screen. Besides the note and my-session columns it adds
     * the track colour and the titles of the main and parent session. With isMySessionTab set it
     * keeps only rows whose my-session STATUS is A. Unlike FetchNoteSort it does not drop locally
     * created sessions.
     */
    public Cursor FetchNoteSortForMySession(String Search, boolean isMySessionTab) {
        Search = CommonFunctions.convertStringToLowerCase(Search);
        Search = Search.replace("'", "''");
        Cursor fChild = null;

        try {


            // Only existence is tested here, so an empty my-session table is still joined and its
            // columns are present; FetchNoteSort also requires rows.
            boolean MySessionTableExists = Table_exists(MySessionDB.GetTableName(GetEventCode()));
            boolean SessionTrackExists = Table_exists(TrackParser.GetTableName(GetEventCode())) && TrackParser.GetRecordsCount(TrackParser.GetTableName(GetEventCode()), context) > 0;
            boolean MyNoteTableExists = Table_exists(NotesDB_16.GetTableName(GetEventCode())) && NotesDB_16.GetRecordsCount(NotesDB_16.GetTableName(GetEventCode()), context) > 0;

            StringBuilder Columns = new StringBuilder();
            Columns.append("select DISTINCT ts.*, ");
            // Without track rows a blank literal takes the colour position. With them,
            // tc.TRACK_COLOR comes from joinTrackColorQuery as one or more r,g,b values joined by
            // |.
            Columns.append(SessionTrackExists ? "tc.TRACK_COLOR" : "''");

            if (MySessionTableExists)
                Columns.append(",ms.User_ID,ms.isFromServer,ms.STATUS");
            else
                Columns.append(" ,'D' as STATUS");

            if (MyNoteTableExists)
                Columns.append(",tn.NOTES as Notes");

            Columns.append(",datetime(ts.BEGIN_DATE_TIME) as sortdate, IFNULL(mainS.TITLE,'') as MAIN_TITLE,IFNULL(parentS.TITLE,'') as PARENT_TITLE,LOWER(ts.TITLE) as LT from " + tblTable + " ts");

            if (MySessionTableExists)
                Columns.append(" left join (select * from ").append(MySessionDB.GetTableName(GetEventCode())).append(" where (User_ID like '").append(escapeLiteral(GetUserID())).append("' OR User_ID is NULL OR User_ID = ''))").append(" ms on ts.SESSION =  ms.SESSION");

            if (SessionTrackExists)
                Columns.append(" left join ").append(joinTrackColorQuery()).append(" tc on tc.SESSION=ts.SESSION");

            // MAIN_TITLE resolves through a self-join on MAIN_SESSION_CODE. A session with no main
            // code normally joins no row, and IFNULL turns the missing title into an empty string.
            Columns.append(" left join " + tblTable + " mainS on IFNULL(ts.MAIN_SESSION_CODE,'') = mainS.SESSION");

            // The parent title is looked up only when the parent differs from the main session.
            // For MAIN_SESSION_CODE M and PARENT_SESSION M the PARENT_TITLE is empty, while for
            // parent P under main M it holds the title of P.
            Columns.append(" left join " + tblTable + " parentS on IFNULL(ts.PARENT_SESSION,'') = parentS.SESSION AND IFNULL(ts.MAIN_SESSION_CODE,'') != IFNULL(ts.PARENT_SESSION,'')");

            if (MyNoteTableExists)
                Columns.append(" left join " + NotesDB_16.GetTableName(GetEventCode())).append(" tn on tn.ITEMID = ts.SESSION and tn.TYPE like 'SESSION' and tn.ID like '").append(escapeLiteral(GetUserID())).append("'");

            Columns.append(" where");

            Columns.append(" (ts.SESSION like '%" + Search + "%'");

            Columns.append(" OR " + GetSearchQuery(Search, isMySessionTab));

            Columns.append(") and ts.BEGIN_DATE_TIME is NOT NULL and ts.BEGIN_DATE_TIME != ''");

            // Keeps only sessions the user has with status A; ms.STATUS is available only when the
            // my-session table was joined above.
            if (isMySessionTab)
                Columns.append("and ms.STATUS='A'");

            Columns.append( " order by ");
            if (MyNoteTableExists)
                Columns.append("case when ifNULL (tn.NOTES,'') = '' then 1 else 0 end,");
            Columns.append("sortdate, LT");

            fChild = ExecuteRawQuery(Columns.toString());
            if (fChild != null)
                fChild.moveToFirst();


        } catch (Exception ignored) {
            cursorDeactivate(fChild);
        }
        return fChild;
    }


    /**
     * Groups sessions by track. Sessions listed in the track table appear once per track they
     * belong to, with Track_Head set to the track title. They are followed by the sessions in no
     * track, which have a blank heading. Both halves share one column list so UNION can combine
     * them.
     */
    public Cursor FetchTrackSort(String Search, boolean isMySessionTab) {
        Search = CommonFunctions.convertStringToLowerCase(Search).replace("'", "''");
        Cursor fChild = null;
        try {
            boolean SessionTrackExists = Table_exists(TrackParser.GetTableName(GetEventCode())) && TrackParser.GetRecordsCount(TrackParser.GetTableName(GetEventCode()), context) > 0;
            boolean MySessionTableExists = Table_exists(MySessionDB.GetTableName(GetEventCode())) && MySessionDB.GetRecordsCount(MySessionDB.GetTableName(GetEventCode()), context) > 0;

            // Leading-comma list of the my-session columns, or a constant 'D' STATUS, which ends
            // up straight after GetTrackQuery's own computed columns.
            String MySessionCols = GetMySessionColumns(MySessionTableExists);

            String col;
            col = MySessionCols;

            if (SessionTrackExists)
                col = col + ",tc.TRACK_COLOR";

            // col ends with the FROM clause, so GetTrackQuery must place it after its select list
            // and before its joins.
            col = col + ",datetime(ts.BEGIN_DATE_TIME) as sortdate,LOWER(ts.TITLE) as LT From " + tblTable + " ts";

            String ques;
            // First half: with tracks present, an inner join to the track table yields Track_Head
            // from TRACK_TITLE and TRACK_SORTS 0. With no track rows the flags make it a plain
            // list with a blank heading.
            ques = GetTrackQuery(MySessionTableExists, SessionTrackExists, true, col, Search, isMySessionTab); // Sessions include from Tracks
            if (SessionTrackExists) {
                ques = ques + " Union " + GetTrackQuery(MySessionTableExists, SessionTrackExists, false, col, Search, isMySessionTab);// Sessions Not included from Tracks
                // This is appended to the second half's WHERE clause, which has no track join. It
                // removes every session that has any track row, compared case-insensitively
                // through lower(); without it the tracked sessions would appear again under the
                // blank heading.
                ques = ques + " And lower(ts.SESSION) Not In(select DISTINCT lower(SESSION) from " + TrackParser.GetTableName(GetEventCode()) + " Order by SESSION) and ts.isLocalyCreated='0'";
            }

            // TRACK_SORTS first puts every tracked row (0) ahead of the untracked ones (1). Within
            // those, rows group by track title, then start time, then title.
            ques = ques + " order by TRACK_SORTS, Track_Head, sortdate, LT";
            fChild = ExecuteRawQuery(ques);
            if (fChild != null)
                fChild.moveToFirst();

        } catch (Exception ignored) {
            cursorDeactivate(fChild);
        }

        return fChild;
    }

    /**
     * Builds the ms.* column list without knowing the columns in advance: a where 1=2 query
     * returns no rows but still reports every column name of the my-session table. The skipped
     * names are ones the session row supplies itself (SessionInsert writes TITLE, LOCATION, the
     * dates and Notes into the session table), so the joined row does not carry a second column of
     * the same name.
     */
    protected String GetMySessionColumns(boolean MySessionExists) {
        String MySessionCols = ",";
        if (MySessionExists) {
            Cursor fMySession = null;
            try {
                fMySession = ExecuteRawQuery("select * from " + MySessionDB.GetTableName(GetEventCode()) + " where 1=2");
            } catch (Exception ignored) {
                cursorDeactivate(fMySession);
                // If the probe query throws, an empty string is returned and the caller's select
                // list continues straight after ts.*.
                return "";
            }
            try {
                fMySession.moveToFirst();
                MySessionCols = ",";
                for (int i = 0; i < fMySession.getColumnCount(); i++) {
                    if (!fMySession.getColumnName(i).equals("SESSION") &&
                            !fMySession.getColumnName(i).equals("_id") &&
                            !fMySession.getColumnName(i).equals("Notes") &&
                            !fMySession.getColumnName(i).equals("TITLE") &&
                            !fMySession.getColumnName(i).equals("LOCATION") &&
                            !fMySession.getColumnName(i).equals("BEGIN_DATE_TIME") &&
                            !fMySession.getColumnName(i).equals("END_DATE_TIME")
                    ) MySessionCols = MySessionCols + "ms." + fMySession.getColumnName(i) + ",";
                }
                // Trims the trailing comma. Columns User_ID, isFromServer and STATUS first give
                // ",ms.User_ID,ms.isFromServer,ms.STATUS," and then
                // ",ms.User_ID,ms.isFromServer,ms.STATUS".
                if (CommonFunctions.HasValue(MySessionCols))
                    MySessionCols = MySessionCols.substring(0, MySessionCols.length() - 1);

                fMySession.close();
                return MySessionCols;
            } catch (Exception ignored) {
            }
            // Reached only when reading the column names throws; the cursor is released and the
            // list built up to that point is returned.
            cursorDeactivate(fMySession);
        } else
            MySessionCols = " ,'D' as STATUS";
        return MySessionCols;
    }

    /**
     * Builds one half of the FetchTrackSort union. The select list is the computed track columns,
     * the main and parent titles, then col, which carries the caller's remaining columns and the
     * FROM clause. The joins and the search filter follow.
     */
    public String GetTrackQuery(boolean MySessionTableExists, boolean SessionTrackExists, boolean IncludeTracks, String col, String Search, boolean isMySessionTab) {
        String ques = "";
        // Track_Head and TRACK_SORTS are the sort keys of the union. With IncludeTracks true and
        // tracks present a row takes its track title; otherwise it gets a blank title.
        // IncludeTracks alone decides whether TRACK_SORTS is 0 or 1.
        ques = "select DISTINCT ts.*, " + (IncludeTracks && SessionTrackExists ? "TRACK_TITLE" : "''") + " as Track_Head, " + (IncludeTracks ? "0" : "1") + " as TRACK_SORTS";
        ques = ques + ", IFNULL(mainS.TITLE,'') as MAIN_TITLE,IFNULL(parentS.TITLE,'') as PARENT_TITLE";
        ques = ques + col;

        if (MySessionTableExists)
            ques = ques + " left join (select * from " + MySessionDB.GetTableName(GetEventCode()) + " where (User_ID like '" + escapeLiteral(GetUserID()) + "' OR User_ID is NULL OR User_ID = ''))"
                    + " ms on ts.SESSION =  ms.SESSION";

        if (SessionTrackExists)
            ques = ques + " left join " + joinTrackColorQuery() + " tc on tc.SESSION=ts.SESSION";

        ques = ques + " left join " + tblTable + " mainS on IFNULL(ts.MAIN_SESSION_CODE,'') = mainS.SESSION";

        ques = ques + " left join " + tblTable + " parentS on IFNULL(ts.PARENT_SESSION,'') = parentS.SESSION AND IFNULL(ts.MAIN_SESSION_CODE,'') != IFNULL(ts.PARENT_SESSION,'')";

        // An inner join, so only sessions with a track row survive, once per track. DISTINCT keeps
        // a session that belongs to two tracks twice, because Track_Head differs.
        if (IncludeTracks && SessionTrackExists)
            ques = ques + " join " + TrackParser.GetTableName(GetEventCode()) + " tr on tr.SESSION = ts.SESSION";

        ques = ques + " where ";
        ques = ques + " (" + GetSearchQuery(Search, isMySessionTab);

        // Track_Head is the alias from the select list, which SQLite lets a WHERE clause refer to,
        // so searching for a track title finds every session in that track. Rows without a track
        // have a blank heading, which only an empty search matches.
        ques = ques + " OR LOWER(Track_Head) like '%" + Search + "%')";
        // Local sessions and sessions without a start time are dropped from both halves.
        ques = ques + " and ts.isLocalyCreated='0' and ts.BEGIN_DATE_TIME is NOT NULL and ts.BEGIN_DATE_TIME != ''";
        return ques;
    }

    /**
     * Returns the OR chain matching Search against title, description, location, tags and, when
     * there are notes, the user's decoded note text. The caller must lower-case and quote-escape
     * Search first, and the condition refers to the session table through the alias ts.
     */
    public String GetSearchQuery(String Search, boolean isMySessionTab) {
        String ques = "";

        ques = ques + "LOWER(ts.TITLE) like '%" + Search + "%'";
        // field_exists guards DESCRIPTION, so a table lacking that column still gets a valid
        // query.
        if (field_exists("DESCRIPTION"))
            ques = ques + " OR LOWER(ts.DESCRIPTION) like '%" + Search + "%'";
        ques = ques + " OR LOWER(ts.LOCATION) like '%" + Search + "%'";
        ques = ques + " OR LOWER(ts.TAGS) like '%" + Search + "%'";

        // The notes clause is added only with a non-empty search and an existing notes table; an
        // empty search leaves notes out.
        if (Table_exists(NotesDB_16.GetTableName(GetEventCode())) && CommonFunctions.HasValue(Search)) {

            String TempQue = "SELECT * from " + NotesDB_16.GetTableName(GetEventCode()) + " WHERE TYPE like 'SESSION' and ID like '" + escapeLiteral(GetUserID()) + "'";

            // Store the decoded note text in MyNotes so it can be searched with LIKE
            ContentValues objContent;
            // Runs on every call with a search, once per note row of the user, so the cost grows
            // with the number of notes. Plain notes are copied unchanged.
            Cursor fNotes = ExecuteRawQuery(TempQue);
            if (fNotes != null && fNotes.getCount() > 0) {
                fNotes.moveToFirst();
                do {
                    String Notes = getString(fNotes, "NOTES");
                    if (getBoolean(fNotes, "IS_ENCRYPTED") && CommonFunctions.HasValue(Notes))
                        Notes = CommonFunctions.convertBase64ToString(Notes);
                    objContent = new ContentValues();
                    objContent.put("MyNotes", Notes);
                    // The row is matched by ITEMID and user ID only, not by TYPE, so any note row
                    // of that user sharing the ITEMID receives the same MyNotes value.
                    DBtracker.update(NotesDB_16.GetTableName(GetEventCode()), objContent, "ITEMID like '" + escapeLiteral(getString(fNotes, "ITEMID")) + "' and ID like '" + escapeLiteral(GetUserID()) + "'", null);
                    objContent.clear();

                } while (fNotes.moveToNext());

            }
            cursorDeactivate(fNotes);


            // A correlated EXISTS matches a session when one of the user's session notes for it
            // contains the search in MyNotes. That is why the MyNotes writes above have to finish
            // before the returned text is executed.
            ques = ques + " OR EXISTS(select 1 from " + NotesDB_16.GetTableName(GetEventCode()) + " where ITEMID = ts.SESSION and TYPE like 'SESSION' and ID like '" + escapeLiteral(GetUserID()) + "'";
            ques = ques + " and (MyNotes like '%" + Search + "%'))";
        }
        return ques;
    }

    /**
     * Shorthand with no track filter and no my-session restriction.
     */
    public Cursor FetchForDate(String BEGIN_DATE_TIME, String Search, boolean matchSessionID) {
        return FetchForDate(BEGIN_DATE_TIME, Search, matchSessionID, false, false, "");
    }

    /**
     * Shorthand where only the my-session restriction can be chosen.
     */
    public Cursor FetchForDate(String BEGIN_DATE_TIME, String Search, boolean matchSessionID, boolean ListMySessionOnly) {
        return FetchForDate(BEGIN_DATE_TIME, Search, matchSessionID, ListMySessionOnly, false, "");
    }

    /**
     * Main list query for the agenda. It covers one day or all days, an optional search, and
     * either the user's sessions only or one track only. Each row carries the track colour, main
     * and parent titles and whether the session has sub sessions. With matchSessionID the search
     * is the session code and every other filter is skipped. The cursor is not moved and is null
     * when the query throws.
     */
    public Cursor FetchForDate(String BEGIN_DATE_TIME, String Search, boolean matchSessionID, boolean ListMySessionOnly, boolean FromTracks, String TrackID) {
        Search = CommonFunctions.convertStringToLowerCase(Search);
        Search = Search.replace("'", "''");
        Cursor fChild = null;
        try {
            boolean MySessionTableExists = Table_exists(MySessionDB.GetTableName(GetEventCode())) && MySessionDB.GetRecordsCount(MySessionDB.GetTableName(GetEventCode()), context) > 0;

            boolean SessionTrackExists = Table_exists(TrackParser.GetTableName(GetEventCode())) && TrackParser.GetRecordsCount(TrackParser.GetTableName(GetEventCode()), context) > 0;

            String MySessionCols = GetMySessionColumns(MySessionTableExists);

            String ques;
            ques = "select DISTINCT ts.*" + MySessionCols;

            ques = ques + ", " + (SessionTrackExists ? "tc.TRACK_COLOR" : "''");
            ques = ques + ",datetime(ts.BEGIN_DATE_TIME) as sortdate, IFNULL(mainS.TITLE,'') as MAIN_TITLE,IFNULL(parentS.TITLE,'') as PARENT_TITLE,CASE when (ss.SESSION is NULL) then '0' else '1' END as isSubSessionAvailable  from " + tblTable + " ts";

            if (MySessionTableExists)
                ques = ques + " left join (select * from " + MySessionDB.GetTableName(GetEventCode()) + " where (User_ID like '" + escapeLiteral(GetUserID()) + "' OR User_ID is NULL OR User_ID = ''))"
                        + " ms on ts.SESSION =  ms.SESSION";

            if (SessionTrackExists)
                ques = ques + " left join " + joinTrackColorQuery() + " tc on tc.SESSION=ts.SESSION";

            // Self-join on sessions whose MAIN_SESSION_CODE is this session, used only to compute
            // isSubSessionAvailable. No ss columns are selected, so DISTINCT folds the repeated
            // rows of a session with several children back into one.
            ques = ques + " left join " + tblTable + " ss on IFNULL(ss.MAIN_SESSION_CODE,'') = ts.SESSION ";

            ques = ques + " left join " + tblTable + " mainS on IFNULL(ts.MAIN_SESSION_CODE,'') = mainS.SESSION";

            ques = ques + " left join " + tblTable + " parentS on IFNULL(ts.PARENT_SESSION,'') = parentS.SESSION AND IFNULL(ts.MAIN_SESSION_CODE,'') != IFNULL(ts.PARENT_SESSION,'')";

            // LIKE without wildcards compares the whole code while ignoring ASCII case, so the
            // lower-cased Search still finds codes written in capitals.
            if (matchSessionID)
                ques = ques + " where (ts.SESSION like '" + Search + "')";
            else {
                // With no search, no my-session restriction and no track, only top-level sessions
                // (empty MAIN_SESSION_CODE) are listed. Any of those three opens the list to sub
                // sessions too. 1=1 gives the following conditions a valid start.
                ques = (CommonFunctions.HasValue(Search) || ListMySessionOnly || FromTracks) ? ques + " where 1=1 AND " : ques + " where IFNULL(ts.MAIN_SESSION_CODE, '') = '' AND ";

                // Both sides go through date(), so only the day is compared and any time on that
                // day matches. An empty BEGIN_DATE_TIME means all days.
                if (CommonFunctions.HasValue(BEGIN_DATE_TIME))
                    ques = ques + " date(ts.BEGIN_DATE_TIME) = date('" + escapeLiteral(BEGIN_DATE_TIME) + "') and";

                // joinTrackQuery supplies the rest of the expression, giving lower(ts.SESSION) IN
                // (the lower-cased sessions of that TRACK_ID).
                if (FromTracks)
                    ques = ques + " lower(ts." + joinTrackQuery(TrackID) + " and";

                ques = ques + " (ts.SESSION like '%" + Search + "%'";
                if (CommonFunctions.HasValue(Search))
                    ques = ques + " OR " + GetSearchQuery(Search, ListMySessionOnly);

                if (ListMySessionOnly && !FromTracks)
                    ques = ques + ") and (STATUS='A' OR STATUS='I')";
                else
                    ques = ques + ") and ts.isLocalyCreated='0' and ts.BEGIN_DATE_TIME is NOT NULL and ts.BEGIN_DATE_TIME != ''";
            }

            ques = ques + " order by sortdate,LOWER(ts.TITLE)";
            // Unlike FetchNoteSort, the cursor is not moved here, so callers position it
            // themselves, as FetchSession and GetMysessions do.
            fChild = ExecuteRawQuery(ques);

        } catch (Exception ignored) {

        }
        return fChild;
    }

    /**
     * Same query as FetchForDate without the track colour join. With isVirtual, the day filter and
     * the start-time check use BEGIN_DATE_TIME_GMT converted to device local time instead of
     * BEGIN_DATE_TIME.
     */
    public Cursor FetchForDateGMT(String BEGIN_DATE_TIME, String Search, boolean matchSessionID, boolean ListMySessionOnly, boolean FromTracks, String TrackID, boolean isVirtual) {
        Search = CommonFunctions.convertStringToLowerCase(Search);
        Search = Search.replace("'", "''");
        Cursor fChild = null;
        try {

            boolean MySessionTableExists = Table_exists(MySessionDB.GetTableName(GetEventCode())) && MySessionDB.GetRecordsCount(MySessionDB.GetTableName(GetEventCode()), context) > 0;


            String MySessionCols = GetMySessionColumns(MySessionTableExists);

            String ques;
            ques = "select DISTINCT ts.*" + MySessionCols;

            ques = ques + ",datetime(ts.BEGIN_DATE_TIME) as sortdate, IFNULL(mainS.TITLE,'') as MAIN_TITLE,IFNULL(parentS.TITLE,'') as PARENT_TITLE,CASE when (ss.SESSION is NULL) then '0' else '1' END as isSubSessionAvailable  from " + tblTable + " ts";

            if (MySessionTableExists)
                ques = ques + " left join (select * from " + MySessionDB.GetTableName(GetEventCode()) + " where (User_ID like '" + escapeLiteral(GetUserID()) + "' OR User_ID is NULL OR User_ID = ''))"
                        + " ms on ts.SESSION =  ms.SESSION";


            ques = ques + " left join " + tblTable + " ss on IFNULL(ss.MAIN_SESSION_CODE,'') = ts.SESSION ";

            ques = ques + " left join " + tblTable + " mainS on IFNULL(ts.MAIN_SESSION_CODE,'') = mainS.SESSION";

            ques = ques + " left join " + tblTable + " parentS on IFNULL(ts.PARENT_SESSION,'') = parentS.SESSION AND IFNULL(ts.MAIN_SESSION_CODE,'') != IFNULL(ts.PARENT_SESSION,'')";

            if (matchSessionID)
                ques = ques + " where (ts.SESSION like '" + Search + "')";
            else {
                ques = (CommonFunctions.HasValue(Search) || ListMySessionOnly || FromTracks) ? ques + " where 1=1 AND " : ques + " where IFNULL(ts.MAIN_SESSION_CODE, '') = '' AND ";

                if (CommonFunctions.HasValue(BEGIN_DATE_TIME)) {
                    // datetime(..., 'localtime') shifts the stored GMT value into the device zone
                    // before the day is taken. A session late on one GMT day can therefore fall on
                    // the next or previous local day.
                    if (isVirtual)
                        ques = ques + " strftime('%Y-%m-%d', datetime(ts.BEGIN_DATE_TIME_GMT, 'localtime')) = date('" + escapeLiteral(BEGIN_DATE_TIME) + "') and";
                    else
                        ques = ques + " date(ts.BEGIN_DATE_TIME) = date('" + escapeLiteral(BEGIN_DATE_TIME) + "') and";
                }

                if (FromTracks)
                    ques = ques + " lower(ts." + joinTrackQuery(TrackID) + " and";

                ques = ques + " (ts.SESSION like '%" + Search + "%'";
                if (CommonFunctions.HasValue(Search))
                    ques = ques + " OR " + GetSearchQuery(Search, ListMySessionOnly);

                if (ListMySessionOnly && !FromTracks)
                    ques = ques + ") and (STATUS='A' OR STATUS='I')";
                else {
                    // For virtual lists the start-time check moves to the GMT column, matching the
                    // day filter above.
                    if (isVirtual)
                        ques = ques + ") and ts.isLocalyCreated='0' and ts.BEGIN_DATE_TIME_GMT is NOT NULL and ts.BEGIN_DATE_TIME_GMT != ''";
                    else
                        ques = ques + ") and ts.isLocalyCreated='0' and ts.BEGIN_DATE_TIME is NOT NULL and ts.BEGIN_DATE_TIME != ''";
                }
            }

            ques = ques + " order by sortdate,LOWER(ts.TITLE)";
            fChild = ExecuteRawQuery(ques);

        } catch (Exception ignored) {

        }
        return fChild;
    }

    /**
     * Overwrites the local begin and end times of every session with the GMT values shifted into
     * the device time zone. They are formatted as year-month-dayThour:minute:seconds with
     * fractional seconds, since %f gives SS.SSS. A row whose GMT column is null gets a null local
     * time.
     */
    public void updateSessionDateTOLocal() {
        String sSQL = "UPDATE " + tblTable + " SET BEGIN_DATE_TIME = strftime('%Y-%m-%dT%H:%M:%f', datetime(BEGIN_DATE_TIME_GMT,'localtime'))" +
                " , END_DATE_TIME = strftime('%Y-%m-%dT%H:%M:%f', datetime(END_DATE_TIME_GMT,'localtime'))";
        ExecuteRawQuery(sSQL);
    }

    /**
     * Lists sessions ordered by location, with no day filter. Sub sessions are always included,
     * because the WHERE starts with 1=1 instead of the top-level test FetchForDate uses.
     */
    public Cursor FetchForLocationSort(String Search, boolean matchSessionID, boolean ListMySessionOnly, boolean FromTracks, String TrackID) {
        Search = CommonFunctions.convertStringToLowerCase(Search);
        Search = Search.replace("'", "''");
        Cursor fChild = null;
        try {
            boolean MySessionTableExists = Table_exists(MySessionDB.GetTableName(GetEventCode())) && MySessionDB.GetRecordsCount(MySessionDB.GetTableName(GetEventCode()), context) > 0;

            boolean SessionTrackExists = Table_exists(TrackParser.GetTableName(GetEventCode())) && TrackParser.GetRecordsCount(TrackParser.GetTableName(GetEventCode()), context) > 0;

            String MySessionCols = GetMySessionColumns(MySessionTableExists);

            String ques;
            ques = "select DISTINCT ts.*" + MySessionCols;

            ques = ques + ", " + (SessionTrackExists ? "tc.TRACK_COLOR" : "''");
            ques = ques + ",datetime(ts.BEGIN_DATE_TIME) as sortdate, IFNULL(mainS.TITLE,'') as MAIN_TITLE,IFNULL(parentS.TITLE,'') as PARENT_TITLE,CASE when (ss.SESSION is NULL) then '0' else '1' END as isSubSessionAvailable  from " + tblTable + " ts";

            if (MySessionTableExists)
                ques = ques + " left join (select * from " + MySessionDB.GetTableName(GetEventCode()) + " where (User_ID like '" + escapeLiteral(GetUserID()) + "' OR User_ID is NULL OR User_ID = ''))"
                        + " ms on ts.SESSION =  ms.SESSION";

            if (SessionTrackExists)
                ques = ques + " left join " + joinTrackColorQuery() + " tc on tc.SESSION=ts.SESSION";

            ques = ques + " left join " + tblTable + " ss on IFNULL(ss.MAIN_SESSION_CODE,'') = ts.SESSION ";

            ques = ques + " left join " + tblTable + " mainS on IFNULL(ts.MAIN_SESSION_CODE,'') = mainS.SESSION";

            ques = ques + " left join " + tblTable + " parentS on IFNULL(ts.PARENT_SESSION,'') = parentS.SESSION AND IFNULL(ts.MAIN_SESSION_CODE,'') != IFNULL(ts.PARENT_SESSION,'')";

            if (matchSessionID)
                ques = ques + " where (ts.SESSION like '" + Search + "')";
            else {
                ques = ques + " where 1=1 AND ";

                if (FromTracks)
                    ques = ques + " lower(ts." + joinTrackQuery(TrackID) + " and";

                ques = ques + " (ts.SESSION like '%" + Search + "%'";
                if (CommonFunctions.HasValue(Search))
                    ques = ques + " OR " + GetSearchQuery(Search, ListMySessionOnly);

                if (ListMySessionOnly && !FromTracks)
                    ques = ques + ") and (STATUS='A' OR STATUS='I')";
                else
                    ques = ques + ") and ts.isLocalyCreated='0' and ts.BEGIN_DATE_TIME is NOT NULL and ts.BEGIN_DATE_TIME != ''";
            }

            // Sessions without a location go last
            ques = ques + " order by case when (ts.LOCATION is null OR ts.LOCATION == '') then 1 else 0 end, LOWER(ts.LOCATION), sortdate,LOWER(ts.TITLE)";
            fChild = ExecuteRawQuery(ques);

        } catch (Exception ignored) {

        }
        return fChild;
    }

    // Recursive CTE that splits the comma separated TAGS of each session into rows
    private String getSplitTagQuery() {
        // Each session is seeded with an empty tag and its TAGS plus a trailing comma. Each step
        // then cuts off the text before the first comma, since substr from 0 with length instr
        // yields instr-1 characters, and keeps the rest. For TAGS a,b the rows are ('', 'a,b,'),
        // ('a', 'b,') and ('b', ''), and recursion stops once rest is empty.
        return "WITH RECURSIVE split(SESSION, TAGS, rest) AS (  SELECT SESSION, '', TAGS || ',' FROM " + tblTable
                + "     UNION ALL  SELECT SESSION,          substr(rest, 0, instr(rest, ',')),         substr(rest, instr(rest, ',')+1)    FROM split   WHERE rest <> '') ";
    }

    /**
     * Finds sessions in progress at the moment given by UTC_OFFSET_MINUTE, which is compared as an
     * SQLite datetime string, optionally narrowed by the search. Neither sub sessions nor locally
     * created sessions are filtered out here.
     */
    public Cursor FetchLiveSessions(String Search, String UTC_OFFSET_MINUTE) {
        Search = CommonFunctions.convertStringToLowerCase(Search);
        Search = Search.replace("'", "''");
        Cursor fChild = null;
        try {
            boolean MySessionTableExists = Table_exists(MySessionDB.GetTableName(GetEventCode())) && MySessionDB.GetRecordsCount(MySessionDB.GetTableName(GetEventCode()), context) > 0;

            boolean SessionTrackExists = Table_exists(TrackParser.GetTableName(GetEventCode())) && TrackParser.GetRecordsCount(TrackParser.GetTableName(GetEventCode()), context) > 0;

            String MySessionCols = GetMySessionColumns(MySessionTableExists);

            String ques;
            ques = " select DISTINCT ts.*" + MySessionCols;

            ques = ques + ", " + (SessionTrackExists ? "tc.TRACK_COLOR" : "''");
            ques = ques + ",datetime(ts.BEGIN_DATE_TIME) as sortdate, IFNULL(mainS.TITLE,'') as MAIN_TITLE,IFNULL(parentS.TITLE,'') as PARENT_TITLE,CASE when (ss.SESSION is NULL) then '0' else '1' END as isSubSessionAvailable  from " + tblTable + " ts";

            if (MySessionTableExists)
                ques = ques + " left join (select * from " + MySessionDB.GetTableName(GetEventCode()) + " where (User_ID like '" + escapeLiteral(GetUserID()) + "' OR User_ID is NULL OR User_ID = ''))"
                        + " ms on ts.SESSION =  ms.SESSION";

            if (SessionTrackExists)
                ques = ques + " left join " + joinTrackColorQuery() + " tc on tc.SESSION=ts.SESSION";

            ques = ques + " left join " + tblTable + " ss on IFNULL(ss.MAIN_SESSION_CODE,'') = ts.SESSION ";

            ques = ques + " left join " + tblTable + " mainS on IFNULL(ts.MAIN_SESSION_CODE,'') = mainS.SESSION";

            ques = ques + " left join " + tblTable + " parentS on IFNULL(ts.PARENT_SESSION,'') = parentS.SESSION AND IFNULL(ts.MAIN_SESSION_CODE,'') != IFNULL(ts.PARENT_SESSION,'')";

            // The live condition that follows uses BETWEEN, which includes both ends, so a session
            // starting or ending exactly at the given time counts as live. Rows with a null begin
            // or end never match.
            ques = ques + " where 1=1 AND ";

            // Sessions running at the given time
            ques = ques + "datetime ('" + escapeLiteral(UTC_OFFSET_MINUTE) + "') BETWEEN datetime(ts.BEGIN_DATE_TIME) AND datetime(ts.END_DATE_TIME) ";

            // An empty search adds no condition, so every live session is returned.
            if (CommonFunctions.HasValue(Search)) {
                ques = ques + " AND (" + GetSearchQuery(Search, false);
                ques = ques + " OR (ts.SESSION like '%" + Search + "%')";
                ques = ques + ")";
            }

            ques = ques + " order by sortdate,LOWER(ts.TITLE)";
            fChild = ExecuteRawQuery(ques);

        } catch (Exception ignored) {

        }
        return fChild;
    }

    /**
     * Finds sessions that carry Search as one whole tag in their comma-separated TAGS. The result
     * can be limited to one track or to the user's sessions.
     */
    public Cursor FetchForTAG(String Search, boolean ListMySessionOnly, boolean FromTracks, String TrackID) {
        Search = CommonFunctions.convertStringToLowerCase(Search);
        Search = Search.replace("'", "''");
        Cursor fChild = null;
        try {
            boolean MySessionTableExists = Table_exists(MySessionDB.GetTableName(GetEventCode())) && MySessionDB.GetRecordsCount(MySessionDB.GetTableName(GetEventCode()), context) > 0;

            String MySessionCols = GetMySessionColumns(MySessionTableExists);

            String ques;
            ques = " select DISTINCT ts.*" + MySessionCols;

            ques = ques + ",datetime(ts.BEGIN_DATE_TIME) as sortdate, IFNULL(mainS.TITLE,'') as MAIN_TITLE,IFNULL(parentS.TITLE,'') as PARENT_TITLE,CASE when (ss.SESSION is NULL) then '0' else '1' END as isSubSessionAvailable  from " + tblTable + " ts";

            if (MySessionTableExists)
                ques = ques + " left join (select * from " + MySessionDB.GetTableName(GetEventCode()) + " where (User_ID like '" + escapeLiteral(GetUserID()) + "' OR User_ID is NULL OR User_ID = ''))"
                        + " ms on ts.SESSION =  ms.SESSION";

            ques = ques + " left join " + tblTable + " ss on IFNULL(ss.MAIN_SESSION_CODE,'') = ts.SESSION ";

            ques = ques + " left join " + tblTable + " mainS on IFNULL(ts.MAIN_SESSION_CODE,'') = mainS.SESSION";

            ques = ques + " left join " + tblTable + " parentS on IFNULL(ts.PARENT_SESSION,'') = parentS.SESSION AND IFNULL(ts.MAIN_SESSION_CODE,'') != IFNULL(ts.PARENT_SESSION,'')";

            ques = ques + " where 1=1 AND ";

            if (FromTracks)
                ques = ques + " lower(ts." + joinTrackQuery(TrackID) + " and";

            // The tag may be the whole list, its first, last or a middle entry
            ques = ques + " ( Lower(ts.TAGS) ='" + Search + "'";
            // For tags vip,keynote, the search keynote matches through the third pattern, while
            // key matches none of the four, unlike the substring search elsewhere. A space after a
            // comma becomes part of the tag, so vip, keynote would not match keynote.
            ques = ques + " OR Lower(ts.TAGS) like '" + Search + ",%'";
            ques = ques + " OR Lower(ts.TAGS) like '%," + Search + "'";
            ques = ques + " OR Lower(ts.TAGS) like '%," + Search + ",%'";

            if (ListMySessionOnly && !FromTracks)
                ques = ques + ") and (STATUS='A' OR STATUS='I')";
            else
                ques = ques + ") and ts.isLocalyCreated='0' and ts.BEGIN_DATE_TIME is NOT NULL and ts.BEGIN_DATE_TIME != ''";

            ques = ques + " order by sortdate,LOWER(ts.TITLE)";
            fChild = ExecuteRawQuery(ques);

        } catch (Exception ignored) {

        }
        return fChild;
    }

    // Returns the tail of a "lower(<alias>.SESSION) IN (...)" condition; callers supply the "lower(" prefix
    public String joinTrackQuery(String TID) {
        StringBuilder TQuery = new StringBuilder();
        TQuery.append("SESSION) IN(Select lower(SESSION) from ").append(TrackParser.GetTableName(GetEventCode()));
        // For TID 7 the full condition the caller builds reads lower(ts.SESSION) IN(Select
        // lower(SESSION) from <track table> where TRACK_ID = '7'). A null TID turns into the text
        // null through escapeLiteral.
        TQuery.append(" where TRACK_ID = '").append(escapeLiteral(TID)).append("')");
        return TQuery.toString();
    }

    private static String escapeLiteral(String value) {
        // Doubles single quotes so a value stays inside one SQL string literal, so it's becomes
        // it''s. String.valueOf maps null to the four letters null instead of throwing.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Subquery giving one row per MEETING and SESSION, whose TRACK_COLOR lists the colours of all
     * its tracks joined by |. A track with an empty colour takes the brand colour as r,g,b text.
     */
    public static String joinTrackColorQuery() {
        int red = Color.red(MainFragment.brandcolor);
        int green = Color.green(MainFragment.brandcolor);
        int blue = Color.blue(MainFragment.brandcolor);
        // A brand colour 0xFF336699 has components 51, 102 and 153, giving the text 51,102,153.
        String tempColorText = String.format("%d,%d,%d", red, green, blue);
        StringBuilder TQuery = new StringBuilder();
        String tmpColour = " CASE when (TRACK_COLOR = '') then '" + tempColorText + "' else TRACK_COLOR END as TRACK_COLOR";
        TQuery.append("(select MEETING,SESSION");
        TQuery.append(",group_concat(TRACK_COLOR,'|') as TRACK_COLOR").
                append(" FROM (SELECT MEETING, SESSION, ").
                append(tmpColour).append(", TRACK_TITLE FROM ");
        TQuery.append(TrackParser.GetTableName(GetEventCode()));
        // The inner query is ordered by TRACK_TITLE before grouping and concatenation.
        TQuery.append(" ORDER BY TRACK_TITLE) group by MEETING,SESSION)");
        return TQuery.toString();
    }

    /**
     * Returns distinct start days in ascending order. They come either from the user's sessions
     * with status A or I, or from all non-local sessions, optionally limited to one track or to
     * top-level sessions.
     */
    public List<Date> FetchAllDates(boolean ListMySessionOnly, boolean FromTracks, String TrackID) {
        List<Date> res = new ArrayList<>();
        Cursor fChild = null;
        try {
            // The my-session branch uses an inner join, so only sessions in the my-session table
            // for this user, or with no user, contribute days.
            if (ListMySessionOnly && !FromTracks) {
                boolean MySessionsExists = Table_exists(MySessionDB.GetTableName(GetEventCode())) && MySessionDB.GetRecordsCount(MySessionDB.GetTableName(GetEventCode()), context) > 0;

                String qry = "select date(ts.BEGIN_DATE_TIME) as BDate from " + tblTable + " ts";

                if (MySessionsExists)
                    qry = qry + " join (select * from " + MySessionDB.GetTableName(GetEventCode()) + " where (User_ID like '" + escapeLiteral(GetUserID()) + "' OR User_ID is NULL OR User_ID = ''))"
                            + " ms on ts.SESSION =  ms.SESSION";
                if (ListMySessionOnly)
                    qry = qry + " where (STATUS='A' OR STATUS='I') order by BDate ASC";
                else
                    qry = qry + " where IFNULL(PARENT_SESSION, '') = '' AND (STATUS='A' OR STATUS='I') order by BDate ASC";

                fChild = ExecuteRawQuery(qry);
            } else {
                // Outside the my-session view, local sessions are left out. A track limits the
                // days to that track; without one, only sessions with no PARENT_SESSION count.
                // FetchForDate judges top level by MAIN_SESSION_CODE instead.
                String CustomColumnquery = " isLocalyCreated='0'";
                if (FromTracks)
                    CustomColumnquery = CustomColumnquery + " AND lower(" + joinTrackQuery(TrackID);
                else if (!ListMySessionOnly)
                    CustomColumnquery = CustomColumnquery + " AND IFNULL(PARENT_SESSION, '') = ''  ";
                String[] columns = {"date(BEGIN_DATE_TIME) as BDate"};
                fChild = DBtracker.query(tblTable, columns, CustomColumnquery, null, null, null, "BDate ASC");
            }

            if (fChild != null && fChild.getCount() > 0) {
                fChild.moveToFirst();
                do {
                    // Null or empty days are skipped. contains relies on Date.equals, which
                    // compares the exact instant, so two rows for the same day parse to equal
                    // dates and are kept once. The ascending SQL order carries over to the list.
                    if (CommonFunctions.HasValue(fChild.getString(0))) {
                        Date currentDate = CommonFunctions.convertStringToDate("yyyy-MM-dd", fChild.getString(0));
                        if (!res.contains(currentDate))
                            res.add(currentDate);
                    }
                } while (fChild.moveToNext());
            }
        } catch (Exception ignored) {

        }

        // The cursor is released on both the normal and the exception path, and the method returns
        // a possibly empty list, never null.
        cursorDeactivate(fChild);
        return res;
    }

    /**
     * Like FetchAllDates, but with isVirtual the days come from BEGIN_DATE_TIME_GMT and are parsed
     * with convertStringToLocalDate.
     */
    public List<Date> FetchAllDatesWithGMT(boolean ListMySessionOnly, boolean FromTracks, String TrackID, boolean isVirtual) {
        List<Date> res = new ArrayList<>();
        Cursor fChild = null;
        try {
            if (ListMySessionOnly && !FromTracks) {
                boolean MySessionsExists = Table_exists(MySessionDB.GetTableName(GetEventCode())) && MySessionDB.GetRecordsCount(MySessionDB.GetTableName(GetEventCode()), context) > 0;

                // This branch selects the whole stored value rather than date(...), so BDate keeps
                // its time part and rows sort by full timestamp.
                String qry = "select " + (isVirtual ? "ts.BEGIN_DATE_TIME_GMT" : "ts.BEGIN_DATE_TIME") + " as BDate from " + tblTable + " ts";

                if (MySessionsExists)
                    qry = qry + " join (select * from " + MySessionDB.GetTableName(GetEventCode()) + " where (User_ID like '" + escapeLiteral(GetUserID()) + "' OR User_ID is NULL OR User_ID = ''))"
                            + " ms on ts.SESSION =  ms.SESSION";
                if (ListMySessionOnly)
                    qry = qry + " where (STATUS='A' OR STATUS='I') order by BDate ASC";
                else
                    qry = qry + " where IFNULL(PARENT_SESSION, '') = '' AND (STATUS='A' OR STATUS='I') order by BDate ASC";

                fChild = ExecuteRawQuery(qry);
            } else {
                String CustomColumnquery = " isLocalyCreated='0'";
                if (FromTracks)
                    CustomColumnquery = CustomColumnquery + " AND lower(" + joinTrackQuery(TrackID);
                else if (!ListMySessionOnly)
                    CustomColumnquery = CustomColumnquery + " AND IFNULL(PARENT_SESSION, '') = ''  ";
                String[] columns = {isVirtual ? "date(BEGIN_DATE_TIME_GMT) as BDate" : "date(BEGIN_DATE_TIME) as BDate"};
                fChild = DBtracker.query(tblTable, columns, CustomColumnquery, null, null, null, "BDate ASC");
            }

            if (fChild != null && fChild.getCount() > 0) {
                fChild.moveToFirst();
                do {
                    if (CommonFunctions.HasValue(fChild.getString(0))) {
                        Date currentDate;
                        if (isVirtual)
                            currentDate = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd", fChild.getString(0));
                        else
                            currentDate = CommonFunctions.convertStringToDate("yyyy-MM-dd", fChild.getString(0));

                        if (!res.contains(currentDate))
                            res.add(currentDate);
                    }
                } while (fChild.moveToNext());
            }
        } catch (Exception ignored) {

        }

        cursorDeactivate(fChild);
        return res;
    }

    /**
     * Looks up one session by code through FetchForDate's matchSessionID path and maps the first
     * row with a full read. Returns null when nothing matches or the query fails.
     */
    public EventSessions FetchSession(String SESSION) {
        Cursor fChild = FetchForDate("", SESSION, true);
        EventSessions m = null;
        try {
            if (fChild != null)
                if (fChild.getCount() > 0) {
                    fChild.moveToFirst();
                    m = cursorToSession(fChild);
                }
        } catch (Exception ignored) {
        } finally {
            cursorDeactivate(fChild);
        }
        return m;
    }

    /**
     * Same lookup, reading only the fields cursorToSession fills for ReadForCheckbox.
     */
    public EventSessions FetchSessionForCheckbox(String SESSION) {
        Cursor fChild = FetchForDate("", SESSION, true);
        EventSessions m = null;
        try {
            if (fChild != null)
                if (fChild.getCount() > 0) {
                    fChild.moveToFirst();
                    m = cursorToSession(fChild, ReadForCheckbox);
                }
        } catch (Exception ignored) {
        } finally {
            cursorDeactivate(fChild);
        }
        return m;
    }

    /**
     * Full read of the cursor's current row.
     */
    public static EventSessions cursorToSession(Cursor c) {
        return cursorToSession(c, ReadFull);
    }

    /**
     * Maps the current row into a new EventSessions. ReadForCheckbox stops after the hierarchy
     * fields, ReadFull reads everything, and any other value reads the list fields. If an
     * exception occurs part-way, the fields read so far are kept and the object is still returned;
     * it is null only if construction itself throws.
     */
    public static EventSessions cursorToSession(Cursor c, int readType) {
        EventSessions m = null;
        try {
            m = new EventSessions();
            m.SESSION = getString(c, "SESSION");

            m.STATUS = getString(c, "STATUS");
            m.CONFIGURABLE = getBoolean(c, "CONFIGURABLE");
            m.COMPLIMENTARY = getBoolean(c, "COMPLIMENTARY");

            m.isLocalyCreated = getBoolean(c, "isLocalyCreated");
            m.isSubSessionAvailable = getBoolean(c, "isSubSessionAvailable");
            m.BEGIN_DATE_TIME = getDate(c, "BEGIN_DATE_TIME");
            m.END_DATE_TIME = getDate(c, "END_DATE_TIME");

            m.BEGIN_DATE_TIME_GMT = getDate_Local(c, "BEGIN_DATE_TIME_GMT");
            m.END_DATE_TIME_GMT = getDate_Local(c, "END_DATE_TIME_GMT");

            m.PARENT_TITLE = getString(c, "PARENT_TITLE");
            m.MAIN_TITLE = getString(c, "MAIN_TITLE");
            m.PARENT_SESSION = getString(c, "PARENT_SESSION");
            m.MAIN_SESSION_CODE = getString(c, "MAIN_SESSION_CODE");
            m.MEETING = getString(c, "MEETING");
            // Rows without MEETING fall back to the current event code.
            if (!CommonFunctions.HasValue(m.MEETING))
                m.MEETING = GetEventCode();

            if (readType != ReadForCheckbox) {
                m.TITLE = getString(c, "TITLE");
                m.TAGS = getString(c, "TAGS");
                m.LOCATION = getString(c, "LOCATION");
                m.LOCATION_URL = getString(c, "LOCATION_URL");
                m.HANDOUT_ICON = getBoolean(c, "HANDOUT_ICON");
                m.BADGE1 = getBoolean(c, "BADGE1");
                m.BADGE2 = getBoolean(c, "BADGE2");
                m.BADGE3 = getBoolean(c, "BADGE3");
                m.BADGE4 = getBoolean(c, "BADGE4");
                m.BADGE5 = getBoolean(c, "BADGE5");
                m.BADGE6 = getBoolean(c, "BADGE6");
                m.BADGE7 = getBoolean(c, "BADGE7");
                m.BADGE8 = getBoolean(c, "BADGE8");
                m.BADGE9 = getBoolean(c, "BADGE9");
                m.BADGE10 = getBoolean(c, "BADGE10");

                // Filled from joinTrackColorQuery's column, which can hold several r,g,b values
                // separated by |, one per track.
                m.TRACK_COLOR = getString(c, "TRACK_COLOR");

                if (readType == ReadFull) {
                    m.IS_DEFAULT = getBoolean(c, "IS_DEFAULT");
                    m.EVALUATION_ENABLED = getBoolean(c, "EVALUATION_ENABLED");
                    m.EVALUATION_URL = getString(c, "EVALUATION_URL");
                    m.POLL_SURVEY_ID = getInt(c, "POLL_SURVEY_ID");
                    m.POLL_COUNT = getInt(c, "POLL_COUNT");
                    m.DESCRIPTION = getString(c, "DESCRIPTION");
                    m.SESSION_EVALUATION = getInt(c, "SESSION_EVALUATION");
                    m.EVALUATION_COMPLETED = getBoolean(c, "EVALUATION_COMPLETED");
                    m.POLL_COMPLETED = getBoolean(c, "POLL_COMPLETED");
                    m.ROOM_NUMBER = getString(c, "ROOM_NUMBER");

                    // FLOORMAP_NUMBER wins when it has a value; FLOORPLAN_NUMBER is read only as a
                    // fallback.
                    m.FLOORPLAN_NUMBER = getString(c, "FLOORMAP_NUMBER");
                    if (!CommonFunctions.HasValue(m.FLOORPLAN_NUMBER))
                        m.FLOORPLAN_NUMBER = getString(c, "FLOORPLAN_NUMBER");

                    m.SOURCE = getString(c, "SOURCE");
                    m.EXT_REG_ID = getString(c, "EXT_REG_ID");
                    m.UNIT_PRICE = getDouble(c, "UNIT_PRICE");
                    m.QUANTITY = getDouble(c, "QUANTITY");
                    // FetchAllSessionsNotes aliases ms.NOTES to Notes so it lands here. With
                    // IS_ENCRYPTED set the text is still Base64, and callers decode it, as
                    // EmailFromDatabase does.
                    m.Notes = getString(c, "Notes");
                    m.isEncrypted = getBoolean(c, "IS_ENCRYPTED");
                    m.CREATOR = getBoolean(c, "CREATOR");

                    m.ABSTRACT = getString(c, "ABSTRACT");
                    m.REG_REQUIRED = getBoolean(c, "REG_REQUIRED");
                    m.REG_REQUIRED_SES = getBoolean(c, "REG_REQUIRED_SES");
                    m.POLL_URL = getString(c, "POLL_URL");
                    m.QA_STATUS = getString(c, "QA_STATUS");

                    m.UD_FIELD1 = getString(c, "UD_FIELD1");

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return m;
    }

    /**
     * Returns the notes of the current user, or of no user, for sessions in the my-session table.
     * The INNER joins leave out sessions without a note or outside my sessions, and empty notes
     * are excluded. The cursor is moved to its first row. It is null when the notes table is
     * missing or the query throws.
     */
    public Cursor FetchMySessionsNotes() {
        Cursor fChild = null;
        try {

            if (Table_exists(NotesDB_16.GetTableName(GetEventCode()))) {
                fChild = ExecuteRawQuery("select ts.TITLE, ms.NOTES, ms.IS_ENCRYPTED, ts.BEGIN_DATE_TIME, ts.END_DATE_TIME from " + tblTable + " ts INNER join " + NotesDB_16.GetTableName(GetEventCode())
                        + " ms on ts.SESSION =  ms.ITEMID INNER join " + MySessionDB.GetTableName(GetEventCode()) + " ps ON ms.ITEMID =ps.SESSION"
                        + " where (ms.ID like '" + escapeLiteral(GetUserID()) + "' OR ms.ID = '' OR ms.ID is NULL) and ms.NOTES !='' and TYPE='SESSION' ");

                fChild.moveToFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fChild;
    }

    /**
     * Same notes as FetchMySessionsNotes but for every session, because the my-session table is
     * only left-joined; rows are ordered by session code. NOTES is aliased to Notes so
     * cursorToSession puts it into the Notes field.
     */
    public Cursor FetchAllSessionsNotes() {
        Cursor fChild = null;
        try {
            if (Table_exists(NotesDB_16.GetTableName(GetEventCode()))) {
                fChild = ExecuteRawQuery("select ts.TITLE, ms.NOTES as Notes, ms.IS_ENCRYPTED, ts.BEGIN_DATE_TIME, ts.END_DATE_TIME from " + tblTable + " ts INNER join " + NotesDB_16.GetTableName(GetEventCode())
                        + " ms on ts.SESSION =  ms.ITEMID left join " + MySessionDB.GetTableName(GetEventCode()) + " ps ON ms.ITEMID =ps.SESSION"
                        + " where (ms.ID like '" + escapeLiteral(GetUserID()) + "' OR ms.ID = '' OR ms.ID is NULL) and ms.NOTES !='' and TYPE='SESSION' order by ts.SESSION");
                fChild.moveToFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fChild;
    }

    /**
     * Builds an HTML summary of the user's session notes: a bold underlined heading, then for each
     * session its title, start date and hour, end hour and note text. For a note "bring slides" on
     * a session titled Welcome, the entry is Welcome, start - end in bold with the note on the
     * next line. Returns an empty string when there are no notes or anything fails.
     */
    public String EmailFromDatabase() {
        Cursor fSession = FetchAllSessionsNotes();
        String res = "";
        try {
            if (fSession != null)
                if (fSession.getCount() > 0) {
                    fSession.moveToFirst();
                    res = "<b><u>" + getMessage(context, "APP_Sess_Notes_Colon") + "</u></b><br/>";
                    do {
                        EventSessions Session = cursorToSession(fSession);
                        // Encrypted notes are stored as Base64 and decoded here, and sessions
                        // whose note is empty add nothing.
                        if (Session != null)
                            if (CommonFunctions.HasValue(Session.Notes))
                                res = res + "     <br/><b>" + Session.TITLE + ", " +
                                        CommonFunctions.convertDateToString(AppSharedPref.getAppDateFormat() + " " + AppSharedPref.getAppHourFormat(), Session.BEGIN_DATE_TIME) + " - " +
                                        CommonFunctions.convertDateToString(AppSharedPref.getAppHourFormat(), Session.END_DATE_TIME) +
                                        "</b><br/>" +
                                        "     " + ((Session.isEncrypted ? CommonFunctions.convertBase64ToString(Session.Notes) : Session.Notes)) +
                                        "<br/>";
                    } while (fSession.moveToNext());
                }

        } catch (Exception ignored) {
        } finally {
            cursorDeactivate(fSession);
        }
        return res;

    }


    public List<EventSessions> GetMysessions(String Search) {
        List<EventSessions> res = new ArrayList<>();
        // Covers every day and includes sub sessions, limited to the user's sessions with status A
        // or I.
        Cursor fSession = FetchForDate("", Search, false, true);
        try {
            if (fSession != null)
                if (fSession.getCount() > 0) {
                    fSession.moveToFirst();
                    do {
                        EventSessions Session = cursorToSession(fSession);
                        if (Session != null)
                            res.add(Session);
                    } while (fSession.moveToNext());
                }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursorDeactivate(fSession);
        }
        return res;
    }

    public List<EventSessions> GetMySessionsForDate(String Search, String date) {
        List<EventSessions> res = new ArrayList<>();
        // Same, for the given day only.
        Cursor fSession = FetchForDate(date, Search, false, true);
        try {
            if (fSession != null)
                if (fSession.getCount() > 0) {
                    fSession.moveToFirst();
                    do {
                        EventSessions Session = cursorToSession(fSession);
                        if (Session != null)
                            res.add(Session);
                    } while (fSession.moveToNext());
                }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursorDeactivate(fSession);

        }
        return res;
    }


    public void SessionDelete(String SESSION) {
        try {
            // The code is a bound argument, so it needs no escaping; an unknown code deletes
            // nothing.
            DBtracker.delete(tblTable, "SESSION=? ", new String[]{SESSION});
        } catch (Exception ignored) {
        }
    }

    /**
     * Creates a locally made session and registers it as the user's session. The SESSION argument
     * only picks a row to delete first; the new row gets a code built from the current time.
     * Returns 1 when the inserts ran without throwing and 0 otherwise.
     */
    public int SessionInsert(String Title, String SESSION, String Location, String NormalStartDate,
                             String NormalEndDate, String Notes) {

        SessionDelete(SESSION);

        int ret = 0;
        try {
            ContentValues objContent = new ContentValues();

            // SQLite column names ignore case, so Title and Location fill TITLE and LOCATION.
            objContent.put("Title", Title);
            objContent.put("Location", Location);
            objContent.put("BEGIN_DATE_TIME", NormalStartDate);
            objContent.put("END_DATE_TIME", NormalEndDate);
            // isLocalyCreated 1 keeps the row out of every listing that filters on
            // isLocalyCreated='0'. The my-session list, which filters on STATUS, still shows it.
            objContent.put("isLocalyCreated", "1");
            objContent.put("Notes", Notes);

            // HHmmssddMMyyyy puts the time of day before day, month and year; 14:05:09 yields
            // 140509 followed by the date digits, so the code changes once per second.
            String EventDateTime = CommonFunctions.convertDateToString("HHmmssddMMyyyy", new Date());
            objContent.put("SESSION", EventDateTime);

            DBtracker.insert(tblTable, null, objContent);

            MySessionDB MDB = new MySessionDB(context);
            // The my-session row uses the generated code, not the SESSION argument.
            MDB.MySessionInsert(EventDateTime, false, true);
            MDB.close();
            objContent.clear();
            ret = 1;

        } catch (Exception ignored) {

        }

        return ret;

    }

    /**
     * Writes Notes into the session row itself, not the notes table, for rows whose code matches
     * case-insensitively through LIKE. Returns 1 even when no row matched, and 0 only when the
     * update throws.
     */
    public int SessionNotesInsert(String SESSION, String Notes) {
        int ret = 0;
        try {
            ContentValues objContent = new ContentValues();
            objContent.put("Notes", Notes);
            DBtracker.update(tblTable, objContent, "SESSION like'" + escapeLiteral(SESSION) + "'", null);

            objContent.clear();
            ret = 1;

        } catch (Exception ignored) {

        }
        return ret;
    }


    /**
     * Returns sessions whose LOCATION equals the argument exactly, ordered by the stored
     * BEGIN_DATE_TIME text. The cursor is moved to its first row, or is null if the query throws.
     */
    public Cursor Fetch(String FLOORPLAN_NUMBER) {
        Cursor fSession = null;
        try {
            fSession = DBtracker.query(tblTable, null, "LOCATION=?", new String[]{FLOORPLAN_NUMBER}, null, null, "BEGIN_DATE_TIME");
            fSession.moveToFirst();
        } catch (Exception ignored) {
        }
        return fSession;
    }


    /**
     * Full EventSessions for every session at the given location; the list is empty when there are
     * none or the cursor is null.
     */
    public List<EventSessions> getSessions(String Location) {
        final List<EventSessions> sessionList = new ArrayList<>();
        Cursor sessionCursor = Fetch(Location);
        if (sessionCursor != null)
            try {
                if (sessionCursor.getCount() > 0) {
                    sessionCursor.moveToFirst();
                    EventSessions session;
                    do {
                        session = cursorToSession(sessionCursor);
                        if (session != null)
                            sessionList.add(session);

                    } while (sessionCursor.moveToNext());
                }

            } catch (Exception ignored) {
            } finally {
                cursorDeactivate(sessionCursor);
            }

        return sessionList;
    }

    /**
     * Direct children of SESSION by PARENT_SESSION, reduced to title, sub-session and session
     * codes, ordered by start time and then title.
     */
    public List<EventSubSessions> fromDatabase(String SESSION) {
        List<EventSubSessions> res = new ArrayList<>();
        Cursor fSession = subSessionFetch(SESSION);
        try {
            if (fSession != null)
                if (fSession.getCount() > 0) {
                    fSession.moveToFirst();
                    do {
                        EventSubSessions subSessions = new EventSubSessions();
                        subSessions.setTitle(getString(fSession, "TITLE"));
                        subSessions.setSubSession(getString(fSession, "SUBSESSION"));
                        subSessions.setSession(getString(fSession, "SESSION"));
                        res.add(subSessions);

                    } while (fSession.moveToNext());

                }
        } catch (Exception ignored) {
        } finally {
            cursorDeactivate(fSession);
        }
        return res;
    }

    public Cursor subSessionFetch(String SESSION) {
        Cursor fSession = null;
        try {
            // IFNULL treats null and empty parents alike, so an empty SESSION argument returns
            // every top-level session.
            fSession = DBtracker.query(tblTable, null, "IFNULL(PARENT_SESSION,'')=?", new String[]{SESSION}, null, null, "datetime(BEGIN_DATE_TIME), LOWER(TITLE)");
            fSession.moveToFirst();
            return fSession;
        } catch (Exception ignored) {
            cursorDeactivate(fSession);
        }
        return fSession;
    }


    /**
     * Builds the sub-session tree under SESSION by PARENT_SESSION, with the user's status and the
     * start and end times. Level is the depth of the rows this call returns.
     */
    public ArrayList<EventSubSessions> fromDatabaseForList(String SESSION, int Level) {
        ArrayList<EventSubSessions> res = new ArrayList<>();
        Cursor Sessions = null;
        try {
            boolean MySessionTableExists = Table_exists(MySessionDB.GetTableName(GetEventCode())) && MySessionDB.GetRecordsCount(MySessionDB.GetTableName(GetEventCode()), context) > 0;

            String ques = "SELECT * FROM ";
            ques = ques + tblTable + " ts ";

            String col;
            if (MySessionTableExists)
                col = "select DISTINCT ts.*,ms.User_ID,ms.isFromServer,ms.STATUS";
            else
                col = "select DISTINCT ts.*,'D' as STATUS";

            col = col + ",CASE when (ss.SESSION is NULL) then '0' else '1' END as isSubSessionAvailable";

            col = col + " FROM " + tblTable + " ts ";

            if (MySessionTableExists)
                col = col + " left join (select * from " + MySessionDB.GetTableName(GetEventCode()) + " where (User_ID like '" + escapeLiteral(GetUserID()) + "' OR User_ID is NULL OR User_ID = ''))"
                        + " ms on ts.SESSION =  ms.SESSION";

            // Children are counted here by PARENT_SESSION, while FetchForDate uses
            // MAIN_SESSION_CODE for the same flag. DISTINCT folds rows repeated by several
            // children.
            col = col + " left join " + tblTable + " ss on IFNULL(ss.PARENT_SESSION,'') = ts.SESSION ";

            col = col + " WHERE IFNULL(ts.PARENT_SESSION,'')='" + escapeLiteral(SESSION) + "' ";

            col += " order by datetime(ts.BEGIN_DATE_TIME), LOWER(ts.TITLE) ";
            Sessions = ExecuteRawQuery(col);

            if (Sessions != null)
                if (Sessions.getCount() > 0) {
                    Sessions.moveToFirst();
                    do {
                        EventSubSessions subSessions = new EventSubSessions();
                        subSessions.setTitle(getString(Sessions, "TITLE"));
                        subSessions.setSubSession(getString(Sessions, "SUBSESSION"));
                        subSessions.setSession(getString(Sessions, "SESSION"));
                        subSessions.BEGIN_DATE_TIME = getDate(Sessions, "BEGIN_DATE_TIME");
                        subSessions.END_DATE_TIME = getDate(Sessions, "END_DATE_TIME");
                        subSessions.STATUS = getString(Sessions, "STATUS");
                        subSessions.isSubSessionAvailable = getBoolean(Sessions, "isSubSessionAvailable");
                        // Nested sub sessions are loaded at most three levels deep
                        if (subSessions.isSubSessionAvailable && 3 > Level) {
                            // Starting at Level 1, rows at Level 1 and 2 load their own children
                            // (3 > 1, 3 > 2), but rows at Level 3 do not, giving three levels. A
                            // call with Level 0 gives four.
                            subSessions.setEventSubSessions(fromDatabaseForList(subSessions.SESSION, Level + 1));
                        }
                        res.add(subSessions);
                    } while (Sessions.moveToNext());
                }
        } catch (Exception ex) {

            ex.printStackTrace();
        } finally {
            cursorDeactivate(Sessions);
        }
        return res;
    }


    /**
     * Flat search list of sessions whose MAIN_SESSION_CODE is SESSION, so it spans every depth
     * under that main session, not just direct children. Rows are filtered by
     * GetSearchSubSessionQuery and ordered by start time and title.
     */
    public ArrayList<EventSubSessions> fromDatabaseForList(String SESSION, String Search) {
        ArrayList<EventSubSessions> res = new ArrayList<>();
        Search = CommonFunctions.convertStringToLowerCase(Search);
        Search = Search.replace("'", "''");
        Cursor Sessions = null;
        try {

            boolean MySessionTableExists = Table_exists(MySessionDB.GetTableName(GetEventCode())) && MySessionDB.GetRecordsCount(MySessionDB.GetTableName(GetEventCode()), context) > 0;

            String ques = "SELECT * FROM ";
            ques = ques + tblTable + " ts ";

            String col;
            if (MySessionTableExists)
                col = "select ts.*,ms.User_ID,ms.isFromServer,ms.STATUS";
            else
                col = "select ts.* ,'D' as STATUS";

            col = col + " FROM " + tblTable + " ts ";

            if (MySessionTableExists)
                col = col + " left join (select * from " + MySessionDB.GetTableName(GetEventCode()) + " where (User_ID like '" + escapeLiteral(GetUserID()) + "' OR User_ID is NULL OR User_ID = ''))"
                        + " ms on ts.SESSION =  ms.SESSION";

            col = col + " WHERE (";
            col = col + GetSearchSubSessionQuery(Search);
            col = col + ") AND IFNULL(MAIN_SESSION_CODE,'') = '" + escapeLiteral(SESSION) + "' ";

            col += " order by datetime(ts.BEGIN_DATE_TIME), LOWER(ts.TITLE) ";
            Sessions = ExecuteRawQuery(col);

            if (Sessions != null)
                if (Sessions.getCount() > 0) {
                    Sessions.moveToFirst();
                    do {
                        EventSubSessions subSessions = new EventSubSessions();
                        subSessions.setTitle(getString(Sessions, "TITLE"));
                        subSessions.setSubSession(getString(Sessions, "SUBSESSION"));
                        subSessions.setSession(getString(Sessions, "SESSION"));
                        subSessions.BEGIN_DATE_TIME = getDate(Sessions, "BEGIN_DATE_TIME");
                        subSessions.END_DATE_TIME = getDate(Sessions, "END_DATE_TIME");
                        subSessions.STATUS = getString(Sessions, "STATUS");
                        res.add(subSessions);
                    } while (Sessions.moveToNext());
                }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            cursorDeactivate(Sessions);
        }
        return res;
    }

    /**
     * Same condition as GetSearchQuery, except that null TAGS are read as empty text. It also
     * refreshes MyNotes on every call with a search.
     */
    public String GetSearchSubSessionQuery(String Search) {
        String ques = "";

        ques = ques + "LOWER(ts.TITLE) like '%" + Search + "%'";
        if (field_exists("DESCRIPTION"))
            ques = ques + " OR LOWER(ts.DESCRIPTION) like '%" + Search + "%'";
        ques = ques + " OR LOWER(ts.LOCATION) like '%" + Search + "%'";
        ques = ques + " OR LOWER(IFNULL(ts.TAGS,'')) like '%" + Search + "%'";

        if (Table_exists(NotesDB_16.GetTableName(GetEventCode())) && CommonFunctions.HasValue(Search)) {

            String TempQue = "SELECT * from " + NotesDB_16.GetTableName(GetEventCode()) + " WHERE TYPE like 'SESSION' and ID like '" + escapeLiteral(GetUserID()) + "'";

            // Store the decoded note text in MyNotes so it can be searched with LIKE
            ContentValues objContent;
            // One update per note row of the user, made before the EXISTS clause below reads the
            // text.
            Cursor fNotes = ExecuteRawQuery(TempQue);
            if (fNotes != null && fNotes.getCount() > 0) {
                fNotes.moveToFirst();
                do {
                    String Notes = getString(fNotes, "NOTES");
                    if (getBoolean(fNotes, "IS_ENCRYPTED") && CommonFunctions.HasValue(Notes))
                        Notes = CommonFunctions.convertBase64ToString(Notes);
                    objContent = new ContentValues();
                    objContent.put("MyNotes", Notes);
                    DBtracker.update(NotesDB_16.GetTableName(GetEventCode()), objContent, "ITEMID like '" + escapeLiteral(getString(fNotes, "ITEMID")) + "' and ID like '" + escapeLiteral(GetUserID()) + "'", null);
                    objContent.clear();

                } while (fNotes.moveToNext());

            }
            cursorDeactivate(fNotes);


            // Correlated on ts.SESSION, so the caller's session table must use the alias ts.
            ques = ques + " OR EXISTS(select 1 from " + NotesDB_16.GetTableName(GetEventCode()) + " where ITEMID = ts.SESSION and TYPE like 'SESSION' and ID like '" + escapeLiteral(GetUserID()) + "'";
            ques = ques + " and (MyNotes like '%" + Search + "%'))";
        }
        return ques;
    }

    /**
     * The details of the child of SESSION whose code is subSession. If there is none, it is an
     * empty object, not null.
     */
    public EventSubSessions fetchSubSessionDetails(String SESSION, String subSession) {
        EventSubSessions m = new EventSubSessions();
        Cursor fSubSession = subSessionDetailsFetch(SESSION, subSession);
        try {
            if (fSubSession != null)
                if (fSubSession.getCount() > 0) {
                    fSubSession.moveToFirst();
                    // All fields are overwritten on each row, so if several rows matched, the last
                    // one's values remain.
                    do {
                        m.TITLE = getString(fSubSession, "TITLE");

                        m.BEGIN_DATE_TIME = getDate(fSubSession, "BEGIN_DATE_TIME");
                        m.END_DATE_TIME = getDate(fSubSession, "END_DATE_TIME");
                        m.LOCATION = getString(fSubSession, "LOCATION");
                        m.LOCATION_URL = getString(fSubSession, "LOCATION_URL");
                        m.MEETING = getString(fSubSession, "MEETING");
                        m.DESCRIPTION = getString(fSubSession, "DESCRIPTION");

                        m.MOBILE_OPTIONS = getString(fSubSession, "MOBILE_OPTIONS");
                        m.ABSTRACT = getString(fSubSession, "ABSTRACT");
                        m.UD_FIELD4 = getDouble(fSubSession, "UD_FIELD4");
                        m.FLOORMAP_NUMBER = getString(fSubSession, "FLOORMAP_NUMBER");
                    } while (fSubSession.moveToNext());

                }
        } catch (Exception ignored) {
        } finally {
            cursorDeactivate(fSubSession);
        }

        return m;

    }

    public Cursor subSessionDetailsFetch(String SESSION, String SubSessionId) {
        Cursor subSesFetch = null;
        try {
            // Both values are bound: the row must have the code SubSessionId and SESSION as its
            // parent, with a null parent treated as empty.
            subSesFetch = DBtracker.query(tblTable, null, "IFNULL(PARENT_SESSION,'')=? AND SESSION=?", new String[]{SESSION, SubSessionId}, null, null, null);
            subSesFetch.moveToFirst();
            return subSesFetch;
        } catch (Exception ignored) {
            cursorDeactivate(subSesFetch);
        }
        return subSesFetch;
    }

    /**
     * Collects every descendant code of SESSION depth first by following PARENT_SESSION links. It
     * relies on those links having no cycle, since a session that is its own ancestor would
     * recurse forever. Unlike the other child queries there is no IFNULL, so an empty SESSION
     * matches only empty parents, not null ones.
     */
    private ArraySet<String> getIgnoreList(String SESSION) {
        ArraySet<String> res = new ArraySet<>();
        try {
            String Query = "SELECT SESSION from " + tblTable + " WHERE PARENT_SESSION ='" + escapeLiteral(SESSION) + "'";
            Cursor fSession = ExecuteRawQuery(Query);
            if (fSession != null) {
                if (fSession.getCount() > 0) {
                    fSession.moveToFirst();
                    do {
                        String m = getString(fSession, "SESSION");
                        if (CommonFunctions.HasValue(m)) {
                            res.add(m);
                            res.addAll(getIgnoreList(m));
                        }
                    } while (fSession.moveToNext());
                }
            }
        } catch (Exception ignored) {
        }
        return res;
    }

    public boolean validateSession(EventSessions newSess, Context context) {
        NewEventInfoParser newEventInfoParser = new NewEventInfoParser(context);
        String conflict_check = newEventInfoParser.getString(GetEventCode(), "CONFLICT_CHECK");
        newEventInfoParser.close();
        if (!CommonFunctions.HasValue(conflict_check) || conflict_check.equalsIgnoreCase("0"))
            return true;
        List<EventSessions> sess = new ArrayList<>();
        sess = getConcurrentSession(newSess);

        // Parents, the main session and all descendants of the new session never count as conflicts
        ArraySet<String> ignoreSes = new ArraySet<>();
        ignoreSes.add(newSess.PARENT_SESSION);
        ignoreSes.add(newSess.MAIN_SESSION_CODE);
        ignoreSes.addAll(getIgnoreList(newSess.SESSION));
        try {
            // Walks up the parent chain with FetchSession, adding each grandparent and further
            // ancestor, since the direct parent is already in the set. It stops at a missing
            // parent or an empty PARENT_SESSION.
            String pSes = newSess.PARENT_SESSION;
            while (CommonFunctions.HasValue(pSes)) {
                EventSessions pS = FetchSession(pSes);
                if (pS != null) {
                    pSes = pS.PARENT_SESSION;
                    ignoreSes.add(pSes);
                } else
                    break;
            }
        } catch (Exception ignored) {

        }
        if (sess.size() > 0) {
            for (EventSessions d : sess) {
                if (ignoreSes.contains(d.SESSION))
                    continue;
                Date newSB = newSess.BEGIN_DATE_TIME;
                Date newSE = newSess.END_DATE_TIME;
                Date oldSB = d.BEGIN_DATE_TIME;
                Date oldSE = d.END_DATE_TIME;
                // With old 10:00-11:00, a new 10:30-11:30, 10:15-10:45 or 09:30-10:30 conflicts,
                // but 11:00-12:00 or 09:00-10:00 does not, because touching ends are allowed. Both
                // sessions need begin and end dates, since compareTo throws on a null date.
                if ((newSB.compareTo(oldSB) >= 0 && newSB.compareTo(oldSE) < 0)
                        || (newSB.compareTo(oldSB) > 0 && newSE.compareTo(oldSE) < 0)
                        || (newSB.compareTo(oldSB) < 0 && newSE.compareTo(oldSB) > 0))
                    return false;
            }
        }
        return true;
    }

    /**
     * Returns the user's other sessions with status A or I, read with the checkbox fields, dates
     * included. The list is empty when the my-session table is missing or empty, or when the query
     * fails.
     */
    private ArrayList<EventSessions> getConcurrentSession(EventSessions Session) {
        ArrayList<EventSessions> res = new ArrayList<>();
        try {
            boolean MySessionTableExists = Table_exists(MySessionDB.GetTableName(GetEventCode())) && MySessionDB.GetRecordsCount(MySessionDB.GetTableName(GetEventCode()), context) > 0;
            if (!MySessionTableExists)
                return res;

            String col = "select ts.*,ms.User_ID,ms.isFromServer,ms.STATUS";
            col = col + " FROM " + tblTable + " ts ";
            col = col + " left join (select * from " + MySessionDB.GetTableName(GetEventCode()) + " where (User_ID like '" + escapeLiteral(GetUserID()) + "' OR User_ID is NULL OR User_ID = ''))"
                    + " ms on ts.SESSION =  ms.SESSION";
            // Leaving out the new session's own code keeps it from conflicting with itself when it
            // is already in the list.
            col = col + " where ts.SESSION != '" + escapeLiteral(Session.SESSION) + "'";
            col = col + " AND (ms.STATUS == 'A' OR ms.STATUS == 'I')";
            Cursor fChild = ExecuteRawQuery(col);
            if (fChild != null && fChild.getCount() > 0) {
                fChild.moveToFirst();
                do {
                    EventSessions ses = cursorToSession(fChild, ReadForCheckbox);
                    res.add(ses);
                } while (fChild.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return res;
    }

    /**
     * Collects every descendant of Session that came from the server, is configurable and
     * complimentary, and is not yet among the user's sessions (STATUS blank or D). The method only
     * returns these candidates.
     */
    public ArrayList<EventSessions> addSubSessionToMySesssion(String Session) {
        MySessionDB mdb = new MySessionDB(context);
        ArrayList<EventSessions> res = new ArrayList<>();
        try {
            List<EventSessions> subSessions = getAllSubSession(Session);
            for (EventSessions sess : subSessions) {
                if (sess.isLocalyCreated)
                    continue;
                if (sess.CONFIGURABLE && sess.COMPLIMENTARY && (!CommonFunctions.HasValue(sess.STATUS) || sess.STATUS.equals("D"))) {
                    res.add(sess);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        mdb.close();
        return res;
    }

    /**
     * Depth-first, flattened walk of the descendants of SESSION by PARENT_SESSION, where each
     * child is followed at once by all of its own descendants. As with getIgnoreList, the links
     * must not form a cycle.
     */
    private ArrayList<EventSessions> getAllSubSession(String SESSION) {
        ArrayList<EventSessions> res = new ArrayList<>();
        Cursor Sessions = null;
        try {
            boolean MySessionTableExists = Table_exists(MySessionDB.GetTableName(GetEventCode())) && MySessionDB.GetRecordsCount(MySessionDB.GetTableName(GetEventCode()), context) > 0;

            String col;
            if (MySessionTableExists)
                col = "select DISTINCT ts.*,ms.User_ID,ms.isFromServer,ms.STATUS";
            else
                col = "select DISTINCT ts.* ,'D' as STATUS";

            col = col + ",CASE when (ss.SESSION is NULL) then '0' else '1' END as isSubSessionAvailable";

            col = col + " FROM " + tblTable + " ts ";

            if (MySessionTableExists)
                col = col + " left join (select * from " + MySessionDB.GetTableName(GetEventCode()) + " where (User_ID like '" + escapeLiteral(GetUserID()) + "' OR User_ID is NULL OR User_ID = ''))"
                        + " ms on ts.SESSION =  ms.SESSION";

            col = col + " left join " + tblTable + " ss on IFNULL(ss.PARENT_SESSION,'') = ts.SESSION ";

            col = col + " WHERE IFNULL(ts.PARENT_SESSION,'')='" + escapeLiteral(SESSION) + "' ";

            col += " order by datetime(ts.BEGIN_DATE_TIME), LOWER(ts.TITLE) ";
            Sessions = ExecuteRawQuery(col);

            if (Sessions != null)
                if (Sessions.getCount() > 0) {
                    Sessions.moveToFirst();
                    do {
                        EventSessions subSessions = cursorToSession(Sessions);
                        res.add(subSessions);
                        if (subSessions.isSubSessionAvailable) {
                            res.addAll(getAllSubSession(subSessions.SESSION));
                        }
                    } while (Sessions.moveToNext());
                }
        } catch (Exception ex) {

            ex.printStackTrace();
        } finally {
            cursorDeactivate(Sessions);
        }
        return res;
    }

    @Override
    public void InsertDefaultValues(ContentValues objContent) {
        // Rows given this default are marked as not locally created, which is what the
        // isLocalyCreated='0' filters in this class select.
        objContent.put("isLocalyCreated", "0");
    }

    @Override
    public void SetRequiredFields() {
        // Required columns for MainDB; the list covers the hierarchy columns and the dates the
        // queries here read.
        ReqFilds = new String[]{"isLocalyCreated", "TITLE", "SESSION", "BEGIN_DATE_TIME", "END_DATE_TIME", "LOCATION", "DESCRIPTION", "MAIN_SESSION_CODE", "PARENT_SESSION"};
    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }

    /**
     * Distinct start days of non-local sessions that have a VIRTUAL_URL. A null VIRTUAL_URL fails
     * the <> test in SQL just as an empty one does.
     */
    public List<Date> FetchAllDatesForLiveStream() {
        List<Date> res = new ArrayList<>();
        Cursor fChild = null;
        try {

            String CustomColumnquery = " isLocalyCreated='0'AND VIRTUAL_URL<>''  ";

            String[] columns = {"date(BEGIN_DATE_TIME) as BDate"};
            fChild = DBtracker.query(tblTable, columns, CustomColumnquery, null, null, null, "BDate ASC");

            if (fChild != null && fChild.getCount() > 0) {
                fChild.moveToFirst();
                do {
                    if (CommonFunctions.HasValue(fChild.getString(0))) {
                        Date currentDate = CommonFunctions.convertStringToDate("yyyy-MM-dd", fChild.getString(0));
                        if (!res.contains(currentDate))
                            res.add(currentDate);
                    }
                } while (fChild.moveToNext());
            }
        } catch (Exception ignored) {

        }

        cursorDeactivate(fChild);
        return res;
    }


    /**
     * Returns non-local virtual sessions (non-empty VIRTUAL_URL) for one day or all days, matching
     * the search as FetchForDate does but without any joins. The full SQL is written to the log at
     * error level, and null is returned when anything throws.
     */
    public Cursor getLiveStreamSession(String Search, String BEGIN_DATE_TIME) {
        Search = CommonFunctions.convertStringToLowerCase(Search);
        Search = Search.replace("'", "''");
        Cursor fChild = null;
        try {

            String ques;
            ques = "select DISTINCT ts.*,datetime(ts.BEGIN_DATE_TIME) as sortdate   from " + tblTable + " ts";

            ques = ques + " where ts.VIRTUAL_URL<>'' AND ";
            if (CommonFunctions.HasValue(BEGIN_DATE_TIME))
                ques = ques + " date(ts.BEGIN_DATE_TIME) = date('" + escapeLiteral(BEGIN_DATE_TIME) + "') and";

            ques = ques + " (ts.SESSION like '%" + Search + "%'";
            if (CommonFunctions.HasValue(Search))
                ques = ques + " OR " + GetSearchQuery(Search, false);

            ques = ques + ") and ts.isLocalyCreated='0' and ts.BEGIN_DATE_TIME is NOT NULL and ts.BEGIN_DATE_TIME != ''";

            ques = ques + " order by sortdate,LOWER(ts.TITLE)";
            Log.e("LIVE_SESSION",ques);

            fChild = ExecuteRawQuery(ques);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return fChild;
    }



    /**
     * Reads one column of the first session whose code matches sessionID through case-insensitive
     * LIKE. Returns an empty string when no row matches or the query fails.
     */
    public String getString(String Field, String sessionID){
        String session = "";
        String sSQL = "select * from "+tblTable +" where SESSION like '"+escapeLiteral(sessionID)+"'";
        Cursor cursor = null;
        try {
            cursor = ExecuteRawQuery(sSQL);
            if(cursor != null && cursor.getCount() > 0){
                cursor.moveToFirst();
                session  = getString(cursor, Field);
            }
        }catch (Exception ignored){
        }
        cursorDeactivate(cursor);
        return session;
    }
}
