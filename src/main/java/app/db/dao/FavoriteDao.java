/*
 * Backs FavoriteToggler with the favorite table, plus the content_meditation and course_v3 tables
 * for finding siblings. Single and batch writes each open their own transaction, and replaceAll
 * runs FavoriteToggler's version inside one transaction so the writes it makes through this class
 * land together. isFavorited and removeSiblings take a content type and a list of content ids,
 * with one SQL placeholder per id. The sibling queries return the other ids sharing a meditation's
 * or course's content group. observeFavorites emits the whole table again after each change to
 * favorite.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import converter.DateConverter;

import de.raldarel.android.db.entity.Favorite;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Stores favorites in the favorite table. The newest row of an item and its siblings decides, as
 * in the meditation and course_view views, whether the item counts as favorited.
 */
public final class FavoriteDao extends FavoriteToggler {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Favorite> __insertionAdapterOfFavorite;

  private final EntityDeletionOrUpdateAdapter<Favorite> __deletionAdapterOfFavorite;

  private final EntityDeletionOrUpdateAdapter<Favorite> __updateAdapterOfFavorite;

  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  private final SharedSQLiteStatement __preparedStmtOfClearCache;

  public FavoriteDao(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFavorite = new EntityInsertionAdapter<Favorite>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: a new row that clashes with a uniqueness constraint replaces the stored row
        // instead of failing, so add and insertAll also overwrite.
        return "INSERT OR REPLACE INTO `favorite` (`id`,`content_id`,`content_type`,`created_at`,`status`,`dirty`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Favorite entity) {
        bindFavorite(statement, entity);
      }
    };
    this.__deletionAdapterOfFavorite = new EntityDeletionOrUpdateAdapter<Favorite>(__db) {
      @Override
      public String createQuery() {
        // Matches on id only; the other fields of the passed favorite are ignored.
        return "DELETE FROM `favorite` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Favorite entity) {
        statement.bindString(1, entity.getId());
      }
    };
    this.__updateAdapterOfFavorite = new EntityDeletionOrUpdateAdapter<Favorite>(__db) {
      @Override
      public String createQuery() {
        // _id-style key rewrite: id is both set and matched from the same entity, so the row keeps
        // its id while the other five columns change.
        return "UPDATE OR ABORT `favorite` SET `id` = ?,`content_id` = ?,`content_type` = ?,`created_at` = ?,`status` = ?,`dirty` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Favorite entity) {
        bindFavorite(statement, entity);
        // bindFavorite fills places 1 to 6; the id goes again at 7 for the WHERE clause.
        statement.bindString(7, entity.getId());
      }
    };
    // Removes every row, dirty ones included, unlike the cache clear below.
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM favorite";
      }
    };
    // Rows changed here and not yet synced (dirty) survive a refresh from the server.
    this.__preparedStmtOfClearCache = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM favorite WHERE dirty = 0";
      }
    };
  }

  /**
   * No type converters listed, as dates go through DateConverter directly in bindFavorite and
   * observeFavorites.
   */
  public static List<Class<?>> emptyClasses() {
    return Collections.emptyList();
  }

  /**
   * Enums are stored by name() and read back with valueOf, so renaming a ContentType or Status
   * constant makes older rows fail to load; dirty is stored as 1 or 0.
   */
  private static void bindFavorite(final SupportSQLiteStatement statement, final Favorite entity) {
    statement.bindString(1, entity.getId());
    statement.bindString(2, entity.getContentId());
    statement.bindString(3, entity.getContentType().name());
    statement.bindLong(4, DateConverter.fromDate(entity.getCreatedAt()));
    statement.bindString(5, entity.getStatus().name());
    statement.bindLong(6, entity.getDirty() ? 1 : 0);
  }

  @Override
  public void remove(final Favorite favorite) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfFavorite.handle(favorite);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void add(final Favorite favorite) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFavorite.insert(favorite);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Favorite favorite) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfFavorite.handle(favorite);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  protected void insertAll(final List<Favorite> favorites) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFavorite.insert(favorites);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void replaceAll(final List<Favorite> favorites) {
    // FavoriteToggler's replaceAll runs between begin and end, so a throw part way undoes every
    // write it has made through this class.
    __db.beginTransaction();
    try {
      super.replaceAll(favorites);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAll() {
    execute(__preparedStmtOfClearAll);
  }

  @Override
  protected void clearCache() {
    execute(__preparedStmtOfClearCache);
  }

  /**
   * Shared by clearAll and clearCache: runs the prepared statement in a transaction and always
   * releases it in finally so it can be reused.
   */
  private void execute(final SharedSQLiteStatement statement) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = statement.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      statement.release(_stmt);
    }
  }

  /**
   * True when the newest favorite row of the given type for any of ids is Active.
   */
  @Override
  protected boolean isFavorited(final Favorite.ContentType type, final List<String> ids) {
    // For ids [a, b] the SQL reads SELECT (SELECT status FROM favorite WHERE content_type = ? AND
    // content_id IN (?,?) ORDER BY created_at DESC LIMIT 1) IS 'Active'. The inner query picks the
    // newest row's status; with no row it yields NULL, and NULL IS 'Active' is 0, so the result is
    // false.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT (SELECT status FROM favorite WHERE content_type = ? AND content_id IN (");
    StringUtil.appendPlaceholders(_stringBuilder, ids.size());
    _stringBuilder.append(") ORDER BY created_at DESC LIMIT 1) IS 'Active'");
    final RoomSQLiteQuery _statement = acquireForIds(_stringBuilder.toString(), type, ids);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // IS yields 1 or 0; moveToFirst guards a cursor with no row.
      return _cursor.moveToFirst() && _cursor.getInt(0) != 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Turns the favorite rows of the given type for ids into Inactive ones, to be synced (dirty).
   */
  @Override
  protected void removeSiblings(final Favorite.ContentType type, final List<String> ids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Rows are marked Inactive, not deleted, and dirty = 1 keeps them out of clearCache's delete.
    _stringBuilder.append("UPDATE favorite SET status = 'Inactive', dirty = 1 WHERE content_type = ? AND content_id IN (");
    StringUtil.appendPlaceholders(_stringBuilder, ids.size());
    _stringBuilder.append(")");
    __db.assertNotSuspendingTransaction();
    // Compiled on each call because the placeholder count follows ids.size(); the type binds at 1
    // and the ids from 2 on, e.g. two ids fill 2 and 3.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
    _stmt.bindString(1, type.name());
    int _argIndex = 2;
    for (String _item : ids) {
      _stmt.bindString(_argIndex++, _item);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  protected List<String> findMeditationSiblings(final String meditationId) {
    // The IS NOT NULL test stops a meditation without a group from matching every other ungrouped
    // one, since IS treats two NULLs as equal; id IS NOT ? drops the meditation itself.
    return querySiblings("SELECT id FROM content_meditation WHERE content_group_id IS NOT NULL AND content_group_id IS (SELECT content_group_id FROM content_meditation WHERE id IS ?) AND id IS NOT ?", meditationId);
  }

  @Override
  protected List<String> findCourseSiblings(final String courseId) {
    // Same rule for course_v3: a course without a group gets an empty list.
    return querySiblings("SELECT id FROM course_v3 WHERE content_group_id IS NOT NULL AND content_group_id IS (SELECT content_group_id FROM course_v3 WHERE id IS ?) AND id IS NOT ?", courseId);
  }

  private List<String> querySiblings(final String _sql, final String id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // The one id fills both places: the group lookup and the self-exclusion.
    _statement.bindString(1, id);
    _statement.bindString(2, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(_cursor.getString(0));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private RoomSQLiteQuery acquireForIds(final String _sql, final Favorite.ContentType type, final List<String> ids) {
    // One slot for the type plus one per id, e.g. three ids need four.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1 + ids.size());
    _statement.bindString(1, type.name());
    int _argIndex = 2;
    for (String _item : ids) {
      _statement.bindString(_argIndex++, _item);
    }
    return _statement;
  }

  @Override
  public Observable<List<Favorite>> observeFavorites() {
    // Acquired once for the observable and released only in finalize, since call() reruns the same
    // statement on each change.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM favorite", 0);
    // Emits again whenever favorite is invalidated; changes to content_meditation or course_v3 do
    // not trigger it.
    return RxRoom.createObservable(__db, false, new String[] {"favorite"}, new Callable<List<Favorite>>() {
      @Override
      public List<Favorite> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_id");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "dirty");
          final List<Favorite> _result = new ArrayList<Favorite>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // valueOf throws IllegalArgumentException for a stored name with no matching constant,
            // which aborts this read of the table.
            _result.add(new Favorite(_cursor.getString(_cursorIndexOfId), _cursor.getString(_cursorIndexOfContentId),
                Favorite.ContentType.valueOf(_cursor.getString(_cursorIndexOfContentType)),
                DateConverter.toDate(_cursor.getLong(_cursorIndexOfCreatedAt)),
                Favorite.Status.valueOf(_cursor.getString(_cursorIndexOfStatus)),
                _cursor.getInt(_cursorIndexOfDirty) != 0));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
