/*
 * Keeps a local table of analytics events and turns the finished ones into an XML string.
 * InsertAnalytics first closes every open row by giving it the new event's START_DATE as its
 * END_DATE, then adds the new row, so each event ends when the next one starts.
 * GetAnalyticsDataReq reads only rows with a non-empty END_DATE and builds ROOT and ITEM elements
 * from them. DeleteAllSynced removes rows by that same condition. The tried field is state shared
 * by the nested calls of updateEndDate and counts its retries.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.Settings;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

/**
 * For storing Analytics
 */
public class AnalyticsDB extends MainDB {
	private final String TAG = "AnalyticsDB";
	/**
	 * Retry depth for updateEndDate; each retry level sets it back to 0 when its nested call
	 * returns, so it is 0 between top-level calls.
	 */
	int tried;

	public AnalyticsDB(Context con) {
		super(con);
		tried=0;
	}

	@Override
	public void inisializeMainDB() {
		tblTable = "Analytics";
		// Clearing first means a repeated call still leaves a single ID entry.
		PrimaryKey.clear();
		PrimaryKey.add("ID");
	}

	 @Override
	 public void SetRequiredFields()
	 {
		 // These fourteen names are the same columns that InsertAnalytics writes and
		 // GetAnalyticsDataReq reads.
		 ReqFilds  =new String[] {"ID","ANALYTIC_TYPE","USER_INFO","ITEM_CODE","MODULE","PRODUCT_CODE",
				 "SUB_MODULE","SUB_CODE","DESCRIPTION","START_DATE","END_DATE","SOURCE","SEARCH","SCREEN_NAME"}; 
	 }
	 
	/**
	 * Returns 1 once the insert call completes without throwing and 0 if any step throws; the row
	 * id from insert is only logged, never checked.
	 */
	public int InsertAnalytics(String MODULE, String SUB_MODULE, String PRODUCT_CODE,
			String SUB_CODE, String ANALYTIC_TYPE, String ITEM_CODE, String START_DATE,String END_DATE,String SOURCE,String SEARCH,String DESCRIPTION,String SCREEN_NAME) {
		
		// Runs before the insert, so only older rows are closed. If the new END_DATE is empty, the
		// new row stays open until the next insert closes it.
		updateEndDate(START_DATE);
		int ret=0;
		try {

			ContentValues objContent = new ContentValues();
			objContent.put("MODULE", MODULE);
			objContent.put("SUB_MODULE", SUB_MODULE);
			objContent.put("PRODUCT_CODE", PRODUCT_CODE);
			objContent.put("SUB_CODE", SUB_CODE);
			objContent.put("ANALYTIC_TYPE", ANALYTIC_TYPE);
			objContent.put("ITEM_CODE", ITEM_CODE);
			// USER_INFO joins the device's ANDROID_ID with the fixed suffix "|Android".
			objContent.put("USER_INFO", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "|Android");

			objContent.put("ID", AppSharedPref.getUserID());
			objContent.put("START_DATE", START_DATE);
			objContent.put("END_DATE", END_DATE);
			objContent.put("SOURCE", SOURCE);
			objContent.put("SEARCH", SEARCH);
			objContent.put("DESCRIPTION", DESCRIPTION);
			objContent.put("SCREEN_NAME", SCREEN_NAME);
			
			long lRet=DBtracker.insert(tblTable, null, objContent );
			AndroidLog.e(TAG, "InsertAnalytics MODULE:"+MODULE+" rowID:"+lRet);
			objContent.clear();
			ret=1;

		} catch (Exception ex) {
			AndroidLog.e(TAG, ""+ex.getMessage());

		}
		return ret;
	}
	
	/**
	 * Sets END_DATE on every row whose END_DATE is empty or NULL. When no row changes, or the
	 * update throws, it calls itself again while tried is below 5. With no open rows, the update
	 * runs six times as tried climbs from 0 to 5, and each level resets tried to 0 on the way
	 * back.
	 */
	public void updateEndDate( String date){
		 
		try {
			 
			ContentValues values = new ContentValues();
			values.put("END_DATE", date);
			 
			
			// This condition is the exact opposite of the one in getAnalyticsCursor, so each row
			// is either open here or exportable there.
			int rows = DBtracker.update(tblTable,values, "END_DATE='' or END_DATE is null", null);
			AndroidLog.e(TAG, "updateEndDate Rows Updated:"+rows);
			values.clear();
			 if(rows<1 && tried <5){
				 tried++;
				 updateEndDate(date);
				 tried=0;
			 }
		 } catch (Exception e) {
			 AndroidLog.appendLog(TAG,""+e.getMessage());
			 if(tried <5){
				 tried++;
				 updateEndDate(date);
				 tried=0;
			 }
			 
		 }
		
	}
	
	/**
	 * Deletes by the _id column, not by ID, and ignores any exception.
	 */
	public void Delete(String _ID){
		try{
		  
			DBtracker.delete(tblTable, "_id=? ", new String[]{_ID});
		}
		catch(Exception ex){
			
			
		}
	}
	
	/**
	 * Returns null when the query fails or matches no rows. Otherwise it builds one ITEM per
	 * closed row, with fourteen child elements in a fixed order and each value inside CDATA. Most
	 * values are upper-cased and passed through decodeSpecialChars; USER_INFO, DESCRIPTION and the
	 * dates keep their case, and ID is written as stored. A missing value gives an empty element,
	 * such as <SEARCH></SEARCH>.
	 */
	public String GetAnalyticsDataReq()
	{
		String AnalyticsData =null;
		Cursor objCur=null;
		try
		{
			objCur =getAnalyticsCursor();
		}catch (Exception e) {
			// objCur is still null here, because the assignment never completed.
			cursorDeactivate(objCur);
			return AnalyticsData;
		}
		try
		{
		if (objCur!=null && objCur.getCount()>0)
		{
			 AnalyticsData="<ROOT>";
			objCur.moveToFirst();			
			do
			{
				AnalyticsData +="<ITEM>";
				
				
				// A MODULE value of "events" is upper-cased to "EVENTS" before decodeSpecialChars
				// runs on it.
				String MODULE=objCur.getString(objCur.getColumnIndex("MODULE"));
				if (CommonFunctions.HasValue(MODULE))
				{
					AnalyticsData +="<MODULE><![CDATA["+CommonFunctions.decodeSpecialChars(MODULE.toUpperCase())+"]]></MODULE>";
				}
				else
					AnalyticsData +="<MODULE></MODULE>";
				
				String SUB_MODULE=objCur.getString(objCur.getColumnIndex("SUB_MODULE"));
				if (CommonFunctions.HasValue(SUB_MODULE))
				{
					AnalyticsData +="<SUB_MODULE><![CDATA["+CommonFunctions.decodeSpecialChars(SUB_MODULE.toUpperCase())+"]]></SUB_MODULE>";
				}
				else
					AnalyticsData +="<SUB_MODULE></SUB_MODULE>";
				
				
				String PRODUCT_CODE=objCur.getString(objCur.getColumnIndex("PRODUCT_CODE"));
				if (CommonFunctions.HasValue(PRODUCT_CODE))
				{
					AnalyticsData +="<PRODUCT_CODE><![CDATA["+CommonFunctions.decodeSpecialChars(PRODUCT_CODE.toUpperCase())+"]]></PRODUCT_CODE>";
				}
				else
					AnalyticsData +="<PRODUCT_CODE></PRODUCT_CODE>";
				
				String SUB_CODE=objCur.getString(objCur.getColumnIndex("SUB_CODE"));
				if (CommonFunctions.HasValue(SUB_CODE))
				{
					AnalyticsData +="<SUB_CODE><![CDATA["+CommonFunctions.decodeSpecialChars(SUB_CODE.toUpperCase())+"]]></SUB_CODE>";
				}
				else
					AnalyticsData +="<SUB_CODE></SUB_CODE>";
				
				String ANALYTIC_TYPE=objCur.getString(objCur.getColumnIndex("ANALYTIC_TYPE"));
				if (CommonFunctions.HasValue(ANALYTIC_TYPE))
				{
					AnalyticsData +="<ANALYTIC_TYPE><![CDATA["+CommonFunctions.decodeSpecialChars(ANALYTIC_TYPE.toUpperCase())+"]]></ANALYTIC_TYPE>";
				}
				else
					AnalyticsData +="<ANALYTIC_TYPE></ANALYTIC_TYPE>";
				
				String ITEM_CODE=objCur.getString(objCur.getColumnIndex("ITEM_CODE"));
				if (CommonFunctions.HasValue(ITEM_CODE))
				{
					AnalyticsData +="<ITEM_CODE><![CDATA["+CommonFunctions.decodeSpecialChars(ITEM_CODE.toUpperCase())+"]]></ITEM_CODE>";
				}
				else
					AnalyticsData +="<ITEM_CODE></ITEM_CODE>";
				
				String USER_INFO=objCur.getString(objCur.getColumnIndex("USER_INFO"));
				if (CommonFunctions.HasValue(USER_INFO))
				{
					AnalyticsData +="<USER_INFO><![CDATA["+CommonFunctions.decodeSpecialChars(USER_INFO)+"]]></USER_INFO>";
				}
				else
					AnalyticsData +="<USER_INFO></USER_INFO>";
				
				String ID=objCur.getString(objCur.getColumnIndex("ID"));
				if (CommonFunctions.HasValue(ID))
				{
					AnalyticsData +="<ID><![CDATA["+ID+"]]></ID>";
				}
				else
					AnalyticsData +="<ID></ID>";
				
				String SOURCE=objCur.getString(objCur.getColumnIndex("SOURCE"));
				if (CommonFunctions.HasValue(SOURCE))
				{
					AnalyticsData +="<SOURCE><![CDATA["+CommonFunctions.decodeSpecialChars(SOURCE.toUpperCase())+"]]></SOURCE>";
				}
				else
					AnalyticsData +="<SOURCE></SOURCE>";
				
				String SEARCH=objCur.getString(objCur.getColumnIndex("SEARCH"));
				if (CommonFunctions.HasValue(SEARCH))
				{
					AnalyticsData +="<SEARCH><![CDATA["+CommonFunctions.decodeSpecialChars(SEARCH.toUpperCase())+"]]></SEARCH>";
				}
				else
					AnalyticsData +="<SEARCH></SEARCH>";
				
				String DESCRIPTION=objCur.getString(objCur.getColumnIndex("DESCRIPTION"));
				if (CommonFunctions.HasValue(DESCRIPTION))
				{
					AnalyticsData +="<DESCRIPTION><![CDATA["+CommonFunctions.decodeSpecialChars(DESCRIPTION)+"]]></DESCRIPTION>";
				}
				else
					AnalyticsData +="<DESCRIPTION></DESCRIPTION>";
				
				String SCREEN_NAME=objCur.getString(objCur.getColumnIndex("SCREEN_NAME"));
				if (CommonFunctions.HasValue(SCREEN_NAME))
				{
					AnalyticsData +="<SCREEN_NAME><![CDATA["+CommonFunctions.decodeSpecialChars(SCREEN_NAME.toUpperCase())+"]]></SCREEN_NAME>";
				}
				else
					AnalyticsData +="<SCREEN_NAME></SCREEN_NAME>";
				
				String START_DATE=objCur.getString(objCur.getColumnIndex("START_DATE"));
				if (CommonFunctions.HasValue(START_DATE))
				{
					AnalyticsData +="<START_DATE><![CDATA["+CommonFunctions.decodeSpecialChars(START_DATE)+"]]></START_DATE>";
				}
				else
					AnalyticsData +="<START_DATE></START_DATE>";
				
				String END_DATE=objCur.getString(objCur.getColumnIndex("END_DATE"));
				if (CommonFunctions.HasValue(END_DATE))
				{
					AnalyticsData +="<END_DATE><![CDATA["+CommonFunctions.decodeSpecialChars(END_DATE)+"]]></END_DATE>";
				}
				else
					AnalyticsData +="<END_DATE></END_DATE>";
				
				AnalyticsData +="</ITEM>";
				
			} while (objCur.moveToNext());			
			AnalyticsData +="</ROOT>";
		}
		}catch (Exception e) {
			// the data built so far is returned
		}
		// Reached both after a full build and after an exception inside the loop, so the cursor
		// goes to cursorDeactivate in either case.
		cursorDeactivate(objCur);
		return AnalyticsData;
	}
	
	/**
	 * Selects all columns of closed rows, meaning rows whose END_DATE is neither empty nor NULL;
	 * returns null if the query throws.
	 */
	private Cursor getAnalyticsCursor()
	{
		Cursor objCur=null;
		String WhereCond= "END_DATE!='' and END_DATE is not null";
	 
		 try {			
			 objCur =DBtracker.query(tblTable, null, WhereCond, null,
					   null, null, null);		 
		 
		} catch (Exception e) {
			e.printStackTrace();
			 
		}
		return objCur;
	}
	
	/**
	 * Uses the same closed-row condition as getAnalyticsCursor, so open rows remain and can still
	 * be closed by the next insert. Errors are logged and then dropped.
	 */
	public void DeleteAllSynced() {
		try {			
			
			String WhereCond= "END_DATE!='' and END_DATE is not null";
			DBtracker.delete(tblTable, WhereCond, null);
		} catch (Exception ex) {
			AndroidLog.e(TAG, ""+ex.getMessage());
		}

	}

	/**
	 * No default column values are added for this table.
	 */
	@Override
	public void InsertDefaultValues(ContentValues objContent) {
		
	}

	/**
	 * No count query is provided for this table.
	 */
	@Override
	public String UpdateGetCountQuery() {
		return null;
	}
	
	
}
