/*
 * Reads and updates cached news feed posts in a SQLite table whose name carries a per-instance
 * suffix, using inherited MainDB members such as DBtracker, ExecuteRawQuery and cursorDeactivate.
 * inisializeMainDB sets the table name and key that the other methods use. Each reader turns rows
 * into NewsFeedInfo objects through the shared cursorToObj, so every read maps columns the same
 * way. Readers return null rather than an empty result when nothing matches or the query throws.
 * updateNewsPost writes back only the like and bookmark flags and the like and comment counts.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.NewsFeedInfo;

import java.util.ArrayList;
import java.util.Arrays;

public class NewsFeedDB extends MainDB {


    private static final String TAG = "NewsFeedDB";

    /**
     * The suffix reaches inisializeMainDB through tblSuffix, so instances built with different
     * suffixes read and write different tables.
     */
    public NewsFeedDB(Context context, String tblSuffix) {
        super(context,tblSuffix);
    }

    @Override
    public void SetRequiredFields() {

    }

    @Override
    public void InsertDefaultValues(ContentValues objContent) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList(new String[]{"TO_DELETE", "ROOT", "ERROR_MESSAGE", "ERROR_CODE"}); // SUResult Fields
        ObjEndTag = "ITEM";  //Tag in Object with highest SUResult level used to END List creation on that Tag
        // With a suffix of "2", for example, the table becomes APP_NEWS_FEED_POSTS_2.
        tblTable = "APP_NEWS_FEED_POSTS_"+tblSuffix;
        // Clearing first keeps ID as the only key entry even if this method runs more than once.
        PrimaryKey.clear();
        PrimaryKey.add("ID");

    }



    //---------------------------------------------------------------------------------------------------------------------

    public void updateNewsPost(NewsFeedInfo nInfo) {
        // Rows are matched by POST_ID, not by the ID key, so every row sharing that post id gets
        // the new flags and counts. Any exception is swallowed, so the caller gets no sign of
        // failure.
        try {
            ContentValues values = new ContentValues();
            // Booleans are stored as 1 or 0, which cursorToObj reads back by comparing with 1.
            if (nInfo.isIS_LIKED())
                values.put("IS_LIKED", 1);
            else
                values.put("IS_LIKED", 0);
            if (nInfo.isIS_BOOKMARKED())
                values.put("IS_BOOKMARKED", 1);
            else
                values.put("IS_BOOKMARKED", 0);

            values.put("TOTAL_LIKES", nInfo.getTOTAL_LIKES());
            values.put("TOTAL_COMMENTS", nInfo.getTOTAL_COMMENTS());

            DBtracker.update(tblTable, values, "POST_ID=?", new String[]{nInfo.getPOST_ID()});

            values.clear();
        } catch (Exception e) {
        }
    }


    //----------------------------------------------------------------------------------------------------------------------------------------------

    public ArrayList<NewsFeedInfo> getNewsFeedList() {
        // Loads every row of the table in cursor order. It returns null, not an empty list, when
        // the table is empty or the query throws, so callers must check for null.
        Cursor mCursor = null;
        ArrayList<NewsFeedInfo> details = null;
        try {
            mCursor = DBtracker.query(tblTable, null, null, null, null, null, null);
        } catch (Exception e) {
            cursorDeactivate(mCursor);
            return details;
        }
        try {
            // If a row fails to map, the loop ends and the rows already added are still returned.
            if (mCursor != null && mCursor.getCount() > 0) {
                details = new ArrayList<>();
                mCursor.moveToFirst();
                do {

                    NewsFeedInfo oNews = cursorToObj(mCursor);

                    details.add(oNews);
                } while (mCursor.moveToNext());
            }
        } catch (Exception e) {
        }
        // Reached both after a full read and after a mapping failure, so the cursor is released
        // either way.
        cursorDeactivate(mCursor);
        return details;
    }


    //---------------------------------------------------------------------------------------------------------------------


    public NewsFeedInfo getNewsFeedPost(String PostId) {
        Cursor mCursor = null;
        NewsFeedInfo nInfo = null;
        try {
            // With no wildcard in PostId, LIKE matches the whole id, ignoring ASCII case in
            // SQLite. Only the first matching row is mapped.
            mCursor = DBtracker.query(tblTable, null, "POST_ID like ?", new String[]{PostId}, null, null, null);
        } catch (Exception e) {
            cursorDeactivate(mCursor);
            return nInfo;
        }
        try {
            if (mCursor != null && mCursor.getCount() > 0) {

                mCursor.moveToFirst();

                nInfo = NewsFeedDB.cursorToObj(mCursor);

            }
        } catch (Exception e) {
        }
        cursorDeactivate(mCursor);
        return nInfo;
    }

    //----------------------------------------------------------------------------------------------------------------------------------------------

    public ArrayList<NewsFeedInfo> getNewsFeedList(int iStart, int iEnd) {
        // Returns one page of posts selected by stored row number, with the same null result when
        // nothing matches.
        Cursor mCursor = null;
        ArrayList<NewsFeedInfo> details = null;
        try {
            // The bounds form a half-open range: iStart 0 and iEnd 20 select ROW_NUM 1 to 20, and
            // a following call with 20 and 40 selects 21 to 40 with no overlap. CAST makes the
            // comparison numeric, so a text value such as '10' is not ordered before '9'.
            String sQuery = "SELECT * FROM " + tblTable + " WHERE CAST (ROW_NUM AS INTEGER) > " + iStart + " AND CAST (ROW_NUM AS INTEGER) <= " + iEnd;
            mCursor = ExecuteRawQuery(sQuery);

        } catch (Exception e) {
            cursorDeactivate(mCursor);
            return details;
        }
        try {
            if (mCursor != null && mCursor.getCount() > 0) {
                details = new ArrayList<>();
                mCursor.moveToFirst();
                do {
                    NewsFeedInfo oNews = cursorToObj(mCursor);
                    details.add(oNews);
                } while (mCursor.moveToNext());
            }
        } catch (Exception e) {
        }
        cursorDeactivate(mCursor);
        return details;
    }


    /**
     * Maps the cursor's current row without moving the cursor, so the caller must position it
     * first. The flag columns become true only when the stored value is exactly 1.
     */
    public static NewsFeedInfo cursorToObj(Cursor mCursor) {

        NewsFeedInfo oNews = new NewsFeedInfo();

        oNews.setROW_NUM(getInt(mCursor, "ROW_NUM"));
        oNews.setTOTAL_COUNT(getInt(mCursor, "TOTAL_COUNT"));
        oNews.setSUB_ROW_NUM(getInt(mCursor, "SUB_ROW_NUM"));
        oNews.setPOST_ID(getString(mCursor, "POST_ID"));
        oNews.setPOST_TYPE(getString(mCursor, "POST_TYPE"));
        oNews.setTITLE(getString(mCursor, "TITLE"));
        oNews.setSHORT_DESCRIPTION(getString(mCursor, "SHORT_DESCRIPTION"));
        oNews.setCAPTION(getString(mCursor, "CAPTION"));
        oNews.setATTACHEMNT(getString(mCursor, "ATTACHMENT"));
        oNews.setATTACHMENT_TYPE(getString(mCursor, "ATTACHMENT_TYPE"));
        oNews.setLINK_TYPE(getString(mCursor, "LINK_TYPE"));
        oNews.setEXT_ID(getString(mCursor, "EXT_ID"));
        oNews.setPERMISSION_LEVEL(getInt(mCursor, "PERMISSION_LEVEL"));
        oNews.setSECURITY_LEVEL(getInt(mCursor, "SECURITY_LEVEL"));
        oNews.setATTACHMENT_SIZE(getString(mCursor, "ATTACHMENT_SIZE"));
        oNews.setATTACHMENT_TITLE(getString(mCursor, "ATTACHMENT_TITLE"));
        oNews.setIMAGE_THUMBNAIL_PATH(getString(mCursor, "IMAGE_THUMBNAIL_PATH"));
        oNews.setATTACHMENT_URL(getString(mCursor, "ATTACHMENT_URL"));
        oNews.setCHAPTER_LOGO(getString(mCursor, "CHAPTER_LOGO"));
        oNews.setTOTAL_COMMENTS(getInt(mCursor, "TOTAL_COMMENTS"));
        oNews.setTOTAL_LIKES(getInt(mCursor, "TOTAL_LIKES"));
        oNews.setTOTAL_VIEWS(getInt(mCursor, "TOTAL_VIEWS"));
        oNews.setCREATED_ON(getString(mCursor, "CREATED_ON"));
        oNews.setLAST_UPDATED(getString(mCursor, "LAST_UPDATED"));
        oNews.setCHAPTER_CODE(getString(mCursor, "CHAPTER_CODE"));
        oNews.setCHAPTER_NAME(getString(mCursor, "CHAPTER_NAME"));
        oNews.setSOURCE_NAME(getString(mCursor, "SOURCE_NAME"));
        oNews.setTAGS(getString(mCursor, "TAGS"));
        oNews.setSTATUS(getString(mCursor, "STATUS"));
        oNews.setLINK_URL(getString(mCursor, "LINK_URL"));
        oNews.setIS_LIKED(getInt(mCursor, "IS_LIKED") == 1);
        oNews.setIS_BOOKMARKED(getInt(mCursor, "IS_BOOKMARKED") == 1);
        oNews.setIS_PINNED(getInt(mCursor, "IS_PINNED") == 1);
        oNews.setAUTHOR(getString(mCursor, "AUTHOR"));
        oNews.setOPEN_URL(getBoolean(mCursor, "OPEN_URL"));
        oNews.setOPEN_URL(getBoolean(mCursor, "OPEN_URL"));
        oNews.setTINY_URL(getString(mCursor, "TINY_URL"));


        return oNews;
    }


    //--------------------------------------------------------------------------------------------------------------


}
