/*
 * Opens, creates and checks the SQLite file behind MosaicRoomDatabase at schema version 5, with
 * three tables: res_downloaded_data, res_category and res_category_data. It also hands out one
 * lazily built DAO of each type. When the file is opened, RoomOpenHelper calls createAllTables for
 * a new file or onValidateSchema for an existing one, checking the identity hash kept in
 * room_master_table. onOpen then stores the connection in mDatabase and starts the invalidation
 * tracker, which must list the same three table names. clearAllTables empties all three tables in
 * one transaction, and both DAO getters lock on this instance.
 */
package com.ElneZa.MemberSuite.Databases;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.ElneZa.MemberSuite.Databases.reslib.ResLibCategoryDao;
import com.ElneZa.MemberSuite.Databases.reslib.ResLibCategoryDao_Impl;
import com.ElneZa.MemberSuite.Databases.reslib.ResLibDao;
import com.ElneZa.MemberSuite.Databases.reslib.ResLibDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class MosaicRoomDatabase_Impl extends MosaicRoomDatabase {
  /**
   * Built on the first call to resLibCategoryDao(); volatile so a thread reading it outside the
   * lock sees a fully constructed object.
   */
  private volatile ResLibCategoryDao _resLibCategoryDao;

  private volatile ResLibDao _resLibDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper compares version 5 with the file's user_version to choose between creating,
    // migrating or only validating. The first hash passed after this delegate is the identity hash
    // that createAllTables writes, and the second is a legacy hash it also accepts for an existing
    // file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The category columns from _id to thumbnailPath reuse the names in res_category_data, but
        // here _id, order and stockImage are nullable, _id is not the key and there is no foreign
        // key, so a row can hold category fields without a matching category row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `res_downloaded_data` (`raw_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `res_id` TEXT, `res_orgId` TEXT, `category_list` TEXT, `sub_cat_list` TEXT, `tag_list` TEXT, `resourceTitle` TEXT, `resourceDetail` TEXT, `fileName` TEXT, `resourceSecurity` TEXT, `resourceReleaseDate` TEXT, `resourcePublishDate` TEXT, `resourceUploadedDate` TEXT, `resourcePublished` INTEGER NOT NULL, `personalResource` INTEGER NOT NULL, `resourceFavorite` INTEGER NOT NULL, `res_thumbnailPath` TEXT, `author` TEXT, `externalResourceLink` TEXT, `resourcePath` TEXT, `personalResourceUserId` TEXT, `resourceStatus` TEXT, `moderatorComments` TEXT, `additionalFilterValue1` TEXT, `additionalFilterValue2` TEXT, `additionalFilterValue3` TEXT, `additionalFilterValue4` TEXT, `additionalFilterValue5` TEXT, `amsResourceUrl` TEXT, `amsResourceId` TEXT, `amsResourcePurchased` TEXT, `complimentaryPaidResource` TEXT, `resourceEditedDate` TEXT, `paidResource` INTEGER NOT NULL, `targetGroupIds` TEXT, `complimentaryTargetGroupIds` TEXT, `complimentryUser` TEXT, `availableForDownload` TEXT, `_id` INTEGER, `categoryName` TEXT, `cat_id` TEXT, `order` INTEGER, `cat_orgId` TEXT, `categoryImageId` TEXT, `cat_img_id` TEXT, `cat_img_orgId` TEXT, `stockImage` INTEGER, `thumbnailPath` TEXT)");
        // totalCount is NOT NULL with no default, so every insert must supply it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `res_category` (`basePath` TEXT, `totalCount` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `res_category_data` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `categoryName` TEXT, `cat_id` TEXT, `order` INTEGER NOT NULL, `cat_orgId` TEXT, `categoryImageId` TEXT, `cat_img_id` TEXT, `cat_img_orgId` TEXT, `stockImage` INTEGER, `thumbnailPath` TEXT)");
        // room_master_table keeps one row under the fixed id 42; INSERT OR REPLACE overwrites it
        // on recreation, and the stored value must equal the identity hash given to RoomOpenHelper
        // or the next open is rejected.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5918250db5183d7282b9fb94ddf2fc47')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the three entity tables and leaves room_master_table; RoomOpenHelper runs
        // createAllTables afterwards, which rewrites the hash row.
        _db.execSQL("DROP TABLE IF EXISTS `res_downloaded_data`");
        _db.execSQL("DROP TABLE IF EXISTS `res_category`");
        _db.execSQL("DROP TABLE IF EXISTS `res_category_data`");
        // mCallbacks is null when no RoomDatabase.Callback was registered, so the null check
        // avoids a crash; listeners hear of the data loss only after the drops.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Runs only for a brand-new file, after createAllTables, and just forwards to the
        // registered callbacks.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The base class and the invalidation tracker are wired to this connection before user
        // callbacks run, so callbacks already work against a fully set-up database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's FTS content-sync triggers before a migration; none of the three tables is
        // an FTS table, so normally there are none to drop.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected shape of each table in turn and compares it with what TableInfo.read
        // finds in the file. The first mismatch returns a failed result showing both shapes, and
        // RoomOpenHelper then refuses to open the file. The capacity 48 equals the number of
        // columns put below.
        final HashMap<String, TableInfo.Column> _columnsResDownloadedData = new HashMap<String, TableInfo.Column>(48);
        // In each Column the boolean means NOT NULL and the number is the 1-based primary-key
        // position, with 0 meaning not in the key; raw_id is (INTEGER, not null, position 1), the
        // table's only key column.
        _columnsResDownloadedData.put("raw_id", new TableInfo.Column("raw_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("res_id", new TableInfo.Column("res_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("res_orgId", new TableInfo.Column("res_orgId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("category_list", new TableInfo.Column("category_list", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("sub_cat_list", new TableInfo.Column("sub_cat_list", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("tag_list", new TableInfo.Column("tag_list", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("resourceTitle", new TableInfo.Column("resourceTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("resourceDetail", new TableInfo.Column("resourceDetail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("resourceSecurity", new TableInfo.Column("resourceSecurity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("resourceReleaseDate", new TableInfo.Column("resourceReleaseDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("resourcePublishDate", new TableInfo.Column("resourcePublishDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("resourceUploadedDate", new TableInfo.Column("resourceUploadedDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("resourcePublished", new TableInfo.Column("resourcePublished", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("personalResource", new TableInfo.Column("personalResource", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("resourceFavorite", new TableInfo.Column("resourceFavorite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("res_thumbnailPath", new TableInfo.Column("res_thumbnailPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("author", new TableInfo.Column("author", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("externalResourceLink", new TableInfo.Column("externalResourceLink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("resourcePath", new TableInfo.Column("resourcePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("personalResourceUserId", new TableInfo.Column("personalResourceUserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("resourceStatus", new TableInfo.Column("resourceStatus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("moderatorComments", new TableInfo.Column("moderatorComments", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("additionalFilterValue1", new TableInfo.Column("additionalFilterValue1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("additionalFilterValue2", new TableInfo.Column("additionalFilterValue2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("additionalFilterValue3", new TableInfo.Column("additionalFilterValue3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("additionalFilterValue4", new TableInfo.Column("additionalFilterValue4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("additionalFilterValue5", new TableInfo.Column("additionalFilterValue5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("amsResourceUrl", new TableInfo.Column("amsResourceUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("amsResourceId", new TableInfo.Column("amsResourceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("amsResourcePurchased", new TableInfo.Column("amsResourcePurchased", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("complimentaryPaidResource", new TableInfo.Column("complimentaryPaidResource", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("resourceEditedDate", new TableInfo.Column("resourceEditedDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("paidResource", new TableInfo.Column("paidResource", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("targetGroupIds", new TableInfo.Column("targetGroupIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("complimentaryTargetGroupIds", new TableInfo.Column("complimentaryTargetGroupIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("complimentryUser", new TableInfo.Column("complimentryUser", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("availableForDownload", new TableInfo.Column("availableForDownload", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // These three category columns are declared nullable here, while order is NOT NULL in
        // res_category_data, so a migration touching either table must keep this difference or
        // validation fails.
        _columnsResDownloadedData.put("_id", new TableInfo.Column("_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("categoryName", new TableInfo.Column("categoryName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("cat_id", new TableInfo.Column("cat_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("order", new TableInfo.Column("order", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("cat_orgId", new TableInfo.Column("cat_orgId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("categoryImageId", new TableInfo.Column("categoryImageId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("cat_img_id", new TableInfo.Column("cat_img_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("cat_img_orgId", new TableInfo.Column("cat_img_orgId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("stockImage", new TableInfo.Column("stockImage", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("thumbnailPath", new TableInfo.Column("thumbnailPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty sets declare that the table has no foreign keys or indices, and TableInfo.equals
        // compares these along with the columns.
        final HashSet<TableInfo.ForeignKey> _foreignKeysResDownloadedData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesResDownloadedData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoResDownloadedData = new TableInfo("res_downloaded_data", _columnsResDownloadedData, _foreignKeysResDownloadedData, _indicesResDownloadedData);
        // TableInfo.read inspects the live table; a missing table reads back with no columns and
        // so never equals the expected info.
        final TableInfo _existingResDownloadedData = TableInfo.read(_db, "res_downloaded_data");
        if (! _infoResDownloadedData.equals(_existingResDownloadedData)) {
          // The message names the table and its entity class, so a failed open shows which
          // entity's table differs from the file.
          return new RoomOpenHelper.ValidationResult(false, "res_downloaded_data(com.ElneZa.MemberSuite.bean.reslib.ResLibData).\n"
                  + " Expected:\n" + _infoResDownloadedData + "\n"
                  + " Found:\n" + _existingResDownloadedData);
        }
        final HashMap<String, TableInfo.Column> _columnsResCategory = new HashMap<String, TableInfo.Column>(3);
        _columnsResCategory.put("basePath", new TableInfo.Column("basePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResCategory.put("totalCount", new TableInfo.Column("totalCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // _id is the key even though it is put last, because columns are matched by name in the
        // map, not by order.
        _columnsResCategory.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysResCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesResCategory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoResCategory = new TableInfo("res_category", _columnsResCategory, _foreignKeysResCategory, _indicesResCategory);
        final TableInfo _existingResCategory = TableInfo.read(_db, "res_category");
        if (! _infoResCategory.equals(_existingResCategory)) {
          return new RoomOpenHelper.ValidationResult(false, "res_category(com.ElneZa.MemberSuite.bean.reslib.ResLibCategoryBean).\n"
                  + " Expected:\n" + _infoResCategory + "\n"
                  + " Found:\n" + _existingResCategory);
        }
        final HashMap<String, TableInfo.Column> _columnsResCategoryData = new HashMap<String, TableInfo.Column>(10);
        _columnsResCategoryData.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResCategoryData.put("categoryName", new TableInfo.Column("categoryName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResCategoryData.put("cat_id", new TableInfo.Column("cat_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // order is NOT NULL in this table, matching its CREATE statement.
        _columnsResCategoryData.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResCategoryData.put("cat_orgId", new TableInfo.Column("cat_orgId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResCategoryData.put("categoryImageId", new TableInfo.Column("categoryImageId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResCategoryData.put("cat_img_id", new TableInfo.Column("cat_img_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResCategoryData.put("cat_img_orgId", new TableInfo.Column("cat_img_orgId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResCategoryData.put("stockImage", new TableInfo.Column("stockImage", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResCategoryData.put("thumbnailPath", new TableInfo.Column("thumbnailPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysResCategoryData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesResCategoryData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoResCategoryData = new TableInfo("res_category_data", _columnsResCategoryData, _foreignKeysResCategoryData, _indicesResCategoryData);
        final TableInfo _existingResCategoryData = TableInfo.read(_db, "res_category_data");
        if (! _infoResCategoryData.equals(_existingResCategoryData)) {
          return new RoomOpenHelper.ValidationResult(false, "res_category_data(com.ElneZa.MemberSuite.bean.reslib.ResLibCatData).\n"
                  + " Expected:\n" + _infoResCategoryData + "\n"
                  + " Found:\n" + _existingResCategoryData);
        }
        // Reached only when all three tables match their expected shape.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5918250db5183d7282b9fb94ddf2fc47", "2189b9854388de85ebd83b760a6888fe");
    // A null configuration.name gives an in-memory database under SupportSQLiteOpenHelper's rules.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The configured factory picks the SQLite implementation; no connection is opened here, only
    // on the first getWritableDatabase or getReadableDatabase call.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables and no views, so both maps stay empty; observers are notified only for
    // the three table names listed.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "res_downloaded_data","res_category","res_category_data");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the deletes, checkpoint and VACUUM below all
    // block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes commit or roll back together.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `res_downloaded_data`");
      _db.execSQL("DELETE FROM `res_category`");
      _db.execSQL("DELETE FROM `res_category_data`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes the changes into the main file.
      // VACUUM then shrinks the file, but only when no outer transaction is still open, because
      // SQLite refuses VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation needs, so the base class
    // can match them against converters supplied in the configuration.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ResLibCategoryDao.class, ResLibCategoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ResLibDao.class, ResLibDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are declared and getAutoMigrations returns none, so any upgrade to
    // version 5 relies on migrations supplied through the configuration.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  @Override
  public ResLibCategoryDao resLibCategoryDao() {
    // Double-checked locking: the unlocked read covers the common case, and the second check
    // inside synchronized(this) stops two threads from each building a DAO.
    if (_resLibCategoryDao != null) {
      return _resLibCategoryDao;
    } else {
      synchronized(this) {
        if(_resLibCategoryDao == null) {
          _resLibCategoryDao = new ResLibCategoryDao_Impl(this);
        }
        return _resLibCategoryDao;
      }
    }
  }

  @Override
  public ResLibDao resLibDao() {
    // Same scheme as resLibCategoryDao, locking on the same monitor.
    if (_resLibDao != null) {
      return _resLibDao;
    } else {
      synchronized(this) {
        if(_resLibDao == null) {
          _resLibDao = new ResLibDao_Impl(this);
        }
        return _resLibDao;
      }
    }
  }
}
