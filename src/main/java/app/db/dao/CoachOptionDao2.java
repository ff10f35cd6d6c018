/*
 * Stores and reads CoachOption rows in the coach_option table through the RoomDatabase passed to
 * the constructor. The constructor builds three statement adapters, for insert, delete and update,
 * and each list method runs its adapter inside one transaction, so a batch either commits whole or
 * rolls back whole. Reads compile a query, walk the cursor and turn each row into a CoachOption by
 * looking up columns by name, then close the cursor and release the query in a finally block.
 * updateOrInsertAndClean only adds a transaction around the parent class's version.
 */
package app.db.dao;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import android.database.Cursor;

import androidx.room.RoomDatabase;

import de.raldarel.android.db.entity.CoachOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class CoachOptionDao2 extends CoachOptionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CoachOption> __insertionAdapterOfCoachOption;

  private final EntityDeletionOrUpdateAdapter<CoachOption> __deletionAdapterOfCoachOption;

  private final EntityDeletionOrUpdateAdapter<CoachOption> __updateAdapterOfCoachOption;

  public CoachOptionDao2(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCoachOption = new EntityInsertionAdapter<CoachOption>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE skips a row that breaks a constraint instead of failing the batch. nullif(?,
        // 0) turns an _id of 0 into NULL, so an entity carrying _id 0 is written with a NULL key
        // instead of the literal 0.
        return "INSERT OR IGNORE INTO `coach_option` (`_id`,`id`,`section_id`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final CoachOption entity) {
        statement.bindLong(1, entity.get_id());
        // A null string is bound explicitly with bindNull, so the column holds SQL NULL.
        // Placeholders 1 to 3 follow the column list _id, id, section_id.
        if (entity.getId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getId());
        }
        if (entity.getSectionId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getSectionId());
        }
      }
    };
    this.__deletionAdapterOfCoachOption = new EntityDeletionOrUpdateAdapter<CoachOption>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on _id alone, so the other fields of the passed entity play no part. An
        // entity whose _id is not stored deletes nothing and raises no error.
        return "DELETE FROM `coach_option` WHERE `_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final CoachOption entity) {
        statement.bindLong(1, entity.get_id());
      }
    };
    this.__updateAdapterOfCoachOption = new EntityDeletionOrUpdateAdapter<CoachOption>(__db) {
      @Override
      public String createQuery() {
        // Rewrites every column of the row whose _id equals the entity's. OR ABORT makes a
        // constraint violation throw, and the transaction is then never marked successful, so the
        // whole batch rolls back.
        return "UPDATE OR ABORT `coach_option` SET `_id` = ?,`id` = ?,`section_id` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final CoachOption entity) {
        statement.bindLong(1, entity.get_id());
        if (entity.getId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getId());
        }
        if (entity.getSectionId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getSectionId());
        }
        // Placeholder 4 is the WHERE key and repeats the _id bound at 1, so the row keeps its key
        // and is rewritten in place.
        statement.bindLong(4, entity.get_id());
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void delete(final List<? extends CoachOption> coachOptions) {
    // The whole list shares one transaction. setTransactionSuccessful is reached only if
    // handleMultiple returns, so a throw on the third item also undoes the first two deletes.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfCoachOption.handleMultiple(coachOptions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends CoachOption> coachOptions) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Rows dropped by OR IGNORE do not throw, so this commits even when some items were not
      // stored.
      __insertionAdapterOfCoachOption.insert(coachOptions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<? extends CoachOption> coachOptions) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfCoachOption.handleMultiple(coachOptions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateOrInsertAndClean(final List<? extends CoachOption> entities,
      final List<? extends CoachOption> nonDeletableIds) {
    // Runs the parent's implementation inside one transaction, so everything it does against this
    // database commits together or not at all.
    __db.beginTransaction();
    try {
      super.updateOrInsertAndClean(entities, nonDeletableIds);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<CoachOption> getAll() {
    final String _sql = "SELECT * FROM coach_option";
    // The query has zero bind arguments. It is taken from a shared pool and must be released,
    // which the finally block does after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so a result that lacks one of them throws here instead of
      // reading the wrong column. _id and id are separate columns, hence the _1 suffix on the
      // second index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "section_id");
      // The list is sized from the row count. An empty table gives an empty list, never null.
      final List<CoachOption> _result = new ArrayList<CoachOption>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CoachOption _item;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfId);
        final String _tmpId;
        // A NULL cell is kept as a null field on the entity.
        if (_cursor.isNull(_cursorIndexOfId_1)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId_1);
        }
        final String _tmpSectionId;
        if (_cursor.isNull(_cursorIndexOfSectionId)) {
          _tmpSectionId = null;
        } else {
          _tmpSectionId = _cursor.getString(_cursorIndexOfSectionId);
        }
        _item = new CoachOption(_tmp,_tmpId,_tmpSectionId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CoachOption> findBySectionId(final String sectionId) {
    final String _sql = "SELECT * FROM coach_option WHERE section_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null sectionId binds NULL, and section_id = NULL is never true in SQL, so the result is
    // then an empty list, not the rows whose section_id is NULL.
    if (sectionId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, sectionId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "section_id");
      final List<CoachOption> _result = new ArrayList<CoachOption>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CoachOption _item;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfId);
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId_1)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId_1);
        }
        final String _tmpSectionId;
        if (_cursor.isNull(_cursorIndexOfSectionId)) {
          _tmpSectionId = null;
        } else {
          _tmpSectionId = _cursor.getString(_cursorIndexOfSectionId);
        }
        _item = new CoachOption(_tmp,_tmpId,_tmpSectionId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public CoachOption findById(final String id) {
    final String _sql = "SELECT * FROM coach_option WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null id binds NULL, which matches no row, so the method then returns null.
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "section_id");
      final CoachOption _result;
      // Only the first matching row is mapped, and any later rows with the same id are ignored. No
      // match leaves _result null.
      if (_cursor.moveToFirst()) {
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfId);
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId_1)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId_1);
        }
        final String _tmpSectionId;
        if (_cursor.isNull(_cursorIndexOfSectionId)) {
          _tmpSectionId = null;
        } else {
          _tmpSectionId = _cursor.getString(_cursorIndexOfSectionId);
        }
        _result = new CoachOption(_tmp,_tmpId,_tmpSectionId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
