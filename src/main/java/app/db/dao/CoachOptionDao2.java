package app.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import de.raldarel.android.db.entity.CoachOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import t0.g_2;
import t0.k_2;
import v0.b_2;
import v0.c_2;

/**
 * Persists CoachOption rows in the coach_option table. Each write runs its adapter between a call
 * made before the try and one in the finally. The finally call always runs, while the call after
 * the adapter is skipped if the adapter throws.
 */
public final class CoachOptionDao2 extends CoachOptionDao {
  private final RoomDatabase __db;

  private final g_2<CoachOption> __insertionAdapterOfCoachOption;

  private final t0.f_2<CoachOption> __deletionAdapterOfCoachOption;

  private final t0.f_2<CoachOption> __updateAdapterOfCoachOption;

  public CoachOptionDao2(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCoachOption = new g_2<CoachOption>(__db) {
      @Override
      public String d() {
        // nullif turns a _id of 0 into NULL, so this insert never writes 0 as a key. For example,
        // _id 0 binds NULL and _id 12 binds 12. OR IGNORE skips a row that breaks a constraint
        // instead of failing the whole list.
        return "INSERT OR IGNORE INTO `coach_option` (`_id`,`id`,`section_id`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void g(final w0.f_2 statement,
          final CoachOption entity) {
        // Bind indexes are 1-based and must follow the column list order: _id, id, section_id.
        statement.Z(1, entity.get_id());
        // Null fields take their own branch, so the string binding only ever receives non-null
        // values.
        if (entity.getId() == null) {
          statement.C(2);
        } else {
          statement.t(2, entity.getId());
        }
        if (entity.getSectionId() == null) {
          statement.C(3);
        } else {
          statement.t(3, entity.getSectionId());
        }
      }
    };
    this.__deletionAdapterOfCoachOption = new t0.f_2<CoachOption>(__db) {
      @Override
      public String d() {
        return "DELETE FROM `coach_option` WHERE `_id` = ?";
      }

      @Override
      public void g(final w0.f_2 statement,
          final CoachOption entity) {
        statement.Z(1, entity.get_id());
      }
    };
    this.__updateAdapterOfCoachOption = new t0.f_2<CoachOption>(__db) {
      @Override
      public String d() {
        // OR ABORT makes a constraint conflict fail the statement and throw, unlike the insert,
        // which ignores conflicts.
        return "UPDATE OR ABORT `coach_option` SET `_id` = ?,`id` = ?,`section_id` = ? WHERE `_id` = ?";
      }

      @Override
      public void g(final w0.f_2 statement,
          final CoachOption entity) {
        statement.Z(1, entity.get_id());
        if (entity.getId() == null) {
          statement.C(2);
        } else {
          statement.t(2, entity.getId());
        }
        if (entity.getSectionId() == null) {
          statement.C(3);
        } else {
          statement.t(3, entity.getSectionId());
        }
        // The fourth placeholder is the WHERE key and gets the same _id as the SET, so an update
        // never moves a row to a new key.
        statement.Z(4, entity.get_id());
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    // This is the shared immutable empty list, so callers must not add to it.
    return Collections.emptyList();
  }

  @Override
  public void delete(final List<? extends CoachOption> coachOptions) {
    __db.d();
    __db.e();
    try {
      __deletionAdapterOfCoachOption.i(coachOptions);
      __db.A();
    } finally {
      __db.i();
    }
  }

  @Override
  public void insert(final List<? extends CoachOption> coachOptions) {
    __db.d();
    __db.e();
    try {
      __insertionAdapterOfCoachOption.h(coachOptions);
      __db.A();
    } finally {
      __db.i();
    }
  }

  @Override
  public void update(final List<? extends CoachOption> coachOptions) {
    __db.d();
    __db.e();
    try {
      __updateAdapterOfCoachOption.i(coachOptions);
      __db.A();
    } finally {
      __db.i();
    }
  }

  @Override
  public void updateOrInsertAndClean2(final List<? extends CoachOption> entities,
      final List<? extends CoachOption> nonDeletableIds) {
    __db.e();
    try {
      // The whole base-class routine runs inside this try. If it throws, the call after it is
      // skipped and the finally call still runs.
      super.updateOrInsertAndClean2(entities, nonDeletableIds);
      __db.A();
    } finally {
      __db.i();
    }
  }

  @Override
  public List<CoachOption> getAll() {
    final String _sql = "SELECT * FROM coach_option";
    final k_2 _statement = k_2.e(_sql, 0);
    __db.d();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = b_2.e(_cursor, "_id");
      final int _cursorIndexOfId_1 = b_2.e(_cursor, "id");
      final int _cursorIndexOfSectionId = b_2.e(_cursor, "section_id");
      // The list is presized to the row count so it never regrows.
      final List<CoachOption> _result = new ArrayList<CoachOption>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CoachOption _item;
        final long _tmp;
        // _id is read without a null check, unlike the string columns.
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
      _statement.V();
    }
  }

  @Override
  public List<CoachOption> findBySectionId(final String sectionId) {
    // With a null sectionId the test section_id = NULL is never true in SQL, so the result is an
    // empty list.
    final String _sql = "SELECT * FROM coach_option WHERE section_id = ?";
    final k_2 _statement = k_2.e(_sql, 1);
    if (sectionId == null) {
      _statement.C(1);
    } else {
      _statement.t(1, sectionId);
    }
    __db.d();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = b_2.e(_cursor, "_id");
      final int _cursorIndexOfId_1 = b_2.e(_cursor, "id");
      final int _cursorIndexOfSectionId = b_2.e(_cursor, "section_id");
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
      _statement.V();
    }
  }

  @Override
  public CoachOption findById(final String id) {
    // A null id matches no row, so the method returns null, the same as for an unknown id.
    final String _sql = "SELECT * FROM coach_option WHERE id = ?";
    final k_2 _statement = k_2.e(_sql, 1);
    if (id == null) {
      _statement.C(1);
    } else {
      _statement.t(1, id);
    }
    __db.d();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = b_2.e(_cursor, "_id");
      final int _cursorIndexOfId_1 = b_2.e(_cursor, "id");
      final int _cursorIndexOfSectionId = b_2.e(_cursor, "section_id");
      final CoachOption _result;
      // Only the first row is used; if several rows share the id, the rest are ignored.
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
      _statement.V();
    }
  }
}
