/*
 * Reads and writes `help_article` rows through a RoomDatabase. The constructor builds three
 * statement adapters once: insert, delete by `_id`, and full-row update. Each list write method
 * runs one adapter inside its own transaction. `getAll` queries on the calling thread and maps
 * every column into a HelpArticle. The observe and find methods bind their argument once and hand
 * a Callable to RxRoom, which re-runs the same prepared query whenever `help_article` changes and
 * releases it only when the Callable is finalized.
 */
package app.db.dao;

import io.reactivex.Observable;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RxRoom;
import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import android.database.Cursor;

import de.raldarel.android.db.entity.HelpArticle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.RoomSQLiteQuery;

public final class HelpArticleDaoImpl extends HelpArticleDao {
  /**
   * Shared by all three adapters and every query, so the writes and reads below all go through the
   * same database and its transactions.
   */
  private final RoomDatabase __db;

  private final EntityDeletionOrUpdateAdapter<HelpArticle> __deletionAdapterOfHelpArticle;

  private final EntityInsertionAdapter<HelpArticle> __insertionAdapterOfHelpArticle;

  private final EntityDeletionOrUpdateAdapter<HelpArticle> __updateAdapterOfHelpArticle;

  public HelpArticleDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR IGNORE makes a row that breaks a constraint get skipped silently rather than
    // throwing or replacing the stored row. `nullif(?, 0)` turns a bound `_id` of 0 into NULL, so
    // an entity without a key is sent without one; an `_id` of 5 is bound as 5.
    this.__insertionAdapterOfHelpArticle = new EntityInsertionAdapter<HelpArticle>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `help_article` (`_id`,`id`,`question`,`answer`,`scope`,`sort_index`,`image_url`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, HelpArticle entity) {
        // Positions 1 to 7 must follow the column order in the SQL above. `_id` and `sort_index`
        // are bound unconditionally as longs, while each string field binds NULL when it is null.
        statement.bindLong(1, entity.get_id());
        if (entity.getId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getId());
        }
        if (entity.getQuestion() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getQuestion());
        }
        if (entity.getAnswer() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getAnswer());
        }
        if (entity.getScope() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getScope());
        }
        statement.bindLong(6, entity.getSortIndex());
        if (entity.getImageUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getImageUrl());
        }
      }
    };
    // The row is matched on `_id` alone, so the other fields of the entity have no effect on what
    // gets deleted.
    this.__deletionAdapterOfHelpArticle = new EntityDeletionOrUpdateAdapter<HelpArticle>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `help_article` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, HelpArticle entity) {
        statement.bindLong(1, entity.get_id());
      }
    };
    // UPDATE OR ABORT rewrites all seven columns of the row whose `_id` matches, and a constraint
    // violation aborts the statement with an error. An entity whose `_id` matches no row changes
    // nothing.
    this.__updateAdapterOfHelpArticle = new EntityDeletionOrUpdateAdapter<HelpArticle>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `help_article` SET `_id` = ?,`id` = ?,`question` = ?,`answer` = ?,`scope` = ?,`sort_index` = ?,`image_url` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, HelpArticle entity) {
        statement.bindLong(1, entity.get_id());
        if (entity.getId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getId());
        }
        if (entity.getQuestion() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getQuestion());
        }
        if (entity.getAnswer() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getAnswer());
        }
        if (entity.getScope() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getScope());
        }
        statement.bindLong(6, entity.getSortIndex());
        if (entity.getImageUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getImageUrl());
        }
        // Parameter 8 feeds the WHERE clause with the same `_id` bound at position 1, so the key
        // is written back unchanged and only the other columns change.
        statement.bindLong(8, entity.get_id());
      }
    };
  }

  /**
   * Returns an empty list because every column maps directly to a string, int or long and needs no
   * type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void delete(final List<? extends HelpArticle> items) {
    // Runs each item's delete inside one transaction. If any statement throws,
    // `setTransactionSuccessful` is skipped and `endTransaction` rolls back the whole batch, so no
    // partial delete is kept.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfHelpArticle.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends HelpArticle> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Inserts every item under one transaction. Rows ignored by the OR IGNORE conflict rule
      // count as success, so the batch still commits.
      __insertionAdapterOfHelpArticle.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<? extends HelpArticle> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same all-or-nothing pattern as `delete`. An OR ABORT failure on any item propagates out
      // and rolls back the updates that came before it.
      __updateAdapterOfHelpArticle.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateOrInsertAndClean(final List<? extends HelpArticle> updateItems,
      final List<? extends HelpArticle> insertItems) {
    // Wraps the inherited logic in a transaction, so all the updates, inserts and any removals it
    // performs commit together or not at all.
    __db.beginTransaction();
    try {
      super.updateOrInsertAndClean(updateItems, insertItems);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<HelpArticle> getAll() {
    // Blocking query on the caller's thread that returns every row. An empty table yields an empty
    // list, never null.
    final String _sql = "SELECT * FROM help_article";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before the loop. A missing column throws here
      // instead of producing wrong values per row.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "question");
      final int _cursorIndexOfAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "answer");
      final int _cursorIndexOfScope = CursorUtil.getColumnIndexOrThrow(_cursor, "scope");
      final int _cursorIndexOfSortIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_index");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
      // Sized from the row count so the list does not grow while rows are appended.
      final List<HelpArticle> _result = new ArrayList<HelpArticle>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HelpArticle _item;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfId);
        final String _tmpId;
        // Each nullable text column is checked with `isNull` first, so SQL NULL becomes a Java
        // null rather than going through `getString`.
        if (_cursor.isNull(_cursorIndexOfId_1)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId_1);
        }
        final String _tmpQuestion;
        if (_cursor.isNull(_cursorIndexOfQuestion)) {
          _tmpQuestion = null;
        } else {
          _tmpQuestion = _cursor.getString(_cursorIndexOfQuestion);
        }
        final String _tmpAnswer;
        if (_cursor.isNull(_cursorIndexOfAnswer)) {
          _tmpAnswer = null;
        } else {
          _tmpAnswer = _cursor.getString(_cursorIndexOfAnswer);
        }
        final String _tmpScope;
        if (_cursor.isNull(_cursorIndexOfScope)) {
          _tmpScope = null;
        } else {
          _tmpScope = _cursor.getString(_cursorIndexOfScope);
        }
        final int _tmpSortIndex;
        _tmpSortIndex = _cursor.getInt(_cursorIndexOfSortIndex);
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        // Arguments follow the constructor order `_id`, `id`, question, answer, scope,
        // `sort_index`, `image_url`. Reordering either side would swap fields silently.
        _item = new HelpArticle(_tmp,_tmpId,_tmpQuestion,_tmpAnswer,_tmpScope,_tmpSortIndex,_tmpImageUrl);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement in `finally` returns the pooled query even
      // when mapping throws. The statement must not be used after this.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Observable<List<ArticleBrief>> observeBriefsByCategory(final String category) {
    // Binding happens once here, not per emission, so every re-run uses the category given at call
    // time. A null category binds NULL, and `scope = NULL` matches no row in SQL, which makes the
    // result always empty in that case; `observeBriefs` covers scope-less articles.
    final String _sql = "SELECT id, question FROM help_article WHERE scope = ? ORDER BY sort_index";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (category == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, category);
    }
    // The table list tells RxRoom which invalidations trigger a re-query. Any write to
    // `help_article`, including one from the methods above, makes the Callable run again and emit
    // a fresh list ordered by `sort_index`.
    return RxRoom.createObservable(__db, false, new String[] {"help_article"}, new Callable<List<ArticleBrief>>() {
      @Override
      public List<ArticleBrief> call() throws Exception {
        // Runs on each re-query, so only the cursor is closed per run. The statement stays bound
        // for the next run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "question");
          // Only `id` and `question` are selected, so each brief carries those two values, with
          // NULL mapped to null.
          final List<ArticleBrief> _result = new ArrayList<ArticleBrief>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ArticleBrief _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpQuestion;
            if (_cursor.isNull(_cursorIndexOfQuestion)) {
              _tmpQuestion = null;
            } else {
              _tmpQuestion = _cursor.getString(_cursorIndexOfQuestion);
            }
            _item = new ArticleBrief(_tmpId,_tmpQuestion);
            _result.add(_item);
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

  @Override
  public Observable<List<ArticleBrief>> observeBriefs() {
    // Selects articles whose scope is NULL, in `sort_index` order. It takes no argument, so
    // nothing is bound before the observable is built.
    final String _sql = "SELECT id, question FROM help_article WHERE scope IS NULL ORDER BY sort_index";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createObservable(__db, false, new String[] {"help_article"}, new Callable<List<ArticleBrief>>() {
      @Override
      public List<ArticleBrief> call() throws Exception {
        // Same per-run mapping as `observeBriefsByCategory`. An empty match produces an empty list
        // rather than no emission.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "question");
          final List<ArticleBrief> _result = new ArrayList<ArticleBrief>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ArticleBrief _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpQuestion;
            if (_cursor.isNull(_cursorIndexOfQuestion)) {
              _tmpQuestion = null;
            } else {
              _tmpQuestion = _cursor.getString(_cursorIndexOfQuestion);
            }
            _item = new ArticleBrief(_tmpId,_tmpQuestion);
            _result.add(_item);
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

  @Override
  public Observable<HelpArticle> findById(final String articleId) {
    // Matches on the text `id` column, not the numeric `_id`. A null `articleId` binds NULL, which
    // `id = NULL` never matches.
    final String _sql = "SELECT * FROM help_article WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (articleId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, articleId);
    }
    return RxRoom.createObservable(__db, false, new String[] {"help_article"}, new Callable<HelpArticle>() {
      @Override
      public HelpArticle call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "question");
          final int _cursorIndexOfAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "answer");
          final int _cursorIndexOfScope = CursorUtil.getColumnIndexOrThrow(_cursor, "scope");
          final int _cursorIndexOfSortIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_index");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
          final HelpArticle _result;
          // Only the first row is mapped. If several rows share the same `id`, the rest are
          // ignored, and their order is not fixed because the query has no ORDER BY.
          if (_cursor.moveToFirst()) {
            final long _tmp;
            _tmp = _cursor.getLong(_cursorIndexOfId);
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId_1)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId_1);
            }
            final String _tmpQuestion;
            if (_cursor.isNull(_cursorIndexOfQuestion)) {
              _tmpQuestion = null;
            } else {
              _tmpQuestion = _cursor.getString(_cursorIndexOfQuestion);
            }
            final String _tmpAnswer;
            if (_cursor.isNull(_cursorIndexOfAnswer)) {
              _tmpAnswer = null;
            } else {
              _tmpAnswer = _cursor.getString(_cursorIndexOfAnswer);
            }
            final String _tmpScope;
            if (_cursor.isNull(_cursorIndexOfScope)) {
              _tmpScope = null;
            } else {
              _tmpScope = _cursor.getString(_cursorIndexOfScope);
            }
            final int _tmpSortIndex;
            _tmpSortIndex = _cursor.getInt(_cursorIndexOfSortIndex);
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            _result = new HelpArticle(_tmp,_tmpId,_tmpQuestion,_tmpAnswer,_tmpScope,_tmpSortIndex,_tmpImageUrl);
          } else {
            // With no matching row, `call` returns null instead of throwing, and a later write
            // that adds the article triggers another run.
            _result = null;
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
}
