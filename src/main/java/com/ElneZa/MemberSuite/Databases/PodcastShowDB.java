/*
 * Maps the APP_PODCASTS table onto PodcastShowInfo objects for MainDB. inisializeMainDB sets the
 * fixed table name and "ITEM" end tag, and fetchData reads every row of that table through
 * cursorToBean.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.PodcastShowInfo;
import com.ElneZa.MemberSuite.utility.AndroidLog;

import java.util.ArrayList;
import java.util.Arrays;

public class PodcastShowDB extends MainDB{

	private final String TAG="PodcastShowDB";
	/**
	 * Constructor method for Podcasts Table
	 * 
	 * @param context
	 *            - Current Context
	 */
	public PodcastShowDB(Context context) {
		super(context);
	}
	
	@Override
	public void inisializeMainDB() 
	{
		ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE");
		tblTable = GetTableName();
		PrimaryKey.clear();
		ObjEndTag = "ITEM";
	}

	/***
	 * @return ArrayList<PodcastShowInfo>
     */
	public ArrayList<PodcastShowInfo> fetchData(){
		// Returns every show in table order, with no filter. The list is empty when there are no
		// rows; on an error it keeps the shows mapped before it, and the message is logged.
		ArrayList<PodcastShowInfo> podcastShowPojos=new ArrayList<>();
		try{
			String sqlQuery="select * from "+tblTable;
			Cursor cursor=ExecuteRawQuery(sqlQuery);

			if(cursor !=null && cursor.getCount()>0){
				cursor.moveToFirst();
				do{
					PodcastShowInfo podcastShowPojo=cursorToBean(cursor);
					podcastShowPojos.add(podcastShowPojo);
				}while (cursor.moveToNext());
			}

		}catch (Exception ex){
			AndroidLog.e(TAG,""+ex.getMessage());
		}
		return podcastShowPojos;
	}

	/***
	 * convert cursor to PodcastShowInfo
	 * @param cursor Cursor
     * @return PodcastShowInfo
     */
	public PodcastShowInfo cursorToBean(Cursor cursor){
		// Null only if constructing the bean throws. A failed column read logs and returns the
		// bean with the fields filled so far.
		PodcastShowInfo podcastShowPojo =null;
		try{
			podcastShowPojo=new PodcastShowInfo();
			podcastShowPojo.setPODCAST_ID(getString(cursor,"PODCAST_ID"));
			podcastShowPojo.setEXTERNAL_ID(getString(cursor,"EXTERNAL_ID"));
			podcastShowPojo.setSOURCE(getString(cursor,"SOURCE"));
			podcastShowPojo.setTITLE(getString(cursor,"TITLE"));
			podcastShowPojo.setSUMMARY(getString(cursor,"SUMMARY"));
			// IS_PINNED is the only column read as a boolean; the others are strings.
			podcastShowPojo.setIS_PINNED(getBoolean(cursor,"IS_PINNED"));
			podcastShowPojo.setDESCRIPTION(getString(cursor,"DESCRIPTION"));
			podcastShowPojo.setTAGS(getString(cursor,"TAGS"));
			podcastShowPojo.setLOGO(getString(cursor,"LOGO"));
			podcastShowPojo.setWEBSITE(getString(cursor,"WEBSITE"));
			podcastShowPojo.setPUBLISHER(getString(cursor,"PUBLISHER"));
			podcastShowPojo.setCOPYRIGHT(getString(cursor,"COPYRIGHT"));
			podcastShowPojo.setLANGUAGE(getString(cursor,"LANGUAGE"));
			podcastShowPojo.setTYPE(getString(cursor,"TYPE"));
			podcastShowPojo.setSTATUS(getString(cursor,"STATUS"));
			podcastShowPojo.setLAST_PUB_DATE_GMT(getString(cursor,"LAST_PUB_DATE_GMT"));
			podcastShowPojo.setDATE_ADDED(getString(cursor,"DATE_ADDED"));

		}catch (Exception ex){
			AndroidLog.e(TAG,""+ex.getMessage());
		}
		return podcastShowPojo;
	}
	
	@Override
	public void InsertDefaultValues(ContentValues cv) {
		
	}
	
	
	/**
	 * Static so the table can be named without an instance; inisializeMainDB assigns it to
	 * tblTable.
	 */
	public static String GetTableName(){
		return "APP_PODCASTS";
	}

	@Override
	public String UpdateGetCountQuery() {
		return null;
	}

	@Override
	public void SetRequiredFields() 
	{
	}
}
