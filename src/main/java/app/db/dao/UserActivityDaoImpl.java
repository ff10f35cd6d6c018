/*
 * Reads and writes user_activity rows for the Room database it is given. Writes go through two
 * adapters and one shared delete statement, each inside its own transaction. Reads build a
 * RoomSQLiteQuery with acquire, which binds the subject type and an optional IN list of subject
 * ids. One-shot reads run through query or queryLong, which release the statement at once. The Rx
 * streams keep their statement for re-runs whenever the table changes. read and readLong turn the
 * cursor into UserActivity objects or into a single number.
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

import de.raldarel.android.db.entity.SubjectType;
import de.raldarel.android.db.entity.SubjectTypeConverter;
import de.raldarel.android.db.entity.UserActivity;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Stores the user's activities (finished meditations and coach steps) in the user_activity table.
 * The subject type is stored by its constant name, the date as epoch milliseconds.
 */
public final class UserActivityDaoImpl implements UserActivityStore {
  private final RoomDatabase __db;

  /**
   * Shared by insert and insertAll; both write all seven columns through bindActivity.
   */
  private final EntityInsertionAdapter<UserActivity> __insertionAdapterOfUserActivity;

  private final EntityDeletionOrUpdateAdapter<UserActivity> __updateAdapterOfUserActivity;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public UserActivityDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    // nullif(?, 0) turns an _id of 0 into NULL, so SQLite assigns a new row id. Any other _id
    // replaces the row already stored under that key, because OR REPLACE deletes the conflicting
    // row first.
    this.__insertionAdapterOfUserActivity = new EntityInsertionAdapter<UserActivity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `user_activity` (`_id`,`id`,`date`,`subject_type`,`subject_id`,`duration`,`dirty`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final UserActivity entity) {
        bindActivity(statement, entity);
      }
    };
    // OR ABORT makes a constraint conflict fail the statement instead of replacing rows.
    this.__updateAdapterOfUserActivity = new EntityDeletionOrUpdateAdapter<UserActivity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `user_activity` SET `_id` = ?,`id` = ?,`date` = ?,`subject_type` = ?,`subject_id` = ?,`duration` = ?,`dirty` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final UserActivity entity) {
        bindActivity(statement, entity);
        // Parameter 8 is the _id in the WHERE clause, bound after the seven SET values. An _id
        // with no stored row leaves the table unchanged.
        statement.bindLong(8, entity.get_id());
      }
    };
    // One compiled statement, reused across clear calls through acquire and release.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM user_activity";
      }
    };
  }

  /**
   * No converter classes are registered for this DAO; DateConverter and SubjectTypeConverter are
   * called directly while binding and reading.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Binds in column order 1 to 7, which matches both the INSERT and the UPDATE column lists. The
   * date goes in as the long from DateConverter.fromDate, the subject type as the string from
   * SubjectTypeConverter.from, and dirty as 1 or 0.
   */
  private static void bindActivity(final SupportSQLiteStatement statement, final UserActivity entity) {
    statement.bindLong(1, entity.get_id());
    statement.bindString(2, entity.getId());
    statement.bindLong(3, DateConverter.fromDate(entity.getDate()));
    statement.bindString(4, SubjectTypeConverter.from(entity.getSubjectType()));
    statement.bindString(5, entity.getSubjectId());
    statement.bindLong(6, entity.getDuration());
    statement.bindLong(7, entity.getDirty() ? 1 : 0);
  }

  @Override
  public void insert(final UserActivity userActivity) {
    // Throws if called inside a suspending transaction. Reaching setTransactionSuccessful before
    // endTransaction commits the write; an exception skips it, and the write is rolled back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserActivity.insert(userActivity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<UserActivity> newUserActivities) {
    // All rows go in one transaction, so a failure on any row rolls back the whole list.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserActivity.insert(newUserActivities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final UserActivity userActivity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the UPDATE for this entity, with the same commit-or-roll-back handling as insert.
      __updateAdapterOfUserActivity.handle(userActivity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction and given back in finally after it ends, so
    // the shared statement is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public Observable<List<UserActivity>> getAll() {
    // A null type and an empty tail give plain SQL with no bound arguments.
    final RoomSQLiteQuery _statement = acquire("SELECT * FROM user_activity", null, Collections.<String>emptyList(), "");
    // RxRoom runs call again whenever user_activity is invalidated, so the same bound statement is
    // read many times. It is released only in finalize, when the callable is collected, not after
    // each read.
    return RxRoom.createObservable(__db, false, new String[] {"user_activity"}, new Callable<List<UserActivity>>() {
      @Override
      public List<UserActivity> call() {
        return read(_statement);
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<UserActivity>> allOrderedMeditations(final SubjectType type) {
    // Rows come oldest first, ordered by the stored epoch milliseconds.
    final RoomSQLiteQuery _statement = acquire("SELECT * FROM user_activity WHERE subject_type = ? ORDER BY date", type, Collections.<String>emptyList(), "");
    return RxRoom.createFlowable(__db, false, new String[] {"user_activity"}, new Callable<List<UserActivity>>() {
      @Override
      public List<UserActivity> call() {
        return read(_statement);
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<UserActivity> findOrderedActivitiesFor(final List<String> ids, final SubjectType type) {
    // query releases the statement after a single read, unlike the Rx streams.
    return query(acquire("SELECT * FROM user_activity WHERE subject_type = ? AND subject_id IN (", type, ids, ") ORDER BY date"));
  }

  @Override
  public UserActivity findMostRecentMeditation(final List<String> ids, final SubjectType type) {
    // Newest date first with LIMIT 1 leaves at most one row. The result is that row, or null when
    // nothing matches.
    final List<UserActivity> _result = query(acquire("SELECT * FROM user_activity WHERE subject_type = ? AND subject_id IN (", type, ids, ") ORDER BY date DESC LIMIT 1"));
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public List<String> findIds(final List<String> ids, final SubjectType type) {
    final RoomSQLiteQuery _statement = acquire("SELECT subject_id FROM user_activity WHERE subject_type = ? AND subject_id IN (", type, ids, ")");
    __db.assertNotSuspendingTransaction();
    // Yields one string per matching row with no DISTINCT, so a subject id with several activities
    // appears several times.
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

  @Override
  public int countFor(final String id, final SubjectType type) {
    // The single id becomes a one-item IN list, bound at index 2 after the type. COUNT(*) always
    // yields one row, and the long is narrowed to int.
    return (int) queryLong(acquire("SELECT COUNT(*) FROM user_activity WHERE subject_type = ? AND subject_id IN (", type, Collections.singletonList(id), ")"));
  }

  @Override
  public boolean hasActivity(final String id, final SubjectType type) {
    // Runs a full COUNT and checks that it is above zero.
    return countFor(id, type) > 0;
  }

  @Override
  public int meditationsCount(final SubjectType type) {
    return (int) queryLong(acquire("SELECT COUNT(*) FROM user_activity WHERE subject_type = ?", type, Collections.<String>emptyList(), ""));
  }

  @Override
  public Flowable<Integer> meditationsCountAsFlowable(final SubjectType type) {
    final RoomSQLiteQuery _statement = acquire("SELECT COUNT(*) FROM user_activity WHERE subject_type = ?", type, Collections.<String>emptyList(), "");
    return RxRoom.createFlowable(__db, false, new String[] {"user_activity"}, new Callable<Integer>() {
      @Override
      public Integer call() {
        // readLong leaves the statement bound for later re-runs; the count is narrowed to int.
        return (int) readLong(_statement);
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<Long> sumMeditationsTotalDuration(final SubjectType type) {
    // SUM over no rows gives NULL, and COALESCE turns that into 0. So a type with no activities
    // emits 0.
    final RoomSQLiteQuery _statement = acquire("SELECT COALESCE(SUM(duration), 0) FROM user_activity WHERE subject_type = ?", type, Collections.<String>emptyList(), "");
    return RxRoom.createFlowable(__db, false, new String[] {"user_activity"}, new Callable<Long>() {
      @Override
      public Long call() {
        return readLong(_statement);
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<Date>> findMeditationDates(final SubjectType type) {
    final RoomSQLiteQuery _statement = acquire("SELECT date FROM user_activity WHERE subject_type = ? ORDER BY date", type, Collections.<String>emptyList(), "");
    return RxRoom.createFlowable(__db, false, new String[] {"user_activity"}, new Callable<List<Date>>() {
      @Override
      public List<Date> call() {
        // Only the cursor is closed on each run; the statement stays bound for the next
        // invalidation.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Date> _result = new ArrayList<Date>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(DateConverter.toDate(_cursor.getLong(0)));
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

  /**
   * Binds the subject type (when the SQL has it) first, then expands and binds the ids as an IN
   * list between head and tail.
   */
  private RoomSQLiteQuery acquire(final String head, final SubjectType type, final List<String> ids, final String tail) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append(head);
    // An empty tail means no IN list: head is the whole SQL and no placeholders are added. Every
    // caller that passes an empty tail also passes an empty id list.
    if (!tail.isEmpty()) {
      StringUtil.appendPlaceholders(_stringBuilder, ids.size());
      _stringBuilder.append(tail);
    }
    final int _typeCount = type == null ? 0 : 1;
    // For head "... IN (", a type, ids [a, b] and tail ")", the SQL ends in "IN (?,?)" and the
    // query holds three arguments: the type at 1, a at 2 and b at 3. With a null type the ids
    // start at index 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _typeCount + ids.size());
    if (type != null) {
      _statement.bindString(1, SubjectTypeConverter.from(type));
    }
    int _argIndex = 1 + _typeCount;
    for (String _item : ids) {
      _statement.bindString(_argIndex++, _item);
    }
    return _statement;
  }

  private long queryLong(final RoomSQLiteQuery _statement) {
    // Releases the statement after one read, for one-shot callers; readLong itself leaves release
    // to whoever owns the statement.
    __db.assertNotSuspendingTransaction();
    try {
      return readLong(_statement);
    } finally {
      _statement.release();
    }
  }

  private long readLong(final RoomSQLiteQuery _statement) {
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // No row gives 0.
      return _cursor.moveToFirst() ? _cursor.getLong(0) : 0;
    } finally {
      _cursor.close();
    }
  }

  private List<UserActivity> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    try {
      return read(_statement);
    } finally {
      _statement.release();
    }
  }

  private List<UserActivity> read(final RoomSQLiteQuery _statement) {
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // if a column is absent, so this reader needs rows from SELECT *.
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfSubjectType = CursorUtil.getColumnIndexOrThrow(_cursor, "subject_type");
      final int _cursorIndexOfSubjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "subject_id");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "dirty");
      final List<UserActivity> _result = new ArrayList<UserActivity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // dirty is stored as an integer, and any nonzero value reads as true.
        _result.add(new UserActivity(_cursor.getLong(_cursorIndexOfRowId), _cursor.getString(_cursorIndexOfId),
            DateConverter.toDate(_cursor.getLong(_cursorIndexOfDate)),
            SubjectTypeConverter.to(_cursor.getString(_cursorIndexOfSubjectType)),
            _cursor.getString(_cursorIndexOfSubjectId), _cursor.getInt(_cursorIndexOfDuration),
            _cursor.getInt(_cursorIndexOfDirty) != 0));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }
}
