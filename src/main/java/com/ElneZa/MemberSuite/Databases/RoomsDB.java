/*
 * Reads room availability and booked appointments from the local Rooms table. Rows without
 * APPOINT_START are free availability windows: GetDates expands them into distinct day labels, and
 * GetRooms takes one label back, reduces it to yyyy-MM-dd and lists the windows starting that day.
 * FetchAppointments and isAppointmentExists use rows that carry appointment times, the latter
 * testing a proposed slot in one room for overlap.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.bean.Rooms;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RoomsDB extends MainDB {
	private Context context;
	public RoomsDB(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void SetRequiredFields() {
		this.ReqFilds = new String[] {"isLocalyCreated"};
	}

	@Override
	public void inisializeMainDB() {
		this.ExceptionFields = Arrays
				.asList(new String[] {
						"ArrayOfDIS_APP_GET_ROOMS_AVAILABLITY_SPResult",
						"TO_DELETE", "ROOM", "ERROR_MESSAGE", "ERROR_CODE" });
		this.ObjEndTag = "ITEM";
		this.tblTable = "Rooms";

	}
	public List<String> GetDates(){
		// Puts the weekday name before the app date format; GetRooms and FetchAppointments parse
		// labels with the same pattern, so all three must stay identical.
		String TEMP = "EEEE, " + AppSharedPref.getAppDateFormat();
		List<String> dates = new ArrayList<String>();	
		try {
			 Cursor result = DBtracker.query(tblTable,
					 new String[] { "AVAIL_START","AVAIL_END"}, "APPOINT_START is null OR APPOINT_START =''", null, null, null, null);
			
			 if (result != null && result.moveToFirst()) {
				do {
			
				 Date startdate = CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", result.getString(0));
				 Date end = CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", result.getString(1));
				
				
					// The do-while always adds the start day, even for a window ending that same
					// day, then steps one day while daysBetween(start, end) stays positive;
					// contains() skips days already listed from other rows.
					do {if (!dates.contains(CommonFunctions.convertDateToString(TEMP, startdate,CommonFunctions.setLocale(context)))){
					dates.add(CommonFunctions.convertDateToString(TEMP, startdate, CommonFunctions.setLocale(context)));
					}
					 Calendar c = Calendar.getInstance();
					 c.setTime(startdate);                
					 c.add(Calendar.DAY_OF_YEAR, 1);
					     startdate = c.getTime();

					   } while (CommonFunctions.daysBetween(startdate, end) > 0);
				 
					   } while (result.moveToNext());
				 }
			 cursorDeactivate(result);
			
		} catch (Exception e) {
						
		}
		// An exception leaves whatever labels were gathered so far, so an empty list means either
		// no free rows or an early failure.
		return dates;
	}
	public List<Rooms> GetRooms(String Date) {
		String TEMP = "EEEE, " + AppSharedPref.getAppDateFormat();
		List<Rooms> rooms = new ArrayList<Rooms>();
		
			try {	
			
				 // The label becomes yyyy-MM-dd and is matched as a substring of AVAIL_START, so
				 // only windows starting on that day come back, ordered by ROOM_LOCATION.
				 Cursor result = DBtracker.query(
						 tblTable, null, "AVAIL_START like '%"+CommonFunctions.convertDateToString("yyyy-MM-dd", CommonFunctions.convertStringToDate(TEMP, Date)) +"%' and (APPOINT_START is null OR APPOINT_START ='')", null, null, null, "ROOM_LOCATION");
				 if (result != null && result.moveToFirst()) {
					do {
						 rooms.add(this.CursorToObj(result)); 
						   
						   } while (result.moveToNext());
					 }
				 cursorDeactivate(result);
				
			} catch (Exception e) {
							
			}
			return rooms;
		}
	public Cursor FetchAppointments(String Location, String Date){
		String TEMP = "EEEE, " + AppSharedPref.getAppDateFormat();
		Cursor result = null;
		try {
		
			 // Returns one room's appointments on the labelled day, ordered by start time and
			 // skipping rows without APPOINT_END; the cursor is not moved to its first row, is
			 // null on failure, and the caller must close it.
			 result = DBtracker.query(
					 tblTable,
					 null, "ROOM_NUMBER like ? and APPOINT_START like '%"+CommonFunctions.convertDateToString("yyyy-MM-dd", CommonFunctions.convertStringToDate(TEMP, Date)) +"%' and (APPOINT_END is not null and APPOINT_END != '')", new String[] { String.valueOf(Location) }, null, null, "datetime(APPOINT_START)");
		} catch (Exception e) {
						
		}
		return result;
	}

    public boolean isAppointmentExists(String roomnumber,String start,String end){
		boolean exists = false;
		try{
			String startArg = String.valueOf(start);
			String endArg = String.valueOf(end);

			// A booking matches if it contains the new start, contains the new end, starts or ends
			// strictly inside the new slot, or has identical bounds. New 10:00–11:00 against
			// 10:30–12:00 hits the third clause (10:00 < 10:30 < 11:00), while a back-to-back
			// 11:00–12:00 matches none, since every comparison is strict.
			String whereclause = "((datetime(APPOINT_START) < datetime(?) and datetime(APPOINT_END) > datetime(?))";
			whereclause = whereclause + " OR (datetime(APPOINT_START) < datetime(?) and datetime(APPOINT_END) > datetime(?))";
			whereclause = whereclause + " OR (datetime(?) < datetime(APPOINT_START) and datetime(?) > datetime(APPOINT_START))";
			whereclause = whereclause + " OR (datetime(?) < datetime(APPOINT_END) and datetime(?) > datetime(APPOINT_END))";
			whereclause = whereclause + " OR (datetime(?) = datetime(APPOINT_START) and datetime(?) = datetime(APPOINT_END))";

			whereclause = whereclause + ") and ROOM_NUMBER like ?";

			// Arguments follow the order of the placeholders above
			String[] whereArgs = new String[] { startArg, startArg, endArg, endArg, startArg, endArg,
					startArg, endArg, startArg, endArg, String.valueOf(roomnumber) };

			Cursor cnt = DBtracker.query(tblTable, null, whereclause, whereArgs, null, null, "datetime(AVAIL_START)");
            if(cnt != null && cnt.getCount() > 0) {
				exists = true;
			}
			cursorDeactivate(cnt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return exists;
	}
	/**
	 * Maps the cursor's current row to a Rooms bean; the cursor must already be on a valid row.
	 */
	public Rooms CursorToObj(Cursor c) {
		Rooms room = new Rooms();
		
		room.APPOINT_START =  getDate(c,"APPOINT_START");
		room.APPOINT_END =  getDate(c,"APPOINT_END");
		room.AVAIL_START =  getDate(c,"AVAIL_START");
		room.AVAIL_END =  getDate(c,"AVAIL_END");
		room.ROOM_LOCATION =  getString(c,"ROOM_LOCATION");
		room.ROOM_NUMBER=  getString(c,"ROOM_NUMBER");
		room.FLOORMAP_NUMBER =  getString(c,"FLOORMAP_NUMBER");
		room.UD_FIELD1 =  getString(c,"UD_FIELD1");
		room.UD_FIELD2 =  getString(c,"UD_FIELD2");
		room.UD_FIELD3 =  getString(c,"UD_FIELD3");
			
		return room;
	}
	   
	
	@Override
	public void InsertDefaultValues(ContentValues objContent) {
		
	}
	

	@Override
	public String UpdateGetCountQuery() {
		return null;
	}

}
