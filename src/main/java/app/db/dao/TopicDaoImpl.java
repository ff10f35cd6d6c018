package app.db.dao;

import android.database.Cursor;

import androidx.room.f0_2;

import app.db.converter.TagOperatorConverter;

import de.raldarel.android.db.entity.Topic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import v0.b_2;
import v0.c_2;

/**
 * Topic rows. replaceAll comes from TopicSyncer and runs here inside one e()/A()/i() bracket.
 */
public final class TopicDaoImpl extends TopicSyncer {
  private final f0_2 __db;

  private final t0.g_2<Topic> __insertionAdapterOfTopic;

  private final t0.l_2 __preparedStmtOfClear;

  public TopicDaoImpl(f0_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfTopic = new t0.g_2<Topic>(__db) {
      @Override
      public String d() {
        return "INSERT OR ABORT INTO `topic` (`id`,`title`,`sort_index`,`tag_operator`) VALUES (?,?,?,?)";
      }

      @Override
      public void g(final w0.f_2 stmt, final Topic value) {
        if (value.getId() == null) {
          stmt.C(1);
        } else {
          stmt.t(1, value.getId());
        }
        if (value.getTitle() == null) {
          stmt.C(2);
        } else {
          stmt.t(2, value.getTitle());
        }
        // sort_index may be null. A null binds NULL, which keeps the topic out of getAll.
        if (value.getSortIndex() == null) {
          stmt.C(3);
        } else {
          stmt.Z(3, value.getSortIndex());
        }
        // tag_operator is stored as TagOperatorConverter text; a null result binds NULL.
        final String _tmp = TagOperatorConverter.INSTANCE.toDbValue(value.getTagOperator());
        if (_tmp == null) {
          stmt.C(4);
        } else {
          stmt.t(4, _tmp);
        }
      }
    };
    this.__preparedStmtOfClear = new t0.l_2(__db) {
      @Override
      public String d() {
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
    __db.d();
    final w0.f_2 _stmt = __preparedStmtOfClear.a();
    __db.e();
    try {
      _stmt.x();
      __db.A();
    } finally {
      __db.i();
      __preparedStmtOfClear.f(_stmt);
    }
  }

  @Override
  public Topic findByName(final String name) {
    final String _sql = "SELECT * FROM topic WHERE id = ?";
    final t0.k_2 _statement = t0.k_2.e(_sql, 1);
    int _argIndex = 1;
    if (name == null) {
      _statement.C(_argIndex);
    } else {
      _statement.t(_argIndex, name);
    }
    __db.d();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = b_2.e(_cursor, "id");
      final int _cursorIndexOfTitle = b_2.e(_cursor, "title");
      final int _cursorIndexOfSortIndex = b_2.e(_cursor, "sort_index");
      final int _cursorIndexOfTagOperator = b_2.e(_cursor, "tag_operator");
      final Topic _result;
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
        final Integer _tmp_sort_index;
        if (_cursor.isNull(_cursorIndexOfSortIndex)) {
          _tmp_sort_index = null;
        } else {
          // The null check comes first, so a NULL column stays null instead of becoming 0.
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
        _result = new Topic(_tmp_id,_tmp_title,_tmp_sort_index,_tmp_tag_operator);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.V();
    }
  }

  @Override
  public List<Topic> getAll() {
    final String _sql = "\n"
            + "        SELECT *\n"
            + "        FROM topic\n"
            + "        WHERE sort_index IS NOT NULL\n"
            + "        ORDER BY sort_index ASC\n"
            + "        ";
    final t0.k_2 _statement = t0.k_2.e(_sql, 0);
    __db.d();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = b_2.e(_cursor, "id");
      final int _cursorIndexOfTitle = b_2.e(_cursor, "title");
      final int _cursorIndexOfSortIndex = b_2.e(_cursor, "sort_index");
      final int _cursorIndexOfTagOperator = b_2.e(_cursor, "tag_operator");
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
      _statement.V();
    }
  }

  @Override
  public void insertAll(final List<Topic> topics) {
    __db.d();
    __db.e();
    try {
      __insertionAdapterOfTopic.h(topics);
      __db.A();
    } finally {
      __db.i();
    }
  }

  @Override
  public void replaceAll(final List<Topic> topics) {
    __db.e();
    try {
      super.replaceAll(topics);
      __db.A();
    } finally {
      __db.i();
    }
  }
}
