/*
 * Stores and reads CoachPhrase rows in the coach_phrase table through the RoomDatabase given to
 * the constructor. Three statement adapters built there handle insert, delete and update, and each
 * list method runs its adapter in one transaction. The style field passes through StyleConverter:
 * it becomes a string when written and is turned back into a CoachPhrase.Style when read. Reads
 * resolve the seven columns by name and build each entity in the table's column order.
 * observeBySectionId returns an Observable that runs its query again whenever coach_phrase
 * changes, and emits each new result.
 */
package app.db.dao;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RxRoom;

import de.raldarel.android.db.entity.CoachPhrase;
import de.raldarel.android.db.entity.StyleConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class CoachPhraseDao2 extends CoachPhraseDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CoachPhrase> __insertionAdapterOfCoachPhrase;

  private final EntityDeletionOrUpdateAdapter<CoachPhrase> __deletionAdapterOfCoachPhrase;

  private final EntityDeletionOrUpdateAdapter<CoachPhrase> __updateAdapterOfCoachPhrase;

  public CoachPhraseDao2(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCoachPhrase = new EntityInsertionAdapter<CoachPhrase>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE skips rows that hit a constraint conflict. nullif(?, 0) stores an _id of 0 as
        // NULL. bind fills placeholders 1 to 7 in the same order as the column list, so a column
        // added here must be added there at the matching position.
        return "INSERT OR IGNORE INTO `coach_phrase` (`_id`,`id`,`text`,`style`,`sort_index`,`option_id`,`image_url`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final CoachPhrase entity) {
        statement.bindLong(1, entity.get_id());
        if (entity.getId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getId());
        }
        if (entity.getText() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getText());
        }
        final String _tmp;
        // The style column holds the converter's string form of the style. If the converter
        // returns null, the column is set to NULL.
        _tmp = StyleConverter.INSTANCE.from(entity.getStyle());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
        // sort_index is bound with no null branch, so the column always receives a number.
        statement.bindLong(5, entity.getSortIndex());
        if (entity.getOptionId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getOptionId());
        }
        if (entity.getImageUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getImageUrl());
        }
      }
    };
    this.__deletionAdapterOfCoachPhrase = new EntityDeletionOrUpdateAdapter<CoachPhrase>(__db) {
      @Override
      public String createQuery() {
        // Only _id identifies the row to delete. Text, style and the other fields of the passed
        // entity are ignored.
        return "DELETE FROM `coach_phrase` WHERE `_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final CoachPhrase entity) {
        statement.bindLong(1, entity.get_id());
      }
    };
    this.__updateAdapterOfCoachPhrase = new EntityDeletionOrUpdateAdapter<CoachPhrase>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT throws on a constraint violation. The surrounding transaction in update is then
        // never marked successful, so the whole batch is rolled back.
        return "UPDATE OR ABORT `coach_phrase` SET `_id` = ?,`id` = ?,`text` = ?,`style` = ?,`sort_index` = ?,`option_id` = ?,`image_url` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final CoachPhrase entity) {
        statement.bindLong(1, entity.get_id());
        if (entity.getId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getId());
        }
        if (entity.getText() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getText());
        }
        final String _tmp;
        _tmp = StyleConverter.INSTANCE.from(entity.getStyle());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
        statement.bindLong(5, entity.getSortIndex());
        if (entity.getOptionId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getOptionId());
        }
        if (entity.getImageUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getImageUrl());
        }
        // Placeholder 8 is the WHERE key, the same _id bound at 1, so every row is rewritten in
        // place and never moved to another key.
        statement.bindLong(8, entity.get_id());
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void delete(final List<? extends CoachPhrase> coachPhrases) {
    // One transaction covers the whole list. If the statement for any item throws, the deletes
    // already done in this call are rolled back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfCoachPhrase.handleMultiple(coachPhrases);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends CoachPhrase> coachPhrases) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Conflicting rows are skipped by OR IGNORE rather than throwing, so the transaction still
      // commits with the remaining rows.
      __insertionAdapterOfCoachPhrase.insert(coachPhrases);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<? extends CoachPhrase> coachPhrases) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An entity whose _id matches no row updates nothing and raises no error, so passing unsaved
      // entities here is silently a no-op for them.
      __updateAdapterOfCoachPhrase.handleMultiple(coachPhrases);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateOrInsertAndClean(final List<? extends CoachPhrase> entities,
      final List<? extends CoachPhrase> nonDeletableIds) {
    // Wraps the parent's implementation in one transaction, so all of its steps commit as a unit
    // or roll back together if any of them throws.
    __db.beginTransaction();
    try {
      super.updateOrInsertAndClean(entities, nonDeletableIds);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<CoachPhrase> getAll() {
    final String _sql = "SELECT * FROM coach_phrase";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved once per query, by name, before the loop. A result missing any
      // of the seven columns throws here.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "style");
      final int _cursorIndexOfSortIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_index");
      final int _cursorIndexOfOptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "option_id");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
      final List<CoachPhrase> _result = new ArrayList<CoachPhrase>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CoachPhrase _item;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfId);
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId_1)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId_1);
        }
        final String _tmpText;
        if (_cursor.isNull(_cursorIndexOfText)) {
          _tmpText = null;
        } else {
          _tmpText = _cursor.getString(_cursorIndexOfText);
        }
        // The raw string, null included, goes to StyleConverter.to, so the converter alone decides
        // what a NULL or unrecognised style column becomes.
        final CoachPhrase.Style _tmpStyle;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfStyle)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfStyle);
        }
        _tmpStyle = StyleConverter.INSTANCE.to(_tmp_1);
        final int _tmpSortIndex;
        // sort_index is read as an int with no null branch, matching the way it is bound on write.
        _tmpSortIndex = _cursor.getInt(_cursorIndexOfSortIndex);
        final String _tmpOptionId;
        if (_cursor.isNull(_cursorIndexOfOptionId)) {
          _tmpOptionId = null;
        } else {
          _tmpOptionId = _cursor.getString(_cursorIndexOfOptionId);
        }
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        // Constructor arguments follow the table's column order: _id, id, text, style, sort_index,
        // option_id, image_url.
        _item = new CoachPhrase(_tmp,_tmpId,_tmpText,_tmpStyle,_tmpSortIndex,_tmpOptionId,_tmpImageUrl);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public CoachPhrase findById(final String id) {
    final String _sql = "SELECT * FROM coach_phrase WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null id binds NULL, and id = NULL matches nothing in SQL, so the method then returns null.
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
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "style");
      final int _cursorIndexOfSortIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_index");
      final int _cursorIndexOfOptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "option_id");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
      final CoachPhrase _result;
      // Only the first row is mapped, and any duplicates of the id are ignored. An empty result
      // gives null.
      if (_cursor.moveToFirst()) {
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfId);
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId_1)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId_1);
        }
        final String _tmpText;
        if (_cursor.isNull(_cursorIndexOfText)) {
          _tmpText = null;
        } else {
          _tmpText = _cursor.getString(_cursorIndexOfText);
        }
        final CoachPhrase.Style _tmpStyle;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfStyle)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfStyle);
        }
        _tmpStyle = StyleConverter.INSTANCE.to(_tmp_1);
        final int _tmpSortIndex;
        _tmpSortIndex = _cursor.getInt(_cursorIndexOfSortIndex);
        final String _tmpOptionId;
        if (_cursor.isNull(_cursorIndexOfOptionId)) {
          _tmpOptionId = null;
        } else {
          _tmpOptionId = _cursor.getString(_cursorIndexOfOptionId);
        }
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        _result = new CoachPhrase(_tmp,_tmpId,_tmpText,_tmpStyle,_tmpSortIndex,_tmpOptionId,_tmpImageUrl);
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
  public Observable<List<CoachPhrase>> observeBySectionId(final String optionId) {
    // Filters on option_id, which is the column the parameter is bound to, and returns rows
    // ordered by sort_index with the lowest first.
    final String _sql = "SELECT * FROM coach_phrase WHERE option_id = ? ORDER BY sort_index ASC";
    // The argument is bound once here, outside the callable, so every later run of the query
    // reuses this same binding.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (optionId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, optionId);
    }
    // RxRoom calls call again each time the coach_phrase table is invalidated and emits the fresh
    // list. The false argument means the query is not wrapped in a transaction.
    return RxRoom.createObservable(__db, false, new String[] {"coach_phrase"}, new Callable<List<CoachPhrase>>() {
      @Override
      protected void finalize() {
        // Every emission shares one statement, so it is released only when the callable itself is
        // finalized, not at the end of each call.
        _statement.release();
      }

      @Override
      public List<CoachPhrase> call() throws Exception {
        // Each run opens its own cursor and closes it in finally. The statement is left unreleased
        // here because the next invalidation needs it again.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "style");
          final int _cursorIndexOfSortIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_index");
          final int _cursorIndexOfOptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "option_id");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
          final List<CoachPhrase> _result = new ArrayList<CoachPhrase>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CoachPhrase _item;
            final long _tmp;
            _tmp = _cursor.getLong(_cursorIndexOfId);
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId_1)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId_1);
            }
            final String _tmpText;
            if (_cursor.isNull(_cursorIndexOfText)) {
              _tmpText = null;
            } else {
              _tmpText = _cursor.getString(_cursorIndexOfText);
            }
            final CoachPhrase.Style _tmpStyle;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfStyle)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfStyle);
            }
            _tmpStyle = StyleConverter.INSTANCE.to(_tmp_1);
            final int _tmpSortIndex;
            _tmpSortIndex = _cursor.getInt(_cursorIndexOfSortIndex);
            final String _tmpOptionId;
            if (_cursor.isNull(_cursorIndexOfOptionId)) {
              _tmpOptionId = null;
            } else {
              _tmpOptionId = _cursor.getString(_cursorIndexOfOptionId);
            }
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            _item = new CoachPhrase(_tmp,_tmpId,_tmpText,_tmpStyle,_tmpSortIndex,_tmpOptionId,_tmpImageUrl);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }
}
