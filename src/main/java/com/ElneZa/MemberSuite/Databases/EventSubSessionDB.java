/*
 * Reads one event's sub-session table and turns its rows into EventSubSessions beans. It also
 * looks up the parent sessions of a sub-session in that event's session table. inisializeMainDB
 * sets the table name, key columns and parse settings on the MainDB fields, and the query methods
 * then use tblTable and DBtracker from there. Each list or bean method takes a cursor from the
 * matching fetch method and copies columns out row by row. It then passes the cursor to
 * cursorDeactivate in a finally block, so callers get plain objects rather than open cursors.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.bean.EventSubSessions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EventSubSessionDB extends MainDB {
    public EventSubSessionDB(Context pcontext) {
        super(pcontext);
    }

    @Override
    public void inisializeMainDB() {

        this.ExceptionFields = Arrays.asList("ArrayOfDIS_APP_GET_SUBSESSION_DELTAResult", "TO_DELETE", "ROOT", "ERROR_MESSAGE", "ERROR_CODE");
        this.ObjEndTag = "ITEM";

        // The table name is the event code with hyphens and spaces removed, so an event code of
        // "AB-1 2" gives SubSession_AB12. FetchSessions builds the Session_ name by the same rule,
        // so the two must change together.
        this.tblTable = "SubSession_" + this.GetEventCode().replaceAll("-", "").replaceAll(" ", "");
        // Clearing the list first stops keys from an earlier call piling up. SESSION and
        // SUBSESSION together form the key.
        this.PrimaryKey.clear();
        this.PrimaryKey.add("SESSION");
        this.PrimaryKey.add("SUBSESSION");
    }

    @Override
    public void SetRequiredFields() {
        this.ReqFilds = new String[] { "TITLE", "SESSION", "SUBSESSION", "BEGIN_DATE_TIME", "END_DATE_TIME", "LOCATION" };
    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }

    @Override
    public void InsertDefaultValues(ContentValues objContent) {

    }

    /**
     * Returns the title and sub-session code of each sub-session of one session, in the order
     * subSessionFetch sorts them. The list is empty when nothing matches or the cursor is null. If
     * an exception is thrown partway, the rows read before it stay in the list.
     */
    public List<EventSubSessions> fromDatabase(String session)
    {
        List<EventSubSessions> subSessions = new ArrayList<>();
        Cursor pCursor = this.subSessionFetch(session);
        try
        {
            if( pCursor != null && pCursor.getCount() > 0 )
            {
                pCursor.moveToFirst();
                do
                {
                    EventSubSessions obj = new EventSubSessions();
                    obj.setTitle(this.getString(pCursor, "TITLE"));
                    obj.setSubSession(this.getString(pCursor,"SUBSESSION"));
                    subSessions.add(obj);
                }
                while (pCursor.moveToNext());
            }
        }
        catch(Exception ex)
        {

        }
        finally
        {
            this.cursorDeactivate(pCursor);
        }
        return subSessions;
    }

    /**
     * Fills one bean with the full details of a sub-session. If no row matches, the bean comes
     * back with its fields unset. If several rows matched, the last row's values would remain,
     * because each pass overwrites the same fields.
     */
    public EventSubSessions fetchSubSessionDetails(String session, String subSession)
    {
        EventSubSessions newEntry = new EventSubSessions();
        Cursor pcursor = this.subSessionDetailsFetch(session, subSession);
        try
        {
            if(pcursor != null && pcursor.getCount() > 0)
            {
                pcursor.moveToFirst();
                do
                {
                    newEntry.TITLE=this.getString(pcursor, "TITLE");
                    newEntry.BEGIN_DATE_TIME = this.getDate(pcursor, "BEGIN_DATE_TIME");
                    newEntry.END_DATE_TIME = this.getDate(pcursor, "END_DATE_TIME");
                    newEntry.LOCATION=this.getString(pcursor, "LOCATION");
                    newEntry.LOCATION_URL =this.getString(pcursor, "LOCATION_URL");
                    newEntry.MEETING=this.getString(pcursor, "MEETING");
                    newEntry.DESCRIPTION =this.getString(pcursor, "DESCRIPTION");
                    newEntry.MOBILE_OPTIONS = this.getString(pcursor, "MOBILE_OPTIONS");
                    newEntry.ABSTRACT =this.getString(pcursor, "ABSTRACT");
                    newEntry.UD_FIELD4 = this.getDouble(pcursor, "UD_FIELD4");
                    newEntry.FLOORMAP_NUMBER = this.getString(pcursor, "FLOORMAP_NUMBER");
                }
                while(pcursor.moveToNext());
            }
        }
        catch(Exception ex)
        {

        }
        finally
        {
            this.cursorDeactivate(pcursor);
        }
        return newEntry;
    }

    /**
     * Exact-match query on both key columns with bound arguments. Callers guard with a null check
     * and a zero-count check before reading, since a failed query leaves the cursor null or
     * deactivated.
     */
    public Cursor subSessionDetailsFetch(String session, String subSession)
    {
        Cursor pCursor = null;
        try
        {
            pCursor = this.DBtracker.query(this.tblTable, null, "SESSION" + "=? AND " + "SUBSESSION" + "=?", new String[] { session, subSession }, null, null, null);
            pCursor.moveToFirst();
        }
        catch( Exception exp)
        {
            this.cursorDeactivate(pCursor);
        }
        return pCursor;
    }

    public Cursor subSessionFetch(String session)
    {
        Cursor pCursor = null;
        try
        {
            // Sorting by datetime(BEGIN_DATE_TIME) and then LOWER(TITLE) puts sub-sessions in
            // start-time order, with ties broken by title regardless of case.
            pCursor = this.DBtracker.query(this.tblTable, null, "SESSION" + "=?", new String[] { session }, null, null, "datetime(BEGIN_DATE_TIME), LOWER(TITLE)");
            pCursor.moveToFirst();
        }
        catch( Exception exp)
        {
            this.cursorDeactivate(pCursor);
        }
        return pCursor;
    }

    /**
     * Returns rows of the per-event Session table whose SESSION, compared in lower case, appears
     * in the sub-session table for the given pair, ordered by start and then end time. Both values
     * are matched with LIKE, so in SQLite a % or _ in them acts as a wildcard and ASCII letters
     * match regardless of case. A null argument becomes the text "null" through String.valueOf.
     */
    public Cursor FetchSessions(String subSession, String session)
    {
        Cursor pCursor = null;
        try
        {
            String tblSession = "Session_" + this.GetEventCode().replaceAll("-", "").replaceAll(" ", "");
            // quotes are doubled so the values stay inside the SQL literals
            String psql = "select * from " + tblSession + " WHERE lower(SESSION) IN(SELECT lower(SESSION) FROM " + tblTable + " WHERE SUBSESSION like '" + String.valueOf(subSession).replace("'", "''") + "' AND SESSION like '" + String.valueOf(session).replace("'", "''") + "') ORDER BY datetime(BEGIN_DATE_TIME), datetime(END_DATE_TIME)";
            pCursor = this.ExecuteRawQuery(psql);
            pCursor.moveToFirst();
        }
        catch( Exception exp)
        {
           exp.printStackTrace();
            this.cursorDeactivate(pCursor);
        }
        return pCursor;
    }

    /**
     * Builds EventSessions beans from FetchSessions through EventSessionDB.cursorToSession with
     * ReadFull. The sub-session is passed first here, the reverse of the other methods. A row that
     * throws or yields null is skipped, so one bad row does not drop the rest.
     */
    public List<EventSessions> FetchSession(String subSession, String session)
    {
            List<EventSessions> sessions = new ArrayList<EventSessions>();
            Cursor pCursor = this.FetchSessions(subSession, session);
        try
        {
            if( pCursor != null && pCursor.getCount() > 0 )
            {
                pCursor.moveToFirst();
                do {
                    try
                    {
                        EventSessions tmpC = EventSessionDB.cursorToSession(pCursor,EventSessionDB.ReadFull);
                        if (tmpC != null)
                            sessions.add(tmpC);
                    } catch (Exception ignored) {}
                }
                while (pCursor.moveToNext());
            }
        }
        catch (Exception exp)
        {

        }
        finally
        {
            this.cursorDeactivate(pCursor);
        }
        return sessions;
    }
}
