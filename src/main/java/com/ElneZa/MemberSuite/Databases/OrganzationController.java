/*
 * Reads organization settings from tblOrganization through DatabaseController and maps rows onto
 * OrganizationInfo. Each public method opens its own controller, runs a query, reads the cursor,
 * and deactivates the cursor and closes the controller before returning, so no state is shared
 * between calls. Several methods target the row whose isSetDefault is '1', while GetOrgCount and
 * GetOrg run whatever full query the caller passes. GetOrg and GetOrgList both turn rows into
 * objects through CursorToObj.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.DatabaseController;

import java.util.ArrayList;
import java.util.List;

public class OrganzationController{

	/**
	 * Returns the number of rows the caller's query yields, or 0 when the cursor is null or
	 * reading it throws; the query runs as given, so the caller builds the whole statement.
	 */
	public int GetOrgCount(String query,Context mContext){
		int OrgCount = 0;

		DatabaseController databaseController = new DatabaseController(mContext);
		Cursor curOrg =	databaseController.ExecuteRawQuery(query);
		try
		{
			if(curOrg!= null){
				OrgCount = curOrg.getCount();
			}
		}
		catch (Exception e)
		{
			OrgCount = 0;
		}
		finally
		{
			// Runs on every path, so the cursor and connection opened above are released even when
			// counting fails.
			databaseController.cursorDeactivate(curOrg);
			databaseController.close();
		}
		return OrgCount;
	}

	/**
	 * Maps every row of the caller's query but keeps only the last, since each pass overwrites
	 * objOrgInfo; with rows A then B the result is B. Returns null when the cursor is null or
	 * empty, or when reading fails before any row is mapped.
	 */
	public OrganizationInfo GetOrg(String query,Context mContext){
		OrganizationInfo objOrgInfo = null;

		DatabaseController databaseController = new DatabaseController(mContext);
		Cursor curOrg =	databaseController.ExecuteRawQuery(query);
		try
		{
			if(curOrg!= null){
				if (curOrg.getCount() > 0 )
				{
					curOrg.moveToFirst();
					do{
						objOrgInfo = CursorToObj(curOrg);
					}while(curOrg.moveToNext());
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			databaseController.cursorDeactivate(curOrg);
			databaseController.close();
		}
		return objOrgInfo;
	}

	/**
	 * Reads one column from the first row whose isSetDefault is '1'. Returns "" when no such row
	 * exists or the read throws, so callers cannot tell a missing row from an empty value.
	 */
	public String getString(String Column,Context mContext){
		String sResult = "";
		Cursor curOrg = null;
		DatabaseController databaseController = new DatabaseController(mContext);
		try {
			String query = "select * from tblOrganization where isSetDefault = '1'";
			curOrg = databaseController.ExecuteRawQuery(query);
			if(curOrg != null && curOrg.getCount()>0)
			{
				curOrg.moveToFirst();
				sResult = MainDB.getString(curOrg, Column);
			}
		} catch (Exception e) {
		}
		databaseController.cursorDeactivate(curOrg);
		databaseController.close();
		return sResult;
	}

	/**
	 * Takes the default organization's value for Column and keeps only the text before the first
	 * comma, e.g. "NAME,DATE_ADDED" gives "NAME"; a value with no comma comes back whole, and an
	 * empty one stays "".
	 */
	public String getFirstSortColumn(Context mContext,String Column)
	{
		String sResult = "";
		try {
			sResult = getString(Column,mContext);
			if(CommonFunctions.HasValue(sResult) && sResult.contains(",")){
				sResult = sResult.substring(0, sResult.indexOf(","));
			}
		} catch (Exception e) {
		}
		return sResult;
	}
	/**
	 * Loads every organization row. WhereCondition is appended after " Where " only when
	 * CommonFunctions.HasDoubleValue accepts it. A list is always returned: it is empty when no
	 * rows match, and rows mapped before a failure stay in it.
	 */
	public  List<OrganizationInfo> GetOrgList(Context mContext,String WhereCondition){

		String query = "select * from tblOrganization";
		if(CommonFunctions.HasDoubleValue(WhereCondition))
		{
			query +=" Where "+ WhereCondition;
		}
		DatabaseController databaseController = new DatabaseController(mContext);
		Cursor curOrg =	databaseController.ExecuteRawQuery(query);

		List<OrganizationInfo> lstOrgInfo = new ArrayList<OrganizationInfo>();
		try
		{
			if(curOrg != null && curOrg.getCount()>0)
			{
				curOrg.moveToFirst();
				do{
					OrganizationInfo objOrgInfo = CursorToObj(curOrg);
					lstOrgInfo.add(objOrgInfo);
				}while(curOrg.moveToNext());
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			databaseController.cursorDeactivate(curOrg);
			databaseController.close();
		}
		return lstOrgInfo;
	}

	/**
	 * Copies the current cursor row into a new OrganizationInfo using MainDB's typed column
	 * readers. If a read throws, the fields already set are kept and the partly filled object is
	 * returned, never null.
	 */
	OrganizationInfo CursorToObj(Cursor curOrg){
		OrganizationInfo objOrgInfo = new OrganizationInfo();
		try{
			objOrgInfo.Org_ID  = MainDB.getInt(curOrg, "Org_ID");
			objOrgInfo.TABLET_FONT_SIZE  = MainDB.getInt(curOrg, "TABLET_FONT_SIZE");
			objOrgInfo.FONT_SIZE  = MainDB.getInt(curOrg, "FONT_SIZE");
			objOrgInfo.Org_Name  = MainDB.getString(curOrg, "ORG_NAME");
			objOrgInfo.Org_Description  = MainDB.getString(curOrg, "Org_Description");
			objOrgInfo.Org_Prefix  = MainDB.getString(curOrg, "ORG_PREFIX");
			objOrgInfo.isDefault  = MainDB.getBoolean(curOrg, "isSetDefault");
			objOrgInfo.Org_Logo  = MainDB.getString(curOrg, "ORG_LOGO");
			objOrgInfo.Org_Address  = MainDB.getString(curOrg, "Org_Address");
			objOrgInfo.Org_Email  = MainDB.getString(curOrg, "Org_Email");
			objOrgInfo.Org_Phone  = MainDB.getString(curOrg, "Org_Phone");
			objOrgInfo.Org_Fax  = MainDB.getString(curOrg, "Org_Fax");
			objOrgInfo.Org_Website  = MainDB.getString(curOrg, "Org_Website");
			objOrgInfo.WebService_Url  = MainDB.getString(curOrg, "WebService_Url");

			// Falls back to the upper-case WEBSERVICE_URL column when the mixed-case column yields
			// no value.
			if(!CommonFunctions.HasValue(objOrgInfo.WebService_Url))
				objOrgInfo.WebService_Url  = MainDB.getString(curOrg, "WEBSERVICE_URL");

			objOrgInfo.User_Reg_Url  = MainDB.getString(curOrg, "USER_REG_URL");
			objOrgInfo.Cancellation_Policy  = MainDB.getString(curOrg, "CANCELLATION_POLICY");
			objOrgInfo.User_Join_Url  = MainDB.getString(curOrg, "USER_JOIN_URL");
			objOrgInfo.User_Renew_Url  = MainDB.getString(curOrg, "USER_RENEW_URL");
			objOrgInfo.Login_Help_Url  = MainDB.getString(curOrg, "LOGIN_HELP_URL");
			objOrgInfo.GoogleSenderProjectID  = MainDB.getString(curOrg, "GoogleSenderProjectID");
			objOrgInfo.ANDROID_ACKNOLEDGEMENT  = MainDB.getString(curOrg, "ANDROID_ACKNOLEDGEMENT");
			objOrgInfo.ADMIN_IDS  = MainDB.getString(curOrg, "ADMIN_IDS");
			objOrgInfo.GROUP1  = MainDB.getString(curOrg, "GROUP1");
			objOrgInfo.GROUP2  = MainDB.getString(curOrg, "GROUP2");
			objOrgInfo.GROUP3  = MainDB.getString(curOrg, "GROUP3");
			objOrgInfo.NEWS_ALLOW_COMMENT  = MainDB.getBoolean(curOrg, "NEWS_ALLOW_COMMENT");
			objOrgInfo.NEWS_ALLOW_LIKE  = MainDB.getBoolean(curOrg, "NEWS_ALLOW_LIKE");
			objOrgInfo.NEWS_ALLOW_BOOKMARK  = MainDB.getBoolean(curOrg, "NEWS_ALLOW_BOOKMARK");
			objOrgInfo.NEWS_ALLOW_SHARE  = MainDB.getBoolean(curOrg, "NEWS_ALLOW_SHARE");
			objOrgInfo.DIRECTORY_ENABLED  = MainDB.getBoolean(curOrg, "DIRECTORY_ENABLED");
			objOrgInfo.FORUM_ENABLED  = MainDB.getBoolean(curOrg, "FORUM_ENABLED");
			objOrgInfo.RES_LIBRARY_DEFAULT_VIEW  = MainDB.getString(curOrg, "RES_LIBRARY_DEFAULT_VIEW");
			objOrgInfo.SORT_RES_LIBRARY = MainDB.getString(curOrg,"SORT_RES_LIBRARY");
			objOrgInfo.THIRD_PARTY_SSO_ENABLED  = MainDB.getBoolean(curOrg, "THIRD_PARTY_SSO_ENABLED");
			objOrgInfo.DISPLAY_BOTTOMBAR_TEXT  = MainDB.getBoolean(curOrg, "DISPLAY_BOTTOMBAR_TEXT");
			objOrgInfo.CALENDAR_BG  = MainDB.getString(curOrg, "CALENDAR_BG");
			objOrgInfo.CALENDAR_FG  = MainDB.getString(curOrg, "CALENDAR_FG");
			objOrgInfo.PROF_HELP_INSTR_DESC  = MainDB.getString(curOrg, "PROF_HELP_INSTR_DESC");
			objOrgInfo.ENABLE_EMAIL_LOGIN  = MainDB.getBoolean(curOrg, "ENABLE_EMAIL_LOGIN");
		}catch(Exception e){

		}
		return objOrgInfo;
	}
	/**
	 * Shorthand that returns false when no default row is found.
	 */
	public boolean getBoolean(String Column,Context mContext)
	{
		return getBoolean(Column,mContext, false);
	}

	/**
	 * Reads one boolean column from the isSetDefault = '1' row and selects only that column.
	 * isTrue is returned when no such row exists. Any exception, such as an unknown column name,
	 * returns true whatever isTrue was.
	 */
	public boolean getBoolean(String Column,Context mContext, boolean isTrue)
	{
		boolean sResult = isTrue;
		Cursor curOrg = null;
		DatabaseController databaseController = new DatabaseController(mContext);
		try {
			// Column is spliced into the statement as an identifier, so it must name a column of
			// tblOrganization.
			String query = "select "+ Column +" from tblOrganization where isSetDefault = '1'";
			curOrg = databaseController.ExecuteRawQuery(query);
			if(curOrg != null && curOrg.getCount()>0)
			{
				curOrg.moveToFirst();

				sResult = MainDB.getBoolean(curOrg, Column);
			}
		} catch (Exception e) {
			sResult = true;
		}
		databaseController.cursorDeactivate(curOrg);
		databaseController.close();
		return sResult;
	}

}
