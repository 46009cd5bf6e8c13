/*
 * Stores rows from XML web-service responses in a local SQLite table and reads them back as beans.
 * A subclass names the table in inisializeMainDB and lists columns in SetRequiredFields. The
 * constructor then creates the table with only an _id column and adds the other columns as text.
 * SetResponse supplies the XML and InsertRecodsFromResponce runs a SAX parse: the inner handler
 * collects each record's child elements into ContentValues, and PerformAction either deletes the
 * row or updates it by primary key, inserting it when no row matched. Static cursor getters fall
 * back to substring column matches, and the connect helpers turn request rows into status codes
 * and icon colours.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.util.Log;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.bean.FirepacValidationBean;
import com.ElneZa.MemberSuite.bean.ResourceMessages;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CustomSQLiteDatabase;
import com.ElneZa.MemberSuite.utility.ProgressFilterInputStream;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import static com.ElneZa.MemberSuite.utility.CommonFunctions.HasValue;
import static com.ElneZa.MemberSuite.utility.CommonFunctions.convertStringToDate;
import static com.ElneZa.MemberSuite.utility.CommonFunctions.convertStringToLocalDate;
import static com.ElneZa.MemberSuite.utility.CommonFunctions.convertStringToUpperCase;

public abstract class MainDB {
    public static final String DATABASE_NAME = "MEMBER_CONNECT";

    /**
     * Pattern used by getDate and getDate_Local to parse stored strings. A value in any other
     * shape makes those getters return null, because the parse exception is swallowed.
     */
    public static final String COMMON_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * Codes returned by getStatusNumber. getConnectIconColor turns SEND_CONNECT_REQUEST into
     * colour 3, CONNECT_REQUEST_SENT into 2 and CONNECT_REQUEST_REC into 4.
     */
    public static final int SEND_CONNECT_REQUEST = 1, CONNECT_REQUEST_SENT = 2, UNBLOCK = 3, BLOCKED = 4, DISCONNECT = 5, BLOCK = 6, CONNECT_REQUEST_REC = 7;

    /**
     * Shared by every instance and overwritten by each constructor, so the static helpers
     * (getSortColumns, isConnectLicenced, getStatusNumber, isSpecificFooterVisible) always use the
     * most recently supplied context.
     */
    public static Context context;
    /**
     * Filled by PerformAction for each record with one value per PrimaryKey column, in the same
     * order, and passed as the selection arguments to DeleteFromId and UpdateFromId.
     */
    protected String[] PrimaryKeyValues;
    /**
     * Database wrapper that every query in this class goes through; close and cursorDeactivate
     * both close it.
     */
    public CustomSQLiteDatabase DBtracker;
    /**
     * Stream that StoreToDatabaseSAX parses; the handler sets its Percentage to 100 when the
     * document ends.
     */
    public ProgressFilterInputStream xmlResponse;
    /**
     * tblTable must be set by inisializeMainDB before the constructor builds Table_CREATE, because
     * the create statement is built from it.
     */
    public String tblTable = "", Table_CREATE = "";

    /**
     * Column names that CreateRequiredFields adds as text columns when they are missing.
     */
    public String[] ReqFilds;
    /**
     * Element names whose text is never stored as a column, even inside a record.
     */
    public List<String> ExceptionFields = new ArrayList<>();
    /**
     * Element name that wraps one record. Its start clears the collected values and its end writes
     * them to the table.
     */
    protected String ObjEndTag = "";
    /**
     * Columns joined into "K1=? and K2=? " clauses for fetch, delete and update. The value of the
     * first column is also copied into _id.
     */
    public List<String> PrimaryKey = new ArrayList<>();

    /**
     * When UpdateByID is true and PrimaryKey is empty, PerformAction adds "ID" as the key.
     * RecordInsererted becomes true after each parse.
     */
    public boolean UpdateOnly = false, UpdateByID = false, RecordInsererted = false, DeleteAllBeforeInsert = false;
    /**
     * Cache of column names already known to exist, filled by field_exists and AdColumn, so most
     * elements do not trigger a schema query.
     */
    private HashMap<String, Boolean> colsChecked = new HashMap<>();
    /**
     * This class only stores the suffix.
     */
    public String tblSuffix = "";

    /**
     * Same as the two-argument constructor with an empty suffix.
     */
    public MainDB(Context context) {
        this(context, "");
    }

    /**
     * The order is required: inisializeMainDB sets tblTable, then the table is created, then the
     * required columns are listed and added, which needs the table to exist. A null context is
     * replaced by the application instance. Exceptions are only printed, so the object is returned
     * even when setup fails.
     */
    public MainDB(Context context, String tblSuffix) {
        this.tblSuffix = tblSuffix;
        UpdateByID = false;
        if (context == null) {
            context = MosaicApplication.getInstance();
        }
        DBtracker = new CustomSQLiteDatabase(context);
        MainDB.context = context;
        inisializeMainDB();
        try {
            // The table starts with a single _id integer column. All other columns come later from
            // ALTER TABLE, so the schema grows with the fields the responses contain.
            Table_CREATE = "create table if not exists " + tblTable + "(_id Integer)";
            create();
            SetRequiredFields();
            CreateRequiredFields();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns this so it can be chained right after construction.
     */
    public MainDB ChangeEndTag(String EndTag) {
        ObjEndTag = EndTag;
        return this;
    }

    /**
     * Adds each missing entry of ReqFilds as a text column. field_exists answers from its cache
     * after the first schema query.
     */
    public void CreateRequiredFields() {
        if (ReqFilds != null) {
            for (int i = 0; i < ReqFilds.length; i++) {
                if (!field_exists(ReqFilds[i])) {
                    ExecuteQuery("alter table " + tblTable + " add column " + ReqFilds[i] + " text");
                }
            }
        }

    }

    /**
     * inserted counts the rows updated or inserted by PerformAction and is never reset in this
     * class, so it adds up over every parse on the same instance. tried counts nested retries in
     * ExecuteRawQuery.
     */
    int inserted = 0, tried = 0;

    /**
     * Re-runs inisializeMainDB so the subclass can reset its settings before the next parse.
     */
    public void SetResponse(ProgressFilterInputStream Responce) {
        xmlResponse = Responce;
        inisializeMainDB();
    }

    /**
     * Wraps the string's bytes, in the platform default charset, and passes their length for
     * progress reporting. A null string keeps the previous xmlResponse.
     */
    public void SetResponse(String Responce) {
        if (Responce != null) {
            xmlResponse = new ProgressFilterInputStream(new ByteArrayInputStream(Responce.getBytes()), Responce.getBytes().length);
        }
        inisializeMainDB();
    }

    public abstract void SetRequiredFields();

    public abstract void inisializeMainDB();

    /**
     * Text appended after the table name in GetCount, for example "where STATUS='A'". An empty
     * value counts the whole table.
     */
    public abstract String UpdateGetCountQuery();

    /**
     * Called for each record that is not a delete, before columns are added. Any keys it puts in
     * therefore become columns as well.
     */
    public abstract void InsertDefaultValues(ContentValues objTagDetial);

    /**
     * Parses xmlResponse into the table and returns the running inserted count, not just the rows
     * from this response.
     */
    public int InsertRecodsFromResponce() {
        StoreToDatabaseSAX();
        RecordInsererted = true;
        log(tblTable + " = " + inserted);
        return inserted;
    }

    /**
     * Current event code from shared preferences; empty when none is stored.
     */
    public static String GetEventCode() {
        return AppSharedPref.getString("EventCode", "");
    }

    /**
     * Any failure reading preferences gives an empty string.
     */
    public String GetGameID() {
        try {
            return AppSharedPref.getString("GAME_ID", "");
        } catch (Exception e) {
            return "";
        }
    }

    public static String GetUserID() {
        try {
            return AppSharedPref.getUserID();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Opens a UserInfoParser, reads POSITION and closes it. Any exception gives an empty string.
     */
    public String GetUserPosition() {
        try {
            UserInfoParser db = new UserInfoParser(context);
            String Postion = db.getString("POSITION");
            db.close();
            return Postion;
        } catch (Exception e) {
            return "";
        }

    }

    /**
     * The preference key is the event code and the tag joined by an underscore, e.g. "E1" and
     * "SORT" read "E1_SORT".
     */
    public String getFromPref(String eventCode, String Tag) {
        return AppSharedPref.getString(eventCode + "_" + Tag, "");
    }

    public String getSortingOrder(String Tag, boolean IsoPostgress) {
        String SortColumn = getSortColumns(Tag);
        return formatSortColumn(SortColumn, IsoPostgress);
    }

    /**
     * Example with "A,B": with IsoPostgress true the result is "A||B"; with it false the result is
     * "LOWER(A),LOWER(B)". With IsoPostgress true and no columns the result is empty.
     */
    public String formatSortColumn(String SortColumn, boolean IsoPostgress) {
        return (HasValue(SortColumn) && IsoPostgress) ? SortColumn.replaceAll(",", "||") : IsoPostgress ? "" : "LOWER(" + SortColumn.replaceAll(",", "),LOWER(") + ")";
    }


    /**
     * Example with alias "t" and columns "A,B": prefixing gives "t.A, t.B". Non-Postgres
     * formatting then gives "LOWER(t.A),LOWER( t.B)", and Postgres formatting gives "t.A|| t.B".
     */
    public String getSortingOrder(String Tag, boolean IsoPostgress, String TableAlise) {
        String SortColumn = "";
        if (HasValue(TableAlise)) {
            SortColumn = getSortColumns(Tag);
            SortColumn = TableAlise + "." + SortColumn.replaceAll(",", ", " + TableAlise + ".");
        } else {
            SortColumn = getSortColumns(Tag);
        }
        return (HasValue(SortColumn) && IsoPostgress) ? SortColumn.replaceAll(",", "||") : IsoPostgress ? "" : "LOWER(" + SortColumn.replaceAll(",", "),LOWER(") + ")";
    }

    /**
     * Returns the text before the first comma, so "A,B" gives "A". Errors leave the value as it
     * was.
     */
    public String getFirstSortColumn(String Tag) {
        String SortColumn = "";
        try {
            SortColumn = getSortColumns(Tag);
            if (HasValue(SortColumn)) {
                if (SortColumn.contains(",")) {
                    SortColumn = SortColumn.substring(0, SortColumn.indexOf(","));
                }
            }
        } catch (Exception e) {

        }
        return SortColumn;
    }

    /**
     * Opens and closes a NewEventInfoParser on every call and reads the tag's value for the
     * current event code.
     */
    public String getSortColumns(String Tag) {
        NewEventInfoParser db = new NewEventInfoParser(context);
        String SortOrder = db.getString(GetEventCode(), Tag);
        db.close();
        return SortOrder;
    }

    /**
     * The cursor is placed on the first row and is null if the query throws. The caller must close
     * it.
     */
    public Cursor Fetch() {
        Cursor mCursor = null;
        try {
            mCursor = DBtracker.query(tblTable, null, null, null, null, null, null);
            mCursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCursor;
    }

    /**
     * The values must match PrimaryKey in count and order, because they bind to the "?"
     * placeholders in that order.
     */
    public Cursor FetchFromID(String PrimaryKeyValue[]) {
        Cursor mCursor = null;
        try {
            String wStr = "";
            for (String List : PrimaryKey) {
                if (HasValue(wStr)) {
                    wStr += "and ";
                }
                wStr += List + "=? ";
            }
            mCursor = DBtracker.query(tblTable, null, wStr, PrimaryKeyValue, null, null, null);
            mCursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCursor;
    }

    /**
     * Binds a single value, so this only matches when PrimaryKey has exactly one column.
     */
    public Cursor FetchFromID(String PrimaryKeyValue) {
        Cursor mCursor = null;
        try {
            String wStr = "";
            for (String List : PrimaryKey) {
                if (HasValue(wStr)) {
                    wStr += "and ";
                }
                wStr += List + "=? ";
            }
            mCursor = DBtracker.query(tblTable, null, wStr, new String[]{PrimaryKeyValue}, null, null, null);
            mCursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCursor;
    }

    /**
     * Any error is silently ignored, so the caller cannot tell whether a row was removed.
     */
    public void DeleteFromId(String[] PrimaryKeyValue) {
        try {
            String wStr = "";
            for (String List : PrimaryKey) {
                if (HasValue(wStr)) {
                    wStr += "and ";
                }
                wStr += List + "=? ";
            }

            DBtracker.delete(tblTable, wStr, PrimaryKeyValue);
        } catch (Exception e) {

        }

    }

    /**
     * Returns the number of rows changed, or -1 after an exception. PerformAction inserts the
     * record whenever this is not positive.
     */
    public int UpdateFromId(ContentValues Rec, String[] PrimaryKeyValue) {
        try {
            String wStr = "";
            for (String List : PrimaryKey) {
                if (HasValue(wStr)) {
                    wStr += "and ";
                }
                wStr += List + "=? ";
            }
            return DBtracker.update(tblTable, Rec, wStr, PrimaryKeyValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;

    }

    /**
     * cursorDeactivate closes DBtracker as well as the cursor. Errors give a count of 0.
     */
    public int GetCount() {
        int count = 0;
        String StCount;
        try {
            String Query = "";
            Query = UpdateGetCountQuery();
            StCount = "select count(*) from " + tblTable + (HasValue(Query) ? " " + Query : "");
            Cursor mCursor = ExecuteRawQuery(StCount);
            if (mCursor != null) {
                mCursor.moveToFirst();
                count = mCursor.getInt(0);
            }
            cursorDeactivate(mCursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Static; opens its own CustomSQLiteDatabase on the table named by the caller. Any failure
     * gives 0.
     */
    public static int GetRecordsCount(String Table, Context context) {
        String StCount;
        int count = 0;
        try {
            StCount = "select count(*) from " + Table;
            CustomSQLiteDatabase mDb = new CustomSQLiteDatabase(context);
            Cursor mCursor = mDb.rawQuery(StCount, null);
            mCursor.moveToFirst();
            if (mCursor != null) {
                count = mCursor.getInt(0);
                try {
                    mCursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }

    /**
     * Pairs one parsed record with its delete flag on the way to PerformAction.
     */
    class DbRows {
        ContentValues objContent;
        boolean TO_DELETE;

        DbRows(ContentValues objContent, boolean TO_DELETE) {
            this.TO_DELETE = TO_DELETE;
            this.objContent = objContent;
        }
    }

    /**
     * Parse state: Value holds the current element's text, objContent the record being built (null
     * outside a record), and TO_DELETE that record's delete flag.
     */
    DefaultHandler handler = new DefaultHandler() {
        private StringBuilder Value = new StringBuilder();
        ContentValues objContent = null;
        boolean TO_DELETE = false;

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            // Text is reset at every start tag, so a leaf element's value holds only its own
            // characters.
            Value = new StringBuilder();

            if (HasValue(qName)) {

                // Starting a record discards any earlier values and clears the delete flag.
                if (IsStartTag(qName)) {
                    objContent = new ContentValues();
                    TO_DELETE = false;
                }

            }
        }


        // Wrapper elements (ArrayOf..., soap..., ...Response, ...Result) and ExceptionFields are
        // skipped, so they never become columns.
        boolean IsIgnoreTag(String qName) {
            return HasValue(qName) && (ExceptionFields.contains(qName) || qName.startsWith("ArrayOf") || qName.startsWith("soap") || qName.endsWith("Response") || qName.endsWith("Result"));
        }

        // A record boundary is ObjEndTag, or any element named "DIS_...Result" or
        // "APP_LOGIN...Result". For example "DIS_EVENTSResult" counts even if ObjEndTag is
        // different.
        boolean IsStartTag(String qName) {
            return HasValue(qName) && (ObjEndTag.equals(qName) || qName.endsWith("Result") && qName.startsWith("DIS_") || qName.endsWith("Result") && qName.startsWith("APP_LOGIN"));
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            if (HasValue(qName)) {
                // Only records with at least one value are written. An empty record falls through
                // to the checks below.
                if (IsStartTag(qName) && objContent != null && objContent.valueSet().size() > 0) {

                    PerformAction(new DbRows(objContent, TO_DELETE));

                    objContent = null;
                    TO_DELETE = false;
                    return;
                }
                if (qName.equals("TO_DELETE")) {
                    try {
                        // "1" means delete and any other number means keep. Text that is not a
                        // number is read as a boolean, so "true" in any case means delete.
                        TO_DELETE = Integer.parseInt(Value.toString()) == 1;
                    } catch (NumberFormatException nfe) {
                        TO_DELETE = Boolean.parseBoolean(Value.toString());
                    }

                } else if (!IsIgnoreTag(qName)) {
                    // Values outside a record are dropped. A repeated element in the same record
                    // replaces the earlier value.
                    if (objContent != null) {
                        objContent.put(qName, Value.toString().trim());
                    }
                }
            }


        }

        // External entities resolve to empty content so the response cannot pull in outside data
        @Override
        public InputSource resolveEntity(String publicId, String systemId) {
            return new InputSource(new StringReader(""));
        }

        @Override
        public void fatalError(SAXParseException e) throws SAXException {
            // The DefaultHandler implementation throws e, which stops the parse;
            // StoreToDatabaseSAX catches and prints it.
            super.fatalError(e);
        }

        @Override
        public void endDocument() throws SAXException {
            super.endDocument();
            // Marks the stream's progress as complete.
            xmlResponse.Percentage = 100;
        }

        // Order: make sure a key exists, gather the key values, mirror the first one into _id,
        // then delete the row, or update it and insert it if no row matched.
        private void PerformAction(DbRows objDb) {
            if (objDb.objContent != null) {
                long updateReturn = -1;
                // Adds "ID" only once, because the list is no longer empty after the first record.
                if (UpdateByID && PrimaryKey.size() == 0) {
                    PrimaryKey.add("ID");
                }
                if (PrimaryKey.size() > 0) {
                    PrimaryKeyValues = new String[PrimaryKey.size()];
                    int i = 0;
                    for (String List : PrimaryKey) {
                        PrimaryKeyValues[i] = objDb.objContent.getAsString(List);
                        if (i == 0) {
                            // For example, ID "42" also sets _id to "42", so updates and inserts
                            // keep the two columns in step.
                            objDb.objContent.put("_id", objDb.objContent.getAsString(List));
                        }
                        i++;
                    }

                }
                if (objDb.TO_DELETE) {
                    // Hook, empty here, that lets a subclass adjust PrimaryKeyValues before the
                    // delete runs.
                    addLocalPrimaryKeyvalue();
                    DeleteFromId(PrimaryKeyValues);
                } else {
                    // Size taken before defaults are added, so the insert check below uses the
                    // parsed fields only.
                    int ContentSize = objDb.objContent.size();
                    InsertDefaultValues(objDb.objContent);

                    // Each key becomes a text column if missing, before update or insert, so those
                    // statements never name an unknown column.
                    for (String TagName : objDb.objContent.keySet()) {
                        AdColumn(TagName);
                    }

                    if (PrimaryKey.size() > 0) {

                        addLocalPrimaryKeyvalue();

                        // Update first. For example, if a row with ID 42 exists it is updated and
                        // counted; otherwise updateReturn stays 0 or -1 and the insert below runs.
                        updateReturn = UpdateFromId(objDb.objContent, PrimaryKeyValues);
                        if (updateReturn > 0) {
                            inserted++;
                        }
                    }
                    // SQLite returns the new row id on insert, so a positive value counts as one
                    // stored row.
                    if (!(updateReturn > 0) && ContentSize > 0 && DBtracker.insert(tblTable, null, objDb.objContent) > 0) {
                        inserted++;
                    }
                }


            }


        }


        @Override
        public void characters(char ch[], int start, int length) throws SAXException {
            try {
                Value.append(ch, start, length);
            } catch (Exception e) {

            }


        }
    };

    /**
     * No-op hook that subclasses may override to change PrimaryKeyValues before a delete or
     * update.
     */
    public void addLocalPrimaryKeyvalue() {
    }


    /**
     * field_exists("") fills the column cache before parsing. If parsing throws, the rows already
     * written stay in the table and the exception is only printed.
     */
    private int StoreToDatabaseSAX() {
        SAXParserFactory factory;
        SAXParser parser = null;
        try {
            factory = SAXParserFactory.newInstance();
            parser = factory.newSAXParser();
            field_exists("");
            parser.parse(xmlResponse, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return inserted;
    }

    /**
     * "1=2" returns no rows but still exposes the column names, which are cached. Later checks for
     * a known name need no query. Names here are compared case-sensitively.
     */
    public boolean field_exists(String CheckField) {
        if (colsChecked.containsKey(CheckField)) {
            return true;
        }
        Cursor curs = DBtracker.query(tblTable, null, "1=2", null, null, null, null);
        if (curs != null) {
            for (String FeilsName : curs.getColumnNames()) {
                colsChecked.put(FeilsName, true);
            }
            if (colsChecked.containsKey(CheckField)) {
                return true;
            }
        }
        curs.close();
        return false;
    }

    /**
     * Does not use the cache, and compares column names without regard to case.
     */
    public boolean field_exists(String Table, String CheckField) {
        Cursor curs = DBtracker.query(Table, null, "1=2", null, null, null, null);
        if (curs != null) {
            String[] coulmeNames;
            coulmeNames = curs.getColumnNames();
            for (String CoulmeName : coulmeNames) {
                if (CoulmeName.equalsIgnoreCase(CheckField)) {
                    return true;
                }
            }
        }
        curs.close();
        return false;
    }


    /**
     * The first query matches any schema object with this name; the second matches objects whose
     * tbl_name is this table, such as its indexes.
     */
    public boolean Table_exists(String TableName) {
        Cursor cursor;
        cursor = DBtracker.rawQuery("select * from sqlite_master where name = ?", new String[]{String.valueOf(TableName)});
        if (cursor != null && cursor.moveToFirst()) {
            cursor.close();
            return true;
        }
        cursor.close();
        cursor = DBtracker.rawQuery("select * from sqlite_master where tbl_name = ?", new String[]{String.valueOf(TableName)});
        if (cursor != null && cursor.moveToFirst()) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }


    /**
     * Errors are swallowed, so a failed ALTER TABLE or DROP gives no signal to the caller.
     */
    public void ExecuteQuery(String sQuery) {
        try {
            DBtracker.execSQL(sQuery);

        } catch (Exception e) {

        }
    }

    /**
     * On failure it calls itself again, with tried counting the depth, up to five times. The first
     * success, or the fifth failure, ends the chain. Each level then resets tried to 0 and returns
     * that call's cursor, or null.
     */
    public Cursor ExecuteRawQuery(String sQuery) {
        Cursor mCursor = null;
        try {
            mCursor = DBtracker.rawQuery(sQuery, null);
            mCursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();

            AndroidLog.e("MaindDB", e.getMessage() + "");
            if (mCursor != null) {
                mCursor.close();
            }
            mCursor = null;
            // Retry a few times before giving up
            if (tried < 5) {
                tried++;
                mCursor = ExecuteRawQuery(sQuery);
                tried = 0;
                if (mCursor != null) {
                    mCursor.moveToFirst();
                }
            }
        }
        return mCursor;
    }

    /**
     * Removes every row but keeps the table and its columns.
     */
    public void DeleteAll() {
        try {
            DBtracker.delete(tblTable, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Skips the statement when nothing lies between the parentheses: "()" gives 1, while "(_id
     * Integer)" gives a larger value and runs.
     */
    public void create() {
        int val = 0;
        if (HasValue(Table_CREATE)) {
            int i = Table_CREATE.indexOf("(");
            int j = Table_CREATE.indexOf(")");
            val = j - i;
        }
        if (!(val == 1)) {
            ExecuteQuery(Table_CREATE);
        }
    }

    /**
     * Re-runs the "if not exists" statement, which leaves an existing table unchanged.
     */
    public void upgrade() {
        create();
    }

    public void close() {
        DBtracker.close();
    }

    /**
     * Closes DBtracker as well as the cursor; deactivate is the deprecated Cursor call run before
     * close.
     */
    public void cursorDeactivate(Cursor mCursor) {
        DBtracker.close();
        if (mCursor != null) {
            mCursor.deactivate();
            mCursor.close();
        }
    }

    public void DropTable() {
        try {
            DBtracker.execSQL("DROP TABLE IF EXISTS " + tblTable);
        } catch (Exception e) {

        }
    }

    /**
     * Deletes only the rows whose MEETING_CONF equals the given value; errors are ignored.
     */
    public void DeleteAllOrg(String MEETING) {


        try {
            DBtracker.delete(tblTable, "MEETING_CONF=?", new String[]{MEETING});
        } catch (Exception e) {

        }

    }

    /**
     * Substring match on column names, so "NAME" returns the first column containing it, for
     * example FIRST_NAME before LAST_NAME if that one comes first. Returns -1 when none matches.
     */
    public static int getColumnIndex(Cursor mCursor, String ColName) {
        for (int i = 0; i < mCursor.getColumnCount(); i++) {
            String colName = mCursor.getColumnName(i);
            if (colName.contains(ColName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Tries the exact column first, then the substring fallback. Only "true" or "1", in any case,
     * give true. Missing, null or empty values, or no current row, give false.
     */
    public static boolean getBoolean(Cursor mCursor, String ColName) {
        boolean value = false;
        if (mCursor != null) {
            try {
                int toLoad = mCursor.getColumnIndex(ColName);
                if (toLoad == -1) {
                    toLoad = getColumnIndex(mCursor, ColName);
                    if (toLoad != -1) {
                        return (mCursor.getString(toLoad) != null) && (mCursor.getString(toLoad).equalsIgnoreCase("true") || mCursor.getString(toLoad).equalsIgnoreCase("1"));
                    }
                } else if (toLoad != -1 && HasValue(mCursor.getString(toLoad))) {
                    return mCursor.getString(toLoad).equalsIgnoreCase("true") || mCursor.getString(toLoad).equalsIgnoreCase("1");
                }
            } catch (CursorIndexOutOfBoundsException e) {

            }
        }
        return value;
    }

    /**
     * An exact column with an empty value gives "". A column found through the substring fallback
     * returns its raw value, which may be null.
     */
    public static String getString(Cursor mCursor, String ColName) {
        if (mCursor != null) {

            int toLoad = mCursor.getColumnIndex(ColName);
            try {
                if (toLoad == -1) {
                    toLoad = getColumnIndex(mCursor, ColName);
                    if (toLoad != -1) {
                        return mCursor.getString(toLoad);
                    }
                } else if (toLoad != -1 && HasValue(mCursor.getString(toLoad))) {
                    return mCursor.getString(toLoad);
                }
            } catch (Exception e) {

            }
        }
        return "";
    }

    /**
     * Returns null when the column is missing or empty, or when the text does not match
     * COMMON_DATE_FORMAT.
     */
    public static Date getDate(Cursor mCursor, String ColName) {
        if (mCursor != null) {

            int toLoad = mCursor.getColumnIndex(ColName);
            try {
                if (toLoad == -1) {
                    toLoad = getColumnIndex(mCursor, ColName);
                    if (toLoad != -1) {
                        return convertStringToDate(MainDB.COMMON_DATE_FORMAT, mCursor.getString(toLoad));
                    }
                } else if (toLoad != -1 && HasValue(mCursor.getString(toLoad))) {
                    return convertStringToDate(MainDB.COMMON_DATE_FORMAT, mCursor.getString(toLoad));
                }
            } catch (Exception e) {

            }
        }
        return null;
    }

    /**
     * Same lookup as getDate, but parsed with convertStringToLocalDate.
     */
    public static Date getDate_Local(Cursor mCursor, String ColName) {
        if (mCursor != null) {

            int toLoad = mCursor.getColumnIndex(ColName);
            try {
                if (toLoad == -1) {
                    toLoad = getColumnIndex(mCursor, ColName);
                    if (toLoad != -1) {
                        return convertStringToLocalDate(MainDB.COMMON_DATE_FORMAT, mCursor.getString(toLoad));
                    }
                } else if (toLoad != -1 && HasValue(mCursor.getString(toLoad))) {
                    return convertStringToLocalDate(MainDB.COMMON_DATE_FORMAT, mCursor.getString(toLoad));
                }
            } catch (Exception e) {

            }
        }
        return null;
    }

    /**
     * Defaults to 0.0. An exact column must also hold non-empty text to be read.
     */
    public static Double getDouble(Cursor mCursor, String ColName) {
        if (mCursor != null) {

            int toLoad = mCursor.getColumnIndex(ColName);
            try {
                if (toLoad == -1) {
                    toLoad = getColumnIndex(mCursor, ColName);
                    if (toLoad != -1) {
                        return mCursor.getDouble(toLoad);
                    }
                } else if (toLoad != -1 && HasValue(mCursor.getString(toLoad))) {
                    return mCursor.getDouble(toLoad);
                }
            } catch (Exception e) {

            }
        }
        return (double) 0;
    }

    /**
     * Defaults to 0 under the same rules as getDouble.
     */
    public static Float getFloat(Cursor mCursor, String ColName) {
        if (mCursor != null) {

            int toLoad = mCursor.getColumnIndex(ColName);
            try {
                if (toLoad == -1) {
                    toLoad = getColumnIndex(mCursor, ColName);
                    if (toLoad != -1) {
                        return mCursor.getFloat(toLoad);
                    }
                } else if (toLoad != -1 && HasValue(mCursor.getString(toLoad))) {
                    return mCursor.getFloat(toLoad);
                }
            } catch (Exception e) {

            }
        }
        return (float) 0;

    }

    /**
     * Defaults to 0 under the same rules as getDouble.
     */
    public static long getLong(Cursor mCursor, String ColName) {
        if (mCursor != null) {

            int toLoad = mCursor.getColumnIndex(ColName);
            try {
                if (toLoad == -1) {
                    toLoad = getColumnIndex(mCursor, ColName);
                    if (toLoad != -1) {
                        return mCursor.getLong(toLoad);
                    }
                } else if (toLoad != -1 && HasValue(mCursor.getString(toLoad))) {
                    return mCursor.getLong(toLoad);
                }
            } catch (Exception e) {

            }
        }
        return 0;

    }

    /**
     * Defaults to 0 under the same rules as getDouble.
     */
    public static int getInt(Cursor mCursor, String ColName) {
        if (mCursor != null) {

            int toLoad = mCursor.getColumnIndex(ColName);
            try {
                if (toLoad == -1) {
                    toLoad = getColumnIndex(mCursor, ColName);
                    if (toLoad != -1) {
                        return mCursor.getInt(toLoad);
                    }
                } else if (toLoad != -1 && HasValue(mCursor.getString(toLoad))) {
                    return mCursor.getInt(toLoad);
                }
            } catch (Exception e) {

            }
        }
        return 0;

    }

    /**
     * Up to five attempts. Each adds the column as text, then turns NULL into '' so rows stored
     * earlier read as empty text. The name is cached afterwards even if the attempts failed, and
     * the cache key is the untrimmed name.
     */
    void AdColumn(String Name) {
        try {
            for (int i = 0; i < 5 && !field_exists(Name.trim()); i++) {
                ExecuteQuery("alter table " + tblTable + " add column " + Name.trim() + " text");
                ExecuteQuery("UPDATE " + tblTable + " SET " + Name.trim() + " = IFNULL(" + Name.trim() + ",'')");
            }
        } catch (Exception e) {

        }
        colsChecked.put(Name, true);
    }

    /**
     * One bean per row. No rows, or any exception, gives an empty list.
     */
    public ArrayList<FirepacValidationBean> getValidationData() {
        ArrayList<FirepacValidationBean> alUsers = new ArrayList<>();
        Cursor mCursor = null;
        try {
            mCursor = DBtracker.query(tblTable, null, null, null, null, null, null);
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                do {
                    FirepacValidationBean objUser = new FirepacValidationBean();
                    objUser.setDESCRIPTION(MainDB.getString(mCursor, "DESCRIPTION"));
                    objUser.setDISPLAY_FIELD(MainDB.getString(mCursor, "DISPLAY_FIELD"));
                    objUser.setMARKER(MainDB.getString(mCursor, "MARKER"));
                    objUser.setSORT_ORDER(MainDB.getString(mCursor, "SORT_ORDER"));
                    alUsers.add(objUser);
                } while (mCursor.moveToNext());
            }
            cursorDeactivate(mCursor);
        } catch (Exception e) {
        }
        return alUsers;
    }

    /**
     * Looks the user up by the single-column key. If the lookup fails, the new, empty UserInfo is
     * returned; the cursor is closed either way.
     */
    public UserInfo getFromID(String Userid) {
        UserInfo objUser = new UserInfo();
        Cursor mcursor = null;
        try {
            mcursor = FetchFromID(Userid);
            objUser = UserCursorToObj(mcursor);
        } catch (Exception e) {

        }
        cursorDeactivate(mcursor);
        return objUser;
    }

    /**
     * Missing columns give "", 0, false or null depending on the getter. CONNECT_ICON_COLOR reads
     * preferences and other tables for each call. JOIN_DATE is read twice, as a Date and as raw
     * text.
     */
    public static UserInfo UserCursorToObj(Cursor mcursor) {
        UserInfo objUser = new UserInfo();
        if (mcursor != null) {
            objUser.ID = MainDB.getString(mcursor, "ID");
            objUser.SENDERID = MainDB.getString(mcursor, "SENDERID");
            objUser.FIRST_NAME = MainDB.getString(mcursor, "FIRST_NAME");
            objUser.LAST_NAME = MainDB.getString(mcursor, "LAST_NAME");
            objUser.COMPANY = MainDB.getString(mcursor, "COMPANY");
            objUser.WORK_PHONE = MainDB.getString(mcursor, "WORK_PHONE");
            objUser.EMAIL = MainDB.getString(mcursor, "EMAIL");
            objUser.ADDRESS_1 = MainDB.getString(mcursor, "ADDRESS_1");
            objUser.ADDRESS_2 = MainDB.getString(mcursor, "ADDRESS_2");
            objUser.CITY = MainDB.getString(mcursor, "CITY");
            objUser.STATE_PROVINCE = MainDB.getString(mcursor, "STATE_PROVINCE");
            objUser.ZIP = MainDB.getString(mcursor, "ZIP");
            objUser.COUNTRY = MainDB.getString(mcursor, "COUNTRY");
            objUser.LATITUDE = MainDB.getDouble(mcursor, "LATITUDE");
            objUser.LONGITUDE = MainDB.getDouble(mcursor, "LONGITUDE");
            objUser.DISTANCE = MainDB.getDouble(mcursor, "DISTANCE");
            objUser.DISPLAY_PIN = MainDB.getString(mcursor, "DISPLAY_PIN");
            objUser.FULL_NAME = MainDB.getString(mcursor, "FULL_NAME");
            objUser.FAX = MainDB.getString(mcursor, "FAX");
            objUser.WEBSITE = MainDB.getString(mcursor, "WEBSITE");
            objUser.CATEGORY = MainDB.getString(mcursor, "CATEGORY");
            objUser.CATEGORY_TEXT = MainDB.getString(mcursor, "CATEGORY_TEXT");
            objUser.CATEGORY_NO = MainDB.getInt(mcursor, "CATEGORY_NO");

            objUser.HOME_PHONE = MainDB.getString(mcursor, "HOME_PHONE");
            objUser.cPROFILE_DESCRIPTION = MainDB.getString(mcursor, "PROFILE_DESCRIPTION");
            objUser.cCONNECT_THRO_REQUEST = MainDB.getBoolean(mcursor, "CONNECT_THRO_REQUEST");
            objUser.CDO_NOT_DISTURB = MainDB.getBoolean(mcursor, "DO_NOT_DISTURB");
            objUser.IS_MYCONTACT = MainDB.getBoolean(mcursor, "IS_MYCONTACT");
            objUser.cPICTURE = MainDB.getString(mcursor, "PICTURE");

            objUser.IS_COMPANY_RECORD = MainDB.getBoolean(mcursor, "IS_COMPANY_RECORD");

            objUser.TITLE = MainDB.getString(mcursor, "TITLE");
            objUser.DESIGNATION = MainDB.getString(mcursor, "DESIGNATION");
            objUser.CONTACT_PHONE = MainDB.getString(mcursor, "CONTACT_PHONE");

            objUser.CONNECT_ID = MainDB.getInt(mcursor, "CONNECT_ID");
            objUser.MESSAGE = MainDB.getString(mcursor, "MESSAGE");

            objUser.USERID = MainDB.getString(mcursor, "USERID");
            objUser.LAST_UPDATED = MainDB.getDate(mcursor, "LAST_UPDATED");
            objUser.SENT_DATE = MainDB.getString(mcursor, "SENT_DATE");

            objUser.REQUEST_STATUS = MainDB.getString(mcursor, "REQUEST_STATUS");
            objUser.STATUS = MainDB.getString(mcursor, "STATUS");

            objUser.LIST_LINE_2 = MainDB.getString(mcursor, "LIST_LINE_2");
            objUser.LIST_LINE_3 = MainDB.getString(mcursor, "LIST_LINE_3");
            objUser.MAP_PINS = MainDB.getString(mcursor, "MAP_PINS");
            objUser.TOTAL_COUNT = MainDB.getString(mcursor, "TOTAL_COUNT");
            objUser.TOTAL_PAGE = MainDB.getString(mcursor, "TOTAL_PAGE");
            objUser.ROW_NUM = MainDB.getString(mcursor, "ROW_NUM");
            objUser.IS_ENCRYPTED = MainDB.getBoolean(mcursor, "IS_ENCRYPTED");
            objUser.CONNECT_ICON_COLOR = MainDB.getConnectIconColor(mcursor);

            objUser.DISPLAY_NAME = MainDB.getString(mcursor, "DISPLAY_NAME");
            objUser.PRACTICE_AREA = MainDB.getString(mcursor, "PRACTICE_AREA");
            objUser.JURISDICTION = MainDB.getString(mcursor, "JURISDICTION");
            objUser.MEMBERFIRM_PROFILE = MainDB.getString(mcursor, "MEMBERFIRM_PROFILE");
            objUser.BIOGRAPHY = MainDB.getString(mcursor, "BIOGRAPHY");
            objUser.PRACTICE_AREA_DESCRIPTION = MainDB.getString(mcursor, "PRACTICE_AREA_DESCRIPTION");
            objUser.FACEBOOK = MainDB.getString(mcursor, "FACEBOOK");
            objUser.TWITTER = MainDB.getString(mcursor, "TWITTER");
            objUser.LINKEDIN = MainDB.getString(mcursor, "LINKEDIN");
            objUser.DATE_OF_BIRTH = MainDB.getDate(mcursor, "DATE_OF_BIRTH");
            objUser.FIRM_OVERVIEW = MainDB.getString(mcursor, "FIRM_OVERVIEW");


            objUser.IS_SPEAKER = MainDB.getBoolean(mcursor, "IS_SPEAKER");
            objUser.FULL_ADDRESS = MainDB.getString(mcursor, "FULL_ADDRESS");

            objUser.DISPLAY_CERTIFICATES = MainDB.getString(mcursor, "DISPLAY_CERTIFICATES");
            objUser.INFORMAL = MainDB.getString(mcursor, "INFORMAL");

            objUser.JOIN_DATE = MainDB.getDate(mcursor, "JOIN_DATE");
            objUser.JOINDATE = MainDB.getString(mcursor, "JOIN_DATE");
            objUser.PRACTICE_AREAS = MainDB.getString(mcursor, "PRACTICE_AREAS");
            objUser.FIRM_PRACTICE_AREAS = MainDB.getString(mcursor, "FIRM_PRACTICE_AREAS");
            objUser.PRACTICE_AREA = MainDB.getString(mcursor, "PRACTICE_AREA");
            objUser.FIRM_PRACTICE_AREA = MainDB.getString(mcursor, "FIRM_PRACTICE_AREA");

            objUser.PRACTICE_AREA_DESCRIPTION = MainDB.getString(mcursor, "PRACTICE_AREA_DESCRIPTION");
            objUser.FIRM_PRACTICE_AREA_DESCRIPTION = MainDB.getString(mcursor, "FIRM_PRACTICE_AREA_DESCRIPTION");
            objUser.MEMBER_TYPE = MainDB.getString(mcursor, "MEMBER_TYPE");
            objUser.MOBILE_PHONE = MainDB.getString(mcursor, "MOBILE_PHONE");
            objUser.LOCAL_NUMBER = MainDB.getString(mcursor, "LOCAL_NUMBER");
            objUser.POSITION = MainDB.getString(mcursor, "POSITION");

            objUser.INDIVIDUAL_SEEKING = MainDB.getString(mcursor, "INDIVIDUAL_SEEKING");
            objUser.INDIVIDUAL_BIO = MainDB.getString(mcursor, "INDIVIDUAL_BIO");
            objUser.SPECIALITY = MainDB.getString(mcursor, "SPECIALITY");
            objUser.PAPROGRAM = MainDB.getString(mcursor, "PAPROGRAM");
            objUser.FACEBOOK = MainDB.getString(mcursor, "FACEBOOK");
            objUser.TWITTER = MainDB.getString(mcursor, "TWITTER");
            objUser.YOUTUBE = MainDB.getString(mcursor, "YOUTUBE");
            objUser.LINKEDIN = MainDB.getString(mcursor, "LINKEDIN");
            objUser.IS_MEMBER = MainDB.getString(mcursor, "IS_MEMBER");
            objUser.BRANCH = MainDB.getString(mcursor, "BRANCH");
            objUser.PRIM_CONTACT = MainDB.getString(mcursor, "PRIM_CONTACT");

            objUser.IS_HEAD_OFFICE = MainDB.getBoolean(mcursor, "IS_HEAD_OFFICE");
            objUser.IS_PRIM_CONTACT = MainDB.getBoolean(mcursor, "IS_PRIM_CONTACT");

            objUser.CATEGORY = MainDB.getString(mcursor, "CATEGORY");
            objUser.cPROFILE_DESCRIPTION = MainDB.getString(mcursor, "PROFILE_DESCRIPTION");
            objUser.AWARDS = MainDB.getString(mcursor, "AWARDS");
            objUser.REGION = MainDB.getString(mcursor, "REGION");

            objUser.CO_ID = MainDB.getString(mcursor, "CO_ID");
            objUser.TYPE_OF_FIRM = MainDB.getString(mcursor, "TYPE_OF_FIRM");

        }
        return objUser;
    }

    /**
     * Smaller mapping with only the fields used for connect requests, including RECEIVERID and
     * REQUEST_DATE_GMT.
     */
    public static UserInfo getUserInfoForRequest(Cursor mcursor) {
        UserInfo objUser = new UserInfo();
        if (mcursor != null) {
            objUser.ID = MainDB.getString(mcursor, "ID");
            objUser.SENDERID = MainDB.getString(mcursor, "SENDERID");
            objUser.RECEIVERID = MainDB.getString(mcursor, "RECEIVERID");
            objUser.FIRST_NAME = MainDB.getString(mcursor, "FIRST_NAME");
            objUser.LAST_NAME = MainDB.getString(mcursor, "LAST_NAME");
            objUser.cPICTURE = MainDB.getString(mcursor, "PICTURE");
            objUser.FULL_NAME = MainDB.getString(mcursor, "FULL_NAME");
            objUser.STATUS = MainDB.getString(mcursor, "STATUS");
            objUser.USERID = MainDB.getString(mcursor, "USERID");
            objUser.LAST_UPDATED = MainDB.getDate(mcursor, "LAST_UPDATED");
            objUser.SENT_DATE = MainDB.getString(mcursor, "SENT_DATE");
            objUser.REQUEST_STATUS = MainDB.getString(mcursor, "REQUEST_STATUS");
            objUser.STATUS = MainDB.getString(mcursor, "STATUS");
            objUser.CONNECT_ID = MainDB.getInt(mcursor, "CONNECT_ID");
            objUser.REQUEST_DATE_GMT = MainDB.getString(mcursor, "REQUEST_DATE_GMT");
        }
        return objUser;
    }

    /**
     * 0 gives "ASC"; any other value gives "DESC".
     */
    public String getSortBy(int sortType) {
        String sortBy = "ASC";
        if (sortType != 0) {
            sortBy = "DESC";
        }
        return sortBy;
    }

    /**
     * Debug log under the tag "test".
     */
    public void log(String strMessage) {
        Log.d("test", strMessage);
    }

    /**
     * Opens a MainMenuDB on every call to check the "CONNECT" module, so calling it per row costs
     * a database open each time.
     */
    public static boolean isConnectLicenced() {
        boolean isConnect = false;
        MainMenuDB mDB = new MainMenuDB(context);
        isConnect = mDB.isModuleLicenced("CONNECT");
        mDB.close();
        return isConnect;
    }

    // Icon colour codes: 0 = none, 1 = contact, 2 = request sent, 3 = request can be sent, 4 = request received
    public static int getConnectIconColor(Cursor mCursorUserListing) {
        int colorCount = 0;
        boolean isEventCode = HasValue(GetEventCode());

        // Returns 0 unless all of these hold: connect is licensed, the row is not the current
        // user, and it is not the case that an event code is set while the DISPLAY_CONNECT footer
        // is hidden. For example, a licensed user viewing another member with no event code set
        // goes on to the status check.
        if (!(MainDB.isConnectLicenced() && !MainDB.getString(mCursorUserListing, "ID").equalsIgnoreCase(MainDB.GetUserID()) && !(HasValue(GetEventCode()) && isEventCode && (!isSpecificFooterVisible("DISPLAY_CONNECT"))))) {
            return colorCount;
        }
        int statusNumber = getStatusNumber(mCursorUserListing);

        // Being a contact outranks any request status.
        boolean IsMycontact = MainDB.getBoolean(mCursorUserListing, "IS_MYCONTACT");
        if (IsMycontact) {
            return 1;
        }
        if (statusNumber == CONNECT_REQUEST_SENT) {
            return 2;
        }
        if (statusNumber == CONNECT_REQUEST_REC) {
            return 4;
        }
        if (statusNumber == SEND_CONNECT_REQUEST) {
            return 3;
        }

        return colorCount;
    }

    /**
     * Same logic, but the caller supplies the licence and footer flags, so listing rows avoids the
     * database lookups for each row.
     */
    public static int getConnectIconColor(Cursor mCursorUserListing, boolean isConnectLicenced, boolean isSpecificFooterVisible) {
        int colorCount = 0;
        boolean isEventCode = HasValue(GetEventCode());


        if (!(isConnectLicenced && !MainDB.getString(mCursorUserListing, "ID").equalsIgnoreCase(MainDB.GetUserID()) && !(HasValue(GetEventCode()) && isEventCode && (!isSpecificFooterVisible)))) {
            return colorCount;
        }
        int statusNumber = getStatusNumber(mCursorUserListing);

        boolean IsMycontact = MainDB.getBoolean(mCursorUserListing, "IS_MYCONTACT");
        if (IsMycontact) {
            return 1;
        }
        if (statusNumber == CONNECT_REQUEST_SENT) {
            return 2;
        }
        if (statusNumber == CONNECT_REQUEST_REC) {
            return 4;
        }
        if (statusNumber == SEND_CONNECT_REQUEST) {
            return 3;
        }
        return colorCount;
    }

    /**
     * CONNECT_ID 0 returns 0 with no lookup. Otherwise the request row for the listed ID decides
     * the code. For example, CONNECT_THRO_REQUEST true, not a contact, status "s" sent by the
     * current user becomes "S", which gives CONNECT_REQUEST_SENT and so icon colour 2.
     */
    public static int getStatusNumber(Cursor mCursorUserListing) {
        String Status = " ";
        boolean IsMycontact = false, IsSender = false, ConnectThroReq = false;
        int CONNECT_ID = 0;
        CONNECT_ID = getInt(mCursorUserListing, "CONNECT_ID");
        ConnectThroReq = MainDB.getBoolean(mCursorUserListing, "CONNECT_THRO_REQUEST");
        IsMycontact = MainDB.getBoolean(mCursorUserListing, "IS_MYCONTACT");
        if (CONNECT_ID == 0) {
            return 0;
        }
        RequestsDB mDB = new RequestsDB(MainDB.context);

        String UserID = MainDB.getString(mCursorUserListing, "ID");
        Cursor mCursor = mDB.GetStatus(UserID);

        if (mCursor != null && mCursor.getCount() > 0) {
            String requestStatus = MainDB.getString(mCursor, "REQUEST_STATUS");
            IsSender = MainDB.getString(mCursor, "SENDERID").equals(MainDB.GetUserID());
            if (HasValue(requestStatus)) {
                Status = convertStringToUpperCase(requestStatus);
            }
        }
        mDB.cursorDeactivate(mCursor);

        // A block wins first: whoever sent it sees UNBLOCK and the other side sees BLOCKED.
        if (Status.equalsIgnoreCase("B")) {
            return (IsSender) ? UNBLOCK : BLOCKED;
        } else if (ConnectThroReq && !IsMycontact) {
            if (Status.equalsIgnoreCase("R")) {

                return SEND_CONNECT_REQUEST;
            } else if (!HasValue(Status)) {
                return SEND_CONNECT_REQUEST;
            } else if (Status.equalsIgnoreCase("D")) {
                return SEND_CONNECT_REQUEST;
            } else if ((Status.equalsIgnoreCase("S") || Status.equalsIgnoreCase("P")) && IsSender) {
                return CONNECT_REQUEST_SENT;
            } else if (Status.equalsIgnoreCase("RR") || ((Status.equalsIgnoreCase("S") || Status.equalsIgnoreCase("P")) && !IsSender)) {
                return CONNECT_REQUEST_REC;
            }
        } else {
            // This branch is reached for contacts, or when requests are not required. Contacts get
            // DISCONNECT when requests are required and BLOCK otherwise. Everyone else gets 0.
            if (IsMycontact) {
                return (ConnectThroReq) ? DISCONNECT : BLOCK;
            }
        }
        return 0;
    }

    /**
     * Unlike the cursor versions, this one has no branch for CONNECT_REQUEST_REC, so it only
     * returns 0, 1, 2 or 3.
     */
    public static int getConnectIconColor(UserInfo mUserInfo, boolean isConnectLicenced, boolean isSpecificFooterVisible) {
        int colorCount = 0;
        boolean isEventCode = HasValue(GetEventCode());

        if (!(isConnectLicenced && !mUserInfo.ID.equalsIgnoreCase(MainDB.GetUserID()) && !(HasValue(GetEventCode()) && isEventCode && (!isSpecificFooterVisible)))) {
            return colorCount;
        }
        int statusNumber = getStatusNumber(mUserInfo);

        boolean IsMycontact = mUserInfo.IS_MYCONTACT;
        if (IsMycontact) {
            return 1;
        }
        if (statusNumber == CONNECT_REQUEST_SENT) {
            return 2;
        }
        if (statusNumber == SEND_CONNECT_REQUEST) {
            return 3;
        }

        return colorCount;
    }

    /**
     * Only the first character of the status is compared, so "RR" reads as 'R' and gives
     * SEND_CONNECT_REQUEST. There is no received-request code here. It uses the application
     * instance instead of the shared context.
     */
    public static int getStatusNumber(UserInfo mUserInfo) {
        char Status = ' ';
        boolean IsMycontact = false, IsSender = false, ConnectThroReq = false;
        int CONNECT_ID = 0;
        CONNECT_ID = mUserInfo.CONNECT_ID;
        ConnectThroReq = mUserInfo.cCONNECT_THRO_REQUEST;
        IsMycontact = mUserInfo.IS_MYCONTACT;
        if (CONNECT_ID == 0) {
            return 0;
        }
        RequestsDB mDB = new RequestsDB(MosaicApplication.getInstance());

        String UserID = mUserInfo.ID;
        Cursor mCursor = mDB.GetStatus(UserID);

        if (mCursor != null && mCursor.getCount() > 0) {
            String requestStatus = MainDB.getString(mCursor, "REQUEST_STATUS");
            IsSender = MainDB.getString(mCursor, "SENDERID").equals(MainDB.GetUserID());
            if (HasValue(requestStatus)) {
                Status = convertStringToUpperCase(requestStatus).charAt(0);
            }
        }
        mDB.cursorDeactivate(mCursor);

        if (Status == 'B') {
            return (IsSender) ? UNBLOCK : BLOCKED;
        } else if (ConnectThroReq && !IsMycontact) {

            if (Status == 'R') {
                return SEND_CONNECT_REQUEST;
            } else if (Status == ' ') {
                return SEND_CONNECT_REQUEST;
            } else if (Status == 'D') {
                return SEND_CONNECT_REQUEST;
            } else if ((Status == 'S' || Status == 'P') && IsSender) {
                return CONNECT_REQUEST_SENT;
            }

        } else {
            if (IsMycontact) {
                return (ConnectThroReq) ? DISCONNECT : BLOCK;
            }
        }
        return 0;
    }

    /**
     * Opens and closes a NewEventInfoParser to check whether the menu tag is visible for the
     * current event code.
     */
    public static boolean isSpecificFooterVisible(String MENU_ITEM_TAG) {
        NewEventInfoParser db = new NewEventInfoParser(context);
        boolean isSpecificVisible = db.isVisible(GetEventCode(), MENU_ITEM_TAG);
        db.close();
        return isSpecificVisible;
    }

    public static String getMessage(Context c, String RESOURCE_CODE) {
        ResourceMessages objResource = getResourceMessage(c, RESOURCE_CODE);
        return objResource.RESOURCE_TEXT;
    }

    /**
     * Copies the first row's code and text when there is one. The cursor and the database are
     * closed before returning.
     */
    public static ResourceMessages getResourceMessage(Context c, String RESOURCE_CODE) {
        Cursor mcursor = null;
        ResourceMessagesDB db = new ResourceMessagesDB(c);
        mcursor = db.FetchResourceMessages(RESOURCE_CODE);
        ResourceMessages mResourceMessages = new ResourceMessages();
        if (mcursor != null) {
            try {
                if (mcursor.getCount() > 0) {
                    mResourceMessages.RESOURCE_CODE = MainDB.getString(mcursor, "RESOURCE_CODE");
                    mResourceMessages.RESOURCE_TEXT = MainDB.getString(mcursor, "RESOURCE_TEXT");
                }
            } catch (Exception e) {
            }
        }
        db.cursorDeactivate(mcursor);
        db.close();
        return mResourceMessages;
    }

    /**
     * The aggregate yields one row, holding the largest TOTAL_COUNT stored in the table, or 0 when
     * none is found.
     */
    public int getTotalCount() {
        int TotalCount = 0;
        String rawQuery = "SELECT max(TOTAL_COUNT) as TOTAL_COUNT " + " from " + tblTable + " LIMIT 1";
        try {
            Cursor mCursor = ExecuteRawQuery(rawQuery);
            if (mCursor != null && mCursor.moveToFirst()) {
                TotalCount = MainDB.getInt(mCursor, "TOTAL_COUNT");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TotalCount;
    }

    /**
     * Same as getTotalCount, but for the largest ROW_NUM.
     */
    public int getMaxRowNum() {
        int MaxRowNum = 0;
        String rawQuery = "SELECT max(ROW_NUM) as ROW_NUM " + " from " + tblTable + " LIMIT 1";
        try {
            Cursor mCursor = ExecuteRawQuery(rawQuery);
            if (mCursor != null && mCursor.moveToFirst()) {
                MaxRowNum = MainDB.getInt(mCursor, "ROW_NUM");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return MaxRowNum;
    }
}
