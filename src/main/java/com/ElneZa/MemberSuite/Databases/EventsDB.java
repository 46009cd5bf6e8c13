/*
 * Keeps a record of downloaded events, one row per meeting code with an IS_PAST flag, and clears
 * out the data stored for an event. The constructor creates the table and, on a table that lacks
 * IS_PAST, adds the column and fills it from EventType. Removing an event drops its per-event
 * tables found by name in sqlite_master, deletes its row, removes shared-preference entries keyed
 * by the meeting code and deletes a cached image file. The bulk methods walk every row and call
 * the per-event methods, and the query helpers catch exceptions and fall back to null, zero or no
 * action.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.CustomSQLiteDatabase;

public class EventsDB {

	/**
	 * Created in the constructor and used for every query in this class; close() does not touch
	 * it.
	 */
	public CustomSQLiteDatabase DBtracker;
	public final String tblEvents = "tblEvents";
    private final String tblEvents_CREATE = "create table if not exists " + tblEvents + "(MEETING_CODE text" + ", IS_PAST boolean" + ")";
    private final String tblEvents_ALTER = "ALTER TABLE " + tblEvents + " ADD COLUMN IS_PAST"+" boolean";
    /**
     * Backfills rows that predate IS_PAST: an EventType matching '1' stores 'true', anything else
     * 'false'. It reads an EventType column that the CREATE statement does not define, so it
     * relies on the table having been created with that column earlier.
     */
    private final String tblEvents_UPDATE = "UPDATE "+tblEvents+" SET IS_PAST = (case when EventType like '1' then 'true' else 'false' end)";
	Context context=null;
	
	/**
	 * Calls create() so the table and its IS_PAST column exist before any other method runs.
	 */
	public EventsDB(Context context){
		this.context=context;
		this.DBtracker = new CustomSQLiteDatabase(context);
		create();
	}
			
	public void create()
    {
		ExecuteQuery(tblEvents_CREATE);

        // This check makes the ALTER and the backfill run once; after the column is added, later
        // constructions skip this block.
        if(!field_exists("IS_PAST"))
        {
            ExecuteQuery(tblEvents_ALTER);
            // Only backfills when the table already holds rows; a freshly created table has none
            // to update.
            if(GetCount(true)>0){ //check atleast one record in events
                ExecuteQuery(tblEvents_UPDATE);
            }
        }
 	}
	
	public boolean field_exists(String fieldName) {
	    // The always-false condition 1=2 returns no rows, but the cursor still carries the table's
	    // column names, so this reads the schema without scanning data.
	    Cursor cursor = DBtracker.query(tblEvents, null, "1=2", null, null, null, null);
	    if (cursor!= null) {
	        String[] columnNames = cursor.getColumnNames();
	        for (String name: columnNames) {
	            // Column names compare case-insensitively, so "is_past" also matches IS_PAST.
	            if (name.equalsIgnoreCase(fieldName)) return true;
	        }
	    }
        cursor.close();
	    return false;
	}

    /**
     * With isAllEvent true, counts every row; with false, counts rows flagged past or whose
     * MEETING_CODE is absent from the NewEventInfoParser table, the same set removePastEvents
     * removes. Any exception yields 0.
     */
    public int GetCount(boolean isAllEvent)
    {
        int count = 0;
        Cursor cursor=null;
        try
        {
            String sSql ;
            if(isAllEvent)
                sSql = "select COUNT(*) from "+tblEvents;
            else{
                sSql = "select COUNT(*) from "+tblEvents+" where IS_PAST=1 OR MEETING_CODE NOT IN(select MEETING_CODE from "+NewEventInfoParser.getTableName()+")";
            }
            cursor = ExecuteRawQuery(sSql);
            cursor.moveToFirst();
            if (cursor != null) {
                count = cursor.getInt(0);
            }
            cursorDeactivate(cursor);
        }catch(Exception e)
        {
            cursorDeactivate(cursor);
        }

        return count;
    }

    public void removeAllEvents(){
        Cursor Cur=null;
        try{
            Cur = ExecuteRawQuery("select * from "+tblEvents);
            if (Cur != null && Cur.getCount() > 0) {
                Cur.moveToFirst();
                do{
                    removeEventData(MainDB.getString(Cur,"MEETING_CODE"));
                }while (Cur.moveToNext());
            }
        }catch(Exception e){}
        cursorDeactivate(Cur);
    }

    /**
     * Removes only each event's _EVENT_MORE preference, leaving its tables and its row in place.
     */
    public void removeAllEventsMoreDate(){
        Cursor Cur=null;
        try{
            Cur = ExecuteRawQuery("select * from "+tblEvents);
            if (Cur != null && Cur.getCount() > 0) {
                Cur.moveToFirst();
                do{
                    AppSharedPref.remove(MainDB.getString(Cur,"MEETING_CODE")+"_EVENT_MORE");
                }while (Cur.moveToNext());
            }
        }catch(Exception e){}
        cursorDeactivate(Cur);
    }

    /**
     * Selects events flagged past or no longer listed in the NewEventInfoParser table and fully
     * removes each one through removeEventData.
     */
    public void removePastEvents(){
        Cursor Cur=null;
        try {
            String sSql =  "select * from "+tblEvents+" where IS_PAST=1 OR MEETING_CODE NOT IN(select MEETING_CODE from "+NewEventInfoParser.getTableName()+")";
            Cur = ExecuteRawQuery(sSql);
            if (Cur != null && Cur.getCount() > 0) {
                Cur.moveToFirst();
                do {
                    removeEventData(MainDB.getString(Cur, "MEETING_CODE"));
                } while (Cur.moveToNext());
            }
        }catch (Exception e){

        }
        cursorDeactivate(Cur);
    }


    /**
     * Steps run in order: drop matching tables, delete the tblEvents row, remove preferences, then
     * delete the cached image file. An exception at any step skips the remaining steps and only
     * closes the cursor.
     */
    public void removeEventData(String MEETING_CODE){
    	Cursor Cur=null;
    	try{
    		
    		// Per-event table names embed the meeting code with '-' and ' ' removed, after a '_' and
    		// at the end or before a '_'. For example, "AB-12 3" matches "Session_AB123" and
    		// "EventAttendees_AB123_7", but not the tables of "AB1234" or "XAB123".
    		String code = MEETING_CODE.replaceAll("-", "").replaceAll(" ", "");
    		// In LIKE a bare '_' matches any one character; escape '\\' turns each "\\_" into a
    		// literal underscore, so only real separators in the table name match.
    		Cur = rawQueryWithArgs("SELECT * FROM sqlite_master WHERE type = 'table' and (tbl_name like ? escape '\\' or tbl_name like ? escape '\\')", new String[] {"%\\_"+code, "%\\_"+code+"\\_%"});
    		
    		if (Cur != null && Cur.getCount() > 0) {
    			Cur.moveToFirst();
    			do{
    				String TableName=MainDB.getString(Cur,"tbl_name");
    				// Tables whose names contain "Notes_" are kept, so notes survive removal of
    				// their event.
    				if(!TableName.contains("Notes_")){
    					try{
    	    				ExecuteQuery("Drop table "+TableName);
    					}catch(Exception e){}
    				}
    				
    			}while (Cur.moveToNext());
    		}
    		
    		cursorDeactivate(Cur);
    		Delete(MEETING_CODE);
    		AppSharedPref.remove(MEETING_CODE+"_SESSION");
    		AppSharedPref.remove(MEETING_CODE+"_EVENT_MORE");
    		AppSharedPref.remove(MEETING_CODE+"_SESSIONSPEAKER");
    		AppSharedPref.remove(MEETING_CODE+"_EXHIBITORS");
    		AppSharedPref.remove(MEETING_CODE+"_EVENT_SPONSORS");
    		AppSharedPref.remove(MEETING_CODE+"_SPEAKERS");
    		AppSharedPref.remove(MEETING_CODE+"_SUBSESSION");
    		AppSharedPref.remove(MEETING_CODE+"_SUBSESSIONSPEAKER");
    		AppSharedPref.remove(MEETING_CODE+"_FLOORPLAN");
    		AppSharedPref.remove(MEETING_CODE+"_TRACKS");
    		AppSharedPref.remove(MEETING_CODE+"_HANDOUT");
    		AppSharedPref.remove(MEETING_CODE+"_EVENT");
    		//***************** Remove sync from AppSharedPref
    		AppSharedPref.remove("MS_"+ MEETING_CODE +"_"+AppSharedPref.getUserID());
    		
    		removeEventsAd(MEETING_CODE);
    	}catch(Exception e){
    		cursorDeactivate(Cur);
		}
    }
    
    /**
     * Deletes the cached image file of every event in tblEvents without touching tables or rows.
     */
    public void removeAllEventsAd(){
    	Cursor Cur=null;
        try{
            Cur = ExecuteRawQuery("select * from "+tblEvents);
            if (Cur != null && Cur.getCount() > 0) {
    			Cur.moveToFirst();
    			do{
    				removeEventsAd(MainDB.getString(Cur,"MEETING_CODE"));
    				
    			}while (Cur.moveToNext());
    		}
    	}catch(Exception e){}
        cursorDeactivate(Cur);
    }
    
    public void removeEventsAd(String MEETING_CODE){
    	
    	// The file name is the raw meeting code plus "_ImageSub", resolved to a path by
    	// CommonFunctions.GetCatcheFilePath.
    	String imagesjsonpath=CommonFunctions.GetCatcheFilePath(MEETING_CODE+"_ImageSub", context).getPath();
		CommonFunctions.deleteFile(imagesjsonpath);
    }
             
    /**
     * Deletes any existing row first so a meeting code keeps a single row; returns 1 when the
     * insert did not throw, else 0.
     */
    public int  Insert(String MEETING_CODE, boolean IS_PAST) {
		int iResult = 0;
		Delete(MEETING_CODE);
    	try {
    		ContentValues obEventDownloadsInfo = new ContentValues();
    		obEventDownloadsInfo.put("MEETING_CODE", MEETING_CODE);
            obEventDownloadsInfo.put("IS_PAST", IS_PAST);
			DBtracker.insert(tblEvents, null, obEventDownloadsInfo);
			obEventDownloadsInfo.clear();
			iResult = 1;
    	}
    	catch(Exception ex) {
		}
    	return iResult;
	}

	public void Delete(String MEETING_CODE) {
		try {
            // Matches with LIKE, so the comparison is case-insensitive for ASCII letters and any
            // '%' or '_' in the code acts as a wildcard.
            DBtracker.delete(tblEvents, "MEETING_CODE like ?", new String[] {MEETING_CODE});
		}
		catch(Exception ex) {
		}
	}
		
	/**
	 * Runs a statement and discards any exception, so callers cannot tell a failure from success.
	 */
	public void ExecuteQuery(String sQuery) 
    {
    	try
    	{
    		DBtracker.execSQL(sQuery);
    	}
    	catch(Exception ex)
    	{    		
    	}
    }
    
	/**
	 * Returns the cursor moved to its first row, or null if the query threw; the caller must close
	 * it, usually via cursorDeactivate.
	 */
	public Cursor ExecuteRawQuery(String sQuery) 
	{
		Cursor c;
		try
		{
            c = DBtracker.rawQuery(sQuery, null);
			c.moveToFirst();
		}
		catch(Exception ex)
        {
        	c = null;
        }
		return c;
	}	
	
	private Cursor rawQueryWithArgs(String sQuery, String[] args)
	{
		Cursor c;
		try
		{
			c = DBtracker.rawQuery(sQuery, args);
			c.moveToFirst();
		}
		catch(Exception ex)
		{
			c = null;
		}
		return c;
	}

	/**
	 * Null-safe, so the null that the query helpers return on failure can be passed straight in.
	 */
	public void cursorDeactivate(Cursor c){
    	if(c!=null){
    		c.deactivate();
    		c.close();
    	}
    }

	public void removeAllEventsSession(){
		Cursor Cur=null;
		try{
			Cur = ExecuteRawQuery("select * from "+tblEvents);
			if (Cur != null && Cur.getCount() > 0) {
				Cur.moveToFirst();
				do{
					removeEventSessionData(MainDB.getString(Cur,"MEETING_CODE"));
				}while (Cur.moveToNext());
			}
		}catch(Exception e){}
		cursorDeactivate(Cur);
	}

	/**
	 * The LIKE pattern lists every table whose name contains the stripped code, but only exact
	 * matches with the Session_ table or MySessionDB's table are dropped; for "AB-12" a table
	 * "Session_AB12X" is listed but kept. Afterwards the _SESSION and _SUBSESSION preferences are
	 * removed.
	 */
	public void removeEventSessionData(String MEETING_CODE){
		Cursor Cur=null;
		try{

			Cur = rawQueryWithArgs("SELECT * FROM sqlite_master WHERE type = 'table' and tbl_name like ?", new String[] {"%"+MEETING_CODE.replaceAll("-", "").replaceAll(" ", "")+"%"});

			if (Cur != null && Cur.getCount() > 0) {
				Cur.moveToFirst();
				do{
					String TableName = MainDB.getString(Cur, "tbl_name");
					String sessionTable = "Session_"+MEETING_CODE.replaceAll("-", "").replaceAll(" ", "");
					String mySessionTable = MySessionDB.GetTableName(MEETING_CODE);
					if(TableName.equals(sessionTable) || TableName.equals(mySessionTable)){
						try{
							ExecuteQuery("Drop table "+TableName);
						}catch(Exception e){}
					}
				}while (Cur.moveToNext());
			}

			cursorDeactivate(Cur);
			AppSharedPref.remove(MEETING_CODE+"_SESSION");
			AppSharedPref.remove(MEETING_CODE+"_SUBSESSION");
		}catch(Exception e){
			cursorDeactivate(Cur);
		}
	}

	/**
	 * Does nothing; DBtracker is left open.
	 */
	public void close() {
		
	}
}
