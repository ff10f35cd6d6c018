/*
 * Stores and reads Alias rows (id, name, tag_id) in the alias table through a Room database.
 * Writes go through a reusable insert adapter or a shared delete statement, each inside a
 * transaction that commits only when the statement finishes without throwing. Lookups bind their
 * arguments to a RoomSQLiteQuery, find the cursor's columns by name and build one Alias per row,
 * turning SQL NULL into Java null. The Observable variants keep their bound query until the
 * callable is finalized and run it again whenever Room reports a change to the tables they name,
 * emitting a fresh list each time.
 */
package app.db.dao;

import io.reactivex.Observable;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.room.util.CursorUtil;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RxRoom;

import de.raldarel.android.db.entity.Alias;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import androidx.room.util.DBUtil;

public final class AliasDaoImpl extends AliasDao {
  /**
   * Database that every statement, cursor query and transaction in this class runs against.
   */
  private final RoomDatabase database;

  /**
   * Compiles the insert once and binds each Alias to it; only insertAliases uses it.
   */
  private final EntityInsertionAdapter<Alias> aliasInsertionAdapter;

  /**
   * Reusable DELETE statement; clearAliases acquires it and must release it after each use.
   */
  private final SharedSQLiteStatement deleteAllQuery;

  public AliasDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.aliasInsertionAdapter = new EntityInsertionAdapter<Alias>(database) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict fail the statement instead of replacing the
        // existing row, and insertAliases then rolls back the whole batch.
        return "INSERT OR ABORT INTO `alias` (`id`,`name`,`tag_id`) VALUES (?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Alias entity) {
        // Placeholders 1 to 3 follow the column order id, name, tag_id in createQuery; a null
        // field is bound as SQL NULL instead of being passed to bindString.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        if (entity.getTagId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getTagId());
        }
      }
    };
    this.deleteAllQuery = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every alias row is removed.
        final String query = "DELETE FROM alias";
        return query;
      }
    };
  }

  /**
   * Returns an empty list, so this class names no converter classes for the database to supply.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertAliases(final List<Alias> aliases) {
    database.assertNotSuspendingTransaction();
    // The whole list goes in one transaction: if any row throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back the rows this call already wrote.
    database.beginTransaction();
    try {
      aliasInsertionAdapter.insert(aliases);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void clearAliases() {
    database.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in the finally block
    // after endTransaction, so it is handed back even when the delete throws.
    final SupportSQLiteStatement _stmt = deleteAllQuery.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllQuery.release(_stmt);
    }
  }

  @Override
  public Alias findAliasById(final String aliasId) {
    // Equality with a bound NULL is never true in SQL, so a null aliasId always gives a null
    // result.
    final String _sql = "SELECT * FROM alias WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (aliasId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, aliasId);
    }
    database.assertNotSuspendingTransaction();
    // A plain read outside any transaction; the cursor and the pooled query are both released in
    // the finally block whether or not mapping succeeds.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column positions are looked up by name once before reading; a missing column throws here
      // instead of yielding a wrong index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_id");
      final Alias _result;
      // Only the first row is read, and a query with no rows returns null instead of throwing.
      if (_cursor.moveToFirst()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpTagId;
        if (_cursor.isNull(_cursorIndexOfTagId)) {
          _tmpTagId = null;
        } else {
          _tmpTagId = _cursor.getString(_cursorIndexOfTagId);
        }
        _result = new Alias(_tmpId,_tmpName,_tmpTagId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  protected List<Alias> queryAliasesByIds(final Set<String> ids) {
    // Builds one placeholder per id: three ids give SELECT * FROM alias WHERE id IN (?,?,?) with
    // an argument count of 3, and an empty set gives IN (), which matches no rows.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM alias WHERE id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Ids are bound in the set's iteration order starting at index 1; a null element binds NULL,
    // which matches no row.
    for (String _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_id");
      // The list is presized to the cursor's row count, and rows come back in the order SQLite
      // returns them, not in the set's order.
      final List<Alias> _result = new ArrayList<Alias>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Alias _item_1;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpTagId;
        if (_cursor.isNull(_cursorIndexOfTagId)) {
          _tmpTagId = null;
        } else {
          _tmpTagId = _cursor.getString(_cursorIndexOfTagId);
        }
        _item_1 = new Alias(_tmpId,_tmpName,_tmpTagId);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  protected Observable<List<Alias>> queryObservableByIds(final Set<String> ids) {
    // Builds and binds the IN list the same way queryAliasesByIds does, but only once, when this
    // method is called; every later run of the callable reuses these bound arguments.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM alias WHERE id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // RxRoom runs the callable when subscribed and again whenever the alias table is reported
    // changed, emitting a new list each time.
    return RxRoom.createObservable(database, false, new String[] {"alias"}, new Callable<List<Alias>>() {
      @Override
      public List<Alias> call() {
        // Each run opens and closes its own cursor; the bound query is not released here because
        // later runs need it.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_id");
          final List<Alias> _result = new ArrayList<Alias>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Alias _item_1;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpTagId;
            if (_cursor.isNull(_cursorIndexOfTagId)) {
              _tmpTagId = null;
            } else {
              _tmpTagId = _cursor.getString(_cursorIndexOfTagId);
            }
            _item_1 = new Alias(_tmpId,_tmpName,_tmpTagId);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released only when this callable is garbage-collected, since every
      // emission reads through it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Observable<List<Alias>> observeAliasById(final String aliasName) {
    // Matches aliases whose name contains the bound text: LIKE '%' || ? || '%' makes 'calm' match
    // 'Evening Calm' (SQLite's LIKE ignores ASCII case), % or _ inside the argument act as
    // wildcards, and a null argument makes the pattern NULL so nothing matches. The joins keep
    // only aliases whose tag is linked to a meditation, and the course check drops meditations
    // whose course_id names no course_v3 row. IS treats two NULLs as equal, and DISTINCT removes
    // the repeats that arise when one tag links several meditations.
    final String _sql = "\n"
            + "        SELECT DISTINCT alias.*\n"
            + "        FROM alias\n"
            + "        INNER JOIN content_tag ON content_tag.tag_id IS alias.tag_id\n"
            + "        -- make sure there is a meditation with given alias\n"
            + "        INNER JOIN meditation ON meditation.id IS content_tag.content_id\n"
            + "        AND content_tag.content_type IS 'Meditation'\n"
            + "        LEFT JOIN course_v3 ON course_v3.id IS meditation.course_id\n"
            + "        WHERE alias.name LIKE '%' || ? || '%'\n"
            + "        -- in case meditation is part of a course, check if course exists\n"
            + "        AND (meditation.course_Id IS NULL OR course_v3.id IS NOT NULL)\n"
            + "        ORDER BY alias.name\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (aliasName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, aliasName);
    }
    // All four joined tables are watched, so a change to any of them runs the query again and
    // emits a new list.
    return RxRoom.createObservable(database, false, new String[] {"alias",
        "content_tag",
        "meditation",
        "course_v3"}, new Callable<List<Alias>>() {
      @Override
      public List<Alias> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_id");
          final List<Alias> _result = new ArrayList<Alias>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Alias _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpTagId;
            if (_cursor.isNull(_cursorIndexOfTagId)) {
              _tmpTagId = null;
            } else {
              _tmpTagId = _cursor.getString(_cursorIndexOfTagId);
            }
            _item = new Alias(_tmpId,_tmpName,_tmpTagId);
            _result.add(_item);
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

  @Override
  public void replaceAliases(final List<Alias> aliases) {
    // The inherited replaceAliases runs inside one transaction; if it throws, success is never
    // marked and nothing it wrote is committed.
    database.beginTransaction();
    try {
      super.replaceAliases(aliases);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
