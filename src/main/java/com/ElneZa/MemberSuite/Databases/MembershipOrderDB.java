/*
 * Keeps completed membership payment orders in a local SQLite table and turns them into an XML
 * document for sending elsewhere. The constructor creates the table if it is missing.
 * saveSuccessfullOrder adds one row per paid order, stamped with the current cart id read from
 * UserCartDB. createXMLForOrderData serialises every row, isPendingRegistrationSyncData reports
 * whether any rows exist, and DeleteOrder empties the table.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.ElneZa.MemberSuite.bean.RegPaymentInfoBean;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;
import java.util.Locale;

public class MembershipOrderDB extends MainDB {
	private final String TAG = "MembershipOrderDB";
	@Override
	public void inisializeMainDB() {
		ExceptionFields = Arrays.asList(new String[] {"ROOT","ERROR_MESSAGE","ERROR_CODE"});
		tblTable = "MEMBERSHIP_ORDER_TABLE";
		// Leaves no primary key columns registered for this table.
		PrimaryKey.clear();
	}

	@Override
	public void SetRequiredFields() {
		
	}

	/**
	 * Constructor for MembershipOrderDB takes the context to allow the database to be
	 * opened/created
	 * 
	 * @param con
	 *            the Context within which to work
	 */
	public  MembershipOrderDB(Context con) {
		super(con);
		tblTable = "MEMBERSHIP_ORDER_TABLE";
		// Every column is text, amounts included, and there is no primary key, so saving the same
		// order twice stores two rows.
		tblTable_CREATE = "create table if not exists " + tblTable + " ("
				+ "CART_ID text, " + "BILL_PAID text, "
				+ "BALANCE text, " + "PAYMENT_TYPE text, "
				+ "API_TYPE text, " + "API_TRAN_ID text, "
				+ "API_STATUS text, " + "ORDER_STATUS text, "
				+ "BILLING_CYCLE text, " + "MEETING text, "
				+ "ID text, "
				+ "API_ACCOUNT_NO text, CARD_NUM text" + ")";
		create();
	}
	
	@Override
	public void InsertDefaultValues(ContentValues objContent) {
		
	}
	
	/**
	 * Field initialisers run before the constructor body, so the constructor's assignment to this
	 * field is the value create() sees.
	 */
	private String tblTable_CREATE = "";

	@Override
	public void create() {
		// The create statement runs only when the table is missing, so an existing table keeps its
		// old column set.
		if (!Table_exists(tblTable)) {
			ExecuteQuery(tblTable_CREATE);
		}
	}

	public int saveSuccessfullOrder(RegPaymentInfoBean obj,float BillPaid) {
		int result = 0;
		try {
			
			create();
			// A table created without these two columns gets them added here; otherwise the insert
			// below would name columns the table lacks.
			if (!field_exists("API_ACCOUNT_NO")) {
				ExecuteQuery("alter table " + tblTable
						+ " add column API_ACCOUNT_NO text");
			}
			if (!field_exists("CARD_NUM")) {
				ExecuteQuery("alter table " + tblTable
						+ " add column CARD_NUM text");
			}
			// Rounds to two decimals, for example 12.5 becomes "12.50"; a dot is always used as
			// the separator.
			String sBillPaid = String.format(Locale.US, "%.2f", BillPaid);
			
			// Each order row is tied to whichever cart id UserCartDB holds at save time, and the
			// helper is closed straight after the read.
			UserCartDB userCartDB = new UserCartDB(context);
			String cartID = userCartDB.getCART_ID();
			userCartDB.close();
			
			// store the paid order together with the current user cart id
			ContentValues initialValues = new ContentValues();
			initialValues.put("CART_ID", cartID);
			initialValues.put("BILL_PAID", sBillPaid);
			initialValues.put("BALANCE", "0");
			initialValues.put("PAYMENT_TYPE", obj.getPAYMENT_TYPE());
			initialValues.put("API_TYPE", obj.getAPIType());
			initialValues.put("API_TRAN_ID", obj.getAPI_TRAN_ID());
			initialValues.put("API_STATUS", obj.getAPI_STATUS());
			initialValues.put("ORDER_STATUS", obj.getStatus());
			initialValues.put("MEETING", obj.getMEETING());
			initialValues.put("BILLING_CYCLE", obj.getBILLING_CYCLE());
			initialValues.put("ID", obj.getID());
			initialValues.put("API_ACCOUNT_NO", obj.getAPI_ACCOUNT_NO());
			initialValues.put("CARD_NUM", obj.getCARD_NUM());
			// Reaching the next lines means the insert threw nothing, so the method returns 1; any
			// exception leaves 0 and only logs the message.
			DBtracker.insert(tblTable, null, initialValues);
			initialValues.clear();
			result = 1;
		} catch (Exception Ex) {
			Log.e(TAG, "" + Ex.getMessage());
		}
		return result;
	}
	
	public String createXMLForOrderData(){

		// The XML is built by plain string concatenation. For example, one row gives
		// <ITEM><BILL_PAID>12.50</BILL_PAID>…<APP_NAME>MOSAIC365</APP_NAME><CREATED_FROM>id|Android</CREATED_FROM></ITEM>.
		String data = "<ROOT>";
		
		try {
			String selectQurey = "SELECT * FROM "+ this.tblTable;
			Cursor cursors = ExecuteRawQuery(selectQurey);
			// With an empty table the result is just "<ROOT></ROOT>".
			if (cursors != null && cursors.getCount() > 0) {
				          cursors.moveToFirst();
		      		do{
		      			  //start tag
						   data = data + "<ITEM>";
						   
						   String[] collumnsName = cursors.getColumnNames();
						   if(collumnsName != null && collumnsName.length > 0){
							   
							   for (String collumnName : collumnsName) {
								  int j = cursors.getColumnIndex(collumnName);
								  String Value = cursors.getString(j);
								  
								  // Only values that have content go through decodeSpecialChars;
								  // other values are appended unchanged.
								  if(CommonFunctions.HasValue(Value)){
									  Value = CommonFunctions.decodeSpecialChars(Value);
								  }

								   //order data
								   if (!collumnName.equalsIgnoreCase("CART_ID"))
								   { // do not send cart_id
									   data = data + "<" + collumnName + ">";
									   data = data + Value;
									   data = data + "</" + collumnName + ">";
								   }
								}
							   
							   
						   }
						   //app name & created from
						   data = data + "<APP_NAME>MOSAIC365</APP_NAME>";
						   
						   String AppVersion = "";
						    // device id, followed by the platform name
					        if(context != null){
					           AppVersion = CommonFunctions.getANDROID_ID(context);
					        }
					        
					        // When no device id is available the element still holds "|Android".
					        data = data +"<CREATED_FROM>"+(CommonFunctions.HasValue(AppVersion)?AppVersion:"")+"|Android"+"</CREATED_FROM>";
					        
						   
						   data = data + "</ITEM>";
		      			
		      		}while(cursors.moveToNext());
		      		  cursors.close();
			}
			
			
		} catch (Exception e) {
			// After an exception, whatever was built so far is still closed with </ROOT> and
			// returned.
			AndroidLog.e(TAG, "" + e.getMessage());
		}
		
		
		data = data + "</ROOT>";
		
		return data;
	}
	
	
	public void DeleteOrder(){
		try {
			// A null where clause removes every row, while the table itself stays in place.
			DBtracker.delete(this.tblTable, null, null);
		} catch (Exception e) {
			AndroidLog.e(TAG, "" + e.getMessage());
		}
		
	}
	
	public boolean isPendingRegistrationSyncData(){
		boolean isdata = false;
		try {
			String selectQurey = "SELECT * FROM "+ this.tblTable;
			Cursor cursors = ExecuteRawQuery(selectQurey);
			// Any row at all counts as pending data; the rows' contents are not checked.
			if (cursors != null && cursors.getCount() > 0) {
				isdata = true;
			}
			cursors.close();
		} catch (Exception e) {
			AndroidLog.e(TAG, "" + e.getMessage());
		}
		
		return isdata;
	}
	
	
	@Override
	public String UpdateGetCountQuery() {
		return null;
	}

	/**
	 * Static, so callers can get the table name without opening the database; it matches tblTable.
	 */
	public static String  GetTableName(){
		
		return "MEMBERSHIP_ORDER_TABLE";
	}
}
