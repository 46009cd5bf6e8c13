/*
 * Provides one shared Room database, stored as MOSAIC_ROOM, with DAOs for a resource library and
 * its categories. getInstance builds it once, on first call, and registers migrations that add
 * columns to res_downloaded_data so an older schema on disk can be brought up to the current
 * version without losing rows. There is a migration for every pair of versions from 1 to 5, so
 * Room can apply either a single direct jump or a chain of steps. InsertCategoryAsyncTask runs on
 * a background thread: it replaces all stored categories with a new list, then reads them back to
 * log the count.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.Context;
import android.os.AsyncTask;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.ElneZa.MemberSuite.Databases.reslib.ResLibCategoryDao;
import com.ElneZa.MemberSuite.Databases.reslib.ResLibDao;
import com.ElneZa.MemberSuite.bean.reslib.ResLibCatData;
import com.ElneZa.MemberSuite.bean.reslib.ResLibCategoryBean;
import com.ElneZa.MemberSuite.utility.AndroidLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Room generates the concrete subclass and the DAO implementations, so this class only declares
 * the accessors and the shared setup.
 */
public abstract class MosaicRoomDatabase extends RoomDatabase {

    //region Variables
    private static final String TAG = MosaicRoomDatabase.class.getSimpleName();
    /**
     * This is the database file name on the device; changing it would open a new, empty database
     * instead of migrating the existing one.
     */
    private static final String DB_NAME = "MOSAIC_ROOM";
    //endregion

    //region Object declaration
    private static MosaicRoomDatabase instance;
    //endregion

    //region Db declaration
    public abstract ResLibDao resLibDao();
    /**
     * Each accessor returns a DAO bound to this instance, so callers should get DAOs through
     * getInstance rather than building a second database.
     */
    public abstract ResLibCategoryDao resLibCategoryDao();
    //endregion

    public static synchronized MosaicRoomDatabase getInstance(Context context) {
        // The method is synchronized on the class, so two threads calling at once cannot build two
        // instances. The application context is passed to Room so the singleton does not hold on
        // to an Activity.
        if (instance == null) {
            // Migration used to add column to a table

            instance = Room.databaseBuilder(context.getApplicationContext(), MosaicRoomDatabase.class, DB_NAME)
                    .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_1_3, MIGRATION_1_4, MIGRATION_2_4, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_1_5, MIGRATION_2_5, MIGRATION_3_5)
                    .setJournalMode(JournalMode.AUTOMATIC)
                    .build();
        }
        // After the first build the context argument is ignored and the same instance is returned.
        return instance;
    }

    /**
     * SQLite's ALTER TABLE adds only one column per statement, hence one execSQL per column. Each
     * column name must match the entity field, or Room's schema check fails once the migration
     * finishes.
     */
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN category_list TEXT");
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN amsResourceUrl TEXT");
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN amsResourceId TEXT");
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN amsResourcePurchased TEXT");
        }
    };

    /**
     * Adds the one column introduced in version 3.
     */
    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN complimentaryPaidResource TEXT");

        }
    };

    /**
     * Runs the statements of 1→2 followed by 2→3 in one step. If a column is added here twice, or
     * is already present, SQLite rejects it as a duplicate and the migration fails. Every direct
     * migration must therefore add exactly the columns missing at its start version.
     */
    public static final Migration MIGRATION_1_3 = new Migration(1, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN category_list TEXT");
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN amsResourceUrl TEXT");
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN amsResourceId TEXT");
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN amsResourcePurchased TEXT");
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN complimentaryPaidResource TEXT");
        }
    };

    /**
     * Combines 1→2, 2→3 and 3→4, adding ten columns in all to a version-1 table.
     */
    public static final Migration MIGRATION_1_4 = new Migration(1, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN category_list TEXT");
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN amsResourceUrl TEXT");
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN amsResourceId TEXT");
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN amsResourcePurchased TEXT");
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN complimentaryPaidResource TEXT");
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN resourceEditedDate TEXT");
            // SQLite refuses to add a NOT NULL column without a non-null default, so DEFAULT 0 is
            // required; existing rows read paidResource as 0.
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN paidResource INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN targetGroupIds TEXT");
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN complimentaryTargetGroupIds TEXT");
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN complimentryUser TEXT");
        }
    };

    /**
     * Combines 2→3 and 3→4: the version-3 column first, then the five version-4 columns.
     */
    public static final Migration MIGRATION_2_4 = new Migration(2, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN complimentaryPaidResource TEXT");
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN resourceEditedDate TEXT");
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN paidResource INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN targetGroupIds TEXT");
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN complimentaryTargetGroupIds TEXT");
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN complimentryUser TEXT");
        }
    };

    /**
     * Adds the five columns introduced in version 4, including the NOT NULL paidResource, which
     * needs its default.
     */
    public static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN resourceEditedDate TEXT");
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN paidResource INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN targetGroupIds TEXT");
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN complimentaryTargetGroupIds TEXT");
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN complimentryUser TEXT");
        }
    };

    /**
     * Adds the only column introduced in version 5.
     */
    public static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN availableForDownload TEXT");
        }
    };

    /**
     * Every column from versions 2 through 5, in the same order as the single-step migrations;
     * there are eleven ALTER statements in total.
     */
    public static final Migration MIGRATION_1_5 = new Migration(1, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN category_list TEXT");
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN amsResourceUrl TEXT");
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN amsResourceId TEXT");
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN amsResourcePurchased TEXT");
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN complimentaryPaidResource TEXT");
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN resourceEditedDate TEXT");
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN paidResource INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN targetGroupIds TEXT");
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN complimentaryTargetGroupIds TEXT");
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN complimentryUser TEXT");
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN availableForDownload TEXT");
        }
    };

    /**
     * Combines 2→3, 3→4 and 4→5, so it starts with complimentaryPaidResource and omits the four
     * version-2 columns that already exist.
     */
    public static final Migration MIGRATION_2_5 = new Migration(2, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN complimentaryPaidResource TEXT");
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN resourceEditedDate TEXT");
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN paidResource INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN targetGroupIds TEXT");
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN complimentaryTargetGroupIds TEXT");
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN complimentryUser TEXT");
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN availableForDownload TEXT");
        }
    };

    /**
     * Combines 3→4 and 4→5: six columns added to a version-3 table.
     */
    public static final Migration MIGRATION_3_5 = new Migration(3, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN resourceEditedDate TEXT");
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN paidResource INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN targetGroupIds TEXT");
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN complimentaryTargetGroupIds TEXT");
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN complimentryUser TEXT");
            database.execSQL("ALTER TABLE res_downloaded_data "
                    + " ADD COLUMN availableForDownload TEXT");
        }
    };

    /**
     * The insert runs off the main thread, because Room normally rejects queries made on the main
     * thread. The task has no result and no onPostExecute, so nothing is handed back to the caller
     * when it finishes.
     */
    public static class InsertCategoryAsyncTask extends AsyncTask<ResLibCategoryBean, Void, Void> {

        /**
         * The DAO passed in by the caller; the task does not open the database itself.
         */
        private ResLibCategoryDao dao;

        public InsertCategoryAsyncTask(ResLibCategoryDao resLibDao) {
            dao = resLibDao;
        }

        @Override
        protected Void doInBackground(ResLibCategoryBean... model) {
            // The delete runs before any null check. A null bean, null data or an empty list
            // therefore still leaves the category table empty.
            dao.deleteAllCategories();
            // execute must be given at least one bean; only the first is read and any others are
            // ignored.
            if (model[0] != null) {
                if (model[0].getData() != null) {
                    // The cast requires getData to return an ArrayList; any other List type would
                    // throw ClassCastException here.
                    ArrayList<ResLibCatData> data =(ArrayList<ResLibCatData>) model[0].getData();
                    if (data != null && data.size() > 0) {
                        for (ResLibCatData data1 : data) {
                            // Inserts one row per category, in list order. Any conflict handling
                            // is decided by the DAO's insert method.
                            dao.insertCategory(data1);
                        }
                    }
                }
            }
            // Reads the table back only to log it. For example, a bean with three categories logs
            // "Category count from DB: 3", while a null bean logs a count of 0 after the delete.
            List<ResLibCatData> list = dao.getCategories();
            if(list != null) {
                AndroidLog.e(TAG, "Category count from DB: "+list.size());
            } else {
                // Reached only if the DAO returns null instead of a list. An empty table takes the
                // branch above and logs 0.
                AndroidLog.e(TAG, "Category size zero");
            }
            // Void tasks must return null. Callers learn nothing of success, so any exception
            // thrown by the DAO ends the background work.
            return null;
        }
    }
}
