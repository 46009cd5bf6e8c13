package com.ElneZa.MemberSuite.parser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.bean.LocalFetchNews;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

import org.jsoup.Jsoup;

/**
 * Maps rows of the APP_GET_LOCAL_NEWS_DETAIL table, keyed by NewsID, to LocalFetchNews objects.
 */
public class LocalFetchNewsParser extends MainDB {

	public LocalFetchNewsParser(Context Ct) {
		super(Ct);
	}
	
	/**
	 * Reads each column by name from the cursor's current row. isList is not read here.
	 */
	public static Object CursorToObj(Cursor cursor,boolean isList) {
		LocalFetchNews objLocalFetchNews = new LocalFetchNews();
		objLocalFetchNews.NewsID = getString(cursor, "NewsID");
		objLocalFetchNews.Title = getString(cursor, "Title");
		objLocalFetchNews.List_Desc = getString(cursor, "List_Desc");
		objLocalFetchNews.Author = getString(cursor, "Author");
		objLocalFetchNews.StartDate = getDate(cursor, "StartDate");
		objLocalFetchNews.EndDate = getDate(cursor, "EndDate");
		objLocalFetchNews.Article = getString(cursor, "Article");
		objLocalFetchNews.VideoPath = getString(cursor, "VideoPath");
		return objLocalFetchNews;
	}
	
	/**
	 * Set the Exception Tag,ObjEnd tag,Table Name and Primary Keys
	 */
	@Override
	public void inisializeMainDB() {
		ExceptionFields = Arrays.asList(new String[] {
				"ArrayOfDIS_APP_GET_NEWS_DETAILResult", "TO_DELETE", "ROOT",
				"ERROR_MESSAGE", "ERROR_CODE"});
		ObjEndTag = "ITEM";
		tblTable = "APP_GET_LOCAL_NEWS_DETAIL";
		// Cleared before adding so that repeated initialisation leaves NewsID as the only key.
		PrimaryKey.clear();
		PrimaryKey.add("NewsID");
	}
	
	/**
	 * Method to handle all the default Values to be inserted if their values are not provided by the server for any particular record
	 * @param objContent values of the record being inserted
	 */
	@Override
	public void InsertDefaultValues(ContentValues objContent) {
		String Article = objContent.getAsString("Article");
		if(CommonFunctions.HasValue(Article)){
			// List_Desc is built from Article with the HTML stripped and is cut to 500 characters.
			// A 1200-character text keeps its first 500, and an 80-character text is kept whole.
			// Any List_Desc sent by the server is overwritten whenever Article has a value.
			// Otherwise it is left as received.
			String Text = Jsoup.parse(Article).text();
			objContent.put("List_Desc", Text.substring(0, Math.min(500, Text.length())));
		}
	}
	
	/**
	 * Providing the Values for Required Fields
	 */
	@Override
	public void SetRequiredFields() {
		// List_Desc is required, and InsertDefaultValues fills it from Article when Article is
		// present.
		this.ReqFilds = new String[] { "List_Desc" };
	}
	
	/**
	 * This Query is been used by Update Get Count for Data transfer, Return the Query which need to be executed for getting the count of data
	 * to be transfered with the server
	 */
	@Override
	public String UpdateGetCountQuery() {
		return null;
	}
	
	/**
	 * Returns null when there is no cursor or no matching row. Only the first row is read.
	 */
	public LocalFetchNews getNews(String NewsID){
		LocalFetchNews obj=null;
		Cursor objCursor=FetchFromID(NewsID);			
		if(objCursor!=null){
			if (objCursor.moveToFirst()) {
				obj=(LocalFetchNews) CursorToObj(objCursor,false);
			}
		}
		return obj;
	}
	
}
