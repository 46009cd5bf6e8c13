/*
 * Reads attendee rows for the current event from a table whose name comes from the event code.
 * Search and SearchForInvite build lower-cased LIKE filters over the name columns and return
 * cursors already moved to the first row, ordered by the SORT_ATTENDEES setting. GetAttendee and
 * cursorToObj turn one row into an Attendees object.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.Attendees;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

public class AttendeesDB extends MainDB{

	public AttendeesDB(Context Hcontext) {
		super(Hcontext);
	}		

	@Override
	public void inisializeMainDB() {
		// These tag names are set as ExceptionFields. ObjEndTag becomes ITEM only when it has no
		// value yet.
		String Exclude[]= {"ArrayOfDIS_APP_CONNECT_ATTENDEES_SPResult","ArrayOfDIS_APP_GET_EVENT_MORE_ATTENDEES_SPResult"
				,"ArrayOfDIS_APP_GET_INVITED_ATTENDEES_SPResult","ROOT","ERROR_MESSAGE","ERROR_CODE"};
		ExceptionFields=Arrays.asList(Exclude);
		if(!CommonFunctions.HasValue(ObjEndTag)) ObjEndTag="ITEM";
		// Each event gets its own table; an event code such as "AB-12 X" becomes
		// "Attendees_AB12X".
		tblTable = "Attendees_" + GetEventCode().replaceAll("-", "").replaceAll(" ", "");
		PrimaryKey.clear();
		PrimaryKey.add("ID");
	}
	
	 @Override
	 public void SetRequiredFields()
	 {

	 }

	@Override
	public void InsertDefaultValues(ContentValues objContent) {		
	}
	
	public Cursor Search(String Search) {

		Cursor objCur = null;
		Search = CommonFunctions.convertStringToLowerCase(Search);
		// Doubling single quotes keeps the text inside the SQL string literals below, so O'Neil
		// becomes O''Neil.
		Search = Search.replace("'", "''");		
		
		
		String WhereCond=null;
		
		
	   	if(!CommonFunctions.HasValue(Search))
	   	{
	   		// No search text: no filter
	   	}
	   	else
	   	{
	   	
	   		// Five patterns cover first name, last name, full name and both "first last" and "last
	   		// first" orders, so "smith john" matches through LAST_NAME || ' ' || FIRST_NAME.
	   		WhereCond ="LOWER(FIRST_NAME) LIKE '%"+Search+ "%' OR LOWER(LAST_NAME) LIKE '%"+Search+"%' " +
	   				"OR LOWER(FIRST_NAME|| ' ' ||LAST_NAME) LIKE '%"+Search+"%' OR LOWER(LAST_NAME|| ' ' ||FIRST_NAME) LIKE '%"+Search+"%' " +
	   						"OR LOWER(FULL_NAME) LIKE '%"+Search+"%'";
		 
	   	}
	   	try {
			
			 // Alongside all columns it adds a lower-cased copy of the sort column named
			 // sortcolumn; the ORDER BY comes from the same SORT_ATTENDEES setting.
			 objCur =DBtracker.query(tblTable, new String[]{"*", "LOWER("+getSortingOrder("SORT_ATTENDEES",true)+") as sortcolumn"}, WhereCond, null,
					   null, null, getSortingOrder("SORT_ATTENDEES",false));
			 
			 objCur.moveToFirst();
			
		} catch (Exception e) {
			 // The same reference is still returned after deactivation, and it is null if the
			 // query itself threw.
			 cursorDeactivate(objCur);
		}
	   	return objCur;
		
	}
	
	public Cursor SearchForInvite(String search) {
		
		Cursor objCur = null;
		search = CommonFunctions.convertStringToLowerCase(search);
		search = search.replace("'", "''");
		// Rows with ID '0' and the row matching GetUserID() are left out.
		String WhereCond="LOWER(FULL_NAME) like '%"+search+ "%'" + " and ID != '0' and ID !='"+GetUserID()+"'";
		
		 try {
			
			 objCur =DBtracker.query(tblTable, new String[]{"*"}, WhereCond, null,
					   null, null, getSortingOrder("SORT_ATTENDEES", false));
			 
			objCur.moveToFirst();
			
		} catch (Exception e) {
			cursorDeactivate(objCur);
		}
		
	   	return objCur;
		
	}
	
	 @Override
		public String UpdateGetCountQuery()
		{
			return null;
		}

  /**
   * Never returns null: an unknown ID or any error yields an empty Attendees object.
   */
  public Attendees GetAttendee(String ID)
  {
      Cursor objCur = null;
      Attendees obj = new Attendees();
      try {
          objCur =FetchFromID(ID);
          if (objCur != null && objCur.getCount() > 0) {
              if (objCur.moveToFirst())
              {
                  obj = cursorToObj(objCur);

              }

          }

      } catch (Exception ex) {
      }
      cursorDeactivate(objCur);
      return obj;
  }



    /**
     * Reads the row at the cursor's current position, so the caller must move the cursor onto a
     * row first.
     */
    public static Attendees cursorToObj(Cursor objCur)
    {
        Attendees obj=new Attendees();
        obj.LAST_NAME = getString(objCur, "LAST_NAME");
        obj.FIRST_NAME = getString(objCur, "FIRST_NAME");
        obj.FULL_NAME = getString(objCur, "FULL_NAME");
        obj.ID = getString(objCur, "ID");
        obj.COMPANY = getString(objCur, "COMPANY");
        obj.EMAIL = getString(objCur, "EMAIL");
        obj.PHONE = getString(objCur, "PHONE");
        obj.CITY = getString(objCur, "CITY");
        obj.STATE_PROVINCE = getString(objCur, "STATE_PROVINCE");
        obj.IS_CREATOR = getBoolean(objCur, "IS_CREATOR");
        return obj;
    }

}
