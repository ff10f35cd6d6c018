/*
 * Stores tag rows and answers tag lookups through Room. insertAll binds each Tag through one
 * prepared INSERT and stores its category as text via CategoryConverter. clear empties the table
 * with a shared, reusable DELETE, and updateAll runs TagStore's default body in one transaction.
 * findById reads one tag by id. The three list queries join tag with content_tag on tag_id and
 * filter by content id and by the literal content_type text: one content id for Meditation, one
 * for PartnerProgram, or every meditation of a course. All reads turn the category text back with
 * CategoryConverter.fromDbValue.
 */
package app.db.dao;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import android.database.Cursor;

import androidx.room.RoomDatabase;

import app.db.converter.CategoryConverter;

import de.raldarel.android.db.entity.Tag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class TagDaoImpl implements TagStore {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Tag> __insertionAdapterOfTag;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public TagDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTag = new EntityInsertionAdapter<Tag>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a duplicate or otherwise invalid row throw, and the whole insertAll batch
        // then rolls back.
        return "INSERT OR ABORT INTO `tag` (`id`,`title`,`category`) VALUES (?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Tag value) {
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
        // The category is written as CategoryConverter's text, and a null result is stored as SQL
        // NULL.
        final String _tmp = CategoryConverter.INSTANCE.toDbValue(value.getCategory());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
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
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTag.insert(tags);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // Acquire comes before beginTransaction and release after endTransaction, so the shared DELETE
    // is handed back for reuse whether or not it succeeded.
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
  public void updateAll(final List<Tag> tags) {
    __db.beginTransaction();
    try {
      // Runs TagStore's default updateAll on this instance inside a single transaction, so its
      // writes commit or roll back together.
      TagStore.DefaultImpls.updateAll(TagDaoImpl.this, tags);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Tag findById(final String id) {
    final String _sql = "SELECT * FROM tag WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binding NULL makes id = NULL, which never matches, so a null id returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final Tag _result;
      // Only the first row is read, and an empty result gives null.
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
        // fromDbValue receives null when the category column is NULL; what it returns for that is
        // up to the converter.
        _tmp_category = CategoryConverter.INSTANCE.fromDbValue(_tmp);
        _result = new Tag(_tmp_id,_tmp_title,_tmp_category);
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
  public List<Tag> findByParentId(final String id) {
    // DISTINCT collapses repeated links: if content_tag holds two rows (t1, Meditation, m1),
    // findByParentId("m1") still returns t1 once. Rows of other content types with the same
    // content id are excluded by the literal type filter.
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
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The SELECT lists tag.id, tag.title and tag.category, so the cursor columns are named id,
      // title and category, and these lookups find them by those plain names.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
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
      _statement.release();
    }
  }

  @Override
  public List<Tag> findByGroup(final String id) {
    // Same join as findByParentId, except that it only accepts links whose content_type text is
    // exactly PartnerProgram.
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
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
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
      _statement.release();
    }
  }

  @Override
  public List<Tag> findByOwner(final String owner) {
    // The subquery gathers the ids of every content_meditation row in the given course, and
    // DISTINCT merges shared tags: if meditations m1 and m2 of course c1 are both tagged t1, t1
    // appears once.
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
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null owner binds NULL, so course_id = NULL matches nothing and the result is an empty
    // list, not null.
    if (owner == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, owner);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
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
      _statement.release();
    }
  }
}
