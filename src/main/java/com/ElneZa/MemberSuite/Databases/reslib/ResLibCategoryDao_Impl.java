/*
 * Room data access object for the res_category_data table: it inserts one ResLibCatData, deletes
 * all rows, and reads every row back into ResLibCatData objects. The category's own fields map to
 * the columns _id through categoryImageId. The nested CategoryImageObj is flattened into four more
 * columns (cat_img_id, cat_img_orgId, stockImage, thumbnailPath) on write and rebuilt from them on
 * read. Every method works on the RoomDatabase given to the constructor and first asserts that it
 * is not inside a suspending transaction; insert and delete each run in their own transaction.
 */
package com.ElneZa.MemberSuite.Databases.reslib;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ElneZa.MemberSuite.bean.reslib.CategoryImageObj;
import com.ElneZa.MemberSuite.bean.reslib.ResLibCatData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ResLibCategoryDao_Impl implements ResLibCategoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ResLibCatData> __insertionAdapterOfResLibCatData;

  // Compiled once and reused through acquire and release, so concurrent callers do not share one
  // bound statement.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllCategories;

  public ResLibCategoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfResLibCatData = new EntityInsertionAdapter<ResLibCatData>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds NULL instead of an _id of 0, so a new object with id 0 does not claim
        // key 0; OR ABORT fails the statement on a constraint conflict.
        return "INSERT OR ABORT INTO `res_category_data` (`_id`,`categoryName`,`cat_id`,`order`,`cat_orgId`,`categoryImageId`,`cat_img_id`,`cat_img_orgId`,`stockImage`,`thumbnailPath`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ResLibCatData value) {
        // Placeholders are 1-based and follow the column order in the INSERT text, so a change to
        // either side must be mirrored in the other.
        stmt.bindLong(1, value.get_id());
        if (value.getCategoryName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCategoryName());
        }
        if (value.getId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getId());
        }
        stmt.bindLong(4, value.getOrder());
        if (value.getOrgId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getOrgId());
        }
        if (value.getCategoryImageId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCategoryImageId());
        }
        CategoryImageObj _tmpCategoryImageObj = value.getCategoryImageObj();
        // A null image object writes NULL to all four image columns, which is exactly the pattern
        // getCategories reads back as a null object.
        if (_tmpCategoryImageObj != null) {
          if (_tmpCategoryImageObj.getId() == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmpCategoryImageObj.getId());
          }
          if (_tmpCategoryImageObj.getOrgId() == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, _tmpCategoryImageObj.getOrgId());
          }
          final int _tmp;
          // The boolean is stored as 1 or 0; reading treats any non-zero value as true.
          _tmp = _tmpCategoryImageObj.getStockImage() ? 1 : 0;
          stmt.bindLong(9, _tmp);
          if (_tmpCategoryImageObj.getThumbnailPath() == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmpCategoryImageObj.getThumbnailPath());
          }
        } else {
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
        }
      }
    };
    this.__preparedStmtOfDeleteAllCategories = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete from res_category_data";
        return _query;
      }
    };
  }

  @Override
  public void insertCategory(final ResLibCatData resLibCatData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfResLibCatData.insert(resLibCatData);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful ran; if insert throws, that call
      // is skipped and the row is rolled back.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllCategories() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllCategories.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released only after the transaction ends, so the next caller can acquire
      // it again.
      __preparedStmtOfDeleteAllCategories.release(_stmt);
    }
  }

  @Override
  public List<ResLibCatData> getCategories() {
    final String _sql = "Select * from res_category_data";
    // The query has no bind arguments, hence 0 parameters; the pooled statement is returned in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor is not copied into memory and gets no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by name once, before the loop; a missing column throws rather than
      // reading the wrong slot.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
      final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "cat_id");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfOrgId = CursorUtil.getColumnIndexOrThrow(_cursor, "cat_orgId");
      final int _cursorIndexOfCategoryImageId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryImageId");
      final int _cursorIndexOfId_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "cat_img_id");
      final int _cursorIndexOfOrgId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "cat_img_orgId");
      final int _cursorIndexOfStockImage = CursorUtil.getColumnIndexOrThrow(_cursor, "stockImage");
      final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailPath");
      // Sized to the row count, so an empty table gives an empty list, never null.
      final List<ResLibCatData> _result = new ArrayList<ResLibCatData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CategoryImageObj _tmpCategoryImageObj;
        // The image object is null only when all four image columns are NULL; if just
        // thumbnailPath is set, an object is built with null id and orgId and stockImage false.
        if (_cursor.isNull(_cursorIndexOfId_2) && _cursor.isNull(_cursorIndexOfOrgId_1) && _cursor.isNull(_cursorIndexOfStockImage) && _cursor.isNull(_cursorIndexOfThumbnailPath)) {
          _tmpCategoryImageObj = null;
        } else {
          _tmpCategoryImageObj = new CategoryImageObj();
          if (_cursor.isNull(_cursorIndexOfId_2)) {
            _tmpCategoryImageObj.setId(null);
          } else {
            _tmpCategoryImageObj.setId(_cursor.getString(_cursorIndexOfId_2));
          }
          if (_cursor.isNull(_cursorIndexOfOrgId_1)) {
            _tmpCategoryImageObj.setOrgId(null);
          } else {
            _tmpCategoryImageObj.setOrgId(_cursor.getString(_cursorIndexOfOrgId_1));
          }
          final boolean _tmpStockImage;
          final int _tmp;
          // getInt on a NULL column yields 0, so a missing stockImage reads as false.
          _tmp = _cursor.getInt(_cursorIndexOfStockImage);
          _tmpStockImage = _tmp != 0;
          _tmpCategoryImageObj.setStockImage(_tmpStockImage);
          if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
            _tmpCategoryImageObj.setThumbnailPath(null);
          } else {
            _tmpCategoryImageObj.setThumbnailPath(_cursor.getString(_cursorIndexOfThumbnailPath));
          }
        }
        final ResLibCatData _item;
        _item = new ResLibCatData();
        final int _tmp_1;
        // _id and order are read with getInt, so a NULL in either becomes 0.
        _tmp_1 = _cursor.getInt(_cursorIndexOfId);
        _item.set_id(_tmp_1);
        final String _tmpCategoryName;
        if (_cursor.isNull(_cursorIndexOfCategoryName)) {
          _tmpCategoryName = null;
        } else {
          _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
        }
        _item.setCategoryName(_tmpCategoryName);
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId_1)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId_1);
        }
        _item.setId(_tmpId);
        final int _tmpOrder;
        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        _item.setOrder(_tmpOrder);
        final String _tmpOrgId;
        if (_cursor.isNull(_cursorIndexOfOrgId)) {
          _tmpOrgId = null;
        } else {
          _tmpOrgId = _cursor.getString(_cursorIndexOfOrgId);
        }
        _item.setOrgId(_tmpOrgId);
        final String _tmpCategoryImageId;
        if (_cursor.isNull(_cursorIndexOfCategoryImageId)) {
          _tmpCategoryImageId = null;
        } else {
          _tmpCategoryImageId = _cursor.getString(_cursorIndexOfCategoryImageId);
        }
        _item.setCategoryImageId(_tmpCategoryImageId);
        // Attached last and may be null, per the all-NULL rule above.
        _item.setCategoryImageObj(_tmpCategoryImageObj);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled query are both released even if a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Declares that this DAO needs no type converters, matching the flat column mapping above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
