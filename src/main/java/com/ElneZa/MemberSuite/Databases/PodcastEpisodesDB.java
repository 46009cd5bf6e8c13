/*
 * Maps the APP_PODCAST_EPISODES table onto PodcastEpisodeInfo objects for MainDB. inisializeMainDB
 * sets the base class's table to the fixed name from GetTableName and uses "ITEM" as the end tag.
 * fetchData reads every row through cursorToBean, and updateEpidsode writes back the bookmark and
 * download flags for one episode. Both the read and update paths act on tblTable, the table set in
 * inisializeMainDB.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.PodcastEpisodeInfo;
import com.ElneZa.MemberSuite.utility.AndroidLog;

import java.util.ArrayList;
import java.util.Arrays;

public class PodcastEpisodesDB extends MainDB{

	private final String TAG="PodcastEpisodesDB";
	/**
	 * Constructor method for Podcast Episodes Table
	 * 
	 * @param context
	 *            - Current Context
	 */
	public PodcastEpisodesDB(Context context) {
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
	 * update episodes info
	 * @param episodeInfo PodcastEpisodeInfo
	 */
	public void updateEpidsode(PodcastEpisodeInfo episodeInfo){

		// Writes only BOOKMARKED and DOWNLOADED, each stored as 1 or 0 from the bean's flags, to
		// the row whose EPISODE_ID matches; other columns are left unchanged. Errors, including a
		// null episodeInfo, are swallowed.
		try{
			ContentValues cv = new ContentValues();
			if(episodeInfo.isBOOKMARKED()){
				cv.put("BOOKMARKED",1);
			}else {
				cv.put("BOOKMARKED",0);
			}

			if(episodeInfo.isDOWNLOADED()){
				cv.put("DOWNLOADED",1);
			}else {
				cv.put("DOWNLOADED",0);
			}
			DBtracker.update(tblTable, cv,"EPISODE_ID=?", new String[]{episodeInfo.getEPISODE_ID()});
			cv.clear();
		}catch (Exception ex){

		}
	}
	/***
	 * @return ArrayList<PodcastEpisodeInfo>
     */
	public ArrayList<PodcastEpisodeInfo> fetchData(){
		// Returns every episode in table order, with no filter. The list is empty when the table
		// has no rows; on an error it holds the rows mapped before it, and the message is logged.
		ArrayList<PodcastEpisodeInfo> podcastEpisodePojo_s=new ArrayList<>();
		try{
			String sqlQuery="select * from "+tblTable;
			Cursor cursor=ExecuteRawQuery(sqlQuery);

			if(cursor !=null && cursor.getCount()>0){
				cursor.moveToFirst();
				do{
					PodcastEpisodeInfo podcastEpisodePojo=cursorToBean(cursor);
					podcastEpisodePojo_s.add(podcastEpisodePojo);
				}while (cursor.moveToNext());
			}

		}catch (Exception ex){
			AndroidLog.e(TAG,""+ex.getMessage());
		}
		return podcastEpisodePojo_s;
	}

	/***
	 * convert cursor to PodcastEpisodeInfo pojo
	 * @param cursor Cursor
     * @return PodcastEpisodeInfo
     */
	public PodcastEpisodeInfo cursorToBean(Cursor cursor){
		// Stays null only if constructing the bean throws. A failing column read instead logs and
		// returns the bean with the fields set before it.
		PodcastEpisodeInfo podcastEpisodePojo=null;
		try{
			podcastEpisodePojo=new PodcastEpisodeInfo();
			podcastEpisodePojo.setEPISODE_ID(getString(cursor,"EPISODE_ID"));
			podcastEpisodePojo.setPODCAST_ID(getString(cursor,"PODCAST_ID"));
			podcastEpisodePojo.setEXTERNAL_ID(getString(cursor,"EXTERNAL_ID"));
			podcastEpisodePojo.setSOURCE(getString(cursor,"SOURCE"));
			podcastEpisodePojo.setTITLE(getString(cursor,"TITLE"));
			podcastEpisodePojo.setPODCAST_TITLE(getString(cursor,"PODCAST_TITLE"));
			podcastEpisodePojo.setSUMMARY(getString(cursor,"SUMMARY"));
			// The three flags use MainDB's boolean reader and FILE_SIZE its long reader; every
			// other column is read as a string.
			podcastEpisodePojo.setBOOKMARKED(getBoolean(cursor,"BOOKMARKED"));
			podcastEpisodePojo.setDOWNLOADED(getBoolean(cursor,"DOWNLOADED"));
			podcastEpisodePojo.setIS_PUBLISHED(getBoolean(cursor,"IS_PUBLISHED"));
			podcastEpisodePojo.setDESCRIPTION(getString(cursor,"DESCRIPTION"));
			podcastEpisodePojo.setTAGS(getString(cursor,"TAGS"));
			podcastEpisodePojo.setLOGO(getString(cursor,"LOGO"));
			podcastEpisodePojo.setWEBSITE(getString(cursor,"WEBSITE"));
			podcastEpisodePojo.setPUBLISHER(getString(cursor,"PUBLISHER"));
			podcastEpisodePojo.setCOPYRIGHT(getString(cursor,"COPYRIGHT"));
			podcastEpisodePojo.setFILE_TYPE(getString(cursor,"FILE_TYPE"));
			podcastEpisodePojo.setFILE_URL(getString(cursor,"FILE_URL"));
			podcastEpisodePojo.setFILE_SIZE(getLong(cursor,"FILE_SIZE"));
			podcastEpisodePojo.setFILE_DURATION(getString(cursor,"FILE_DURATION"));
			podcastEpisodePojo.setTYPE(getString(cursor,"TYPE"));
			podcastEpisodePojo.setSTATUS(getString(cursor,"STATUS"));
			podcastEpisodePojo.setPUB_DATE_GMT(getString(cursor,"PUB_DATE_GMT"));
			podcastEpisodePojo.setEXP_DATE_GMT(getString(cursor,"EXP_DATE_GMT"));
			podcastEpisodePojo.setDATE_ADDED(getString(cursor,"DATE_ADDED"));
		}catch (Exception ex){
			AndroidLog.e(TAG,""+ex.getMessage());
		}
		return podcastEpisodePojo;
	}
	
	@Override
	public void InsertDefaultValues(ContentValues cv) {
		
	}
	
	
	/**
	 * Static so callers can name the table without an instance; inisializeMainDB uses it as
	 * tblTable.
	 */
	public static String GetTableName(){
		return "APP_PODCAST_EPISODES";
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
