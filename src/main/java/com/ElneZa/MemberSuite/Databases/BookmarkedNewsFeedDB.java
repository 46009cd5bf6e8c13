/*
 * Maps the bookmarked news posts table to NewsFeedInfo objects and back. inisializeMainDB sets the
 * table name and key that the other methods reach through tblTable. updateNewsPost writes the like
 * and bookmark flags and the two counters of one post back to the table. The two getNewsFeedList
 * methods read either all rows or a ROW_NUM window and turn each row into an object through
 * cursorToObj. Both readers close their cursor in a finally block and swallow any exception, so a
 * caller gets null both when no row matches and when the read fails.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.NewsFeedInfo;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Local storage for bookmarked news feed posts.
 */

public class BookmarkedNewsFeedDB extends MainDB {

    private static final String TAG = BookmarkedNewsFeedDB.class.getSimpleName();

    public BookmarkedNewsFeedDB(Context c) {
        super(c);
    }

    @Override
    public void SetRequiredFields() {
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList(new String[]{"TO_DELETE", "ROOT", "ERROR_MESSAGE", "ERROR_CODE"});
        ObjEndTag = "ITEM";
        tblTable = "APP_NEWS_FEED_POSTS_BOOKMARKED";
        // The key list is cleared before ID is added, so calling this again leaves ID as the only
        // key column instead of listing it twice.
        PrimaryKey.clear();
        PrimaryKey.add("ID");
    }

    @Override
    public void InsertDefaultValues(ContentValues objContent) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }

    /**
     * Booleans are stored as 1 or 0 to match the == 1 tests in cursorToObj, and only the like,
     * bookmark and counter columns are written, so every other column keeps its stored value. Rows
     * are matched on POST_ID rather than the ID key, so every row holding that post id is changed.
     * When no row matches, nothing changes, and any exception is dropped without a trace.
     */
    public void updateNewsPost(NewsFeedInfo objFeedInfo) {
        try {
            ContentValues row = new ContentValues();
            if (objFeedInfo.isIS_LIKED()) {
                row.put("IS_LIKED", 1);
            } else {
                row.put("IS_LIKED", 0);
            }
            if (objFeedInfo.isIS_BOOKMARKED()) {
                row.put("IS_BOOKMARKED", 1);
            } else {
                row.put("IS_BOOKMARKED", 0);
            }

            row.put("TOTAL_LIKES", objFeedInfo.getTOTAL_LIKES());
            row.put("TOTAL_COMMENTS", objFeedInfo.getTOTAL_COMMENTS());

            DBtracker.update(tblTable, row, "POST_ID=?", new String[]{String.valueOf(objFeedInfo.getPOST_ID())});
            row.clear();
        } catch (Exception e) {
        }
    }

    /**
     * Runs the query with no ordering and copies each row in the order it is returned. The list is
     * created only once a first row exists, so an empty table yields null rather than an empty
     * list.
     */
    public ArrayList<NewsFeedInfo> getNewsFeedList() {
        Cursor c = null;
        ArrayList<NewsFeedInfo> lstNews = null;
        try {
            c = DBtracker.query(tblTable, null, null, null, null,
                    null, null);

            try {
                if (c != null && c.getCount() > 0) {
                    lstNews = new ArrayList<NewsFeedInfo>();
                    c.moveToFirst();
                    do {
                        NewsFeedInfo objNews = cursorToObj(c);

                        lstNews.add(objNews);
                    } while (c.moveToNext());
                }
            } catch (Exception e) {
            } finally {
                cursorDeactivate(c);
            }
        } catch (Exception e) {
        }
        return lstNews;
    }

    /**
     * ROW_NUM is cast to INTEGER so the bounds compare as numbers and not as text. For example,
     * startWith 20 and limit 40 select rows numbered 21 through 40, so limit works as the last row
     * number rather than as a row count.
     */
    public ArrayList<NewsFeedInfo> getNewsFeedList(int startWith, int limit) {
        Cursor c = null;
        ArrayList<NewsFeedInfo> lstNews = null;
        try {


            String sql = "SELECT * FROM " + tblTable + " WHERE CAST (ROW_NUM AS INTEGER) > " + startWith + " AND CAST (ROW_NUM AS INTEGER) <= " + limit;

            c = ExecuteRawQuery(sql);

            try {
                if (c != null && c.getCount() > 0) {
                    lstNews = new ArrayList<>();
                    c.moveToFirst();
                    do {
                        NewsFeedInfo objNews = cursorToObj(c);

                        lstNews.add(objNews);
                    } while (c.moveToNext());
                }
            } catch (Exception e) {
            } finally {
                cursorDeactivate(c);
            }
        } catch (Exception e) {
        }
        return lstNews;
    }


    /**
     * Reads only the row the cursor already points at and never moves it, so the caller must
     * position the cursor first. Being static, it needs no instance of this class. The ATTACHMENT
     * column is stored through setATTACHEMNT.
     */
    public static NewsFeedInfo cursorToObj(Cursor objCrs) {
        NewsFeedInfo objFeedInfo = new NewsFeedInfo();

        objFeedInfo.setROW_NUM(getInt(objCrs, "ROW_NUM"));
        objFeedInfo.setTOTAL_COUNT(getInt(objCrs, "TOTAL_COUNT"));
        objFeedInfo.setSUB_ROW_NUM(getInt(objCrs, "SUB_ROW_NUM"));
        objFeedInfo.setPOST_ID(getString(objCrs, "POST_ID"));
        objFeedInfo.setPOST_TYPE(getString(objCrs, "POST_TYPE"));
        objFeedInfo.setTITLE(getString(objCrs, "TITLE"));
        objFeedInfo.setSHORT_DESCRIPTION(getString(objCrs, "SHORT_DESCRIPTION"));
        objFeedInfo.setCAPTION(getString(objCrs, "CAPTION"));
        objFeedInfo.setATTACHEMNT(getString(objCrs, "ATTACHMENT"));
        objFeedInfo.setLINK_TYPE(getString(objCrs, "LINK_TYPE"));
        objFeedInfo.setEXT_ID(getString(objCrs, "EXT_ID"));
        objFeedInfo.setPERMISSION_LEVEL(getInt(objCrs, "PERMISSION_LEVEL"));
        objFeedInfo.setSECURITY_LEVEL(getInt(objCrs, "SECURITY_LEVEL"));
        objFeedInfo.setATTACHMENT_TYPE(getString(objCrs, "ATTACHMENT_TYPE"));
        objFeedInfo.setATTACHMENT_SIZE(getString(objCrs, "ATTACHMENT_SIZE"));
        objFeedInfo.setATTACHMENT_TITLE(getString(objCrs, "ATTACHMENT_TITLE"));
        objFeedInfo.setIMAGE_THUMBNAIL_PATH(getString(objCrs, "IMAGE_THUMBNAIL_PATH"));
        objFeedInfo.setATTACHMENT_URL(getString(objCrs, "ATTACHMENT_URL"));
        objFeedInfo.setCHAPTER_LOGO(getString(objCrs, "CHAPTER_LOGO"));
        objFeedInfo.setTOTAL_COMMENTS(getInt(objCrs, "TOTAL_COMMENTS"));
        objFeedInfo.setTOTAL_LIKES(getInt(objCrs, "TOTAL_LIKES"));
        objFeedInfo.setTOTAL_VIEWS(getInt(objCrs, "TOTAL_VIEWS"));
        objFeedInfo.setCREATED_ON(getString(objCrs, "CREATED_ON"));
        objFeedInfo.setLAST_UPDATED(getString(objCrs, "LAST_UPDATED"));
        objFeedInfo.setCHAPTER_CODE(getString(objCrs, "CHAPTER_CODE"));
        objFeedInfo.setCHAPTER_NAME(getString(objCrs, "CHAPTER_NAME"));
        objFeedInfo.setSOURCE_NAME(getString(objCrs, "SOURCE_NAME"));
        objFeedInfo.setTAGS(getString(objCrs, "TAGS"));
        objFeedInfo.setSTATUS(getString(objCrs, "STATUS"));
        objFeedInfo.setLINK_URL(getString(objCrs, "LINK_URL"));

        // Only a stored 1 counts as liked; 0, any other number or a missing value all become
        // false, and the bookmark flag below follows the same rule.
        if (getInt(objCrs, "IS_LIKED") == 1) {
            objFeedInfo.setIS_LIKED(true);
        } else {
            objFeedInfo.setIS_LIKED(false);
        }

        if (getInt(objCrs, "IS_BOOKMARKED") == 1) {
            objFeedInfo.setIS_BOOKMARKED(true);
        } else {
            objFeedInfo.setIS_BOOKMARKED(false);
        }

        // OPEN_URL is converted by getBoolean instead of the == 1 test used for the two flags
        // above.
        objFeedInfo.setOPEN_URL(getBoolean(objCrs, "OPEN_URL"));



        return objFeedInfo;
    }

}
