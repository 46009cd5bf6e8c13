/*
 * Stores downloaded resource-library records in the SQLite table res_downloaded_data through Room,
 * flattening each ResLibData and its optional nested category and category-image objects into one
 * row of 48 columns. Writes go through an insert-or-replace adapter, two reusable shared
 * statements built once in the constructor, or a delete statement compiled per call, and each
 * write runs in its own transaction. Reads run a query, look up column indices by name once, then
 * rebuild objects row by row; a nested object is left null only when all of its columns are null.
 * Three list fields go through converter classes as strings, both when written and when read back.
 */
package com.ElneZa.MemberSuite.Databases.reslib;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ElneZa.MemberSuite.bean.reslib.CategoryImageObj;
import com.ElneZa.MemberSuite.bean.reslib.ResLibCatData;
import com.ElneZa.MemberSuite.bean.reslib.ResLibData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements ResLibDao against one RoomDatabase. Every query and write method first checks that it
 * is not running inside a suspending transaction, and then works on the database synchronously on
 * the caller's thread.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ResLibDao_Impl implements ResLibDao {
  // Database used for every transaction, statement and query in this class; it is passed to the
  // adapter and the shared statements so they compile their SQL against the same connection pool.
  private final RoomDatabase __db;

  // Single reusable adapter that binds one ResLibData into the 48-placeholder INSERT OR REPLACE
  // statement; insertResource is its only user here.
  private final EntityInsertionAdapter<ResLibData> __insertionAdapterOfResLibData;

  // Reusable statement with no parameters that empties the whole table; it is acquired and
  // released around each call so the compiled form can be reused.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllDownloadedResources;

  // Reusable two-parameter statement that sets the favorite flag by res_id; bind order is the flag
  // first, then the id.
  private final SharedSQLiteStatement __preparedStmtOfUpdateFavoriteStatus;

  // Builds the adapter and both shared statements once. Here they only hold their SQL; Room
  // compiles a statement when it is first acquired, so building this object does not touch the
  // database.
  public ResLibDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfResLibData = new EntityInsertionAdapter<ResLibData>(__db) {
      @Override
      public String createQuery() {
        // Placeholder positions 1 to 48 follow the column list in order, and bind below writes by
        // position, so adding, removing or reordering a column must change both places together.
        // INSERT OR REPLACE means a row that clashes on a unique or primary key is deleted and
        // replaced instead of failing. nullif(?, 0) turns a bound 0 into NULL: for example an
        // object whose _id is still 0 is written with a NULL raw_id, and if that column is an
        // integer primary key SQLite assigns a new value.
        return "INSERT OR REPLACE INTO `res_downloaded_data` (`raw_id`,`res_id`,`res_orgId`,`category_list`,`sub_cat_list`,`tag_list`,`resourceTitle`,`resourceDetail`,`fileName`,`resourceSecurity`,`resourceReleaseDate`,`resourcePublishDate`,`resourceUploadedDate`,`resourcePublished`,`personalResource`,`resourceFavorite`,`res_thumbnailPath`,`author`,`externalResourceLink`,`resourcePath`,`personalResourceUserId`,`resourceStatus`,`moderatorComments`,`additionalFilterValue1`,`additionalFilterValue2`,`additionalFilterValue3`,`additionalFilterValue4`,`additionalFilterValue5`,`amsResourceUrl`,`amsResourceId`,`amsResourcePurchased`,`complimentaryPaidResource`,`resourceEditedDate`,`paidResource`,`targetGroupIds`,`complimentaryTargetGroupIds`,`complimentryUser`,`availableForDownload`,`_id`,`categoryName`,`cat_id`,`order`,`cat_orgId`,`categoryImageId`,`cat_img_id`,`cat_img_orgId`,`stockImage`,`thumbnailPath`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Writes every field of value into its fixed position; nullable strings become SQL NULL
      // rather than an empty string, so a null read back from the cursor is the same null that was
      // written.
      @Override
      public void bind(SupportSQLiteStatement stmt, ResLibData value) {
        // raw_id at position 1 is always bound as a number, even 0, because the SQL itself turns 0
        // into NULL.
        stmt.bindLong(1, value.get_id());
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getOrgId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOrgId());
        }
        // List fields are stored as one string made by the converter; if the converter returns
        // null the column is NULL, and on read that NULL is passed back to the matching converter.
        final String _tmp = ResCatDataTypeConverter.someObjectListToString(value.getCategoryList());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        final String _tmp_1 = ResSubCatDataTypeConverter.someObjectListToString(value.getSubCategoryList());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        final String _tmp_2 = ResTagDataTypeConverter.someObjectListToString(value.getTagList());
        if (_tmp_2 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_2);
        }
        if (value.getResourceTitle() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getResourceTitle());
        }
        if (value.getResourceDetail() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getResourceDetail());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getFileName());
        }
        if (value.getResourceSecurity() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getResourceSecurity());
        }
        if (value.getResourceReleaseDate() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getResourceReleaseDate());
        }
        if (value.getResourcePublishDate() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getResourcePublishDate());
        }
        if (value.getResourceUploadedDate() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getResourceUploadedDate());
        }
        // Booleans are stored as 1 or 0. On read any nonzero value becomes true, so a stored 1 and
        // a stored 5 both load as true.
        final int _tmp_3 = value.isResourcePublished() ? 1 : 0;
        stmt.bindLong(14, _tmp_3);
        final int _tmp_4 = value.isPersonalResource() ? 1 : 0;
        stmt.bindLong(15, _tmp_4);
        final int _tmp_5 = value.isResourceFavorite() ? 1 : 0;
        stmt.bindLong(16, _tmp_5);
        if (value.getThumbnailPath() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getThumbnailPath());
        }
        if (value.getAuthor() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getAuthor());
        }
        if (value.getExternalResourceLink() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getExternalResourceLink());
        }
        if (value.getResourcePath() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getResourcePath());
        }
        if (value.getPersonalResourceUserId() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getPersonalResourceUserId());
        }
        if (value.getResourceStatus() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getResourceStatus());
        }
        if (value.getModeratorComments() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getModeratorComments());
        }
        if (value.getAdditionalFilterValue1() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getAdditionalFilterValue1());
        }
        if (value.getAdditionalFilterValue2() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getAdditionalFilterValue2());
        }
        if (value.getAdditionalFilterValue3() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getAdditionalFilterValue3());
        }
        if (value.getAdditionalFilterValue4() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getAdditionalFilterValue4());
        }
        if (value.getAdditionalFilterValue5() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getAdditionalFilterValue5());
        }
        if (value.getAmsResourceUrl() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getAmsResourceUrl());
        }
        if (value.getAmsResourceId() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getAmsResourceId());
        }
        if (value.getAmsResourcePurchased() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getAmsResourcePurchased());
        }
        if (value.getComplimentaryPaidResource() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getComplimentaryPaidResource());
        }
        if (value.getResourceEditedDate() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getResourceEditedDate());
        }
        final int _tmp_6 = value.isPaidResource() ? 1 : 0;
        stmt.bindLong(34, _tmp_6);
        if (value.getTargetGroupIds() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getTargetGroupIds());
        }
        if (value.getComplimentaryTargetGroupIds() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getComplimentaryTargetGroupIds());
        }
        if (value.getComplimentryUser() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getComplimentryUser());
        }
        if (value.getAvailableForDownload() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getAvailableForDownload());
        }
        // The category is flattened into positions 39 to 48, with its image in the last four. A
        // null category writes NULL to all ten, which is exactly the pattern the read path treats
        // as no category.
        final ResLibCatData _tmpCategoryObj = value.getCategoryObj();
        if (_tmpCategoryObj != null) {
          // Category _id and order are primitives and are always bound as numbers. So a non-null
          // category never writes ten NULLs and always loads back as a non-null object.
          stmt.bindLong(39, _tmpCategoryObj.get_id());
          if (_tmpCategoryObj.getCategoryName() == null) {
            stmt.bindNull(40);
          } else {
            stmt.bindString(40, _tmpCategoryObj.getCategoryName());
          }
          if (_tmpCategoryObj.getId() == null) {
            stmt.bindNull(41);
          } else {
            stmt.bindString(41, _tmpCategoryObj.getId());
          }
          stmt.bindLong(42, _tmpCategoryObj.getOrder());
          if (_tmpCategoryObj.getOrgId() == null) {
            stmt.bindNull(43);
          } else {
            stmt.bindString(43, _tmpCategoryObj.getOrgId());
          }
          if (_tmpCategoryObj.getCategoryImageId() == null) {
            stmt.bindNull(44);
          } else {
            stmt.bindString(44, _tmpCategoryObj.getCategoryImageId());
          }
          // The image object sits inside the category; its stockImage flag is always bound as 0 or
          // 1, so an image that was present always loads back as present.
          final CategoryImageObj _tmpCategoryImageObj = _tmpCategoryObj.getCategoryImageObj();
          if (_tmpCategoryImageObj != null) {
            if (_tmpCategoryImageObj.getId() == null) {
              stmt.bindNull(45);
            } else {
              stmt.bindString(45, _tmpCategoryImageObj.getId());
            }
            if (_tmpCategoryImageObj.getOrgId() == null) {
              stmt.bindNull(46);
            } else {
              stmt.bindString(46, _tmpCategoryImageObj.getOrgId());
            }
            final int _tmp_7 = _tmpCategoryImageObj.getStockImage() ? 1 : 0;
            stmt.bindLong(47, _tmp_7);
            if (_tmpCategoryImageObj.getThumbnailPath() == null) {
              stmt.bindNull(48);
            } else {
              stmt.bindString(48, _tmpCategoryImageObj.getThumbnailPath());
            }
          } else {
            // The category exists but has no image: the four image columns are NULL while columns
            // 39 to 44 keep the category values, and on read this gives a category whose image is
            // null.
            stmt.bindNull(45);
            stmt.bindNull(46);
            stmt.bindNull(47);
            stmt.bindNull(48);
          }
        } else {
          // No category at all: every embedded column from 39 to 48 is NULL, including the numeric
          // _id and order, which on read makes getCategoryObj return null.
          stmt.bindNull(39);
          stmt.bindNull(40);
          stmt.bindNull(41);
          stmt.bindNull(42);
          stmt.bindNull(43);
          stmt.bindNull(44);
          stmt.bindNull(45);
          stmt.bindNull(46);
          stmt.bindNull(47);
          stmt.bindNull(48);
        }
      }
    };
    // Removes every row; there is no WHERE clause, so nothing in the table is kept.
    this.__preparedStmtOfDeleteAllDownloadedResources = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete from res_downloaded_data";
        return _query;
      }
    };
    // A null res_id bound here matches no row, since res_id = NULL is never true in SQL, so the
    // update then changes nothing.
    this.__preparedStmtOfUpdateFavoriteStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE res_downloaded_data SET resourceFavorite = ? WHERE res_id =?";
        return _query;
      }
    };
  }

  // Inserts or replaces one record inside a transaction. If the adapter throws,
  // setTransactionSuccessful is skipped and endTransaction rolls the insert back; the exception
  // still reaches the caller.
  @Override
  public void insertResource(final ResLibData resLibData) {
    // Room check that fails if this blocking call is made from inside a suspending transaction,
    // where blocking database access is not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfResLibData.insert(resLibData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes every row in one transaction. The statement is released in finally, after the
  // transaction ends, so it goes back for reuse even when the delete throws.
  @Override
  public void deleteAllDownloadedResources() {
    __db.assertNotSuspendingTransaction();
    // Acquiring takes the shared compiled statement, or a new one if it is already in use; each
    // acquire must be matched by the release in finally.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllDownloadedResources.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllDownloadedResources.release(_stmt);
    }
  }

  // Sets resourceFavorite to 1 or 0 on every row whose res_id equals id. For example ("abc", true)
  // binds 1 at position 1 and "abc" at position 2, then runs in its own transaction. Parameters
  // are bound before the transaction starts, and the statement is released after it ends, even on
  // failure.
  @Override
  public void updateFavoriteStatus(final String id, final boolean resourceFavorite) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFavoriteStatus.acquire();
    int _argIndex = 1;
    // The boolean is turned into 1 or 0 to match how bind in the adapter stores the same column.
    final int _tmp = resourceFavorite ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFavoriteStatus.release(_stmt);
    }
  }

  // Loads every stored record with no filter and no ORDER BY, so the list order is whatever SQLite
  // returns. An empty table gives an empty list, never null. The query runs outside an explicit
  // transaction; the cursor and the pooled query object are both freed in finally.
  @Override
  public List<ResLibData> getAllDownloadedResources() {
    final String _sql = "Select * from res_downloaded_data";
    // The pooled query takes zero arguments, since the SQL has no placeholders; it must be
    // released after use, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up by name once, before the loop, so columns can be found even
      // when the table's column order differs from the insert list; a missing column throws right
      // away instead of failing partway through.
      final int _cursorIndexOfRawId = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "res_id");
      final int _cursorIndexOfOrgId = CursorUtil.getColumnIndexOrThrow(_cursor, "res_orgId");
      final int _cursorIndexOfCategoryList = CursorUtil.getColumnIndexOrThrow(_cursor, "category_list");
      final int _cursorIndexOfSubCategoryList = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_cat_list");
      final int _cursorIndexOfTagList = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_list");
      final int _cursorIndexOfResourceTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceTitle");
      final int _cursorIndexOfResourceDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceDetail");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfResourceSecurity = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceSecurity");
      final int _cursorIndexOfResourceReleaseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceReleaseDate");
      final int _cursorIndexOfResourcePublishDate = CursorUtil.getColumnIndexOrThrow(_cursor, "resourcePublishDate");
      final int _cursorIndexOfResourceUploadedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceUploadedDate");
      final int _cursorIndexOfResourcePublished = CursorUtil.getColumnIndexOrThrow(_cursor, "resourcePublished");
      final int _cursorIndexOfPersonalResource = CursorUtil.getColumnIndexOrThrow(_cursor, "personalResource");
      final int _cursorIndexOfResourceFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceFavorite");
      final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "res_thumbnailPath");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfExternalResourceLink = CursorUtil.getColumnIndexOrThrow(_cursor, "externalResourceLink");
      final int _cursorIndexOfResourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "resourcePath");
      final int _cursorIndexOfPersonalResourceUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "personalResourceUserId");
      final int _cursorIndexOfResourceStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceStatus");
      final int _cursorIndexOfModeratorComments = CursorUtil.getColumnIndexOrThrow(_cursor, "moderatorComments");
      final int _cursorIndexOfAdditionalFilterValue1 = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalFilterValue1");
      final int _cursorIndexOfAdditionalFilterValue2 = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalFilterValue2");
      final int _cursorIndexOfAdditionalFilterValue3 = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalFilterValue3");
      final int _cursorIndexOfAdditionalFilterValue4 = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalFilterValue4");
      final int _cursorIndexOfAdditionalFilterValue5 = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalFilterValue5");
      final int _cursorIndexOfAmsResourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "amsResourceUrl");
      final int _cursorIndexOfAmsResourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "amsResourceId");
      final int _cursorIndexOfAmsResourcePurchased = CursorUtil.getColumnIndexOrThrow(_cursor, "amsResourcePurchased");
      final int _cursorIndexOfComplimentaryPaidResource = CursorUtil.getColumnIndexOrThrow(_cursor, "complimentaryPaidResource");
      final int _cursorIndexOfResourceEditedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceEditedDate");
      final int _cursorIndexOfPaidResource = CursorUtil.getColumnIndexOrThrow(_cursor, "paidResource");
      final int _cursorIndexOfTargetGroupIds = CursorUtil.getColumnIndexOrThrow(_cursor, "targetGroupIds");
      final int _cursorIndexOfComplimentaryTargetGroupIds = CursorUtil.getColumnIndexOrThrow(_cursor, "complimentaryTargetGroupIds");
      final int _cursorIndexOfComplimentryUser = CursorUtil.getColumnIndexOrThrow(_cursor, "complimentryUser");
      final int _cursorIndexOfAvailableForDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "availableForDownload");
      // The embedded category and image reuse field names such as id and orgId, so their columns
      // carry prefixes: _Id_1 is the category _id, _Id_2 is cat_id, _Id_3 is cat_img_id, and the
      // OrgId_1 and OrgId_2 indices are cat_orgId and cat_img_orgId.
      final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
      final int _cursorIndexOfId_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "cat_id");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfOrgId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "cat_orgId");
      final int _cursorIndexOfCategoryImageId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryImageId");
      final int _cursorIndexOfId_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "cat_img_id");
      final int _cursorIndexOfOrgId_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "cat_img_orgId");
      final int _cursorIndexOfStockImage = CursorUtil.getColumnIndexOrThrow(_cursor, "stockImage");
      final int _cursorIndexOfThumbnailPath_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailPath");
      // The list is sized to the row count up front; each row adds exactly one item, so the final
      // size equals that count.
      final List<ResLibData> _result = new ArrayList<ResLibData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ResLibCatData _tmpCategoryObj;
        // A category counts as absent only when all ten embedded columns are NULL. If even one is
        // set, a ResLibCatData is built and any NULL numeric fields read as 0.
        final boolean _tmpCategoryObj_isNul = _cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfCategoryName) && _cursor.isNull(_cursorIndexOfId_2) && _cursor.isNull(_cursorIndexOfOrder) && _cursor.isNull(_cursorIndexOfOrgId_1) && _cursor.isNull(_cursorIndexOfCategoryImageId) && _cursor.isNull(_cursorIndexOfId_3) && _cursor.isNull(_cursorIndexOfOrgId_2) && _cursor.isNull(_cursorIndexOfStockImage) && _cursor.isNull(_cursorIndexOfThumbnailPath_1);
        if (_tmpCategoryObj_isNul) {
          _tmpCategoryObj = null;
        } else {
          final CategoryImageObj _tmpCategoryImageObj;
          // The image is checked and built before the category so that the finished image, or
          // null, can be attached to it. Its four columns being NULL gives a null image even
          // though the category itself exists.
          final boolean _tmpCategoryImageObj_isNull = _cursor.isNull(_cursorIndexOfId_3) && _cursor.isNull(_cursorIndexOfOrgId_2) && _cursor.isNull(_cursorIndexOfStockImage) && _cursor.isNull(_cursorIndexOfThumbnailPath_1);
          if (_tmpCategoryImageObj_isNull) {
            _tmpCategoryImageObj = null;
          } else {
            _tmpCategoryImageObj = new CategoryImageObj();
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId_3)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId_3);
            }
            _tmpCategoryImageObj.setId(_tmpId);
            final String _tmpOrgId;
            if (_cursor.isNull(_cursorIndexOfOrgId_2)) {
              _tmpOrgId = null;
            } else {
              _tmpOrgId = _cursor.getString(_cursorIndexOfOrgId_2);
            }
            _tmpCategoryImageObj.setOrgId(_tmpOrgId);
            final boolean _tmpStockImage;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfStockImage);
            // The stored integer becomes a boolean by comparing with zero, the same rule used for
            // the other flag columns.
            _tmpStockImage = _tmp != 0;
            _tmpCategoryImageObj.setStockImage(_tmpStockImage);
            final String _tmpThumbnailPath;
            if (_cursor.isNull(_cursorIndexOfThumbnailPath_1)) {
              _tmpThumbnailPath = null;
            } else {
              _tmpThumbnailPath = _cursor.getString(_cursorIndexOfThumbnailPath_1);
            }
            _tmpCategoryImageObj.setThumbnailPath(_tmpThumbnailPath);
          }
          // The category is created only after the all-null test failed, and its int fields come
          // straight from getInt without a null check.
          _tmpCategoryObj = new ResLibCatData();
          _tmpCategoryObj.set_id(_cursor.getInt(_cursorIndexOfId_1));
          final String _tmpCategoryName;
          if (_cursor.isNull(_cursorIndexOfCategoryName)) {
            _tmpCategoryName = null;
          } else {
            _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
          }
          _tmpCategoryObj.setCategoryName(_tmpCategoryName);
          final String _tmpId_1;
          if (_cursor.isNull(_cursorIndexOfId_2)) {
            _tmpId_1 = null;
          } else {
            _tmpId_1 = _cursor.getString(_cursorIndexOfId_2);
          }
          _tmpCategoryObj.setId(_tmpId_1);
          _tmpCategoryObj.setOrder(_cursor.getInt(_cursorIndexOfOrder));
          final String _tmpOrgId_1;
          if (_cursor.isNull(_cursorIndexOfOrgId_1)) {
            _tmpOrgId_1 = null;
          } else {
            _tmpOrgId_1 = _cursor.getString(_cursorIndexOfOrgId_1);
          }
          _tmpCategoryObj.setOrgId(_tmpOrgId_1);
          final String _tmpCategoryImageId;
          if (_cursor.isNull(_cursorIndexOfCategoryImageId)) {
            _tmpCategoryImageId = null;
          } else {
            _tmpCategoryImageId = _cursor.getString(_cursorIndexOfCategoryImageId);
          }
          _tmpCategoryObj.setCategoryImageId(_tmpCategoryImageId);
          // The image, or null, is attached last, so the category is complete before it is placed
          // on the item.
          _tmpCategoryObj.setCategoryImageObj(_tmpCategoryImageObj);
        }
        final ResLibData _item;
        _item = new ResLibData();
        final int _tmp_1;
        // raw_id is read into the object's _id, which is what bind writes back at position 1 on
        // the next insert, so re-inserting a loaded item replaces its own row rather than adding a
        // new one.
        _tmp_1 = _cursor.getInt(_cursorIndexOfRawId);
        _item.set_id(_tmp_1);
        final String _tmpId_2;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId_2 = null;
        } else {
          _tmpId_2 = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmpId_2);
        final String _tmpOrgId_2;
        if (_cursor.isNull(_cursorIndexOfOrgId)) {
          _tmpOrgId_2 = null;
        } else {
          _tmpOrgId_2 = _cursor.getString(_cursorIndexOfOrgId);
        }
        _item.setOrgId(_tmpOrgId_2);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCategoryList)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfCategoryList);
        }
        // The stored string, or null, goes back through the same converter class used on insert,
        // so these columns must only ever hold strings that converter wrote.
        _item.setCategoryList(ResCatDataTypeConverter.stringToSomeObjectList(_tmp_2));
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfSubCategoryList)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfSubCategoryList);
        }
        _item.setSubCategoryList(ResSubCatDataTypeConverter.stringToSomeObjectList(_tmp_3));
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfTagList)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfTagList);
        }
        _item.setTagList(ResTagDataTypeConverter.stringToSomeObjectList(_tmp_4));
        final String _tmpResourceTitle;
        if (_cursor.isNull(_cursorIndexOfResourceTitle)) {
          _tmpResourceTitle = null;
        } else {
          _tmpResourceTitle = _cursor.getString(_cursorIndexOfResourceTitle);
        }
        _item.setResourceTitle(_tmpResourceTitle);
        final String _tmpResourceDetail;
        if (_cursor.isNull(_cursorIndexOfResourceDetail)) {
          _tmpResourceDetail = null;
        } else {
          _tmpResourceDetail = _cursor.getString(_cursorIndexOfResourceDetail);
        }
        _item.setResourceDetail(_tmpResourceDetail);
        final String _tmpFileName;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmpFileName = null;
        } else {
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        }
        _item.setFileName(_tmpFileName);
        final String _tmpResourceSecurity;
        if (_cursor.isNull(_cursorIndexOfResourceSecurity)) {
          _tmpResourceSecurity = null;
        } else {
          _tmpResourceSecurity = _cursor.getString(_cursorIndexOfResourceSecurity);
        }
        _item.setResourceSecurity(_tmpResourceSecurity);
        final String _tmpResourceReleaseDate;
        if (_cursor.isNull(_cursorIndexOfResourceReleaseDate)) {
          _tmpResourceReleaseDate = null;
        } else {
          _tmpResourceReleaseDate = _cursor.getString(_cursorIndexOfResourceReleaseDate);
        }
        _item.setResourceReleaseDate(_tmpResourceReleaseDate);
        final String _tmpResourcePublishDate;
        if (_cursor.isNull(_cursorIndexOfResourcePublishDate)) {
          _tmpResourcePublishDate = null;
        } else {
          _tmpResourcePublishDate = _cursor.getString(_cursorIndexOfResourcePublishDate);
        }
        _item.setResourcePublishDate(_tmpResourcePublishDate);
        final String _tmpResourceUploadedDate;
        if (_cursor.isNull(_cursorIndexOfResourceUploadedDate)) {
          _tmpResourceUploadedDate = null;
        } else {
          _tmpResourceUploadedDate = _cursor.getString(_cursorIndexOfResourceUploadedDate);
        }
        _item.setResourceUploadedDate(_tmpResourceUploadedDate);
        // Flag columns use the nonzero-is-true rule: 0 loads as false, and 1 or any other integer
        // loads as true.
        final boolean _tmpResourcePublished;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfResourcePublished);
        _tmpResourcePublished = _tmp_5 != 0;
        _item.setResourcePublished(_tmpResourcePublished);
        final boolean _tmpPersonalResource;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfPersonalResource);
        _tmpPersonalResource = _tmp_6 != 0;
        _item.setPersonalResource(_tmpPersonalResource);
        final boolean _tmpResourceFavorite;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfResourceFavorite);
        _tmpResourceFavorite = _tmp_7 != 0;
        _item.setResourceFavorite(_tmpResourceFavorite);
        final String _tmpThumbnailPath_1;
        if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
          _tmpThumbnailPath_1 = null;
        } else {
          _tmpThumbnailPath_1 = _cursor.getString(_cursorIndexOfThumbnailPath);
        }
        _item.setThumbnailPath(_tmpThumbnailPath_1);
        final String _tmpAuthor;
        if (_cursor.isNull(_cursorIndexOfAuthor)) {
          _tmpAuthor = null;
        } else {
          _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
        }
        _item.setAuthor(_tmpAuthor);
        final String _tmpExternalResourceLink;
        if (_cursor.isNull(_cursorIndexOfExternalResourceLink)) {
          _tmpExternalResourceLink = null;
        } else {
          _tmpExternalResourceLink = _cursor.getString(_cursorIndexOfExternalResourceLink);
        }
        _item.setExternalResourceLink(_tmpExternalResourceLink);
        final String _tmpResourcePath;
        if (_cursor.isNull(_cursorIndexOfResourcePath)) {
          _tmpResourcePath = null;
        } else {
          _tmpResourcePath = _cursor.getString(_cursorIndexOfResourcePath);
        }
        _item.setResourcePath(_tmpResourcePath);
        final String _tmpPersonalResourceUserId;
        if (_cursor.isNull(_cursorIndexOfPersonalResourceUserId)) {
          _tmpPersonalResourceUserId = null;
        } else {
          _tmpPersonalResourceUserId = _cursor.getString(_cursorIndexOfPersonalResourceUserId);
        }
        _item.setPersonalResourceUserId(_tmpPersonalResourceUserId);
        final String _tmpResourceStatus;
        if (_cursor.isNull(_cursorIndexOfResourceStatus)) {
          _tmpResourceStatus = null;
        } else {
          _tmpResourceStatus = _cursor.getString(_cursorIndexOfResourceStatus);
        }
        _item.setResourceStatus(_tmpResourceStatus);
        final String _tmpModeratorComments;
        if (_cursor.isNull(_cursorIndexOfModeratorComments)) {
          _tmpModeratorComments = null;
        } else {
          _tmpModeratorComments = _cursor.getString(_cursorIndexOfModeratorComments);
        }
        _item.setModeratorComments(_tmpModeratorComments);
        final String _tmpAdditionalFilterValue1;
        if (_cursor.isNull(_cursorIndexOfAdditionalFilterValue1)) {
          _tmpAdditionalFilterValue1 = null;
        } else {
          _tmpAdditionalFilterValue1 = _cursor.getString(_cursorIndexOfAdditionalFilterValue1);
        }
        _item.setAdditionalFilterValue1(_tmpAdditionalFilterValue1);
        final String _tmpAdditionalFilterValue2;
        if (_cursor.isNull(_cursorIndexOfAdditionalFilterValue2)) {
          _tmpAdditionalFilterValue2 = null;
        } else {
          _tmpAdditionalFilterValue2 = _cursor.getString(_cursorIndexOfAdditionalFilterValue2);
        }
        _item.setAdditionalFilterValue2(_tmpAdditionalFilterValue2);
        final String _tmpAdditionalFilterValue3;
        if (_cursor.isNull(_cursorIndexOfAdditionalFilterValue3)) {
          _tmpAdditionalFilterValue3 = null;
        } else {
          _tmpAdditionalFilterValue3 = _cursor.getString(_cursorIndexOfAdditionalFilterValue3);
        }
        _item.setAdditionalFilterValue3(_tmpAdditionalFilterValue3);
        final String _tmpAdditionalFilterValue4;
        if (_cursor.isNull(_cursorIndexOfAdditionalFilterValue4)) {
          _tmpAdditionalFilterValue4 = null;
        } else {
          _tmpAdditionalFilterValue4 = _cursor.getString(_cursorIndexOfAdditionalFilterValue4);
        }
        _item.setAdditionalFilterValue4(_tmpAdditionalFilterValue4);
        final String _tmpAdditionalFilterValue5;
        if (_cursor.isNull(_cursorIndexOfAdditionalFilterValue5)) {
          _tmpAdditionalFilterValue5 = null;
        } else {
          _tmpAdditionalFilterValue5 = _cursor.getString(_cursorIndexOfAdditionalFilterValue5);
        }
        _item.setAdditionalFilterValue5(_tmpAdditionalFilterValue5);
        final String _tmpAmsResourceUrl;
        if (_cursor.isNull(_cursorIndexOfAmsResourceUrl)) {
          _tmpAmsResourceUrl = null;
        } else {
          _tmpAmsResourceUrl = _cursor.getString(_cursorIndexOfAmsResourceUrl);
        }
        _item.setAmsResourceUrl(_tmpAmsResourceUrl);
        final String _tmpAmsResourceId;
        if (_cursor.isNull(_cursorIndexOfAmsResourceId)) {
          _tmpAmsResourceId = null;
        } else {
          _tmpAmsResourceId = _cursor.getString(_cursorIndexOfAmsResourceId);
        }
        _item.setAmsResourceId(_tmpAmsResourceId);
        final String _tmpAmsResourcePurchased;
        if (_cursor.isNull(_cursorIndexOfAmsResourcePurchased)) {
          _tmpAmsResourcePurchased = null;
        } else {
          _tmpAmsResourcePurchased = _cursor.getString(_cursorIndexOfAmsResourcePurchased);
        }
        _item.setAmsResourcePurchased(_tmpAmsResourcePurchased);
        final String _tmpComplimentaryPaidResource;
        if (_cursor.isNull(_cursorIndexOfComplimentaryPaidResource)) {
          _tmpComplimentaryPaidResource = null;
        } else {
          _tmpComplimentaryPaidResource = _cursor.getString(_cursorIndexOfComplimentaryPaidResource);
        }
        _item.setComplimentaryPaidResource(_tmpComplimentaryPaidResource);
        final String _tmpResourceEditedDate;
        if (_cursor.isNull(_cursorIndexOfResourceEditedDate)) {
          _tmpResourceEditedDate = null;
        } else {
          _tmpResourceEditedDate = _cursor.getString(_cursorIndexOfResourceEditedDate);
        }
        _item.setResourceEditedDate(_tmpResourceEditedDate);
        // paidResource is stored apart from the other flags, at position 34 on insert, but it is
        // read back by the same zero test.
        final boolean _tmpPaidResource;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfPaidResource);
        _tmpPaidResource = _tmp_8 != 0;
        _item.setPaidResource(_tmpPaidResource);
        final String _tmpTargetGroupIds;
        if (_cursor.isNull(_cursorIndexOfTargetGroupIds)) {
          _tmpTargetGroupIds = null;
        } else {
          _tmpTargetGroupIds = _cursor.getString(_cursorIndexOfTargetGroupIds);
        }
        _item.setTargetGroupIds(_tmpTargetGroupIds);
        final String _tmpComplimentaryTargetGroupIds;
        if (_cursor.isNull(_cursorIndexOfComplimentaryTargetGroupIds)) {
          _tmpComplimentaryTargetGroupIds = null;
        } else {
          _tmpComplimentaryTargetGroupIds = _cursor.getString(_cursorIndexOfComplimentaryTargetGroupIds);
        }
        _item.setComplimentaryTargetGroupIds(_tmpComplimentaryTargetGroupIds);
        final String _tmpComplimentryUser;
        if (_cursor.isNull(_cursorIndexOfComplimentryUser)) {
          _tmpComplimentryUser = null;
        } else {
          _tmpComplimentryUser = _cursor.getString(_cursorIndexOfComplimentryUser);
        }
        _item.setComplimentryUser(_tmpComplimentryUser);
        final String _tmpAvailableForDownload;
        if (_cursor.isNull(_cursorIndexOfAvailableForDownload)) {
          _tmpAvailableForDownload = null;
        } else {
          _tmpAvailableForDownload = _cursor.getString(_cursorIndexOfAvailableForDownload);
        }
        _item.setAvailableForDownload(_tmpAvailableForDownload);
        // The category built at the top of the loop, which may be null, is attached after all
        // scalar fields are set.
        _item.setCategoryObj(_tmpCategoryObj);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query run whether the loop finished or threw,
      // so neither is leaked on a bad row.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns only the res_id column of every row, in no set order. NULL ids stay in the list as
  // null entries, and repeated ids are not merged, so the list size always equals the row count.
  @Override
  public List<String> getDownloadedResourcesId() {
    final String _sql = "Select res_id from res_downloaded_data";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // Index 0 is used directly because the query selects exactly one column.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Deletes every row whose res_id is in ids, in one transaction. ids must be non-null because its
  // size is read directly. The SQL is built per call, so it is compiled with __db.compileStatement
  // instead of a shared statement.
  @Override
  public void deleteResources(final List<String> ids) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("Delete from res_downloaded_data where res_id in (");
    final int _inputSize = ids.size();
    // One placeholder is written per id, comma-separated: three ids give "in (?,?,?)". The count
    // must equal the number of bind calls in the loop below.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Ids are bound in iteration order at positions from 1 up. A null entry binds NULL, which
    // never matches in an IN list, so it deletes nothing; a repeated id just matches the same rows
    // again.
    for (String _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Binding is done before the transaction starts; if the delete throws, the transaction is not
    // marked successful and is rolled back by endTransaction.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Tells Room that no converter instances need to be supplied for this DAO; the three converter
  // classes used above are called through their classes, not through injected objects.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
