/*
 * Stores and queries one SQLite table of exhibitors per event, built on the MainDB base class; the
 * initialization hook sets the table name, primary key and XML item tag. The query methods build
 * raw SQL from a status code (Selected or Visited), a search term and a category chip, then return
 * a cursor already moved to its first row, which the caller must release. The list and lookup
 * methods turn each row into an ExhibitorsList bean through cursorToObj. When a search term is
 * given and the event has notes, the fetch methods first copy each note's plain text into the
 * notes table's MyNotes column so the search can match note text. Category lists come from
 * splitting comma-separated CATEGORY values.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.ExhibitorsList;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ExhibitorDB extends MainDB {
    /**
     * Status codes for the fetch methods: Selected adds a SELECTED like '1' filter, Visited adds
     * VISITED like '1', and NonSelected or any other value adds no status filter.
     */
    public static int NonSelected = 0, Visited = 2, Selected = 1;

    public ExhibitorDB(Context objContext) {
        super(objContext);
    }

    @Override
    public void inisializeMainDB() {
        //This Line is important. For Filtering Property Exceptions
        ExceptionFields = Arrays.asList("ArrayOfDIS_APP_GET_EXB_INFO_SPResult", "TO_DELETE", "ROOT", "ERROR_MESSAGE", "ERROR_CODE");
        ObjEndTag = "ITEM";
        // Hyphens and spaces are stripped from the event code, so event code "AB-12 X" gives table
        // "Exhibitor_AB12X"; GetTableName builds the same name and must stay in step with this
        // line.
        tblTable = "Exhibitor_" + GetEventCode().replaceAll("-", "").replaceAll(" ", "");
        // Clearing first means a repeated initialization still leaves EXB_ID as the only key
        // column.
        PrimaryKey.clear();
        PrimaryKey.add("EXB_ID");
    }

    /**
     * Static form of the table name, so other classes can reach an event's exhibitor table without
     * an instance.
     */
    public static String GetTableName(String EvCode) {
        return "Exhibitor_" + EvCode.replaceAll("-", "").replaceAll(" ", "");
    }

    /**
     * Reads only the row the cursor is on and never moves the cursor. If a read throws, the bean
     * keeps the fields set so far and is still returned, so a missing column gives a partly filled
     * object, not null.
     */
    public static ExhibitorsList cursorToObj(Cursor objCusor) {
        ExhibitorsList exhibitorsList = null;
        try {
            exhibitorsList = new ExhibitorsList();

            exhibitorsList.FULLADDRESS_1 = getString(objCusor, "FULLADDRESS_1");
            exhibitorsList.FULLADDRESS_2 = getString(objCusor, "FULLADDRESS_2");
            exhibitorsList.COMPANY = getString(objCusor, "COMPANY");
            exhibitorsList.EMAIL = getString(objCusor, "EMAIL");
            exhibitorsList.FAX = getString(objCusor, "FAX");
            exhibitorsList.EXB_ID = getString(objCusor, "EXB_ID");
            exhibitorsList.FLOORPLAN_NUMBER = getString(objCusor, "FLOORPLAN_NUMBER");
            // The bean's WORK_PHONE is filled from the table's PHONE column.
            exhibitorsList.WORK_PHONE = getString(objCusor, "PHONE");
            exhibitorsList.WEBSITE = getString(objCusor, "WEBSITE");
            exhibitorsList.LOGO = getString(objCusor, "LOGO");
            exhibitorsList.DESCRIPTION = getString(objCusor, "DESCRIPTION");
            exhibitorsList.BOOTH_NUMBER = getString(objCusor, "BOOTH_NUMBER");
            exhibitorsList.BOOTH_URL = getString(objCusor, "BOOTH_URL");
            exhibitorsList.CATEGORY = getString(objCusor, "CATEGORY");
            exhibitorsList.SOURCE = getString(objCusor, "SOURCE");
            exhibitorsList.FACEBOOK = getString(objCusor, "FACEBOOK");
            exhibitorsList.TWITTER = getString(objCusor, "TWITTER");
            exhibitorsList.LINKEDIN = getString(objCusor, "LINKEDIN");
            exhibitorsList.Status = getInt(objCusor, "Status");
            exhibitorsList.SELECTED = getInt(objCusor, "SELECTED");
            exhibitorsList.VISITED = getInt(objCusor, "VISITED");
            exhibitorsList.Notes = getString(objCusor, "Notes");
            // IS_ENCRYPTED marks Notes as Base64 text; EmailFromDatabase decodes it when this flag
            // is set.
            exhibitorsList.isEncrypted = getBoolean(objCusor, "IS_ENCRYPTED");
            exhibitorsList.CONTACT_PERSON = getString(objCusor, "CONTACT_PERSON");
            exhibitorsList.CONTACT_EMAIL = getString(objCusor, "CONTACT_EMAIL");
            exhibitorsList.INSTAGRAM = getString(objCusor, "INSTAGRAM");
        } catch (Exception ex) {

        }
        return exhibitorsList;
    }

    /**
     * Returns exhibitors filtered by status, by search text in company, booth or this user's
     * notes, and by category chip, ordered by SortCol. The cursor is already on its first row.
     */
    public Cursor ExhibitorFetch(int Status, String Search,
                                 String SortCol, String chip) {

        Cursor mCursor = null;
        try {
            // Lowercasing lets the term match LOWER(COMPANY), and doubling each single quote keeps
            // a quote in the term inside the SQL string literal.
            Search = CommonFunctions.convertStringToLowerCase(Search).replace("'", "''");
            // Note text joins the search only when the notes table exists and has at least one
            // row.
            boolean isNotesAvailable = (Table_exists(NotesDB_16.GetTableName(GetEventCode())) &&
                    NotesDB_16.GetRecordsCount(NotesDB_16.GetTableName(GetEventCode()), context) > 0);
            String whrBy = "";
            if (Status == Selected) {
                whrBy += (CommonFunctions.HasValue(whrBy) ? " and " : "") + "SELECTED like '1'";
            } else if (Status == Visited) {
                whrBy += (CommonFunctions.HasValue(whrBy) ? " and " : "") + "VISITED like '1'";
            }
            if (CommonFunctions.HasValue(whrBy) && CommonFunctions.HasValue(Search)) {
                whrBy += " and ";
            }
            if (CommonFunctions.HasValue(Search)) {
                // This parenthesis stays open until the closing one added after the optional notes
                // clause, so the notes OR is grouped with the other search terms. With Selected
                // and "acme" and no notes the filter is: SELECTED like '1' and (LOWER(COMPANY)
                // like '%acme%' OR BOOTH_NUMBER like '%acme%').
                whrBy += "(" + "LOWER(COMPANY) like '%"
                        + Search + "%' OR BOOTH_NUMBER like '%"
                        + Search + "%'";
            }

            // sortcolumn is the lowercased configured SORT_EXBS expression, added beside every
            // table column.
            String qry = "select  DISTINCT *,LOWER(" + getSortingOrder("SORT_EXBS", true) + ") as sortcolumn from " + tblTable;

            if (isNotesAvailable && CommonFunctions.HasValue(Search)) {
                String nTableName = NotesDB_16.GetTableName(GetEventCode());
                mCursor = ExecuteRawQuery("SELECT * from " + nTableName + " WHERE TYPE like 'EXHIBITOR' and ID like '" + GetUserID() + "'");
                if (mCursor != null & mCursor.getCount() > 0) {
                    mCursor.moveToFirst();
                    do {
                        String Notes = getString(mCursor, "NOTES");
                        // Encrypted notes are decoded before they are stored, so the LIKE below
                        // compares plain text.
                        if (getBoolean(mCursor, "IS_ENCRYPTED") && CommonFunctions.HasValue(Notes)) {
                            Notes = CommonFunctions.convertBase64ToString(Notes);
                        }

                        ContentValues cv = new ContentValues();
                        cv.put("MyNotes", Notes);
                        // Copies the decoded text into MyNotes for the note's ITEMID and the
                        // current user. The EXISTS clause below searches that column.
                        DBtracker.update(nTableName, cv, "ITEMID like '" + getString(mCursor, "ITEMID") + "' and ID like '" + GetUserID() + "'", null);
                        cv.clear();
                    } while (mCursor.moveToNext());
                }
                cursorDeactivate(mCursor);
                // Matches an exhibitor when this user's note for its EXB_ID contains the search
                // term.
                whrBy += " OR EXISTS(select 1 from " + nTableName + " where ITEMID = EXB_ID and TYPE like 'EXHIBITOR' and ID like '" + GetUserID() + "'";
                whrBy += " and (MyNotes like '%" + Search + "%'))";
            }

            if (CommonFunctions.HasValue(Search)) {
                whrBy += ")";
            }

            // The status and search filter built above is appended with AND after the where
            // clause a non-empty chip adds here, or with WHERE when there is no chip. All uses
            // LIKE '%%', which matches every non-null category.
            if (CommonFunctions.HasValue(chip)) {

                // Compared with the localized All label, not a fixed word.
                if (chip.equalsIgnoreCase(getMessage(context, "APP_All"))) {
                    qry += " where CATEGORY LIKE '%%'";
                } else if (chip.equalsIgnoreCase("Others")) {
                    qry += " where CATEGORY = ''";
                } else {
                    // The six patterns match the chip as the whole value, or at the start, middle
                    // or end of a comma list, with or without a space after the comma. For
                    // example, CATEGORY "food, drinks" matches chip "drinks" through '%, drinks'.
                    chip = chip.replace("'", "''");
                    qry += " where " + "(LOWER(CATEGORY) LIKE '" + chip + "'";
                    qry += " OR LOWER(CATEGORY) like '%," + chip + ",%'";
                    qry += " OR LOWER(CATEGORY) like '%," + chip + "'";
                    qry += " OR LOWER(CATEGORY) like '" + chip + ",%'";
                    qry += " OR LOWER(CATEGORY) like '%, " + chip + ",%'";
                    qry += " OR LOWER(CATEGORY) like '%, " + chip + "')";
                }
            }
            if (CommonFunctions.HasValue(whrBy)) {
                // With only a status and no chip this appends " where SELECTED like '1'"; with a
                // chip the filter follows the chip clause after AND.
                qry += (CommonFunctions.HasValue(chip) ? " AND " : " where ") + whrBy;
            }
            if (CommonFunctions.HasValue(SortCol)) {
                qry += " order by ";
                // SortCol is appended exactly as passed, so it must be a valid ORDER BY
                // expression.
                qry += SortCol;
            }
            mCursor = ExecuteRawQuery(qry);
            if (mCursor != null) {

                mCursor.moveToFirst();
            }
        } catch (Exception exMainDB) {
            // On failure the cursor is released, but the same reference is still returned, so a
            // caller may get null or a deactivated cursor.
            cursorDeactivate(mCursor);
        }
        return mCursor;

    }

    /**
     * Builds one UNION ALL branch per category, each tagging its rows with a CATEGORY_Head
     * heading, so an exhibitor listed under several categories appears once under each of them.
     * For the All or Others chip a further branch collects uncategorized rows under Others.
     */
    public Cursor ExhibitorFetchCategorySort(int Status, String Search, String chip) {
        boolean isNotesAvailable = false;
        Cursor mCursor = null;
        try {
            isNotesAvailable = (Table_exists(NotesDB_16.GetTableName(GetEventCode())) &&
                    NotesDB_16.GetRecordsCount(NotesDB_16.GetTableName(GetEventCode()), context) > 0);
            Search = CommonFunctions.convertStringToLowerCase(Search).replace("'", "''");
            List<String> arrCategories = GetAllCategories();
            // The 1=2 condition returns no rows but still exposes the table's column names.
            mCursor = ExecuteRawQuery("select DISTINCT * from " + tblTable + " where 1=2");
            mCursor.moveToFirst();
            String Columns = "";
            for (int i = 0; i < mCursor.getColumnCount(); i++) {
                if (!mCursor.getColumnName(i).equals("CATEGORY")) {
                    Columns += mCursor.getColumnName(i) + ",";
                }
            }
            if (CommonFunctions.HasValue(Columns))
                Columns.substring(0,
                        Columns.length() - 1);


            mCursor.close();
            String UnionSelect = "";

            String All = getMessage(context, "APP_All");

            for (String strLoop : arrCategories) {

                // With the All chip every category except All gets a branch. With any other chip
                // only the category equal to it (ignoring case) does.
                if (chip.equalsIgnoreCase(All) && !strLoop.equalsIgnoreCase(All) ||
                        (!chip.equalsIgnoreCase(All) && !strLoop.equalsIgnoreCase(All)) && strLoop.equalsIgnoreCase(chip)) {

                    // Quotes are doubled because strLoop goes into both the heading literal and
                    // the LIKE patterns.
                    strLoop = strLoop.replace("'", "''");

                    if (CommonFunctions.HasValue(UnionSelect)) {
                        UnionSelect += " Union All ";
                    }

                    UnionSelect += "Select * from (";

                    UnionSelect += "Select " + tblTable + ".*,'"
                            + strLoop
                            + "' as CATEGORY_Head From "
                            + tblTable + " where ";

                    String whrBy = "";

                    if (Status == Selected) {
                        whrBy += "SELECTED like '1'";
                    } else if (Status == Visited) {
                        whrBy += "VISITED like '1'";
                    }

                    if (CommonFunctions.HasValue(whrBy)) {
                        if (CommonFunctions.HasValue(whrBy))
                            whrBy += " and ";
                    }

                    // Matches the category as the whole CATEGORY value or as the first, middle or
                    // last item of a comma list. Unlike ExhibitorFetch, there are no
                    // space-after-comma forms here.
                    whrBy += "(" + "LOWER(CATEGORY) like '"
                            + strLoop + "'";
                    whrBy += " OR LOWER(CATEGORY) "
                            + "like '%," + strLoop + ",%'";
                    whrBy += " OR LOWER(CATEGORY) "
                            + "like '%," + strLoop + "'";
                    whrBy += " OR LOWER(CATEGORY) "
                            + "like '" + strLoop + ",%')";

                    if (CommonFunctions.HasValue(Search)) {
                        whrBy += " and (" + "LOWER(COMPANY) "
                                + "like '%" + Search + "%' OR "
                                + "BOOTH_NUMBER like '%"
                                + Search + "%')";
                    }

                    // Each branch is sorted inside its own parentheses by the event's
                    // SORT_EXBS_CAT clause, rewritten by getOrderBy.
                    whrBy += " Order by " + getOrderBy("SORT_EXBS_CAT");

                    UnionSelect += whrBy + ")";
                }
            }
            // The Others branch takes rows whose CATEGORY is NULL or empty, and is built only for
            // the All or Others chip.
            if (chip.equalsIgnoreCase(All) || chip.equalsIgnoreCase("Others")) {

                if (CommonFunctions.HasValue(UnionSelect)) {
                    UnionSelect += " Union All ";
                }

                UnionSelect += "Select * from (";

                UnionSelect += "Select " + tblTable + ".*,'"
                        + "Others"
                        + "' as CATEGORY_Head From "
                        + tblTable + " where ";

                String whrBy = "";

                if (Status == Selected) {
                    whrBy += "SELECTED like '1'";
                } else if (Status == Visited) {
                    whrBy += "VISITED like '1'";
                }

                if (CommonFunctions.HasValue(whrBy)) {
                    if (CommonFunctions.HasValue(whrBy))
                        whrBy += " and ";
                }
                if (chip.equalsIgnoreCase(All) ||
                        chip.equalsIgnoreCase("Others")) {
                    whrBy += "(CATEGORY IS NULL";
                    whrBy += " or CATEGORY like ''" + " )";
                }

                // The search group is left open here and closed after the optional notes clause,
                // the same structure as in ExhibitorFetch.
                if (CommonFunctions.HasValue(Search)) {
                    whrBy += " and (" + "LOWER(COMPANY) "
                            + "like '%" + Search + "%' OR "
                            + "BOOTH_NUMBER like '%"
                            + Search + "%'";
                }

                if (isNotesAvailable && CommonFunctions.HasValue(Search)) {
                    String nTableName = NotesDB_16.GetTableName(GetEventCode());
                    mCursor = ExecuteRawQuery("SELECT * from " + nTableName + " WHERE TYPE like 'EXHIBITOR' and ID like '" + GetUserID() + "'");
                    if (mCursor != null & mCursor.getCount() > 0) {
                        mCursor.moveToFirst();
                        do {
                            String Notes = getString(mCursor, "NOTES");
                            if (getBoolean(mCursor, "IS_ENCRYPTED") && CommonFunctions.HasValue(Notes)) {
                                Notes = CommonFunctions.convertBase64ToString(Notes);
                            }

                            ContentValues cv = new ContentValues();
                            cv.put("MyNotes", Notes);
                            DBtracker.update(nTableName, cv, "ITEMID like '" + getString(mCursor, "ITEMID") + "' and ID like '" + GetUserID() + "'", null);
                            cv.clear();
                        } while (mCursor.moveToNext());
                    }
                    cursorDeactivate(mCursor);
                    whrBy += " OR EXISTS(select 1 from " + nTableName + " where ITEMID = EXB_ID and TYPE like 'EXHIBITOR' and ID like '" + GetUserID() + "'";
                    whrBy += " and (MyNotes like '%" + Search + "%'))";
                }
                if (CommonFunctions.HasValue(Search)) {
                    whrBy += ")";
                }
                whrBy += " Order by " + getOrderBy("SORT_EXBS_CAT");

                UnionSelect += whrBy + ")";
            }
            if (Status == Selected) {
                UnionSelect += " where SELECTED like '1'";
            } else if (Status == Visited) {
                UnionSelect += " where VISITED like '1'";
            }

            // The outer sort groups rows by heading, ignoring case.
            UnionSelect += " Order by CATEGORY_Head COLLATE NOCASE";
            mCursor = ExecuteRawQuery(UnionSelect);
            mCursor.moveToFirst();
        } catch (Exception exMainDB) {
            cursorDeactivate(mCursor);
        }
        return mCursor;

    }

    /**
     * Reads the event's order clause for Key, renames CATEGORY to the CATEGORY_Head alias, and
     * adds COLLATE NOCASE after each comma-separated term. For example, "CATEGORY,COMPANY" becomes
     * "CATEGORY_Head COLLATE NOCASE,COMPANY COLLATE NOCASE".
     */
    public String getOrderBy(String Key) {
        NewEventInfoParser parser = new NewEventInfoParser(context);
        String OrderByClause = parser.getString(GetEventCode(), Key);
        OrderByClause = OrderByClause.replace("CATEGORY", "CATEGORY_Head");
        parser.close();
        if (CommonFunctions.HasValue(OrderByClause)) {
            OrderByClause = OrderByClause.replaceAll(",", " COLLATE NOCASE,") + " COLLATE NOCASE";
        }
        return OrderByClause;
    }

    /**
     * Returns the localized All label followed by each distinct trimmed category, sorted ignoring
     * case, with Others moved to the end. For example, rows "Food, Drinks", "" and "Tech" give the
     * SQL values "Food, Drinks", "Others" and "Tech", which yield [All, Drinks, Food, Tech,
     * Others].
     */
    public List<String> GetAllCategories() {
        List<String> CatagoryList = new ArrayList<String>();
        List<String> arrCategories = new ArrayList<String>();
        arrCategories.add(getMessage(context, "APP_All"));
        NewEventInfoParser parser = new NewEventInfoParser(context);
        parser.close();
        Cursor mCursor = null;
        try {
            // The CASE turns an empty CATEGORY into Others, so uncategorized exhibitors show up as
            // that category.
            mCursor = ExecuteRawQuery("select DISTINCT case WHEN CATEGORY=='' THEN 'Others' ELSE CATEGORY END as sortCol from " + tblTable + " Order by LOWER(sortCol)");
            mCursor.moveToFirst();

            do {
                String Field = mCursor.getString(0);

                if (CommonFunctions.HasValue(Field)) {
                    String gArr[] = Field.split("\\,");

                    if (gArr != null) {

                        for (String g : gArr) {
                            // Tabs are removed and spaces trimmed, so "Food,\tDrinks" yields
                            // "Drinks". The contains check is case-sensitive, so "Drinks" and
                            // "drinks" both stay.
                            g = g.replaceAll("\t", "");
                            g = g.trim();
                            if (!(CatagoryList.contains(g))
                                    && CommonFunctions.HasValue(g)) {
                                CatagoryList.add(g);
                            }
                        }
                    }

                }

            } while (mCursor.moveToNext());

        } catch (Exception ex) {
            // An empty table makes getString throw on the empty cursor. The exception is caught
            // here, leaving only the All label.
            ex.printStackTrace();
        }
        cursorDeactivate(mCursor);
        Collections.sort(CatagoryList, String.CASE_INSENSITIVE_ORDER);

        // When every exhibitor is uncategorized and Others is the only category, both lists are
        // cleared, so the result is empty and even All is dropped.
        if (CatagoryList.size() <= 1 && CatagoryList.contains("Others")) {
            CatagoryList.clear();
            arrCategories.clear();
        }
        if (CatagoryList.contains("Others")) {
            CatagoryList.remove("Others");
            CatagoryList.add("Others");
        }
        arrCategories.addAll(CatagoryList);
        return arrCategories;
    }

    /**
     * Loads every exhibitor for the given status, with no search, sort or chip, as beans.
     */
    public List<ExhibitorsList> FromDatabase(int Status) {
        List<ExhibitorsList> listexhibitorsLists = new ArrayList<ExhibitorsList>();
        Cursor mCursor = ExhibitorFetch(Status, "", "", "");
        if (mCursor != null) {
            try {
                if (mCursor.getCount() > 0) {
                    mCursor.moveToFirst();
                    do {
                        ExhibitorsList exhibitor = cursorToObj(mCursor);
                        if (exhibitor != null)
                            listexhibitorsLists.add(exhibitor);
                    } while (mCursor.moveToNext());
                }
            } catch (Exception objex) {
            } finally {
                cursorDeactivate(mCursor);
            }
        }
        cursorDeactivate(mCursor);
        return listexhibitorsLists;
    }

    /**
     * Joins exhibitors with their EXHIBITOR notes that are non-empty and belong to the current
     * user or have no user ID, ordered by company. Returns null when the event has no notes table.
     */
    public Cursor FetchNotes() {
        Cursor objFetchNotes = null;
        try {
            if (Table_exists(NotesDB_16.GetTableName(GetEventCode()))) {
                objFetchNotes = ExecuteRawQuery("select ts.*, ms.NOTES as Notes, ms.IS_ENCRYPTED from " + tblTable + " ts " +
                        "INNER join " + NotesDB_16.GetTableName(GetEventCode()) + " ms" +
                        " on ts.EXB_ID =  ms.ITEMID where (ms.ID like '" +
                        GetUserID() + "' OR ms.ID = '' OR ms.ID is NULL)" +
                        " and ms.Notes !='' and ms.TYPE = 'EXHIBITOR' order by COMPANY");
                objFetchNotes.moveToFirst();
            }
        } catch (Exception exMainDB) {
            exMainDB.printStackTrace();
            return objFetchNotes;
        }
        return objFetchNotes;
    }

    /**
     * Builds an HTML block: a bold, underlined heading, then each exhibitor with notes as a bold
     * company name followed by its note, Base64-decoded when flagged encrypted. Returns an empty
     * string when no notes exist.
     */
    public String EmailFromDatabase() {
        String Notes = "";
        Cursor mCursor = FetchNotes();
        if (mCursor != null) {
            try {
                if (mCursor.getCount() > 0) {
                    mCursor.moveToFirst();
                    Notes = "<b><u>" + getMessage(context, "APP_Exb_Notes_Colon") + "</u></b><br/>";
                    do {
                        ExhibitorsList exhibitor = cursorToObj(mCursor);

                        if (exhibitor != null && CommonFunctions.HasValue(exhibitor.Notes))
                            Notes += "     " + "<br/>" + "<b>" + exhibitor.COMPANY + "</b><br/>"
                                    + "     " + (exhibitor.isEncrypted ? CommonFunctions.convertBase64ToString(exhibitor.Notes) : exhibitor.Notes) + "<br/>";
                    } while (mCursor.moveToNext());
                }
            } catch (Exception objex) {

            } finally {
                cursorDeactivate(mCursor);
            }
        }
        cursorDeactivate(mCursor);
        return Notes;
    }

    /**
     * Same conversion as FromDatabase(int), but over every row returned by the inherited Fetch().
     */
    public List<ExhibitorsList> FromDatabase() {
        List<ExhibitorsList> listexhibitorsLists = new ArrayList<ExhibitorsList>();
        Cursor mCursor = Fetch();
        if (mCursor != null) {
            try {
                if (mCursor.getCount() > 0) {
                    mCursor.moveToFirst();
                    do {
                        ExhibitorsList exhibitor = cursorToObj(mCursor);
                        if (exhibitor != null)
                            listexhibitorsLists.add(exhibitor);
                    } while (mCursor.moveToNext());
                }
            } catch (Exception objex) {

            } finally {
                cursorDeactivate(mCursor);
            }
        }
        cursorDeactivate(mCursor);
        return listexhibitorsLists;
    }

    @Override
    public String UpdateGetCountQuery() {
        return "";
    }

    /**
     * The booth number is bound as a query argument rather than written into the SQL text.
     */
    public Cursor Fetch(String booth_number) {
        Cursor Fetch = null;
        try {
            Fetch = DBtracker.query(tblTable, null, "BOOTH_NUMBER=?", new String[]{booth_number}, null,
                    null, null);
            if (Fetch != null)
                Fetch.moveToFirst();
        } catch (Exception ex) {
            cursorDeactivate(Fetch);
        }
        return Fetch;
    }

    /**
     * Walks every row with this booth number and keeps the last one. Returns null when none match
     * or the cursor is null.
     */
    public ExhibitorsList getExhibitor(String booth_number) {
        Cursor objCusor = Fetch(booth_number);
        ExhibitorsList exhibitorsList = null;
        if (objCusor != null) {
            try {

                if (objCusor.getCount() > 0) {
                    objCusor.moveToFirst();
                    do {
                        exhibitorsList = cursorToObj(objCusor);
                    } while (objCusor.moveToNext());

                }

            } catch (Exception ex) {

            } finally {
                cursorDeactivate(objCusor);
            }
        }
        return exhibitorsList;
    }

    /**
     * Same last-row-wins lookup as getExhibitor, but by exhibitor ID through FetchFromID.
     */
    public ExhibitorsList getExhibitorDetails(String exhibitor_id) {
        Cursor objCusor = FetchFromID(exhibitor_id);
        ExhibitorsList exhibitorsList = null;
        if (objCusor != null) {
            try {

                if (objCusor.getCount() > 0) {
                    objCusor.moveToFirst();
                    do {
                        exhibitorsList = cursorToObj(objCusor);
                    } while (objCusor.moveToNext());

                }

            } catch (Exception ex) {

            } finally {
                cursorDeactivate(objCusor);
            }
        }
        return exhibitorsList;
    }

    @Override
    public void SetRequiredFields() {
        // Names the local tracking columns (status, notes, update time, upload flag, selected and
        // visited) that are given to the base class as ReqFilds.
        ReqFilds = new String[]{"Status", "Notes", "LAST_UPDATED", "UpLodedOnserver", "SELECTED", "VISITED"};
    }

    /**
     * The All label becomes an empty chip, so '%%' matches every non-null category. Other chips
     * match as substrings, so "art" also matches "Smart Tech". The returned cursor is not moved to
     * its first row.
     */
    public Cursor fetchChipData(int Status, String chipData) {
        if (chipData.equalsIgnoreCase(getMessage(context, "APP_All"))) {
            chipData = "";
        }
        chipData = chipData.replace("'", "''");
        String selectQuery = "select DISTINCT * from " + tblTable + " WHERE ";
        if (Status == Selected) {
            selectQuery += "SELECTED like '1'" + " AND ";
        } else if (Status == Visited) {
            selectQuery += "VISITED like '1'" + " AND ";
        }
        selectQuery += "LOWER(CATEGORY"
                + ") like '%" + chipData + "%'";
        return ExecuteRawQuery(selectQuery);
    }

    /**
     * Adds SELECTED and VISITED to an existing table that lacks them, so the status filters can be
     * used on it.
     */
    public void addSelectedVisitedCol() {
        if (!field_exists(tblTable, "SELECTED")) {
            addColumn("SELECTED");
        }
        if (!field_exists(tblTable, "VISITED")) {
            addColumn("VISITED");
        }
    }

    public void addColumn(String Name) {
        ExecuteQuery("alter table " + tblTable + " add column " + Name.trim() + " text");
        // New text columns start as NULL, so existing rows are set to an empty string.
        ExecuteQuery("UPDATE " + tblTable + " SET " + Name.trim() + " = IFNULL(" + Name.trim() + ",'')");
    }

    @Override
    public void InsertDefaultValues(ContentValues objContent) {

    }

    /**
     * Lists exhibitors under their EXB_LEVEL_TEXT as CATEGORY_Head, filtered by status, chip and
     * search. When the event's label table exists, rows are ordered by its SORT_ORDER, then by
     * company.
     */
    public Cursor ExhibitorFetchExhibitorLevelSort(int Status, String Search, String chip) {

        Cursor mCursor = null;
        String exhibitorTbl = "ExhibitorLabel_" + GetEventCode().replaceAll("-", "").replaceAll(" ", "");
        try {

            Search = CommonFunctions.convertStringToLowerCase(Search).replace("'", "''");

            boolean isExhibitorTbl = Table_exists(exhibitorTbl);

            String qry = "Select * from (Select " + tblTable + ".*,EXB_LEVEL_TEXT as CATEGORY_Head From "
                    + tblTable;

            if (isExhibitorTbl) {
                // The LEFT JOIN keeps exhibitors whose level has no matching label row.
                qry += " LEFT JOIN " + exhibitorTbl + " ON " + tblTable + ".EXB_LEVEL_TEXT = " + exhibitorTbl + ".CATEGORY_TEXT";
            }

            qry += " where ";

            String whrBy = "";

            if (Status == Selected) {
                whrBy += "SELECTED like '1'";
            } else if (Status == Visited) {
                whrBy += "VISITED like '1'";
            }

            if (CommonFunctions.HasValue(whrBy)) {
                if (CommonFunctions.HasValue(whrBy))
                    whrBy += " and ";
            }

            // The All chip becomes the always-true 1=1, and the Others chip keeps rows with an
            // empty CATEGORY.
            if (chip.equalsIgnoreCase(getMessage(context, "APP_All")) || chip.equalsIgnoreCase("Others")) {
                if (chip.equalsIgnoreCase("Others")) {
                    whrBy += tblTable + ".CATEGORY like''";
                } else {
                    whrBy += " 1=1 ";
                }
            } else {
                chip = chip.replace("'", "''");

                whrBy += "(" + tblTable + ".CATEGORY like '"
                        + chip + "'";
                whrBy += " OR " + tblTable + ".CATEGORY "
                        + "like '%," + chip + ",%'";
                whrBy += " OR " + tblTable + ".CATEGORY "
                        + "like '%," + chip + "'";
                whrBy += " OR " + tblTable + ".CATEGORY "
                        + "like '" + chip + ",%')";
            }

            if (CommonFunctions.HasValue(Search)) {
                whrBy += " AND (" + "LOWER(COMPANY) "
                        + "like '%" + Search + "%' OR "
                        + "BOOTH_NUMBER like '%"
                        + Search + "%')";
            }

            if (isExhibitorTbl) {
                // ABS turns the text SORT_ORDER into a number, and rows without a label get
                // 999999, so a label with order '2' sorts before any unlabeled exhibitor.
                whrBy += " Order by ABS(ifnull(" + exhibitorTbl + ".SORT_ORDER,'999999')) , LOWER(COMPANY)";
            } else {
                whrBy += " Order by " + " LOWER(COMPANY)";
            }
            // The ORDER BY ends up inside the parenthesized subquery that the outer select *
            // wraps.
            qry += whrBy + ")";

            mCursor = ExecuteRawQuery(qry);
            mCursor.moveToFirst();

        } catch (Exception exMainDB) {

            cursorDeactivate(mCursor);
        }
        return mCursor;
    }

    /**
     * Returns the label texts from the event's ExhibitorLabel table in SORT_ORDER, split on commas
     * and trimmed, keeping the first occurrence of each. No All or Others entry is added, and if
     * the query fails the values collected so far are returned.
     */
    public List<String> GetAllCategoriesExbitor() {
        String exhibitorTbl = "ExhibitorLabel_" + GetEventCode().replaceAll("-", "").replaceAll(" ", "");
        List<String> CatagoryList = new ArrayList<>();
        NewEventInfoParser parser = new NewEventInfoParser(context);
        parser.close();
        Cursor mCursor = null;
        try {
            mCursor = ExecuteRawQuery("select CATEGORY_TEXT from " + exhibitorTbl + " Order by SORT_ORDER");
            mCursor.moveToFirst();

            do {
                String Field = mCursor.getString(0);
                if (CommonFunctions.HasValue(Field)) {
                    String gArr[] = Field.split("\\,");
                    if (gArr != null) {
                        for (String g : gArr) {
                            if (!(CatagoryList.contains(g.trim()))) {
                                CatagoryList.add(g.trim());
                            }
                        }
                    }
                }

            } while (mCursor.moveToNext());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        cursorDeactivate(mCursor);
        return CatagoryList;
    }
}
