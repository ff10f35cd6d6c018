/*
 * Stores topic rows through Room and reads them back. insertAll binds each Topic through one
 * prepared INSERT, keeping sort_index nullable and storing the tag operator as text via
 * TagOperatorConverter. clear deletes every row with a shared, reusable statement. findByName
 * looks up a topic by its id column. getAll returns only topics that have a sort index, in
 * ascending order. replaceAll wraps the TopicSyncer logic in a single transaction.
 */
package app.db.dao;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import android.database.Cursor;

import androidx.room.RoomDatabase;

import app.db.converter.TagOperatorConverter;

import de.raldarel.android.db.entity.Topic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class TopicDaoImpl extends TopicSyncer {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Topic> __insertionAdapterOfTopic;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public TopicDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTopic = new EntityInsertionAdapter<Topic>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT throws on a constraint violation, and insertAll then rolls back the whole list.
        return "INSERT OR ABORT INTO `topic` (`id`,`title`,`sort_index`,`tag_operator`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Topic value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        // A null sort index is stored as NULL rather than 0, which is what lets getAll leave such
        // topics out.
        if (value.getSortIndex() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getSortIndex());
        }
        // The tag operator is stored as TagOperatorConverter's text, and a null result is stored
        // as SQL NULL.
        final String _tmp = TagOperatorConverter.INSTANCE.toDbValue(value.getTagOperator());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM topic";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The shared DELETE is taken before the transaction and returned after endTransaction, so it
    // can be reused even after a failure.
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
  public Topic findByName(final String name) {
    // The argument is matched against the id column, not title; a null argument binds NULL and
    // returns null, because id = NULL never matches.
    final String _sql = "SELECT * FROM topic WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSortIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_index");
      final int _cursorIndexOfTagOperator = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_operator");
      final Topic _result;
      // Only the first row is used, and an empty result gives null.
      if (_cursor.moveToFirst()) {
        final String _tmp_id;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmp_id = null;
        } else {
          _tmp_id = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmp_title;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmp_title = null;
        } else {
          _tmp_title = _cursor.getString(_cursorIndexOfTitle);
        }
        // NULL is kept as null rather than read as 0, so a topic with no sort index stays distinct
        // from one with index 0.
        final Integer _tmp_sort_index;
        if (_cursor.isNull(_cursorIndexOfSortIndex)) {
          _tmp_sort_index = null;
        } else {
          _tmp_sort_index = _cursor.getInt(_cursorIndexOfSortIndex);
        }
        final Topic.TagOperator _tmp_tag_operator;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfTagOperator)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfTagOperator);
        }
        // The converter receives null for a NULL column; its result then goes straight into the
        // Topic.
        _tmp_tag_operator = TagOperatorConverter.INSTANCE.fromDbValue(_tmp);
        _result = new Topic(_tmp_id,_tmp_title,_tmp_sort_index,_tmp_tag_operator);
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
  public List<Topic> getAll() {
    // Topics without a sort index are left out and the rest are sorted ascending: stored indexes
    // 2, NULL and 0 come back as 0 then 2.
    final String _sql = "\n"
            + "        SELECT *\n"
            + "        FROM topic\n"
            + "        WHERE sort_index IS NOT NULL\n"
            + "        ORDER BY sort_index ASC\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSortIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_index");
      final int _cursorIndexOfTagOperator = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_operator");
      final List<Topic> _result = new ArrayList<Topic>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Topic _item;
        final String _tmp_id;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmp_id = null;
        } else {
          _tmp_id = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmp_title;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmp_title = null;
        } else {
          _tmp_title = _cursor.getString(_cursorIndexOfTitle);
        }
        final Integer _tmp_sort_index;
        if (_cursor.isNull(_cursorIndexOfSortIndex)) {
          _tmp_sort_index = null;
        } else {
          _tmp_sort_index = _cursor.getInt(_cursorIndexOfSortIndex);
        }
        final Topic.TagOperator _tmp_tag_operator;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfTagOperator)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfTagOperator);
        }
        _tmp_tag_operator = TagOperatorConverter.INSTANCE.fromDbValue(_tmp);
        _item = new Topic(_tmp_id,_tmp_title,_tmp_sort_index,_tmp_tag_operator);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertAll(final List<Topic> topics) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The prepared INSERT runs once per topic, in list order, and reuses the one compiled
      // statement.
      __insertionAdapterOfTopic.insert(topics);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void replaceAll(final List<Topic> topics) {
    // Wraps the TopicSyncer replaceAll logic in one transaction, so its writes on this database
    // commit or roll back together.
    __db.beginTransaction();
    try {
      super.replaceAll(topics);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
