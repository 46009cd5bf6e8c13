/*
 * Stores resource library rows in a table named by a string resource, keyed by RESOURCE_ID, and
 * turns them into GetResLib objects. Reads either return a list built by cursorToObj or, in
 * GetResources, an open cursor filtered by search text, category or subcategory, and the user's
 * favourite or downloaded flags joined in from ManageUserResources. getOrderBy supplies the ORDER
 * BY clause for both read paths. Each row's RESOURCE_PATH maps to a file under the app's
 * DownloadedFiles folder, which deleteDownloadedFiles deletes while clearing the DOWNLOADED flag.
 */
package com.ElneZa.MemberSuite.Databases;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.GetResLib;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.CustomSQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class HL_ResLibDB extends MainDB {
	/**
	 * Tab numbers compared with GetResources' fromTab: 2 keeps only favourites, 3 only downloaded
	 * items, and any other value adds no flag filter.
	 */
	private final int favouriteTab = 2;
	private final int downloadedTab = 3;

	public HL_ResLibDB(Context con) {
		super(con);
	}

	@Override
	public void inisializeMainDB() {
		ExceptionFields = Arrays.asList(new String[] { "ArrayOfDIS_APP_GET_RESOURCE_LIBRARY_SPResult", "ROOT", "ERROR_MESSAGE", "ERROR_CODE" });
		ObjEndTag = "ITEM";
		// The context is cast to Activity, so this class must be built with an Activity context or
		// this throws ClassCastException.
		tblTable = ((Activity) context).getString(R.string.GetResLib);
		PrimaryKey.clear();
		PrimaryKey.add("RESOURCE_ID");
	}

	

	public GetResLib cursorToObj(Cursor c) {
		GetResLib ResLib = new GetResLib();
		ResLib.RESOURCE_ID = getString(c, "RESOURCE_ID");
		ResLib.CATEGORY_ID = getInt(c, "CATEGORY_ID");
		ResLib.THUMBNAIL = getString(c, "THUMBNAIL");
		ResLib.TITLE = getString(c, "TITLE");
		ResLib.DESCRIPTION = getString(c, "DESCRIPTION");
		ResLib.RESOURCE_PATH = GetResourceFile(getString(c, "RESOURCE_PATH"));
		ResLib.RESOURCE_TIED_TO = getString(c, "RESOURCE_TIED_TO");
		ResLib.RESOURCE_TYPE = getString(c, "RESOURCE_TYPE");
		ResLib.RESOURCE_URL = getString(c, "RESOURCE_URL");
		ResLib.EXPIRY_DATE = getString(c, "EXPIRY_DATE");
		ResLib.UPDATED_BY = getString(c, "UPDATED_BY");
		ResLib.LAST_UPDATED = getDate(c, "LAST_UPDATED");
		ResLib.PUBLISH_DATE = getDate(c, "PUBLISH_DATE");
		ResLib.IS_LOCKED = getBoolean(c, "IS_LOCKED");
		ResLib.ISNEW = getBoolean(c, "ISNEW");
		ResLib.TO_DELETE = getBoolean(c, "TO_DELETE");
		ResLib.DOWNLOADED = getBoolean(c, "DOWNLOADED");
		ResLib.FAVOURITE = getBoolean(c, "FAVOURITE");
		ResLib.FILE_SIZE = getString(c, "FILE_SIZE");
		ResLib.LOCAL_FILE_PATH = getString(c, "LOCAL_FILE_PATH");
		ResLib.ROW_NUM = getInt(c, "ROW_NUM");
		ResLib.TOTAL_COUNT = getInt(c, "TOTAL_COUNT");
		return ResLib;

	}

	/**
	 * Splits at the last backslash if there is one, else at the last forward slash; e.g.
	 * "docs\a\b.pdf" gives file name "b.pdf". With no separator, lastIndexOf is -1, so the whole
	 * string becomes the file name. A null path throws at contains.
	 */
	File GetResourceFile(String ResPath) {
		String fileName = "", strPath = "";
		if (ResPath.contains("\\")) {
			fileName = ResPath.substring(ResPath.lastIndexOf("\\") + 1);
			strPath = ResPath.substring(0, ResPath.lastIndexOf("\\") + 1);
		} else {
			fileName = ResPath.substring(ResPath.lastIndexOf("/") + 1);
			strPath = ResPath.substring(0, ResPath.lastIndexOf("/") + 1);
		}
		return createFilePath(fileName, strPath);
	}

	/**
	 * Picks a root in fallback order: the internal files dir, then Downloads (app-specific on
	 * Android 10 and later, public before), then the download cache dir. The result is
	 * root/app_name/DownloadedFiles/filename, with the folders created if missing.
	 */
	public File createFilePath(String filename, String filePath) {
		File root = context.getFilesDir();		
		if (!root.exists()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				root = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
			} else {
				root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			}
		}

		if (!root.exists()) {
			root = Environment.getDownloadCacheDirectory();
		}
		if (!root.exists()) {
			root.mkdirs();
		}
		filePath.replace("\\", "/");
		File dir = new File(root + "/" + context.getString(R.string.app_name) + "/DownloadedFiles/");
		dir.mkdirs();
		return new File(dir, filename);
	}

	/**
	 * Sorting on datetime(LAST_UPDATED) descending puts the newest row first; an empty table or a
	 * failed query gives "1900-01-01".
	 */
	public String GetLastUplodedDate() {
		Cursor c = null;
		String date = "1900-01-01";
		try {
			c = DBtracker.query(tblTable, null, null, null, null, null, "datetime(LAST_UPDATED) DESC");
			if (c.moveToFirst()) {
				date = getString(c, "LAST_UPDATED");
			}
			cursorDeactivate(c);
		} catch (Exception ex) {
			cursorDeactivate(c);
		}
		return date;
	}
	
	/**
	 * The caller owns the returned cursor, already moved to its first row, and must close it. If
	 * an exception comes before the query runs, for instance on a null Search, null is returned.
	 */
	public Cursor GetResources(String Search,int fromTab,int categoryID,int subCategoryID, int SortByTypeID, int SortBy) {
		Cursor c = null;
		String strQuery = "";
		try {
			strQuery = "select a.*,b.FAVOURITE,b.DOWNLOADED,b.ISNEW";
			// With both ids at -1 there is no category join; any subCategoryID other than -1 uses
			// the subcategory table even when categoryID is -1.
			if (categoryID != -1 && subCategoryID == -1) {
				strQuery += ",c.CATEGORY_ID,c.CATEGORY";
			} else if (subCategoryID != -1) {
				strQuery += ",c.CATEGORY_ID,c.SUBCATEGORY_ID,c.SUBCATEGORY";
			}
			// A left join keeps resources the user has no flag row for, with null flags; the ? is
			// bound to GetUserID().
			strQuery += " from " + tblTable + " a left join " +
					    "(select * from ManageUserResources where MEMBER_ID like ?) b on a.RESOURCE_ID = b.RESOURCE_ID";

			if (categoryID != -1 && subCategoryID == -1) {
				strQuery += " left join (select * from " + ResLibCategoriesDB.getTableName() + 
						    " where CATEGORY_ID = " + categoryID + ") c on a.RESOURCE_ID = c.RESOURCE_ID";
			} else if (subCategoryID != -1) {
				strQuery += " left join (select * from " + ResLibSubCategoriesDB.getTableName() + 
						    " where CATEGORY_ID = " + categoryID +
						    " and SUBCATEGORY_ID = " + subCategoryID +
						    ") c on a.RESOURCE_ID = c.RESOURCE_ID";
			}
			
			// search text is bound as an argument, not concatenated into the SQL
			String searchPattern = "%" + CommonFunctions.convertStringToLowerCase(Search.trim()) + "%";
			// TITLE is lowered to match the lowered pattern, while DESCRIPTION relies on SQLite
			// LIKE ignoring ASCII case; e.g. " Guide " becomes "%guide%".
			strQuery += " where (LOWER(TITLE) like ? OR DESCRIPTION like ?)";
			if (categoryID != -1 && subCategoryID == -1) {
				// Left join plus this not-null test keeps only resources in the chosen category,
				// so it must use the same condition as the join above.
				strQuery += " and c.CATEGORY_ID is not null";
			} else if (subCategoryID != -1) {
				strQuery += " and c.CATEGORY_ID is not null AND c.SUBCATEGORY_ID is not null";
			}
			if (fromTab == favouriteTab) {
				strQuery += " and (b.FAVOURITE like 'true' OR b.FAVOURITE = 1)";
			} else if (fromTab == downloadedTab) {
				strQuery += " and (b.DOWNLOADED like 'true' OR b.DOWNLOADED = 1)";
			}
			strQuery += getOrderBy(SortByTypeID, SortBy);
			
			// Argument order follows the ? order in the SQL: member id, then the pattern for
			// TITLE, then for DESCRIPTION.
			c = DBtracker.rawQuery(strQuery, new String[] { String.valueOf(GetUserID()), searchPattern, searchPattern });
			c.moveToFirst();

		} catch (Exception ex) {
			cursorDeactivate(c);
		}
		return c;
	}

	public ArrayList<GetResLib> getResources(int SortByTypeID,int SortBy) {
		ArrayList<GetResLib> lst = new ArrayList<>();
		Cursor c = null;
		String strQuery = "";
		try {
			strQuery = "select * from " + tblTable + " a";
			strQuery += getOrderBy(SortByTypeID, SortBy);
			c = DBtracker.rawQuery(strQuery, null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				do {
					GetResLib item = cursorToObj(c);
					lst.add(item);
				} while (c.moveToNext());
			}
			cursorDeactivate(c);
		} catch (Exception ex) {
			cursorDeactivate(c);
		}
		return lst;
	}
	
	/**
	 * Every caller's query must alias the table as a. Type 0 sorts by title, then newest
	 * published; type 1 by resource type, then newest, then title; any other type by publish date,
	 * then title. Only the first key takes getSortBy's direction.
	 */
	private String getOrderBy(int SortByTypeID,int SortBy){
		String result = "";
		if(SortByTypeID == 0){
			result = " ORDER BY LOWER(a.TITLE) " + getSortBy(SortBy) + ", datetime(a.PUBLISH_DATE) DESC";
		}else if(SortByTypeID == 1){
			result = " ORDER BY LOWER(a.RESOURCE_TYPE) " + getSortBy(SortBy) + ", datetime(a.PUBLISH_DATE) DESC, LOWER(a.TITLE)";
		}else{
			result = " ORDER BY datetime(a.PUBLISH_DATE) " + getSortBy(SortBy) + ", LOWER(a.TITLE)";
		}
		return result;
	}
	
	/**
	 * When ResourceIds has a value, rows are read afresh by id and c is not used; otherwise c is
	 * walked from its first row. The cursor used, even one passed in, goes to cursorDeactivate at
	 * the end, so callers should not reuse it.
	 */
	public void deleteDownloadedFiles(Cursor c,String ResourceIds){
		Cursor deletecursor = c;	
		ManageUserResDB manageuserresdb = new ManageUserResDB(context);		
		if (CommonFunctions.HasValue(ResourceIds)) {
			String[] ids = ResourceIds.split(",");
			StringBuilder placeholders = new StringBuilder();
			for (int i = 0; i < ids.length; i++) {
				ids[i] = ids[i].trim();
				// Quoted ids such as "'12', '15'" become 12 and 15 with in(?,?), since bound
				// values must not carry SQL quotes.
				if (ids[i].length() >= 2 && ids[i].startsWith("'") && ids[i].endsWith("'")) {
					ids[i] = ids[i].substring(1, ids[i].length() - 1);
				}
				placeholders.append(i == 0 ? "?" : ",?");
			}
			deletecursor = DBtracker.query(tblTable, null, "RESOURCE_ID in(" + placeholders + ")", ids,
					null, null, null);
		}
		deletecursor.moveToFirst();

		if (deletecursor != null && deletecursor.getCount() > 0) {
			for (int i = 0; i < deletecursor.getCount(); i++) {
				manageuserresdb.updateStatus(getString(deletecursor, "RESOURCE_ID"), false, "DOWNLOADED");
				File file = GetResourceFile(getString(deletecursor,"RESOURCE_PATH"));				
				if(file.exists()){
					file.delete();
				}
				deletecursor.moveToNext();
			}
		}
		manageuserresdb.cursorDeactivate(deletecursor);
		manageuserresdb.close();
	}
	
	/**
	 * RESOURCE_ID is matched with LIKE, so % or _ in an id act as wildcards. Returns 1 whenever
	 * the update does not throw, even if no row matched.
	 */
	public int updateLocalFilePath(String ResourceID, String LocalFilePath) {
		int result = 0;

		try {
			ContentValues values = new ContentValues();
			values.put("LOCAL_FILE_PATH", LocalFilePath);
			DBtracker.update(tblTable, values, "RESOURCE_ID like ?", new String[] { ResourceID });
			values.clear();
			result = 1;
		} catch (Exception ex) {
		}
		return result;
	}
	
	/**
	 * Uses a new CustomSQLiteDatabase from the given context instead of DBtracker, and returns 0
	 * if the query fails.
	 */
	public int getLocalFilePathRecordsCount(String tableName,Context context) {
		int totalcount = 0;
		try{
			String query = "select count(*) from "+ tableName+ " where LOCAL_FILE_PATH is not null and LOCAL_FILE_PATH != ''";
			CustomSQLiteDatabase db = new CustomSQLiteDatabase(context);
			Cursor cur = db.rawQuery(query, null);				
			cur.moveToFirst();
			if(cur!=null){				
				totalcount = cur.getInt(0);
				cur.close();						
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return totalcount;
	}
	
	
	public int updateISNEW(String ResourceID) {
		int result = 0;

		try {
			ContentValues values = new ContentValues();
			values.put("ISNEW", "0");
			DBtracker.update(tblTable, values, "RESOURCE_ID like ?", new String[] { ResourceID });
			values.clear();
			result = 1;
		} catch (Exception ex) {
		}
		return result;
	}
	
	/**
	 * Same matching and return rule as updateLocalFilePath; columnName is used as the column key,
	 * so it must name a real column.
	 */
	public int updateStatus(String ResourceID, String Status,String columnName) {
		int result = 0;

		try {
			ContentValues values = new ContentValues();
			values.put(columnName, Status);
			DBtracker.update(tblTable, values, "RESOURCE_ID like ?", new String[] { ResourceID });
			values.clear();
			result = 1;
		} catch (Exception ex) {
		}
		return result;
	}	
	

	@Override
	public void SetRequiredFields() {
		ReqFilds = new String[] { "TITLE", "LAST_UPDATED","RESOURCE_TIED_TO","RESOURCE_ID","LOCAL_FILE_PATH" };
	}

	@Override
	public void InsertDefaultValues(ContentValues objValue) {
	}

	@Override
	public String UpdateGetCountQuery() {
		return null;
	}

}
