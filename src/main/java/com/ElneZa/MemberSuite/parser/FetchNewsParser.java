/*
 * Configures the inherited MainDB base for news items. inisializeMainDB names the NEWS table, its
 * NewsID key, the ITEM record tag and the tag names listed in ExceptionFields. InsertDefaultValues
 * derives List_Desc from each row's Article HTML, and CursorToObj and getNews read rows back as
 * FetchNews objects.
 */
package com.ElneZa.MemberSuite.parser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.bean.FetchNews;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

import org.jsoup.Jsoup;

public class FetchNewsParser extends MainDB {

    public FetchNewsParser(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ArrayOfDIS_APP_GET_NEWS_DETAILResult", "TO_DELETE", "ROOT", "ERROR_MESSAGE", "ERROR_CODE");
        ObjEndTag = "ITEM";
        tblTable = "NEWS";
        PrimaryKey.clear();
        PrimaryKey.add("NewsID");
    }

    // Fills List_Desc with the first 500 characters of the article's plain text
    @Override
    public void InsertDefaultValues(ContentValues objContent) {
        String html = objContent.getAsString("Article");

        // Jsoup failures are swallowed and leave the row without List_Desc; an empty Article skips
        // the step entirely.
        try {
            if (CommonFunctions.HasValue(html)) {
                org.jsoup.nodes.Document doc = Jsoup.parse(html);
                String text = doc.text();

                // Cuts to at most 500 characters: a 1,200-character text keeps its first 500,
                // while an 80-character text stays whole.
                text = text.substring(0, Math.min(500, text.length()));

                objContent.put("List_Desc", text);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }


    /**
     * Reads only the row the cursor is on, so the caller must position the cursor first.
     */
    public static Object CursorToObj(Cursor c, boolean forList) {
        FetchNews obj = new FetchNews();
        obj.NewsID = getString(c, "NewsID");
        obj.Title = getString(c, "Title");
        obj.Security = getInt(c, "Security");
        obj.ImagePath = getString(c, "ImagePath");
        obj.List_Desc = getString(c, "List_Desc");
        obj.Author = getString(c, "Author");
        obj.StartDate = getDate(c, "StartDate");
        obj.EndDate = getDate(c, "EndDate");
        obj.Article = getString(c, "Article");
        obj.VideoPath = getString(c, "VideoPath");
        obj.TINY_URL = getString(c, "TINY_URL");
        return obj;
    }

    public FetchNews getNews(String ID) {
        Cursor c = FetchFromID(ID);
        if (c != null && c.moveToFirst()) {
            // Falls through to null when no row matches this ID.
            return (FetchNews) CursorToObj(c, false);
        }
        return null;
    }

    @Override
    public void SetRequiredFields() {
        // Sets ReqFilds to List_Desc, the column that InsertDefaultValues fills.
        ReqFilds = new String[]{"List_Desc"};
    }
}
