/*
 * Links speakers to sessions and sub-sessions for one event through a table keyed by speaker,
 * session, sub-session and speaker type. FetchSpeaker joins this link table with the per-event
 * Speaker table to list the speakers of a sub-session. FetchSubSessions joins it with the
 * per-event SubSession table to list the sub-sessions of a speaker. Each list method gets a
 * raw-query cursor from its fetch counterpart, converts the rows, and closes the cursor through
 * cursorDeactivate in finally.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.EventSpeakers;
import com.ElneZa.MemberSuite.bean.EventSubSessions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EventSubSessionSpeakerListDB extends MainDB {
    public EventSubSessionSpeakerListDB(Context pcontext) {
        super(pcontext);
    }

    @Override
    public void inisializeMainDB() {

        this.ExceptionFields = Arrays.asList("ArrayOfDIS_APP_GET_SS_SPEAKER_LIST_SPResult", "TO_DELETE", "ROOT", "ERROR_MESSAGE", "ERROR_CODE");
        this.ObjEndTag = "ITEM";

        // The table suffix follows the same rule as the other per-event tables: the event code
        // with hyphens and spaces removed.
        this.tblTable = "SubSessionSpeakerList_" + this.GetEventCode().replaceAll("-", "").replaceAll(" ", "");
        // Four columns form the key, so one speaker can be linked to the same sub-session once for
        // each speaker type.
        this.PrimaryKey.clear();
        this.PrimaryKey.add("SPEAKER_ID");
        this.PrimaryKey.add("SESSION");
        this.PrimaryKey.add("SUBSESSION");
        this.PrimaryKey.add("SPEAKER_TYPE");

    }

    @Override
    public void SetRequiredFields() {
        this.ReqFilds = new String[] { "SESSION", "SUBSESSION", "FULL_NAME", "PHONE",  "EMAIL" };
    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }

    @Override
    public void InsertDefaultValues(ContentValues objContent) {

    }

    /**
     * Rows become beans through SpeakersDB.cursorToSpeaker, so the select list in FetchSpeakers
     * has to keep the speaker columns that method reads. Null results are dropped, and if an
     * exception is thrown the speakers gathered up to that point are returned.
     */
    public List<EventSpeakers> FetchSpeaker(String session, String subsession)
    {
        List<EventSpeakers> c = new ArrayList<EventSpeakers>();
        Cursor cur = null;
        try {
            cur = this.FetchSpeakers(session, subsession);
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                do {
                    EventSpeakers tmp = SpeakersDB.cursorToSpeaker(cur);
                    if (tmp != null)
                        c.add(tmp);
                } while (cur.moveToNext());
            }
        }
        catch (Exception exp)
        {

        }
        finally
        {
            cursorDeactivate(cur);
        }
        return c;
    }

    public Cursor FetchSpeakers(String session, String subsession) {
        Cursor pCursor = null;
        try {
            // S stands for the speaker table and SS for the link table. Speakers are joined on
            // S.ID = SS.SPEAKER_ID, and each row gains the link's type, session, sub-session and
            // sort order. Session and sub-session are matched with LIKE, so % and _ act as
            // wildcards. The order clause comes from getSortingOrder with the SORT_SES_SPK setting
            // and the S alias.
            String tblSpeaker = "Speaker_" + this.GetEventCode().replaceAll("-", "").replaceAll(" ", "");
            // quotes are doubled so the values stay inside the SQL literals
            String psql = "select S.*,SS." + "SPEAKER_TYPE"
                    + ",SS." + "SESSION"
                    + ",SS." + "SUBSESSION"
                    + ",SS." + "SORT_ORDER"
                    + " from " + tblSpeaker
                    + " S ," + this.tblTable
                    + " SS where S." + "ID" + " = SS." + "SPEAKER_ID"
                    + " and " + "SESSION" + " like '" + String.valueOf(session).replace("'", "''")
                    + "' AND " + "SUBSESSION" + " like '" + String.valueOf(subsession).replace("'", "''") + "'"
                    + " Order by " + this.getSortingOrder("SORT_SES_SPK", false,"S");
            pCursor = this.ExecuteRawQuery(psql);
            pCursor.moveToFirst();
        } catch (Exception exp) {
            this.cursorDeactivate(pCursor);
        }
        return pCursor;
    }

    /**
     * Lists each sub-session linked to a speaker with its title, both codes, and start and end
     * times. The list is empty when nothing matches or the read fails before any row.
     */
    public List<EventSubSessions> FetchSubSessions(String SPEAKER_ID)
    {
        List<EventSubSessions> sessions = new ArrayList<>();
        Cursor pCursor = this.FetchSessions(SPEAKER_ID);
        try{
            if( pCursor != null && pCursor.getCount() > 0 ) {
                pCursor.moveToFirst();
                do {
                    EventSubSessions obj = new EventSubSessions();
                    obj.TITLE = this.getString(pCursor, "TITLE");
                    obj.SUBSESSION = this.getString(pCursor, "SUBSESSION");
                    obj.SESSION = this.getString(pCursor, "SESSION");
                    obj.BEGIN_DATE_TIME = this.getDate(pCursor, "BEGIN_DATE_TIME");
                    obj.END_DATE_TIME = this.getDate(pCursor, "END_DATE_TIME");
                    sessions.add(obj);
                } while (pCursor.moveToNext());
            }
        }catch (Exception ex){

        } finally {
            cursorDeactivate(pCursor);
        }

        return sessions;
    }

    public Cursor FetchSessions(String SPEAKER_ID)
    {
        Cursor cur = null;
        try {
            // Joins sub-sessions to the link table on both SESSION and SUBSESSION, keeps rows
            // whose SPEAKER_ID matches by LIKE, and orders them by start and then end time. Only
            // S.* is selected, so each row carries sub-session columns alone. A speaker linked to
            // one sub-session under two speaker types yields that sub-session twice.
            String tbSubSession = "SubSession_" + this.GetEventCode().replaceAll("-", "").replaceAll(" ", "");
            // quotes are doubled so the value stays inside the SQL literal
            String psql = "select S.* from " + tbSubSession + " S Join " + this.tblTable + " SS On S.SUBSESSION = SS.SUBSESSION AND S.SESSION = SS.SESSION " +
                    "WHERE SPEAKER_ID like '" + String.valueOf(SPEAKER_ID).replace("'", "''") + "' ORDER BY datetime(BEGIN_DATE_TIME), datetime(END_DATE_TIME)";
            cur = this.ExecuteRawQuery(psql);
            cur.moveToFirst();
        } catch (Exception exp) {
            this.cursorDeactivate(cur);
        }
        return cur;
    }
}
