/*
 * Maps CoachSection objects to and from coach_section rows through Room. The constructor builds
 * three statement adapters on the shared RoomDatabase: insert, delete by _id, and update by _id.
 * The list write methods each run one adapter inside a transaction. Reads run SELECT queries and
 * rebuild each CoachSection the same way: look up the column indexes by name once, then read the
 * nullable text columns, turn is_entry_point into a boolean and turn slug text back into a
 * SectionSlug through SlugConverter. observeAll returns a Flowable that Room re-queries whenever
 * coach_section changes.
 */
package app.db.dao;

import io.reactivex.Flowable;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RxRoom;

import de.raldarel.android.db.entity.CoachSection;
import de.raldarel.android.db.entity.SectionSlug;
import de.raldarel.android.db.entity.SlugConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

/**
 * Reads and writes coach_section rows. Each write method sends its whole list through one adapter
 * between __db.beginTransaction() and __db.setTransactionSuccessful(). __db.endTransaction() sits in finally, so it runs even when a row throws and
 * A() is never reached.
 */
public final class CoachSectionDaoImpl extends CoachSectionDao {
  /**
   * Every method starts its transactions and runs its queries on this handle, and the three
   * adapters below prepare their statements from it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CoachSection> __insertionAdapterOfCoachSection;

  private final EntityDeletionOrUpdateAdapter<CoachSection> __deletionAdapterOfCoachSection;

  private final EntityDeletionOrUpdateAdapter<CoachSection> __updateAdapterOfCoachSection;

  public CoachSectionDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR IGNORE makes SQLite skip a row that breaks a constraint instead of throwing, so
    // insert() never fails on such a row and the rest of the list is still written.
    this.__insertionAdapterOfCoachSection = new EntityInsertionAdapter<CoachSection>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `coach_section` (`_id`,`id`,`is_entry_point`,`slug`,`default_target_id`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final CoachSection value) {
        // The value is bound as it is, and nullif in the SQL turns 0 into NULL: a CoachSection
        // with _id 0 is inserted with a NULL _id, while _id 12 is inserted as 12.
        stmt.bindLong(1, value.get_id());
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        // The boolean is stored as an integer, 1 for true and 0 for false, which is the value
        // observeAll's WHERE clause tests.
        final int _tmp = value.isEntryPoint() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        // The slug is stored as whatever text SlugConverter.from returns, and a null result is
        // bound as SQL NULL.
        final String _tmp_1 = SlugConverter.INSTANCE.from(value.getSlug());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        if (value.getDefaultTargetId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDefaultTargetId());
        }
      }
    };
    // Rows are matched only on _id and the other fields are ignored, so a stale copy that carries
    // the right _id still deletes the row.
    this.__deletionAdapterOfCoachSection = new EntityDeletionOrUpdateAdapter<CoachSection>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `coach_section` WHERE `_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final CoachSection value) {
        stmt.bindLong(1, value.get_id());
      }
    };
    // OR ABORT makes a constraint violation throw, so one failing element stops the whole update()
    // call.
    this.__updateAdapterOfCoachSection = new EntityDeletionOrUpdateAdapter<CoachSection>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `coach_section` SET `_id` = ?,`id` = ?,`is_entry_point` = ?,`slug` = ?,`default_target_id` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final CoachSection value) {
        stmt.bindLong(1, value.get_id());
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        final int _tmp = value.isEntryPoint() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final String _tmp_1 = SlugConverter.INSTANCE.from(value.getSlug());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        if (value.getDefaultTargetId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDefaultTargetId());
        }
        // The sixth placeholder is the WHERE key and carries the same _id as the first, so the row
        // keeps its key while its other columns are rewritten.
        stmt.bindLong(6, value.get_id());
      }
    };
  }

  /**
   * Reports no converter classes; the slug conversion in this class calls SlugConverter.INSTANCE
   * directly.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final List<? extends CoachSection> coachSection) {
    // Room check that throws if this thread is inside a suspending (coroutine) transaction, where
    // this blocking call must not run.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter runs its prepared INSERT once for each element, in list order, and reuses the
      // one compiled statement.
      __insertionAdapterOfCoachSection.insert(coachSection);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends CoachSection> coachSection) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the DELETE once per element and returns the total count of affected
      // rows, which is dropped here; an element whose _id has no row changes nothing.
      __deletionAdapterOfCoachSection.handleMultiple(coachSection);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<? extends CoachSection> coachSection) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If any element aborts, the exception leaves before setTransactionSuccessful, so
      // endTransaction rolls back the elements already updated in this call as well.
      __updateAdapterOfCoachSection.handleMultiple(coachSection);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateOrInsertAndClean(final List<? extends CoachSection> list,
      final List<? extends CoachSection> list2) {
    // Wraps the superclass logic in one transaction, so every write it makes on this database
    // commits or rolls back as a single unit.
    __db.beginTransaction();
    try {
      super.updateOrInsertAndClean(list,list2);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<CoachSection> getAll() {
    final String _sql = "SELECT * FROM coach_section";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query without a cancellation signal and does not copy the cursor, so rows are read
    // straight from the live cursor.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved by name once, before the loop; getColumnIndexOrThrow throws if
      // SELECT * does not return one of these columns.
      final int _cursorIndexOf_id = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIsEntryPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "is_entry_point");
      final int _cursorIndexOfSlug = CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
      final int _cursorIndexOfDefaultTargetId = CursorUtil.getColumnIndexOrThrow(_cursor, "default_target_id");
      // The list is sized from the row count up front; an empty table gives an empty list, never
      // null.
      final List<CoachSection> _result = new ArrayList<CoachSection>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CoachSection _item;
        final long _tmp_id;
        _tmp_id = _cursor.getLong(_cursorIndexOf_id);
        final String _tmp_id_1;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmp_id_1 = null;
        } else {
          _tmp_id_1 = _cursor.getString(_cursorIndexOfId);
        }
        final boolean _tmp_is_entry_point;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsEntryPoint);
        // Any nonzero value reads as true, for example 1 or 2 becomes true and 0 becomes false.
        _tmp_is_entry_point = _tmp != 0;
        final String _tmp_slug;
        if (_cursor.isNull(_cursorIndexOfSlug)) {
          _tmp_slug = null;
        } else {
          _tmp_slug = _cursor.getString(_cursorIndexOfSlug);
        }
        // The converter receives either the stored text or null when the column is NULL.
        final SectionSlug _tmp_slug_1 = SlugConverter.INSTANCE.to(_tmp_slug);
        final String _tmp_default_target_id;
        if (_cursor.isNull(_cursorIndexOfDefaultTargetId)) {
          _tmp_default_target_id = null;
        } else {
          _tmp_default_target_id = _cursor.getString(_cursorIndexOfDefaultTargetId);
        }
        _item = new CoachSection(_tmp_id,_tmp_id_1,_tmp_is_entry_point,_tmp_slug_1,_tmp_default_target_id);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released in finally, so this also happens
      // when a converter throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flowable<List<CoachSection>> observeAll() {
    // Only rows stored with is_entry_point 1 are observed, which is the value the adapters bind
    // for true.
    final String _sql = "SELECT * FROM coach_section WHERE is_entry_point = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room runs call() on subscription and again each time coach_section is reported changed, and
    // emits the fresh list each time.
    return RxRoom.createFlowable(__db, false, new String[] {"coach_section"}, new Callable<List<CoachSection>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<CoachSection> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOf_id = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIsEntryPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "is_entry_point");
          final int _cursorIndexOfSlug = CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
          final int _cursorIndexOfDefaultTargetId = CursorUtil.getColumnIndexOrThrow(_cursor, "default_target_id");
          final List<CoachSection> _result = new ArrayList<CoachSection>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CoachSection _item;
            final long _tmp_id;
            _tmp_id = _cursor.getLong(_cursorIndexOf_id);
            final String _tmp_id_1;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmp_id_1 = null;
            } else {
              _tmp_id_1 = _cursor.getString(_cursorIndexOfId);
            }
            final boolean _tmp_is_entry_point;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsEntryPoint);
            _tmp_is_entry_point = _tmp != 0;
            final String _tmp_slug;
            if (_cursor.isNull(_cursorIndexOfSlug)) {
              _tmp_slug = null;
            } else {
              _tmp_slug = _cursor.getString(_cursorIndexOfSlug);
            }
            final SectionSlug _tmp_slug_1 = SlugConverter.INSTANCE.to(_tmp_slug);
            final String _tmp_default_target_id;
            if (_cursor.isNull(_cursorIndexOfDefaultTargetId)) {
              _tmp_default_target_id = null;
            } else {
              _tmp_default_target_id = _cursor.getString(_cursorIndexOfDefaultTargetId);
            }
            _item = new CoachSection(_tmp_id,_tmp_id_1,_tmp_is_entry_point,_tmp_slug_1,_tmp_default_target_id);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the statement stays alive for the next re-query.
          _cursor.close();
        }
      }
    });
  }

  @Override
  public CoachSection findById(final String id) {
    final String _sql = "SELECT * FROM coach_section WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as NULL, and id = NULL is never true in SQL, so findById(null) returns
    // null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOf_id = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIsEntryPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "is_entry_point");
      final int _cursorIndexOfSlug = CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
      final int _cursorIndexOfDefaultTargetId = CursorUtil.getColumnIndexOrThrow(_cursor, "default_target_id");
      final CoachSection _result;
      // An empty result gives null. With no LIMIT or ORDER BY, if several rows share an id only
      // the first row SQLite returns is used.
      if (_cursor.moveToFirst()) {
        final long _tmp_id;
        _tmp_id = _cursor.getLong(_cursorIndexOf_id);
        final String _tmp_id_1;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmp_id_1 = null;
        } else {
          _tmp_id_1 = _cursor.getString(_cursorIndexOfId);
        }
        final boolean _tmp_is_entry_point;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsEntryPoint);
        _tmp_is_entry_point = _tmp != 0;
        final String _tmp_slug;
        if (_cursor.isNull(_cursorIndexOfSlug)) {
          _tmp_slug = null;
        } else {
          _tmp_slug = _cursor.getString(_cursorIndexOfSlug);
        }
        final SectionSlug _tmp_slug_1 = SlugConverter.INSTANCE.to(_tmp_slug);
        final String _tmp_default_target_id;
        if (_cursor.isNull(_cursorIndexOfDefaultTargetId)) {
          _tmp_default_target_id = null;
        } else {
          _tmp_default_target_id = _cursor.getString(_cursorIndexOfDefaultTargetId);
        }
        _result = new CoachSection(_tmp_id,_tmp_id_1,_tmp_is_entry_point,_tmp_slug_1,_tmp_default_target_id);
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
  public CoachSection findByTag(final String sectionTag) {
    // The argument is compared with the raw slug text, so callers must pass the text form
    // SlugConverter.from writes, not a SectionSlug; LIMIT 1 stops after the first match.
    final String _sql = "SELECT * FROM coach_section WHERE slug = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (sectionTag == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sectionTag);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOf_id = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIsEntryPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "is_entry_point");
      final int _cursorIndexOfSlug = CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
      final int _cursorIndexOfDefaultTargetId = CursorUtil.getColumnIndexOrThrow(_cursor, "default_target_id");
      final CoachSection _result;
      if (_cursor.moveToFirst()) {
        final long _tmp_id;
        _tmp_id = _cursor.getLong(_cursorIndexOf_id);
        final String _tmp_id_1;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmp_id_1 = null;
        } else {
          _tmp_id_1 = _cursor.getString(_cursorIndexOfId);
        }
        final boolean _tmp_is_entry_point;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsEntryPoint);
        _tmp_is_entry_point = _tmp != 0;
        final String _tmp_slug;
        if (_cursor.isNull(_cursorIndexOfSlug)) {
          _tmp_slug = null;
        } else {
          _tmp_slug = _cursor.getString(_cursorIndexOfSlug);
        }
        final SectionSlug _tmp_slug_1 = SlugConverter.INSTANCE.to(_tmp_slug);
        final String _tmp_default_target_id;
        if (_cursor.isNull(_cursorIndexOfDefaultTargetId)) {
          _tmp_default_target_id = null;
        } else {
          _tmp_default_target_id = _cursor.getString(_cursorIndexOfDefaultTargetId);
        }
        _result = new CoachSection(_tmp_id,_tmp_id_1,_tmp_is_entry_point,_tmp_slug_1,_tmp_default_target_id);
      } else {
        // null means no row has this slug, and also covers a null argument, since slug = NULL
        // never matches.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
