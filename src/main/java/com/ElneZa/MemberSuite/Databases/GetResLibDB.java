/*
 * Reads and updates the locally stored resource library table. Rows are mapped into GetResLib
 * objects, and GetResources builds filtered, sorted listing queries that join each resource to the
 * current member's status in ManageUserResources and, when a category is chosen, to the category
 * or sub category table. Server resource paths are turned into local File locations under an app
 * folder by GetResourceFile and createFilePath. Those locations are reused by
 * deleteDownloadedFiles, which clears the member's DOWNLOADED flag and removes each file. The
 * remaining methods set single columns by RESOURCE_ID and report counts or the newest update date.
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

public class GetResLibDB extends MainDB {
    public GetResLibDB(Context context) {
        super(context);
    }

    /**
     * Values compared against the tab argument of GetResources; any other tab value adds no
     * favourite or downloaded condition.
     */
    protected final int favouriteTab = 2, downloadedTab = 3;

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ArrayOfDIS_APP_GET_RESOURCE_LIBRARY_SPResult", "ROOT", "ERROR_MESSAGE", "ERROR_CODE");
        ObjEndTag = "ITEM";
        // The cast means the context given to the constructor must be an Activity, otherwise this
        // throws ClassCastException.
        tblTable = ((Activity) context).getString(R.string.GetResLib);
        PrimaryKey.clear();
        // RESOURCE_ID is the only key column, matching how the update methods below find rows.
        PrimaryKey.add("RESOURCE_ID");
    }

    @Override
    public void InsertDefaultValues(ContentValues objContent) {
    }

    /**
     * Reads the cursor's current row without moving it; RESOURCE_PATH is turned into a local File
     * through GetResourceFile rather than kept as text.
     */
    public GetResLib cursorToObj(Cursor c) {
        GetResLib objResLib = new GetResLib();
        objResLib.RESOURCE_ID = getString(c, "RESOURCE_ID");
        objResLib.CATEGORY_ID = getInt(c, "CATEGORY_ID");
        objResLib.THUMBNAIL = getString(c, "THUMBNAIL");
        objResLib.TITLE = getString(c, "TITLE");
        objResLib.DESCRIPTION = getString(c, "DESCRIPTION");
        objResLib.RESOURCE_PATH = GetResourceFile(getString(c, "RESOURCE_PATH"));
        objResLib.RESOURCE_TIED_TO = getString(c, "RESOURCE_TIED_TO");
        objResLib.RESOURCE_TYPE = getString(c, "RESOURCE_TYPE");
        objResLib.RESOURCE_URL = getString(c, "RESOURCE_URL");
        objResLib.EXPIRY_DATE = getString(c, "EXPIRY_DATE");
        objResLib.UPDATED_BY = getString(c, "UPDATED_BY");
        objResLib.LAST_UPDATED = getDate(c, "LAST_UPDATED");
        objResLib.PUBLISH_DATE = getDate(c, "PUBLISH_DATE");
        objResLib.IS_LOCKED = getBoolean(c, "IS_LOCKED");
        objResLib.ISNEW = getBoolean(c, "ISNEW");
        objResLib.TO_DELETE = getBoolean(c, "TO_DELETE");
        objResLib.DOWNLOADED = getBoolean(c, "DOWNLOADED");
        objResLib.FAVOURITE = getBoolean(c, "FAVOURITE");
        objResLib.FILE_SIZE = getString(c, "FILE_SIZE");
        objResLib.LOCAL_FILE_PATH = getString(c, "LOCAL_FILE_PATH");
        objResLib.ROW_NUM = getInt(c, "ROW_NUM");
        objResLib.TOTAL_COUNT = getInt(c, "TOTAL_COUNT");
        return objResLib;
    }

    /**
     * Splits at the last backslash if the path has one, else at the last slash. For
     * "docs\2020\a.pdf" the name is "a.pdf" and the folder "docs\2020\"; with no separator,
     * lastIndexOf gives -1, so the name is the whole path and the folder is "".
     */
    protected File GetResourceFile(String ResPath) {
        String ResouceName = "";
        String TempResPath = "";
        if (ResPath.contains("\\")) {
            ResouceName = ResPath.substring(ResPath.lastIndexOf("\\") + 1);
            TempResPath = ResPath.substring(0, ResPath.lastIndexOf("\\") + 1);
        } else {
            ResouceName = ResPath.substring(ResPath.lastIndexOf("/") + 1);
            TempResPath = ResPath.substring(0, ResPath.lastIndexOf("/") + 1);
        }
        return createFilePath(ResouceName, TempResPath);
    }

    /**
     * Picks a base folder with fallbacks: the internal files dir, then Downloads (app-specific
     * from Android 10, public before), then the download cache dir, creating it if still missing.
     */
    public File createFilePath(String filename, String filePath) {
        File file = context.getFilesDir();
        if (!file.exists()) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                file = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            } else {
                file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            }
        }
        if (!file.exists()) {
            file = Environment.getDownloadCacheDirectory();
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        // Turns a folder such as "docs\2020\" into "docs/2020/" so it nests under the base folder
        // on Android.
        filePath = filePath.replace("\\", "/").replace("..", "");
        // The result is <base>/<app_name>/DownloadedFiles/<filePath><filename>, so resources sharing
        // a file name in different server folders keep their own local files; with ".." dropped the
        // folder stays under DownloadedFiles. Only the directories are created, never the file.
        file = new File(file + "/" + context.getString(R.string.app_name) + "/DownloadedFiles/" + filePath);
        file.mkdirs();
        // The returned File may not exist yet; callers such as deleteDownloadedFiles check
        // exists() first.
        return new File(file, filename);
    }

    /**
     * Orders by SQLite datetime() so the first row holds the latest LAST_UPDATED; "1900-01-01" is
     * returned when the table is empty or the query throws.
     */
    public String GetLastUplodedDate() {
        String LastUpdate = "1900-01-01";
        Cursor c = null;
        try {
            c = DBtracker.query(tblTable, null, null, null, null, null, "datetime(LAST_UPDATED) DESC");
            if (c.moveToFirst()) {
                LastUpdate = getString(c, "LAST_UPDATED");
            }
            cursorDeactivate(c);
        } catch (Exception ex) {
            cursorDeactivate(c);
        }
        return LastUpdate;
    }

    /**
     * Returns a cursor already moved to its first row, which the caller must close. If the query
     * throws, the cursor is deactivated and still returned, or null when rawQuery itself failed.
     */
    public Cursor GetResources(String Search, int tab, int CategoryID, int SubCategoryID, int sortType, int sortBy) {
        Cursor c = null;
        String sql;
        try {
            String sColumns = "select a.*,b.FAVOURITE,b.DOWNLOADED,b.ISNEW";

            // -1 means no category / sub category filter
            if (CategoryID != -1 && SubCategoryID == -1) {
                sColumns = sColumns + ",c.CATEGORY_ID,c.CATEGORY";
            } else if (SubCategoryID != -1) {
                sColumns = sColumns + ",c.CATEGORY_ID,c.SUBCATEGORY_ID,c.SUBCATEGORY";
            }

            // The left join keeps resources that have no status row for this member; their b
            // columns are then null. The member id fills the first placeholder.
            sql = sColumns + " from " +
                    tblTable +
                    " a left join (select * from " +
                    "ManageUserResources where MEMBER_ID like ?) b on " +
                    "a.RESOURCE_ID = b.RESOURCE_ID";

            // With CategoryID 5 and SubCategoryID -1, only category 5 rows are joined, and the
            // later "c.CATEGORY_ID is not null" condition drops resources outside it.
            if (CategoryID != -1 && SubCategoryID == -1) {
                sql = sql + " left join (select * from " +
                        ResLibCategoriesDB.getTableName() + " where CATEGORY_ID = " + CategoryID + ") c on " +
                        "a.RESOURCE_ID = c.RESOURCE_ID";
            } else if (SubCategoryID != -1) {
                sql = sql + " left join (select * from " +
                        ResLibSubCategoriesDB.getTableName() + " where CATEGORY_ID = " + CategoryID +
                        " and SUBCATEGORY_ID = " + SubCategoryID + ") c on " +
                        "a.RESOURCE_ID = c.RESOURCE_ID";
            }

            // Trimmed, lowercased and wrapped in % for a substring match; an empty search gives
            // "%%", which matches every non-null title.
            String searchPattern = "%" + CommonFunctions.convertStringToLowerCase(Search.trim()) + "%";
            sql = sql + " where (LOWER(TITLE) like ? OR DESCRIPTION like ?)";

            if (CategoryID != -1 && SubCategoryID == -1) {
                sql = sql + " and c.CATEGORY_ID is not null";
            } else if (SubCategoryID != -1) {
                sql = sql + " and c.CATEGORY_ID is not null AND c.SUBCATEGORY_ID is not null";
            }

            if (tab == favouriteTab) {
                // The flag may be stored as the text 'true' or as 1, so both forms are accepted.
                sql = sql + " and (b.FAVOURITE like 'true'" + " OR b.FAVOURITE" + " = 1" + ")";
            } else if (tab == downloadedTab) {
                sql = sql + " and (b.DOWNLOADED like 'true'" + " OR b.DOWNLOADED" + " = 1" + ")";
            }

            sql = sql + getOrderBy(sortType, sortBy);

            // Argument order must follow the placeholders: member id, then the search pattern for
            // TITLE and for DESCRIPTION.
            c = DBtracker.rawQuery(sql, new String[]{String.valueOf(GetUserID()), searchPattern, searchPattern});
            c.moveToFirst();
        } catch (Exception ex) {
            cursorDeactivate(c);
        }
        return c;
    }

    /**
     * Lists every row with no filter; the alias "a" is required because getOrderBy qualifies its
     * columns with it.
     */
    public ArrayList<GetResLib> getResources(int sortType, int sortBy) {
        ArrayList<GetResLib> objectAL = new ArrayList<GetResLib>();
        Cursor c = null;
        String Sql;
        try {
            Sql = "select * from ";
            Sql = Sql + tblTable + " a";
            Sql = Sql + getOrderBy(sortType, sortBy);
            c = DBtracker.rawQuery(Sql, null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                do {
                    objectAL.add(cursorToObj(c));
                } while (c.moveToNext());
            }
            cursorDeactivate(c);
        } catch (Exception e) {
            cursorDeactivate(c);
        }
        return objectAL;
    }

    /**
     * sortType 0 sorts by title, 1 by resource type, any other value by publish date, each in the
     * direction getSortBy gives for sortBy. Ties fall back to newest publish date and then title.
     */
    protected String getOrderBy(int sortType, int sortBy) {
        String strOrderBy = "";
        if (sortType == 0) {
            strOrderBy = " ORDER BY LOWER(a.TITLE) " + getSortBy(sortBy) + ", " + "datetime(a.PUBLISH_DATE) DESC";
        } else if (sortType == 1) {
            strOrderBy = " ORDER BY LOWER(a.RESOURCE_TYPE) " + getSortBy(sortBy) + ", " + "datetime(a.PUBLISH_DATE) DESC, LOWER(a.TITLE)";
        } else {
            strOrderBy = " ORDER BY datetime(a.PUBLISH_DATE) " + getSortBy(sortBy) + ", " + "LOWER(a.TITLE)";
        }
        return strOrderBy;
    }

    /**
     * When resourceIDs has a value, the given cursor is replaced by a query for those ids,
     * inserted as-is into the IN list; otherwise the caller's cursor is walked from its first row.
     */
    public void deleteDownloadedFiles(Cursor c, String resourceIDs) {
        ManageUserResDB objectManageUserResources = new ManageUserResDB(context);
        if(CommonFunctions.HasValue(resourceIDs)) {
            c = DBtracker.query(tblTable, null, "RESOURCE_ID" +
                    " in(" + resourceIDs + ")", null, null, null, null);
        }
        c.moveToFirst();
        if (c != null && c.getCount() > 0) {
            // For each row, the member's DOWNLOADED status is set to false and the local file, if
            // present, is deleted.
            for (int i = 0; i < c.getCount(); i++) {
                objectManageUserResources.updateStatus(getString(c, "RESOURCE_ID"), false, "DOWNLOADED");
                File f = GetResourceFile(getString(c, "RESOURCE_PATH"));
                if (f.exists())
                    f.delete();
                c.moveToNext();
            }
        }
        // The cursor is released through the helper, which is then closed.
        objectManageUserResources.cursorDeactivate(c);
        objectManageUserResources.close();
    }

    /**
     * Returns 1 when the update ran without an exception, even if no row matched, and 0 when it
     * threw.
     */
    public int updateLocalFilePath(String ResourceID, String LocalFilePath) {
        int i = 0;
        try {
            ContentValues objContentValues = new ContentValues();
            objContentValues.put("LOCAL_FILE_PATH", LocalFilePath);
            DBtracker.update(tblTable, objContentValues, "RESOURCE_ID" + " like ?", new String[]{ResourceID});
            objContentValues.clear();
            i = 1;
        } catch (Exception ex) {
        }
        return i;
    }

    /**
     * Queries the named table through a new CustomSQLiteDatabase for the given context rather than
     * DBtracker; returns 0 if anything throws.
     */
    public int getLocalFilePathRecordsCount(String dbName, Context context) {
        int count = 0;
        try {
            String sql = "select count(*) from " + dbName + " where LOCAL_FILE_PATH is not null and LOCAL_FILE_PATH != ''";
            Cursor cursor = new CustomSQLiteDatabase(context).rawQuery(sql, null);
            cursor.moveToFirst();
            if (cursor != null) {
                count = cursor.getInt(0);
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Stores "0" in ISNEW to mark the resource as seen; returns 1 or 0 as updateLocalFilePath
     * does.
     */
    public int updateISNEW(String ResourceID) {
        int i = 0;
        try {
            ContentValues objContentValues = new ContentValues();
            objContentValues.put("ISNEW", "0");
            DBtracker.update(tblTable, objContentValues, "RESOURCE_ID" + " like ?", new String[]{ResourceID});
            objContentValues.clear();
            i = 1;
        } catch (Exception ex) {
        }
        return i;
    }

    /**
     * Writes the Status text into whichever column ColumnName names, for rows whose RESOURCE_ID
     * matches.
     */
    public int updateStatus(String ResourceID, String Status, String ColumnName) {
        int i = 0;
        try {
            ContentValues objContentValues = new ContentValues();
            objContentValues.put(ColumnName, Status);
            DBtracker.update(tblTable, objContentValues, "RESOURCE_ID" + " like ?", new String[]{ResourceID});
            objContentValues.clear();
            i = 1;
        } catch (Exception ex) {
        }
        return i;
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"TITLE", "LAST_UPDATED", "RESOURCE_TIED_TO", "RESOURCE_ID", "LOCAL_FILE_PATH"};
    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }
}
