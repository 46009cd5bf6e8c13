package com.ElneZa.MemberSuite.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * onCreate and onUpgrade do nothing, so changing DATABASE_VERSION creates or migrates no tables.
 */
public class CustomSQLiteDatabase extends SQLiteOpenHelper {

    public final String TAG = "CustomSQLiteDatabase";

    /**
     * Each instance's own handles, replaced on each OpenDB call; close() closes only these, not a
     * handle another thread is using.
     */
    public SQLiteDatabase DBtrackerWrite;
    public SQLiteDatabase DBtrackerRead;
    public static final String DATABASE_NAME = "MEMBER_CONNECT";
    public static final int DATABASE_VERSION = 1;
    // Developer note: If you want to change the database name/version,
    // delete the database from the emulator or your device.
    public Context context;

    public CustomSQLiteDatabase(Context c) {
        super(c, DATABASE_NAME, null, DATABASE_VERSION);
        context = c;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * true opens the read handle, false the write handle. If opening fails and no handle exists
     * yet, the caller's next use of it throws NullPointerException.
     */
    void OpenDB(boolean input) {
        try {
            if (input) {
                DBtrackerRead = this.getReadableDatabase();
            } else {
                DBtrackerWrite = this.getWritableDatabase();
            }
        } catch (Exception ex) {
            // ignored; the previously opened database stays in use
        }

        if (atomicInteger == null) {
            atomicInteger = new AtomicInteger();
            atomicInteger.set(0);
        }
        atomicInteger.incrementAndGet();
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        // As in execSQL, and unlike delete, update and insert, errors here reach the caller.
        OpenDB(true);
        // the caller is responsible for closing the cursor
        return DBtrackerRead.query(table, columns, selection, selectionArgs,
                groupBy, having, orderBy);
    }

    public void delete(String table, String whereClause, String[] whereArgs) {
        try {
            OpenDB(false);
            DBtrackerWrite.delete(table, whereClause, whereArgs);
        } catch (Exception e) {
            // Appending "" keeps a null exception message from being passed to the log.
            AndroidLog.e(TAG, e.getMessage() + "");
        }
    }

    /**
     * Up to five attempts; after that it returns 0, the same value as when no row matched.
     */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        boolean done = false;

        int i = 0;
        while (i < 5 && !done) { // retry up to 5 times
            try {
                OpenDB(false);
                int affectedRows = DBtrackerWrite.update(table, values, whereClause, whereArgs);
                done = true;
                return affectedRows;
            } catch (Exception ex) {
                i += 1;
                continue;
            }
        }
        return 0;
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        OpenDB(true);
        return DBtrackerRead.rawQuery(sql, selectionArgs);
    }

    public void execSQL(String sQuery) {
        // Failures reach the caller.
        OpenDB(false);
        DBtrackerWrite.execSQL(sQuery);
    }

    public void execSQL(String sQuery, Object[] bindArgs) {
        OpenDB(false);
        DBtrackerWrite.execSQL(sQuery, bindArgs);
    }

    /**
     * SQLiteDatabase.insert reports a failed insert as -1 rather than throwing, so only exceptions
     * cause a retry; 0 is returned after five exceptions.
     */
    public long insert(String table, String nullColumnHack, ContentValues values) {
        boolean done = false;
        Long row = null;

        for (int i = 0; i < 5 && !done; i++) { // retry up to 5 times
            try {
                OpenDB(false);
                row = DBtrackerWrite.insert(table, nullColumnHack, values);
                done = true;
                return row;

            } catch (Exception ex) {
            }
        }
        return 0;
    }

    private static AtomicInteger atomicInteger;

    @Override
    public synchronized void close() {
        try {
            if (DBtrackerWrite != null) DBtrackerWrite.close();
            if (DBtrackerRead != null) DBtrackerRead.close();
        } catch (Exception ex) {
        }
    }
}
