/*
 * Manages a per-event hotel table on top of MainDB. inisializeMainDB sets which tags are skipped,
 * the record end tag and the table name, while Fetch and cursorToHotel read rows back as
 * EventHotelInfo objects.
 */
package com.ElneZa.MemberSuite.parser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.bean.EventHotelInfo;

import java.util.Arrays;

public class HotelInfoParser extends MainDB{

	public HotelInfoParser(Context context) {
		super(context);
	}
	@Override
	public void inisializeMainDB() {
		ExceptionFields= Arrays.asList("ArrayOfDIS_APP_GET_HOTEL_SPResult","TO_DELETE","ROOT","ERROR_MESSAGE","ERROR_CODE");
		ObjEndTag= "ITEM";
		// Hyphens and spaces are stripped from the event code, so code "AB-12 X" maps to
		// Hotel_AB12X; GetTableName applies the same rule without an instance.
		tblTable = "Hotel_"+GetEventCode().replaceAll("-", "").replaceAll(" ", "");
		PrimaryKey.clear();
	}
	public static String GetTableName(String MeetingCode) {
		return "Hotel_"+MeetingCode.replaceAll("-", "").replaceAll(" ", "");
	}
	
	public Cursor Fetch(String Search){
		Cursor cr = null;
		try {
			cr = ExecuteRawQuery("SELECT DISTINCT _id, DESCRIPTION, ARRIVAL,DEPARTURE FROM "+tblTable);
			cr.moveToFirst();
			return cr;
		} catch(Exception exep) {
			// On failure the cursor goes to cursorDeactivate, and that reference is returned,
			// which is null if the query itself threw.
			cursorDeactivate(cr);
			return cr;
		}
	}
	
	public static EventHotelInfo cursorToHotel( Cursor crHotel ) {
		EventHotelInfo hotelInfo = null;
		try {
			hotelInfo = new EventHotelInfo();
			hotelInfo.DESC = getString(crHotel, "DESCRIPTION");
			hotelInfo.ARRIVAL= getDate(crHotel, "ARRIVAL");
			hotelInfo.DEPARTURE= getDate(crHotel, "DEPARTURE");
		} catch(Exception exep) {}
		return hotelInfo;
	}
	@Override
	public void InsertDefaultValues(ContentValues objContent) {
	}
	@Override
	public String UpdateGetCountQuery() {
		return null;
	}
	@Override
	public void SetRequiredFields() {
	}
}
