/*
 * Keeps the member's favourite and downloaded resource-library entries in a local table, and keeps
 * the downloaded files on disk in step with that table. Rows come in through insertResource,
 * updateResource or the migration from GetResLibDB's table. They leave through Delete or the bulk
 * clear and delete methods, which also remove the matching local file. GetResources lists rows by
 * joining per-member flags and category tables and returns an open cursor, while getResources
 * reads this table alone and returns beans built by cursorToObj. Both listing queries share
 * getOrderBy, and every file lookup goes through GetResourceFile and createFilePath, which create
 * folders as a side effect.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.GetResLib;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Sets the base class's table name, key and field lists in its overridden hooks, and relies on
 * inherited helpers such as DBtracker, getString, GetUserID and cursorDeactivate.
 */
public class GetFavDownloadResLibDB extends MainDB {

    /**
     * Tab positions checked only by GetResources: 2 limits the result to favourites and 3 to
     * downloads, and any other position adds no flag filter. getResources uses its own numbering,
     * 1 and 2.
     */
    private final int favouriteTab = 2;
    private final int downloadedTab = 3;

    public GetFavDownloadResLibDB(Context context) {
        super(context);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE");
        ObjEndTag = "ITEM";
        tblTable = "RESOURCE_LIB_FAV_DOWNLOAD";
        // The table is keyed on RESOURCE_ID alone, and the list is cleared first so that a
        // repeated call leaves exactly one key entry.
        PrimaryKey.clear();
        PrimaryKey.add("RESOURCE_ID");
    }

    /**
     * Builds one bean from the cursor's current row without moving the cursor, so callers must
     * position it first. Dates and flags go through the inherited typed getters, and resolving
     * RESOURCE_PATH also creates that row's download folder on each call.
     */
    public GetResLib cursorToObj(Cursor cursor) {
        final GetResLib getResLib = new GetResLib();

        getResLib.RESOURCE_ID = getString(cursor, "RESOURCE_ID");
        getResLib.THUMBNAIL = getString(cursor, "THUMBNAIL");
        getResLib.TITLE = getString(cursor, "TITLE");
        getResLib.DESCRIPTION = getString(cursor, "DESCRIPTION");
        // The stored server path is mapped to a local file under the download folder.
        getResLib.RESOURCE_PATH = GetResourceFile(getString(cursor, "RESOURCE_PATH"));
        getResLib.RESOURCE_TIED_TO = getString(cursor, "RESOURCE_TIED_TO");
        getResLib.RESOURCE_TYPE = getString(cursor, "RESOURCE_TYPE");
        getResLib.RESOURCE_URL = getString(cursor, "RESOURCE_URL");
        getResLib.EXPIRY_DATE = getString(cursor, "EXPIRY_DATE");
        getResLib.LAST_UPDATED = getDate(cursor, "LAST_UPDATED");
        getResLib.PUBLISH_DATE = getDate(cursor, "PUBLISH_DATE");
        getResLib.IS_LOCKED = getBoolean(cursor, "IS_LOCKED");
        getResLib.ISNEW = getBoolean(cursor, "ISNEW");
        getResLib.TO_DELETE = getBoolean(cursor, "TO_DELETE");
        getResLib.DOWNLOADED = getBoolean(cursor, "DOWNLOADED");
        getResLib.FAVOURITE = getBoolean(cursor, "FAVOURITE");
        getResLib.FILE_SIZE = getString(cursor, "FILE_SIZE");
        getResLib.LOCAL_FILE_PATH = getString(cursor, "LOCAL_FILE_PATH");
        getResLib.ROW_NUM = getInt(cursor, "ROW_NUM");
        getResLib.TOTAL_COUNT = getInt(cursor, "TOTAL_COUNT");
        return getResLib;
    }



    /**
     * Splits a stored server path at its last separator into a folder and a file name, then
     * resolves them through createFilePath. A backslash wins when one is present: docs\2020\a.pdf
     * splits into docs\2020\ and a.pdf. With no separator of either kind, lastIndexOf gives -1, so
     * the folder part is empty and the whole string becomes the file name. A null path throws from
     * contains.
     */
    File GetResourceFile(String ResPath)
    {
        File directory;
        String filename = "";
        if(ResPath.contains("\\"))
        {
            filename = ResPath.substring(ResPath.lastIndexOf("\\") + 1);
            String FilePath = ResPath.substring(0, ResPath.lastIndexOf("\\") + 1);
            directory = createFilePath(filename, FilePath);
        }
        else {
            filename = ResPath.substring(ResPath.lastIndexOf("/") + 1);
            String FilePath = ResPath.substring(0, ResPath.lastIndexOf("/") + 1);
            directory = createFilePath(filename, FilePath);
        }
        return directory;
    }



    /**
     * From Android Q on, this uses the app's own external Downloads folder; before Q, it uses the
     * public Downloads folder. If that folder does not exist, it falls back to the download cache
     * directory. The result is <base>/<app_name>/DownloadedFiles/<filePath><filename>.
     */
    public File createFilePath(String filename, String filePath) {

        File path  = null;

        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            path = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        else
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        // The cache fallback is taken only when the first folder is missing, and mkdirs then runs
        // on whichever folder was chosen if it still does not exist.
        if(!path.exists())
            path = Environment.getDownloadCacheDirectory();

        if(!path.exists())
            path.mkdirs();

        // Backslashes become slashes before ".." is stripped, so ..\x\ turns into ../x/ and then
        // /x/. The extra slash that lands next to DownloadedFiles/ is collapsed by File.
        filePath = filePath.replace("\\", "/").replace("..", "");
        // Each resource goes into its server folder under this one, with ".." dropped so it stays
        // inside, and so is told apart by folder and file name.
        File dir = new File(path + "/" + context.getString(R.string.app_name) + "/DownloadedFiles/" + filePath);
        // mkdirs runs on every call, even for a plain lookup, and its result is not checked, so
        // the returned File may point to a file that does not exist.
        dir.mkdirs();
        return new File(dir, filename);
    }

    /**
     * Returns the LAST_UPDATED text of the newest row, ordered by SQLite's datetime() of that
     * column. It returns "1900-01-01" when the table is empty or the query throws, and otherwise
     * gives the value exactly as stored, without reformatting.
     */
    public String GetLastUplodedDate()
    {
        String LastUplodedDate = "1900-01-01";
        Cursor cursor = null;
        try
        {
            cursor = DBtracker.query(tblTable, null, null, null, null, null, "datetime(LAST_UPDATED) DESC");
            if(cursor.moveToFirst())
                LastUplodedDate = getString(cursor, "LAST_UPDATED");
            cursorDeactivate(cursor);
        }
        catch (Exception ex)
        {
            cursorDeactivate(cursor);
        }
        return LastUplodedDate;
    }

    @Override
    public String UpdateGetCountQuery()
    {
        // No count query is supplied for this table.
        return null;
    }

    /**
     * Returns an open cursor moved to its first row, or null if building or running the query
     * throws, for example on a null Search. The caller owns the cursor and must close it. The
     * search text is trimmed, lowercased and wrapped in %, and the same pattern is bound to both
     * placeholders: " Guide " becomes "%guide%".
     */
    public Cursor GetResources(String Search, int CurrentTabPosition, int CategoryID, int subCategoryID, int sortByTypeID, int sortByID) {
        Cursor cursor = null;
        try
        {
            String strSelect = "select a.*,b.FAVOURITE,b.DOWNLOADED,b.ISNEW";
            // The same two tests pick the extra columns, the join and the filter below. A category
            // without a subcategory uses the category table, and any subcategory uses the
            // subcategory table, which also filters on CategoryID even when that is -1.
            if(CategoryID != -1 && subCategoryID == -1)
                strSelect += ",c.CATEGORY_ID,c.CATEGORY";
            else if(subCategoryID != -1)
                strSelect += ",c.CATEGORY_ID,c.SUBCATEGORY_ID,c.SUBCATEGORY";
            // The left join adds this member's FAVOURITE, DOWNLOADED and ISNEW flags from
            // ManageUserResources. Resources with no row there still appear, with null flags,
            // unless a tab filter below drops them.
            String StrQuery = strSelect + " from " + tblTable + " a left join (" +
                    "select * from ManageUserResources where MEMBER_ID like '" +
                    GetUserID() + "') b on a.RESOURCE_ID = b.RESOURCE_ID";

            if(CategoryID != -1 && subCategoryID == -1)
                StrQuery += " left join (select * from " + ResLibCategoriesDB.getTableName() +
                        " where CATEGORY_ID = " + CategoryID + ") c on a.RESOURCE_ID = c.RESOURCE_ID";
            else if(subCategoryID != -1)
                StrQuery += " left join (select * from " + ResLibSubCategoriesDB.getTableName() +
                        " where CATEGORY_ID = " + CategoryID + " and SUBCATEGORY_ID = " + subCategoryID +
                        ") c on a.RESOURCE_ID = c.RESOURCE_ID";
            String searchPattern = "%" + CommonFunctions.convertStringToLowerCase(Search.trim()) + "%";
            StrQuery += " where (LOWER(TITLE) like ? OR DESCRIPTION like ?)";
            // Because the category joins are left joins, these not-null tests are what restrict
            // the result to resources in the chosen category or subcategory.
            if(CategoryID != -1 && subCategoryID == -1)
                StrQuery += " and c.CATEGORY_ID is not null";
            else if(subCategoryID != -1)
                StrQuery += " and c.CATEGORY_ID is not null AND c.SUBCATEGORY_ID is not null";
            // Flags may be stored either as the text 'true' or as 1, so both forms are accepted.
            if (CurrentTabPosition == favouriteTab)
                StrQuery += " and (b.FAVOURITE like 'true' OR b.FAVOURITE = 1)";
            else if (CurrentTabPosition == downloadedTab)
                StrQuery += " and (b.DOWNLOADED like 'true' OR b.DOWNLOADED = 1)";
            // getOrderBy refers to the alias a, which this query gives to the main table.
            StrQuery += getOrderBy(sortByTypeID, sortByID);
            cursor = DBtracker.rawQuery(StrQuery, new String[]{searchPattern, searchPattern});
            cursor.moveToFirst();
        }
        catch (Exception ex)
        {
            cursorDeactivate(cursor);
        }

        return cursor;
    }

    /**
     * Reads this table alone, with no member join, and returns each matching row as a bean. The
     * list is empty when nothing matches or the query throws, and the cursor is always deactivated
     * before returning. Tab 1 keeps FAVOURITE='1' and tab 2 keeps DOWNLOADED='1'. Any other tab
     * returns all rows, ignoring the search and category.
     */
    public ArrayList<GetResLib> getResources(int currentTabPosition, int sortByTypeID, int sortByID,
                                             String search, int categoryID, int subCategoryID) {
        ArrayList<GetResLib> getReses = new ArrayList<>();
        String strCategoryID = "";
        // When both ids are given, the subcategory id replaces the category id and is matched
        // against this table's CATEGORY_ID column. For example, category 4 with subcategory 9
        // gives CATEGORY_ID = '9', while categoryID -1 leaves the filter off whatever the
        // subcategory.
        if(categoryID != -1) {
            strCategoryID = Integer.toString(categoryID);
            if(subCategoryID != -1)
                strCategoryID = Integer.toString(subCategoryID);
        }
        Cursor cursor = null;
        try {
            String strQuery = "select * from " + tblTable + " a";
            ArrayList<String> queryArgs = new ArrayList<>();

            if (currentTabPosition == 1) {
                strQuery += " where FAVOURITE='1'";
                if (CommonFunctions.HasValue(search)) {
                    // Unlike GetResources, this search matches TITLE only and uses the text as
                    // given, without trimming or lowercasing.
                    strQuery += " AND TITLE like ?";
                    queryArgs.add("%" + search + "%");
                }
                if (CommonFunctions.HasValue(strCategoryID))
                    strQuery += " AND CATEGORY_ID = '" + strCategoryID + "'";
            } else if (currentTabPosition == 2) {
                strQuery += " where DOWNLOADED='1'";
                if (CommonFunctions.HasValue(search)) {
                    strQuery += " AND TITLE like ?";
                    queryArgs.add("%" + search + "%");
                }
                if (CommonFunctions.HasValue(strCategoryID))
                    strQuery += " AND CATEGORY_ID = '" + strCategoryID + "'";
            }

            strQuery += getOrderBy(sortByTypeID, sortByID);
            cursor = DBtracker.rawQuery(strQuery, queryArgs.toArray(new String[0]));
            // getCount is checked before the do-while so that an empty result never reads a row.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    GetResLib getResLib = cursorToObj(cursor);
                    getReses.add(getResLib);
                }
                while (cursor.moveToNext());
            }
            cursorDeactivate(cursor);
        } catch (Exception ex) {
            cursorDeactivate(cursor);
        }

        return getReses;
    }

    /**
     * Builds the ORDER BY clause with a leading space, so it can be appended directly. Type 0
     * sorts by title, type 1 by resource type and any other value by publish date, each in the
     * direction getSortBy gives for sortByID, followed by fixed tie-breakers. Type 1 yields "
     * ORDER BY LOWER(a.RESOURCE_TYPE) <dir>, datetime(a.PUBLISH_DATE) DESC, LOWER(a.TITLE)".
     */
    private String getOrderBy(int sortByTypeID, int sortByID)
    {
        String OrderBy = "";
        if(sortByTypeID == 0)
            OrderBy = " ORDER BY LOWER(a.TITLE) " + getSortBy(sortByID) +
                    ", datetime(a.PUBLISH_DATE) DESC";
        else if(sortByTypeID == 1)
            OrderBy = " ORDER BY LOWER(a.RESOURCE_TYPE) " + getSortBy(sortByID) + ", datetime(a.PUBLISH_DATE) DESC, LOWER(a.TITLE)";
        else
            OrderBy = " ORDER BY datetime(a.PUBLISH_DATE) " + getSortBy(sortByID) + ", LOWER(a.TITLE)";
        return OrderBy;
    }

    /**
     * Removes every downloaded entry through deleteRecourseReq and returns the XML listing them,
     * closed with </ROOT>. With no downloaded rows it returns an empty string.
     */
    public String deleteAllDownloadedFiles()
    {
        Cursor cursor = DBtracker.query(tblTable, null, "DOWNLOADED like 'true' OR DOWNLOADED = 1", null, null, null, null);
        cursor.moveToFirst();
        String ResXml = deleteRecourseReq(cursor);
        if(CommonFunctions.HasValue(ResXml))
            ResXml += "</ROOT>";
        return ResXml;
    }

    /**
     * Deletes both the local file and the table row of every downloaded entry, including entries
     * that are also favourites, and builds no XML. deleteAllDownloadedFiles, by contrast, keeps
     * favourite rows.
     */
    public void clearAllDownloadedFiles() {

        Cursor cursor = DBtracker.query(tblTable, null, "DOWNLOADED like 'true' OR DOWNLOADED = 1", null, null, null,null);
        cursor.moveToFirst();
        if (cursor != null && cursor.getCount() > 0) {

            // The loop runs getCount times and advances with moveToNext after each row, so it
            // visits each row once in query order.
            for (int i = 0; i < cursor.getCount(); i++) {

                File fileObj = GetResourceFile(getString(cursor, "RESOURCE_PATH"));

                if (fileObj.exists()) {
                    fileObj.delete();
                }

                Delete(getString(cursor, "RESOURCE_ID"));

                cursor.moveToNext();
            }
        }
    }

    /**
     * Works like clearAllDownloadedFiles, but for favourite rows. Each favourite loses its row
     * and, if present, its local file, whether or not it was downloaded.
     */
    public void clearAllFavFiles() {

        Cursor cursor = DBtracker.query(tblTable, null, "FAVOURITE like 'true' OR FAVOURITE = 1", null, null, null,null);
        cursor.moveToFirst();
        if (cursor != null && cursor.getCount() > 0) {

            for (int i = 0; i < cursor.getCount(); i++) {

                File fileObj = GetResourceFile(getString(cursor, "RESOURCE_PATH"));

                if (fileObj.exists()) {
                    fileObj.delete();
                }

                Delete(getString(cursor, "RESOURCE_ID"));

                cursor.moveToNext();
            }
        }
    }

    /**
     * Returns the XML built by deleteRecourseReq. When strResIds has a value, each comma-separated
     * id is trimmed and unquoted, then bound through one ? per id: "'12', \"ab\"" queries
     * RESOURCE_ID in(?,?) with 12 and ab. Without ids, c must be non-null because moveToFirst is
     * called on it.
     */
    public String deleteDownloadedFiles(Cursor c, String strResIds) {
        // When ids are given, they replace the passed-in cursor
        if(CommonFunctions.HasValue(strResIds)) {
            String[] ids = strResIds.split(",");
            StringBuilder placeholders = new StringBuilder();
            for (int i = 0; i < ids.length; i++) {
                ids[i] = unquoteId(ids[i].trim());
                placeholders.append(i == 0 ? "?" : ",?");
            }
            c = DBtracker.query(tblTable, null, "RESOURCE_ID in(" + placeholders + ")", ids, null, null, null);
        }

        c.moveToFirst();
        String ResXml = deleteRecourseReq(c);
        if(CommonFunctions.HasValue(ResXml))
            ResXml += "</ROOT>";
        return ResXml;
    }

    /**
     * Strips one pair of matching outer quotes and turns doubled inner quotes back into single
     * ones, so 'a''b' becomes a'b and "x" becomes x. Strings shorter than two characters, or with
     * unmatched ends, are returned unchanged.
     */
    private String unquoteId(String id)
    {
        if (id.length() >= 2 && id.startsWith("'") && id.endsWith("'"))
            return id.substring(1, id.length() - 1).replace("''", "'");
        if (id.length() >= 2 && id.startsWith("\"") && id.endsWith("\""))
            return id.substring(1, id.length() - 1).replace("\"\"", "\"");
        return id;
    }

    /**
     * Works from the cursor's current position. For each row it appends an ITEM with DOWNLOADED 0
     * and the row's FAVOURITE value. A favourite then keeps its row with DOWNLOADED set to 0, any
     * other row is deleted, and the local file is deleted in both cases. The result opens <ROOT>
     * but leaves it open for callers to close, and a null or empty cursor gives "".
     */
    private String deleteRecourseReq(Cursor cursor)
    {
        String ResXml = "";
        if(cursor != null && cursor.getCount() > 0){
            ResXml = "<ROOT>";
            for(int i = 0; i < cursor.getCount(); i++){
                // The ITEM is built before the row is updated or deleted, so it reports the
                // FAVOURITE value the row had beforehand.
                ResXml += "<ITEM>";
                ResXml += "<RESOURCE_ID>" + CommonFunctions.decodeSpecialChars(getString(cursor, "RESOURCE_ID")) + "</RESOURCE_ID>";
                ResXml += "<FAVOURITE>" + (getBoolean(cursor, "FAVOURITE") ? 1 : 0) + "</FAVOURITE>";
                ResXml += "<DOWNLOADED>0</DOWNLOADED>";
                ResXml += "<MEMBER_ID>" + CommonFunctions.decodeSpecialChars(GetUserID()) + "</MEMBER_ID>";
                ResXml += "</ITEM>";
                if(getBoolean(cursor, "FAVOURITE"))
                {
                    updateStatus(getString(cursor, "RESOURCE_ID"), "0", "DOWNLOADED");
                }
                else
                    Delete(getString(cursor, "RESOURCE_ID"));

                File fileObj = GetResourceFile(getString(cursor, "RESOURCE_PATH"));
                if(fileObj.exists())
                    fileObj.delete();
                cursor.moveToNext();
            }
        }
        return ResXml;
    }

    /**
     * Sets one named column to Status on rows whose RESOURCE_ID matches with LIKE. It returns 1
     * whenever no exception is thrown, even if no row matched, and 0 otherwise.
     */
    public int updateStatus(String RESOURCE_ID, String Status, String Column)
    {
        int retValue = 0;
        try {
            ContentValues objResLibrary = new ContentValues();
            objResLibrary.put(Column, Status);
            DBtracker.update(tblTable, objResLibrary, "RESOURCE_ID like ?", new String[]{RESOURCE_ID});
            objResLibrary.clear();
            retValue = 1;
        }
        catch (Exception ex)
        {}
        return retValue;
    }

    /**
     * Uses the same update pattern for LOCAL_FILE_PATH, and a null LocalFilePath stores NULL.
     */
    public int updateLocalFilePath(String RESOURCE_ID, String LocalFilePath)
    {
        int retValue = 0;
        try {
            ContentValues objResLibrary = new ContentValues();
            objResLibrary.put("LOCAL_FILE_PATH", LocalFilePath);
            DBtracker.update(tblTable, objResLibrary, "RESOURCE_ID like ?", new String[]{RESOURCE_ID});
            objResLibrary.clear();
            retValue = 1;
        }
        catch (Exception ex)
        {}
        return retValue;
    }

    @Override
    public void SetRequiredFields() {
        // Fills ReqFilds with the stored resource columns, including the DOWNLOADED and FAVOURITE
        // flags.
        ReqFilds = new String[]{"TITLE","DESCRIPTION", "LAST_UPDATED",
                "RESOURCE_TIED_TO", "RESOURCE_ID",
                "LOCAL_FILE_PATH", "EXPIRY_DATE", "THUMBNAIL", "RESOURCE_PATH", "RESOURCE_URL",
                "RESOURCE_TYPE", "FILE_SIZE", "PUBLISH_DATE", "UPDATED_BY", "IS_LOCKED",
                "DOWNLOADED", "FAVOURITE"};
    }

    @Override
    public void InsertDefaultValues(ContentValues InsertValues) {

    }

    /**
     * Copies rows with a non-empty LOCAL_FILE_PATH from GetResLibDB's table into this one. It runs
     * only when that table exists and getLocalFilePathRecordsCount reports at least one such
     * record. An existing row is overwritten through updateResource and a new one goes through
     * insertResource, and neither path writes DOWNLOADED or FAVOURITE. Any exception ends the copy
     * silently, and the other database is closed in finally.
     */
    public void insertLocalFilePathFromOldTable(Context context)
    {
        GetResLibDB getResLibDB = new GetResLibDB(context);
        if(Table_exists(getResLibDB.tblTable) &&
                getResLibDB.getLocalFilePathRecordsCount(getResLibDB.tblTable, context) > 0)
        {
            Cursor cursor = null;
            try {
                cursor = ExecuteRawQuery("select * from " + getResLibDB.tblTable +
                        " where LOCAL_FILE_PATH is not null and LOCAL_FILE_PATH != ''");

                if(cursor != null && cursor.moveToFirst())
                {
                    do {
                        String RESOURCE_ID = getString(cursor, "RESOURCE_ID");
                        String TITLE = getString(cursor, "TITLE");
                        String DESCRIPTION = getString(cursor, "DESCRIPTION");
                        String LAST_UPDATED = getString(cursor, "LAST_UPDATED");
                        String RESOURCE_TIED_TO = getString(cursor, "RESOURCE_TIED_TO");
                        String LOCAL_FILE_PATH = getString(cursor, "LOCAL_FILE_PATH");
                        String EXPIRY_DATE = getString(cursor, "EXPIRY_DATE");
                        String THUMBNAIL = getString(cursor, "THUMBNAIL");
                        String RESOURCE_PATH = getString(cursor, "RESOURCE_PATH");
                        String RESOURCE_URL = getString(cursor, "RESOURCE_URL");
                        String RESOURCE_TYPE = getString(cursor, "RESOURCE_TYPE");
                        String FILE_SIZE = getString(cursor, "FILE_SIZE");
                        String PUBLISH_DATE = getString(cursor, "PUBLISH_DATE");
                        String UPDATED_BY = getString(cursor, "UPDATED_BY");
                        String IS_LOCKED = getString(cursor, "IS_LOCKED");

                        // Existence is checked by exact RESOURCE_ID, the same match that
                        // updateResource and Delete use.
                        Cursor chkCursor = getResourceIdCursor(RESOURCE_ID);
                        int InsertValue = 0;
                        if (chkCursor != null && chkCursor.getCount() > 0) {
                            InsertValue = updateResource(RESOURCE_ID, TITLE, DESCRIPTION, LAST_UPDATED,
                                    RESOURCE_TIED_TO, LOCAL_FILE_PATH, EXPIRY_DATE, THUMBNAIL, RESOURCE_PATH,
                                    RESOURCE_URL, RESOURCE_TYPE, FILE_SIZE, PUBLISH_DATE, UPDATED_BY, IS_LOCKED);
                        } else {
                            InsertValue = insertResource(RESOURCE_ID, TITLE, DESCRIPTION, LAST_UPDATED,
                                    RESOURCE_TIED_TO, LOCAL_FILE_PATH, EXPIRY_DATE, THUMBNAIL, RESOURCE_PATH,
                                    RESOURCE_URL, RESOURCE_TYPE, FILE_SIZE, PUBLISH_DATE, UPDATED_BY, IS_LOCKED);
                        }

                        // Clear the path in the old table once the row has been moved
                        if(InsertValue > 0)
                            getResLibDB.updateLocalFilePath(RESOURCE_ID, null);
                    }while(cursor.moveToNext());
                }
            }
            catch (Exception ex)
            {}
            finally {
                getResLibDB.close();
            }
        }
    }

    /**
     * Returns a cursor over rows whose RESOURCE_ID equals the argument exactly, or null if the
     * query throws. The caller must close it.
     */
    public Cursor getResourceIdCursor(String RESOURCE_ID) {
        Cursor chkCursor = null;
        try {
            chkCursor = DBtracker.query(tblTable, null, "RESOURCE_ID=?",
                    new String[]{RESOURCE_ID}, null, null, null);
        }
        catch (Exception ex)
        {}
        return chkCursor;
    }

    /**
     * Removes the row with exactly this RESOURCE_ID. A missing row or any exception is ignored, so
     * callers get no sign of failure.
     */
    public void Delete(String RESOURCE_ID)
    {
        try {
            DBtracker.delete(tblTable, "RESOURCE_ID=?", new String[]{RESOURCE_ID});
        }
        catch (Exception ex)
        {}
    }

    /**
     * Overwrites the listed columns of the row with this exact RESOURCE_ID and returns the count
     * that DBtracker.update reports, so 0 means no row matched or an exception was caught.
     * DOWNLOADED, FAVOURITE and other unlisted columns keep their values.
     */
    public int updateResource(String RESOURCE_ID, String TITLE, String DESCRIPTION, String LAST_UPDATED,
                              String RESOURCE_TIED_TO, String LOCAL_FILE_PATH, String EXPIRY_DATE,
                              String THUMBNAIL, String RESOURCE_PATH, String RESOURCE_URL,
                              String RESOURCE_TYPE, String FILE_SIZE, String PUBLISH_DATE,
                              String UPDATED_BY, String IS_LOCKED)
    {
        int retValue = 0;
        try {
            ContentValues objectValues = new ContentValues();
            objectValues.put("RESOURCE_ID", RESOURCE_ID);
            objectValues.put("TITLE", TITLE);
            objectValues.put("DESCRIPTION", DESCRIPTION);
            objectValues.put("LAST_UPDATED", LAST_UPDATED);
            objectValues.put("RESOURCE_TIED_TO", RESOURCE_TIED_TO);
            objectValues.put("LOCAL_FILE_PATH", LOCAL_FILE_PATH);
            objectValues.put("EXPIRY_DATE", EXPIRY_DATE);
            objectValues.put("THUMBNAIL", THUMBNAIL);
            objectValues.put("RESOURCE_PATH", RESOURCE_PATH);
            objectValues.put("RESOURCE_URL", RESOURCE_URL);
            objectValues.put("RESOURCE_TYPE", RESOURCE_TYPE);
            objectValues.put("FILE_SIZE", FILE_SIZE);
            objectValues.put("PUBLISH_DATE", PUBLISH_DATE);
            objectValues.put("UPDATED_BY", UPDATED_BY);
            objectValues.put("IS_LOCKED", IS_LOCKED);

            retValue = DBtracker.update(tblTable, objectValues, "RESOURCE_ID=?",
                    new String[]{RESOURCE_ID});
            objectValues.clear();
        }
        catch (Exception ex)
        {}
        return retValue;
    }

    /**
     * Maps a bean onto the string overload. PUBLISH_DATE is formatted with the pattern
     * yyyy-MM-dd'T'HH:mm:ssZ, or left "" if formatting throws. LAST_UPDATED is always "", and
     * IS_LOCKED becomes "1" or "0".
     */
    public int insertResource(GetResLib getResLib) {
        String PublishDate = "";
        try {
            PublishDate = CommonFunctions
                    .convertDateToString("yyyy-MM-dd'T'HH:mm:ssZ", getResLib.PUBLISH_DATE);
        }
        catch (Exception ex)
        {}
        // The bean's RESOURCE_URL fills both the RESOURCE_PATH and RESOURCE_URL arguments, so the
        // stored RESOURCE_PATH that GetResourceFile later splits is the URL.
        return insertResource(getResLib.RESOURCE_ID, getResLib.TITLE, getResLib.DESCRIPTION, "",
                getResLib.RESOURCE_TIED_TO, getResLib.LOCAL_FILE_PATH, getResLib.EXPIRY_DATE, getResLib.THUMBNAIL,
                getResLib.RESOURCE_URL, getResLib.RESOURCE_URL, getResLib.RESOURCE_TYPE, getResLib.FILE_SIZE,
                PublishDate, getResLib.UPDATED_BY, (getResLib.IS_LOCKED ? "1" : "0"));
    }

    /**
     * Deletes any row with this RESOURCE_ID before inserting, so the call acts as a replace and
     * the old row's DOWNLOADED and FAVOURITE values are lost. It returns 1 when no exception is
     * thrown and 0 otherwise.
     */
    public int insertResource(String RESOURCE_ID, String TITLE, String DESCRIPTION,
                              String LAST_UPDATED, String RESOURCE_TIED_TO, String LOCAL_FILE_PATH,
                              String EXPIRY_DATE, String THUMBNAIL, String RESOURCE_PATH,
                              String RESOURCE_URL, String RESOURCE_TYPE, String FILE_SIZE,
                              String PUBLISH_DATE, String UPDATED_BY, String IS_LOCKED)
    {
        Delete(RESOURCE_ID);
        int retValue = 0;
        try {
            ContentValues objectValues = new ContentValues();
            objectValues.put("RESOURCE_ID", RESOURCE_ID);
            objectValues.put("TITLE", TITLE);
            objectValues.put("DESCRIPTION", DESCRIPTION);
            objectValues.put("LAST_UPDATED", LAST_UPDATED);
            objectValues.put("RESOURCE_TIED_TO", RESOURCE_TIED_TO);
            objectValues.put("LOCAL_FILE_PATH", LOCAL_FILE_PATH);
            objectValues.put("EXPIRY_DATE", EXPIRY_DATE);
            objectValues.put("THUMBNAIL", THUMBNAIL);
            objectValues.put("RESOURCE_PATH", RESOURCE_PATH);
            objectValues.put("RESOURCE_URL", RESOURCE_URL);
            objectValues.put("RESOURCE_TYPE", RESOURCE_TYPE);
            objectValues.put("FILE_SIZE", FILE_SIZE);
            objectValues.put("PUBLISH_DATE", PUBLISH_DATE);
            objectValues.put("UPDATED_BY", UPDATED_BY);
            objectValues.put("IS_LOCKED", IS_LOCKED);
            DBtracker.insert(tblTable, null, objectValues);
            objectValues.clear();
            retValue = 1;
        }
        catch (Exception ex)
        {}
        return retValue;
    }
}
