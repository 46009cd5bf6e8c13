/*
 * Stores floor map items for the current event through the MainDB base and reads them back.
 * inisializeMainDB points the base at a per-event Map_ table keyed on IMAGE_MAP_ID, with ITEM as
 * the record tag. GetList turns every fetched row into a FloorMapListItem, and GetImageList
 * returns just the IMAGE_PATH column. The handler field separately collects the text of each
 * IMAGE_PATH element into objList.
 */
package com.ElneZa.MemberSuite.parser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.bean.FloorMapListItem;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FloorMapParser extends MainDB {
    private List<String> objList = new ArrayList<>();
    /**
     * Value is reset at each opening tag, so at an IMAGE_PATH closing tag it holds exactly that
     * element's text.
     */
    DefaultHandler handler = new DefaultHandler() {
        private String Name;
        private StringBuilder Value = new StringBuilder();

        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            Name = qName;
            Value = new StringBuilder();
        }


        public void endElement(String uri, String localName, String Name) throws SAXException {
            if ("IMAGE_PATH".equals(Name)) {
                objList.add(Value.toString());
            }
        }

        public void characters(char ch[], int start, int length) throws SAXException {
            if (CommonFunctions.HasValue(Name)) {
                Value.append(ch, start, length);
            }
        }
    };

    public FloorMapParser(Context c) {
        super(c);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ArrayOfDIS_APP_GET_IMAGE_MAP_DETAILS_SPResult", "TO_DELETE", "ROOT", "ERROR_MESSAGE", "ERROR_CODE");
        ObjEndTag = "ITEM";
        // One table per event, named after the event code without dashes and spaces
        tblTable = "Map_" + GetEventCode().replaceAll("-", "").replaceAll(" ", "");
        PrimaryKey.clear();
        PrimaryKey.add("IMAGE_MAP_ID");
    }

    @Override
    public void InsertDefaultValues(ContentValues objContent) {
    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }

    /**
     * An exception while reading stops the loop and returns the rows read so far. cursorDeactivate
     * sits after the try, so it runs on both paths, with c still null if Fetch itself failed.
     */
    public List<FloorMapListItem> GetList() {
        List<FloorMapListItem> list = new ArrayList<>();
        Cursor c = null;
        try {
            c = Fetch();
            if (c != null && c.moveToFirst()) {
                do {
                    FloorMapListItem row = new FloorMapListItem();
                    row.IMAGE_MAP_ID = getString(c, "IMAGE_MAP_ID");
                    row.ITEM_TYPE = getString(c, "ITEM_TYPE");
                    row.ITEM_CODE = getString(c, "ITEM_CODE");
                    row.MAP_TITLE = getString(c, "MAP_TITLE");
                    row.DESCRIPTION = getString(c, "DESCRIPTION");
                    row.IMAGE_PATH = getString(c, "IMAGE_PATH");
                    list.add(row);
                } while (c.moveToNext());
            }
        } catch (Exception ex) {
        }
        cursorDeactivate(c);
        return list;
    }

    /**
     * Returns the paths in cursor order. No rows gives an empty list, and an exception gives the
     * paths read before it.
     */
    public List<String> GetImageList() {
        List<String> list = new ArrayList<>();
        try {
            Cursor c = Fetch();
            if (c != null && c.moveToFirst()) {
                do {
                    list.add(getString(c, "IMAGE_PATH"));
                } while (c.moveToNext());
            }
        } catch (Exception ex) {
        }
        return list;
    }

    @Override
    public void SetRequiredFields() {
    }
}
