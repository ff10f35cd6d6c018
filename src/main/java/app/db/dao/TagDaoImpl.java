package app.db.dao;

import android.database.Cursor;

import androidx.room.f0_2;

import app.db.converter.CategoryConverter;

import de.raldarel.android.db.entity.Tag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import v0.b_2;
import v0.c_2;

/**
 * Tag rows, plus lookups that join through content_tag and filter by content type.
 */
public final class TagDaoImpl implements TagStore {
  private final f0_2 __db;

  private final t0.g_2<Tag> __insertionAdapterOfTag;

  private final t0.l_2 __preparedStmtOfClear;

  public TagDaoImpl(f0_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfTag = new t0.g_2<Tag>(__db) {
      @Override
      public String d() {
        // OR ABORT: a constraint conflict fails the statement instead of skipping the row, unlike
        // the coach_section insert.
        return "INSERT OR ABORT INTO `tag` (`id`,`title`,`category`) VALUES (?,?,?)";
      }

      @Override
      public void g(final w0.f_2 stmt, final Tag value) {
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
        // category is stored as the text CategoryConverter.toDbValue returns; a null result binds
        // NULL.
        final String _tmp = CategoryConverter.INSTANCE.toDbValue(value.getCategory());
        if (_tmp == null) {
          stmt.C(3);
        } else {
          stmt.t(3, _tmp);
        }
      }
    };
    this.__preparedStmtOfClear = new t0.l_2(__db) {
      @Override
      public String d() {
        final String _query = "DELETE FROM tag";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertAll(final List<Tag> tags) {
    __db.d();
    __db.e();
    try {
      __insertionAdapterOfTag.h(tags);
      __db.A();
    } finally {
      __db.i();
    }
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
  public void updateAll(final List<Tag> tags) {
    __db.e();
    try {
      TagStore.DefaultImpls.updateAll(TagDaoImpl.this, tags);
      __db.A();
    } finally {
      __db.i();
    }
  }

  @Override
  public Tag findById(final String id) {
    final String _sql = "SELECT * FROM tag WHERE id = ?";
    final t0.k_2 _statement = t0.k_2.e(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.C(_argIndex);
    } else {
      _statement.t(_argIndex, id);
    }
    __db.d();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = b_2.e(_cursor, "id");
      final int _cursorIndexOfTitle = b_2.e(_cursor, "title");
      final int _cursorIndexOfCategory = b_2.e(_cursor, "category");
      final Tag _result;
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
        final Tag.Category _tmp_category;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfCategory);
        }
        _tmp_category = CategoryConverter.INSTANCE.fromDbValue(_tmp);
        _result = new Tag(_tmp_id,_tmp_title,_tmp_category);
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
  public List<Tag> findByParentId(final String id) {
    final String _sql = "\n"
            + "        SELECT DISTINCT\n"
            + "            tag.id,\n"
            + "            tag.title,\n"
            + "            tag.category\n"
            + "        FROM tag\n"
            + "        INNER JOIN content_tag ON content_tag.tag_id = tag.id\n"
            + "        AND content_tag.content_id = ?\n"
            + "        AND content_tag.content_type = 'Meditation'\n"
            + "        ";
    final t0.k_2 _statement = t0.k_2.e(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.C(_argIndex);
    } else {
      _statement.t(_argIndex, id);
    }
    __db.d();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = b_2.e(_cursor, "id");
      final int _cursorIndexOfTitle = b_2.e(_cursor, "title");
      final int _cursorIndexOfCategory = b_2.e(_cursor, "category");
      final List<Tag> _result = new ArrayList<Tag>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Tag _item;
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
        final Tag.Category _tmp_category;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfCategory);
        }
        _tmp_category = CategoryConverter.INSTANCE.fromDbValue(_tmp);
        _item = new Tag(_tmp_id,_tmp_title,_tmp_category);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.V();
    }
  }

  @Override
  public List<Tag> findByGroup(final String id) {
    final String _sql = "\n"
            + "        SELECT DISTINCT\n"
            + "            tag.id,\n"
            + "            tag.title,\n"
            + "            tag.category\n"
            + "        FROM tag\n"
            + "        INNER JOIN content_tag ON content_tag.tag_id = tag.id\n"
            + "        AND content_tag.content_id = ?\n"
            + "        AND content_tag.content_type = 'PartnerProgram'\n"
            + "        ";
    final t0.k_2 _statement = t0.k_2.e(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.C(_argIndex);
    } else {
      _statement.t(_argIndex, id);
    }
    __db.d();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = b_2.e(_cursor, "id");
      final int _cursorIndexOfTitle = b_2.e(_cursor, "title");
      final int _cursorIndexOfCategory = b_2.e(_cursor, "category");
      final List<Tag> _result = new ArrayList<Tag>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Tag _item;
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
        final Tag.Category _tmp_category;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfCategory);
        }
        _tmp_category = CategoryConverter.INSTANCE.fromDbValue(_tmp);
        _item = new Tag(_tmp_id,_tmp_title,_tmp_category);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.V();
    }
  }

  @Override
  public List<Tag> findByOwner(final String owner) {
    final String _sql = "\n"
            + "        SELECT DISTINCT\n"
            + "            tag.id,\n"
            + "            tag.title,\n"
            + "            tag.category\n"
            + "        FROM tag\n"
            + "        INNER JOIN content_tag ON content_tag.tag_id = tag.id\n"
            + "        AND content_tag.content_id IN (\n"
            + "            SELECT id\n"
            + "            FROM content_meditation\n"
            + "            WHERE course_id = ?\n"
            + "        )\n"
            + "        AND content_tag.content_type = 'Meditation'\n"
            + "        ";
    final t0.k_2 _statement = t0.k_2.e(_sql, 1);
    int _argIndex = 1;
    if (owner == null) {
      _statement.C(_argIndex);
    } else {
      _statement.t(_argIndex, owner);
    }
    __db.d();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = b_2.e(_cursor, "id");
      final int _cursorIndexOfTitle = b_2.e(_cursor, "title");
      final int _cursorIndexOfCategory = b_2.e(_cursor, "category");
      final List<Tag> _result = new ArrayList<Tag>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Tag _item;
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
        final Tag.Category _tmp_category;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfCategory);
        }
        _tmp_category = CategoryConverter.INSTANCE.fromDbValue(_tmp);
        _item = new Tag(_tmp_id,_tmp_title,_tmp_category);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.V();
    }
  }
}
