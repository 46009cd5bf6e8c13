/*
 * Reads the sponsors of the current event from a table named EventSponsor_ followed by the event
 * code with hyphens and spaces removed, keyed by EXB_ID. getCategoryList and getList first move
 * rows with an empty SORT_ORDER to order 100 under the localized "other" category. The category
 * lists begin with a localized "All" entry, and getLogoList returns the sponsors of one category.
 * getSponsorDetails maps the row found by FetchFromID into an ExhibitorsList. FetchNotes joins the
 * sponsor table with the event's notes table, and EmailFromDatabase turns those exhibitor notes
 * into an HTML block.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.EventSponsors;
import com.ElneZa.MemberSuite.bean.ExhibitorsList;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EventSponsorDB extends MainDB {

    public EventSponsorDB(Context _context) {
        super(_context);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("TO_DELETE", "ROOT", "ERROR_MESSAGE", "ERROR_CODE");
        tblTable = "EventSponsor_" + GetEventCode().replaceAll("-", "").replaceAll(" ", "");
        PrimaryKey.clear();
        PrimaryKey.add("EXB_ID");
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

    public List<EventSponsors> getCategoryList(Context context) {
        List<EventSponsors> lstCategory = new ArrayList<>();
        Cursor c = null;
        EventSponsors objEntity = new EventSponsors();

        // Gives rows with no sort order a numeric position (100) and the localized "other"
        // category before the categories are read.
        ExecuteQuery("UPDATE " + tblTable + " SET SORT_ORDER='100',CATEGORY='" + getMessage(context, "APP_Sponsor_Other") + "' WHERE SORT_ORDER=''");

        // This first entry sets only CATEGORY, to the localized "All" label; its other fields keep
        // their defaults.
        objEntity.CATEGORY = getMessage(context, "APP_All");
        lstCategory.add(objEntity);

        // DISTINCT over the four category columns gives one entry per category and style. Rows
        // with an empty CATEGORY are left out. The CAST sorts "2" before "10".
        c = ExecuteRawQuery("select DISTINCT SORT_ORDER, CATEGORY, CATEGORY_TEXT_COLOR, CATEGORY_TEXT_SIZE from " + tblTable + " WHERE CATEGORY != '' ORDER BY CAST(SORT_ORDER AS INT) ASC");
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            do {
                objEntity = cursorToSponsor(c, true);
                lstCategory.add(objEntity);
            } while (c.moveToNext());
        }
        cursorDeactivate(c);
        return lstCategory;
    }

    /**
     * Returns every sponsor in one category, sorted by company name without regard to ASCII case,
     * or an empty list when there are none.
     */
    public List<EventSponsors> getLogoList(String Category) {
        List<EventSponsors> lstCategory = new ArrayList<>();
        Cursor c = null;
        // single quotes are doubled so the category stays inside the SQL literal
        c = ExecuteRawQuery("select  DISTINCT * from " + tblTable + " where CATEGORY= '" + String.valueOf(Category).replace("'", "''") + "' ORDER BY COMPANY COLLATE NOCASE ASC");
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            do {
                EventSponsors objEnity = cursorToSponsor(c, false);
                lstCategory.add(objEnity);
            } while (c.moveToNext());
        }
        cursorDeactivate(c);
        return lstCategory;
    }

    /**
     * Chooses a query by Category. If Category equals the localized "All" label (ignoring case),
     * it selects one row per distinct category. If Category is any other non-empty value, it
     * selects that category's rows. If Category is empty or null, it selects the whole table.
     * Every query is sorted by SORT_ORDER as an integer.
     */
    public List<EventSponsors> getList(Context context, String Category) {
        List<EventSponsors> lstCategory = new ArrayList<>();
        Cursor c = null;

        ExecuteQuery("UPDATE " + tblTable + " SET SORT_ORDER='100',CATEGORY='" + getMessage(context, "APP_Sponsor_Other") + "' WHERE SORT_ORDER=''");

        String query = "select DISTINCT * from " + tblTable;
        if (CommonFunctions.HasValue(Category) && Category.equalsIgnoreCase(getMessage(context, "APP_All"))) {
            query = "select DISTINCT SORT_ORDER, CATEGORY, CATEGORY_TEXT_COLOR, CATEGORY_TEXT_SIZE from " + tblTable;
        }
        if (CommonFunctions.HasValue(Category) && !Category.equalsIgnoreCase(getMessage(context, "APP_All"))) {
            // For example, Category "Gold" gives "select DISTINCT * from <table> where
            // CATEGORY='Gold' ORDER BY CAST(SORT_ORDER AS INT) ASC".
            query = query + " where CATEGORY='" + Category.replace("'", "''") + "'";
        }

        c = ExecuteRawQuery(query + " ORDER BY CAST(SORT_ORDER AS INT) ASC");
        if (c != null && c.getCount() > 0) {
            // Only the "All" case walks every row; every other case adds just the first row of the
            // result.
            if (CommonFunctions.HasValue(Category) && Category.equalsIgnoreCase(getMessage(context, "APP_All"))) {
                c.moveToFirst();
                do {
                    EventSponsors objEnity = cursorToSponsor(c, true);
                    lstCategory.add(objEnity);
                } while (c.moveToNext());
            } else {
                c.moveToFirst();
                EventSponsors objEnity = cursorToSponsor(c, true);
                lstCategory.add(objEnity);
            }
        }

        cursorDeactivate(c);
        return lstCategory;
    }

    /**
     * The loop overwrites objEntity on each pass, so when several rows match, the last row is
     * returned. Returns null when no row matches.
     */
    public ExhibitorsList getSponsorDetails(String ID) {
        ExhibitorsList objEntity = null;
        Cursor c = FetchFromID(ID);
        try {
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                do {
                    objEntity = cursorToObj(c);
                } while (c.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            cursorDeactivate(c);
        }
        return objEntity;
    }

    /**
     * WORK_PHONE is read from the PHONE column. Notes and IS_ENCRYPTED are the columns that
     * FetchNotes adds through its join. If a read throws, the partly filled object is returned.
     */
    public static ExhibitorsList cursorToObj(Cursor c) {
        ExhibitorsList objEntity = null;
        try {
            objEntity = new ExhibitorsList();

            objEntity.FULLADDRESS_1 = getString(c, "FULLADDRESS_1");
            objEntity.FULLADDRESS_2 = getString(c, "FULLADDRESS_2");
            objEntity.COMPANY = getString(c, "COMPANY");
            objEntity.EMAIL = getString(c, "EMAIL");

            objEntity.FAX = getString(c, "FAX");
            objEntity.EXB_ID = getString(c, "EXB_ID");
            objEntity.FLOORPLAN_NUMBER = getString(c, "FLOORPLAN_NUMBER");
            objEntity.WORK_PHONE = getString(c, "PHONE");
            objEntity.WEBSITE = getString(c, "WEBSITE");
            objEntity.LOGO = getString(c, "LOGO");
            objEntity.DESCRIPTION = getString(c, "DESCRIPTION");
            objEntity.BOOTH_NUMBER = getString(c, "BOOTH_NUMBER");
            objEntity.CATEGORY = getString(c, "CATEGORY");

            objEntity.SOURCE = getString(c, "SOURCE");
            objEntity.FACEBOOK = getString(c, "FACEBOOK");
            objEntity.TWITTER = getString(c, "TWITTER");
            objEntity.LINKEDIN = getString(c, "LINKEDIN");
            objEntity.Status = getInt(c, "Status");
            objEntity.Notes = getString(c, "Notes");
            objEntity.isEncrypted = getBoolean(c, "IS_ENCRYPTED");
            objEntity.CONTACT_PERSON = getString(c, "CONTACT_PERSON");
            objEntity.CONTACT_EMAIL = getString(c, "CONTACT_EMAIL");
            objEntity.INSTAGRAM = getString(c, "INSTAGRAM");

        } catch (Exception ex) {
        }
        return objEntity;
    }

    /**
     * When LoadCategoryList is true, the category fields are read; when it is false, the logo
     * fields are read. EXB_ID is read in both cases.
     */
    public EventSponsors cursorToSponsor(Cursor c, boolean LoadCategoryList) {
        EventSponsors objEnity = null;
        try {
            objEnity = new EventSponsors();

            if (LoadCategoryList) {
                objEnity.CATEGORY = getString(c, "CATEGORY");
                objEnity.SORT_ORDER = getInt(c, "SORT_ORDER");
                objEnity.COMPANY = getString(c, "COMPANY");
                objEnity.CATEGORY_TEXT_COLOR = getString(c, "CATEGORY_TEXT_COLOR");
                objEnity.CATEGORY_TEXT_SIZE = getInt(c, "CATEGORY_TEXT_SIZE");
            } else {
                objEnity.CATEGORY = getString(c, "CATEGORY");
                objEnity.LOGO = getString(c, "LOGO");
                objEnity.LOGO_SIZE = getInt(c, "LOGO_SIZE");
                objEnity.WEBSITE = getString(c, "WEBSITE");
                objEnity.COMPANY = getString(c, "COMPANY");
            }
            objEnity.EXB_ID = getString(c, "EXB_ID");

        } catch (Exception ex) {
        }
        return objEnity;
    }

    /**
     * Returns null when the event's notes table does not exist. Otherwise it returns a cursor on
     * its first row, which the caller must close. The query keeps EXHIBITOR notes that are not
     * empty and whose owner ID is the current user's, empty, or NULL, ordered by company.
     */
    public Cursor FetchNotes() {
        Cursor c = null;
        try {
            if (Table_exists(NotesDB_16.GetTableName(GetEventCode()))) {
                c = ExecuteRawQuery("select ts.*, ms.NOTES as Notes, ms.IS_ENCRYPTED from " + tblTable + " ts INNER join " + NotesDB_16.GetTableName(GetEventCode()) + " ms on ts.EXB_ID =  ms.ITEMID where (ms.ID like '" + GetUserID() + "' OR ms.ID = '' OR ms.ID is NULL) and ms.Notes !='' and ms.TYPE = 'EXHIBITOR' order by COMPANY");
                c.moveToFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * Returns an empty string when there are no notes. Otherwise it returns a bold, underlined
     * heading followed by one entry per sponsor that has a note.
     */
    public String EmailFromDatabase() {
        String NoteEmailData = "";
        Cursor c = FetchNotes();
        try {
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                NoteEmailData = "<b><u>" + getMessage(context, "APP_Sponsor_Notes_Colon") + "</u></b><br/>";
                do {
                    ExhibitorsList objEnity = cursorToObj(c);
                    if (objEnity != null && CommonFunctions.HasValue(objEnity.Notes)) {
                        // A note flagged as encrypted is decoded from Base64 before it is added.
                        // For example, company "Booth A" with the note "Hi" adds "
                        // <br/><b>Booth A</b><br/>     Hi<br/>".
                        NoteEmailData += "     <br/><b>" + objEnity.COMPANY + "</b><br/>     " + (objEnity.isEncrypted ? CommonFunctions.convertBase64ToString(objEnity.Notes) : objEnity.Notes) + "<br/>";
                    }
                } while (c.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            cursorDeactivate(c);
        }
        return NoteEmailData;
    }
}
