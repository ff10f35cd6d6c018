/*
 * Maps CoachFilter entities to coach_filter rows for CoachFilterDao. Three adapters for insert,
 * delete and update share the column binding in bindFilter, and every read goes through query,
 * which binds string arguments and rebuilds each entity. Operator and parameter pass through
 * FilterOperationConverter and FilterParameterConverter both ways, so the text those converters
 * produce must keep matching the rows already stored. updateOrInsertAndClean runs CoachFilterDao's
 * own version inside one transaction.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.raldarel.android.db.entity.CoachFilter;
import de.raldarel.android.db.entity.FilterOperationConverter;
import de.raldarel.android.db.entity.FilterParameterConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Persists CoachFilter rows in the coach_filter table; operator and parameter are stored through
 * their converters.
 */
public final class CoachFilterDaoImpl extends CoachFilterDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CoachFilter> __insertionAdapterOfCoachFilter;

  private final EntityDeletionOrUpdateAdapter<CoachFilter> __deletionAdapterOfCoachFilter;

  private final EntityDeletionOrUpdateAdapter<CoachFilter> __updateAdapterOfCoachFilter;

  public CoachFilterDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCoachFilter = new EntityInsertionAdapter<CoachFilter>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds NULL for an _id of 0, which lets SQLite pick the row id for an
        // integer primary key; OR IGNORE skips a row that breaks a constraint instead of failing
        // the batch.
        return "INSERT OR IGNORE INTO `coach_filter` (`_id`,`id`,`operator`,`parameter`,`value`,`section_id`,`option_id`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final CoachFilter entity) {
        bindFilter(statement, entity);
      }
    };
    this.__deletionAdapterOfCoachFilter = new EntityDeletionOrUpdateAdapter<CoachFilter>(__db) {
      @Override
      public String createQuery() {
        // Deletes by the local _id alone; the entity's id and other fields play no part.
        return "DELETE FROM `coach_filter` WHERE `_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final CoachFilter entity) {
        statement.bindLong(1, entity.get_id());
      }
    };
    this.__updateAdapterOfCoachFilter = new EntityDeletionOrUpdateAdapter<CoachFilter>(__db) {
      @Override
      public String createQuery() {
        // _id is both set and matched, from the same value, so the key of the row never changes
        // through this update.
        return "UPDATE OR ABORT `coach_filter` SET `_id` = ?,`id` = ?,`operator` = ?,`parameter` = ?,`value` = ?,`section_id` = ?,`option_id` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final CoachFilter entity) {
        bindFilter(statement, entity);
        // bindFilter fills places 1 to 7 as for the insert; the old _id goes again at 8 for the
        // WHERE clause.
        statement.bindLong(8, entity.get_id());
      }
    };
  }

  /**
   * Lists none, as the two converters are called directly in bindFilter and query.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Shared by insert and update so both bind the seven columns in the order of their column lists;
   * e.g. a filter with a null sectionId binds NULL at place 6.
   */
  private static void bindFilter(final SupportSQLiteStatement statement, final CoachFilter entity) {
    statement.bindLong(1, entity.get_id());
    statement.bindString(2, entity.getId());
    bindNullable(statement, 3, FilterOperationConverter.from(entity.getOperator()));
    bindNullable(statement, 4, FilterParameterConverter.from(entity.getParameter()));
    bindNullable(statement, 5, entity.getValue());
    bindNullable(statement, 6, entity.getSectionId());
    bindNullable(statement, 7, entity.getOptionId());
  }

  /**
   * bindString does not take null, so every nullable column goes through here.
   */
  private static void bindNullable(final SupportSQLiteStatement statement, final int index, final String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  @Override
  public void delete(final List<? extends CoachFilter> coachFilters) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per entity; a filter whose _id has no row changes
      // nothing.
      __deletionAdapterOfCoachFilter.handleMultiple(coachFilters);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends CoachFilter> coachFilters) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCoachFilter.insert(coachFilters);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<? extends CoachFilter> coachFilters) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfCoachFilter.handleMultiple(coachFilters);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateOrInsertAndClean(final List<? extends CoachFilter> persistentItems,
      final List<? extends CoachFilter> newItems) {
    // The writes the superclass version makes through this class join this transaction, so a
    // failure part way leaves the table as it was.
    __db.beginTransaction();
    try {
      super.updateOrInsertAndClean(persistentItems, newItems);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<CoachFilter> findBySectionId(final String sectionId) {
    // A null sectionId binds NULL, and section_id = NULL is never true in SQL, so the result is
    // then empty; the same holds for findByOptionId.
    return query("SELECT * FROM coach_filter WHERE section_id = ?", sectionId);
  }

  @Override
  public List<CoachFilter> findByOptionId(final String optionId) {
    return query("SELECT * FROM coach_filter WHERE option_id = ?", optionId);
  }

  @Override
  public List<CoachFilter> getAll() {
    return query("SELECT * FROM coach_filter");
  }

  @Override
  public int countByParameter(final CoachFilter.Parameter parameter, final String value) {
    return count(parameter, value);
  }

  @Override
  public int countByParameterAndValue(final CoachFilter.Parameter parameter, final String value) {
    return count(parameter, value);
  }

  /**
   * Backs both countByParameter and countByParameterAndValue with the same filter on parameter and
   * value.
   */
  private int count(final CoachFilter.Parameter parameter, final String value) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM coach_filter WHERE parameter = ? AND value = ?", 2);
    final String _tmp = FilterParameterConverter.from(parameter);
    // A parameter the converter turns into null binds NULL, and parameter = NULL matches no row,
    // giving a count of 0; a null value works out the same.
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp);
    }
    if (value == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, value);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // COUNT(*) yields one row; the fallback 0 covers a cursor with none.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private List<CoachFilter> query(final String _sql, final String... args) {
    // The number of arguments sizes the statement: getAll passes none, the two find methods pass
    // one each.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, args.length);
    for (int _argIndex = 1; _argIndex <= args.length; _argIndex++) {
      if (args[_argIndex - 1] == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, args[_argIndex - 1]);
      }
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop, and throw if the result lacks
      // any of the seven columns.
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOperator = CursorUtil.getColumnIndexOrThrow(_cursor, "operator");
      final int _cursorIndexOfParameter = CursorUtil.getColumnIndexOrThrow(_cursor, "parameter");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfSectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "section_id");
      final int _cursorIndexOfOptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "option_id");
      final List<CoachFilter> _result = new ArrayList<CoachFilter>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // The two converters' to methods rebuild operator and parameter from the stored text; the
        // other columns are read as stored.
        _result.add(new CoachFilter(_cursor.getLong(_cursorIndexOfRowId), _cursor.getString(_cursorIndexOfId),
            FilterOperationConverter.to(_cursor.getString(_cursorIndexOfOperator)),
            FilterParameterConverter.to(_cursor.getString(_cursorIndexOfParameter)),
            _cursor.getString(_cursorIndexOfValue), _cursor.getString(_cursorIndexOfSectionId),
            _cursor.getString(_cursorIndexOfOptionId)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
