/*
 * Implements PartnerProgramDao on Room for the partner_program table, plus tag lookups in
 * content_tag. Writes are a batch insert and a full-table delete through a shared statement;
 * replaceSeldaLia runs the inherited logic inside one transaction. Tag searches build their SQL at
 * run time in acquireMatched, which joins programs to their content_tag rows and counts the
 * distinct tag ids that match. Every program read goes through query, which needs a match_count
 * column, so findById supplies a constant 0 for it. Images are stored only by URL and rebuilt as
 * Image objects on read.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import content.Image;
import content.MatchedPartnerProgram;

import de.raldarel.android.db.entity.PartnerProgram;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Stores partner programs in the partner_program table. Their tags are content_tag rows of type
 * 'PartnerProgram', a topic's tags rows of type 'Topic'.
 */
public final class PartnerProgramDaoImpl extends PartnerProgramDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PartnerProgram> __insertionAdapterOfPartnerProgram;

  /**
   * Compiled once and reused by clearSeldaLia; each acquire must be paired with a release.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearSeldaLia;

  public PartnerProgramDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPartnerProgram = new EntityInsertionAdapter<PartnerProgram>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT with the text id bound as given: a constraint clash throws, and
        // insertSeldaLia's transaction rolls back the whole batch.
        return "INSERT OR ABORT INTO `partner_program` (`id`,`program_name`,`partner_name`,`title`,`background_color`,`uri`,`sales_target_uri`,`background_image_url`,`logo_image_url`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final PartnerProgram entity) {
        // id, program name, partner name and background color go straight to bindString, so they
        // must be non-null; title, uri and sales target uri may be null.
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getProgramName());
        statement.bindString(3, entity.getPartnerName());
        bindNullable(statement, 4, entity.getTitle());
        statement.bindString(5, entity.getBackgroundColor());
        bindNullable(statement, 6, entity.getUri());
        bindNullable(statement, 7, entity.getSalesTargetUri());
        // An Image is reduced to its URL. A missing image stores NULL, which query turns back into
        // a null Image.
        bindNullable(statement, 8, entity.getBackgroundImage() == null ? null : entity.getBackgroundImage().getUrl());
        bindNullable(statement, 9, entity.getLogoImage() == null ? null : entity.getLogoImage().getUrl());
      }
    };
    this.__preparedStmtOfClearSeldaLia = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM partner_program";
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  private static void bindNullable(final SupportSQLiteStatement statement, final int index, final String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  @Override
  public void insertSeldaLia(final List<PartnerProgram> types) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPartnerProgram.insert(types);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  protected void clearSeldaLia() {
    __db.assertNotSuspendingTransaction();
    // Acquired before beginTransaction and released after endTransaction in finally, so the shared
    // statement goes back to Room even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearSeldaLia.acquire();
    __db.beginTransaction();
    try {
      // The statement has no WHERE, so every row of partner_program is removed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearSeldaLia.release(_stmt);
    }
  }

  @Override
  public void replaceSeldaLia(final List<PartnerProgram> seldaLia) {
    __db.beginTransaction();
    try {
      // The inherited logic commits as one unit, or rolls back entirely if it throws.
      super.replaceSeldaLia(seldaLia);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The purchase target of the first partner program that has one, or null.
   */
  @Override
  public String getDisplayName() {
    // With no ORDER BY, SQLite decides which program's target is returned when several have one.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT sales_target_uri FROM partner_program WHERE sales_target_uri IS NOT NULL LIMIT 1", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // An empty result, meaning no program has a target, gives null.
      return _cursor.moveToFirst() ? _cursor.getString(0) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  protected List<String> queryTagIds(final String id) {
    // DISTINCT collapses duplicate tag rows. Only rows of content type 'Topic' count, so the id is
    // looked up as a content id of that type.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT DISTINCT tag_id FROM content_tag WHERE content_id = ? AND content_type = 'Topic'", 1);
    _statement.bindString(1, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(_cursor.getString(0));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PartnerProgram findById(final String id) {
    // The constant 0 AS match_count satisfies query, which requires that column; the count is
    // dropped when the PartnerProgram is unwrapped.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT *, 0 AS match_count FROM partner_program WHERE id = ?", 1);
    _statement.bindString(1, id);
    final List<MatchedPartnerProgram> _result = query(_statement);
    return _result.isEmpty() ? null : _result.get(0).getPartnerProgram();
  }

  @Override
  protected List<MatchedPartnerProgram> findMatchedSeldaLiaWithAllTags(final Set<String> tagIds, final int tagCount) {
    // tagCount goes to HAVING and there is no filter subquery. With tagCount equal to the size of
    // tagIds, only programs carrying every id are kept.
    return query(acquireMatched(tagIds, null, tagCount, -1));
  }

  @Override
  protected List<MatchedPartnerProgram> queryMatchedWithAnyTag(final Set<String> tagIds) {
    // -1 skips HAVING, so any program carrying at least one of the ids is returned with its match
    // count.
    return query(acquireMatched(tagIds, null, -1, -1));
  }

  @Override
  protected List<MatchedPartnerProgram> findFilteredSeldaLiaWithAllTags(final Set<String> tagIds,
      final Set<String> filterTagIds, final int tagCount, final int filterTagCount) {
    // Both conditions apply: the filter subquery in WHERE and the HAVING on match_count.
    return query(acquireMatched(tagIds, filterTagIds, tagCount, filterTagCount));
  }

  @Override
  protected List<MatchedPartnerProgram> findFilteredSeldaLiaWithSomeTags(final Set<String> tagIds,
      final Set<String> filterTagIds, final int filterTagCount) {
    // Only the filter is checked; sharing any one of tagIds is enough to join.
    return query(acquireMatched(tagIds, filterTagIds, -1, filterTagCount));
  }

  /**
   * Programs carrying at least one of tagIds, with match_count the number of distinct tagIds they
   * carry. A tagCount of -1 drops the HAVING on match_count; with filterTagIds a program must
   * carry exactly filterTagCount distinct ids of them.
   */
  private RoomSQLiteQuery acquireMatched(final Set<String> tagIds, final Set<String> filterTagIds,
      final int tagCount, final int filterTagCount) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT partner_program.*, COUNT(DISTINCT content_tag.tag_id) AS match_count FROM partner_program");
    // The join keeps only tag rows in tagIds, so match_count counts just those. An empty tagIds
    // gives IN () and no program matches.
    _stringBuilder.append(" INNER JOIN content_tag ON content_tag.content_id = partner_program.id AND content_tag.content_type = 'PartnerProgram' AND content_tag.tag_id IN (");
    StringUtil.appendPlaceholders(_stringBuilder, tagIds.size());
    _stringBuilder.append(")");
    if (filterTagIds != null) {
      // A correlated subquery counts the program's filter ids apart from the join, so the filter
      // does not change match_count.
      _stringBuilder.append(" WHERE (SELECT COUNT(DISTINCT filter.tag_id) FROM content_tag AS filter WHERE filter.content_id = partner_program.id AND filter.content_type = 'PartnerProgram' AND filter.tag_id IN (");
      StringUtil.appendPlaceholders(_stringBuilder, filterTagIds.size());
      _stringBuilder.append(")) = ?");
    }
    // Grouping by id gives one row per program, with COUNT taken over that program's joined rows.
    _stringBuilder.append(" GROUP BY partner_program.id");
    if (tagCount >= 0) {
      _stringBuilder.append(" HAVING match_count = ?");
    }
    // Bind order must follow placeholder order in the SQL: tagIds, then filterTagIds, then the
    // filter count, then the HAVING count. For example, tagIds {a, b}, filterTagIds {x}, tagCount
    // 2 and filterTagCount 1 put a and b at 1 and 2, x at 3, 1 at 4 and 2 at 5, so _argCount is 3
    // + 1 + 1 = 5.
    final List<String> _args = new ArrayList<String>(tagIds);
    if (filterTagIds != null) {
      _args.addAll(filterTagIds);
    }
    // Any negative tagCount, not only -1, drops HAVING. filterTagCount is bound whenever
    // filterTagIds is non-null, whatever its value.
    final int _argCount = _args.size() + (filterTagIds != null ? 1 : 0) + (tagCount >= 0 ? 1 : 0);
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _argCount);
    int _argIndex = 1;
    // The set's iteration order decides which id takes which slot; inside IN that order does not
    // change the result.
    for (String _item : _args) {
      _statement.bindString(_argIndex++, _item);
    }
    if (filterTagIds != null) {
      _statement.bindLong(_argIndex++, filterTagCount);
    }
    if (tagCount >= 0) {
      _statement.bindLong(_argIndex, tagCount);
    }
    return _statement;
  }

  /**
   * Unlike the readers in the other two DAOs, this one also releases the statement, so each
   * statement passed in is used once and none is kept for observation.
   */
  private List<MatchedPartnerProgram> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfProgramName = CursorUtil.getColumnIndexOrThrow(_cursor, "program_name");
      final int _cursorIndexOfPartnerName = CursorUtil.getColumnIndexOrThrow(_cursor, "partner_name");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "background_color");
      final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
      final int _cursorIndexOfSalesTargetUri = CursorUtil.getColumnIndexOrThrow(_cursor, "sales_target_uri");
      final int _cursorIndexOfBackgroundImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "background_image_url");
      final int _cursorIndexOfLogoImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logo_image_url");
      // getColumnIndexOrThrow requires match_count, so every SELECT fed to query must produce that
      // column.
      final int _cursorIndexOfMatchCount = CursorUtil.getColumnIndexOrThrow(_cursor, "match_count");
      final List<MatchedPartnerProgram> _result = new ArrayList<MatchedPartnerProgram>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PartnerProgram _program = new PartnerProgram(_cursor.getString(_cursorIndexOfId),
            _cursor.getString(_cursorIndexOfProgramName), _cursor.getString(_cursorIndexOfPartnerName),
            _cursor.getString(_cursorIndexOfTitle), _cursor.getString(_cursorIndexOfBackgroundColor),
            _cursor.getString(_cursorIndexOfUri), _cursor.getString(_cursorIndexOfSalesTargetUri),
            _cursor.isNull(_cursorIndexOfBackgroundImageUrl) ? null : new Image(_cursor.getString(_cursorIndexOfBackgroundImageUrl)),
            _cursor.isNull(_cursorIndexOfLogoImageUrl) ? null : new Image(_cursor.getString(_cursorIndexOfLogoImageUrl)));
        // match_count is read as an int alongside the program; for findById it is always 0.
        _result.add(new MatchedPartnerProgram(_program, _cursor.getInt(_cursorIndexOfMatchCount)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
