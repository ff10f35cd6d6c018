/*
 * Stores CourseV3 entities in the course_v3 table and reads course rows, favorites, tag matches
 * and speaker names from course_v3, course_view and related tables of a Room database. The
 * constructor builds three statement adapters once, for insert, delete and update, and the bulk
 * write methods run them inside a database transaction so a list is written all together or not at
 * all. Every read follows the same path: acquire a pooled RoomSQLiteQuery, bind arguments by
 * 1-based position, look up the column indexes by name, walk the cursor into objects, then close
 * the cursor and release the statement in a finally block. The Observable methods hand that read
 * to RxRoom, which runs it again whenever one of the listed tables is reported as changed. The
 * tag-matching queries build their SQL at call time because each IN list needs one placeholder per
 * element of the passed set.
 */
package course.dao;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.StringUtil;
import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RxRoom;

import de.raldarel.android.db.entity.v3.CourseV3;

import content.BrandingLogo;
import content.Favorite2.CourseFavorite;
import content.MatchedCourse;

import de.raldarel.android.db.view.CourseView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import converter.DateConverter;

/**
 * Concrete subclass of CourseDao that holds the full SQL for every read and write override; the
 * two methods that wrap super calls keep their logic in CourseDao and only add a transaction
 * around it.
 */
public final class CourseDaoImpl extends CourseDao {
  /**
   * The single database handle shared by all three adapters, every transaction and every query in
   * this class; the adapters are bound to this same instance, so their writes join the
   * transactions opened on it.
   */
  private final RoomDatabase db;

  /**
   * Adapter for the INSERT OR IGNORE statement, so an entity whose row would break a uniqueness or
   * key constraint is skipped silently instead of replacing the stored row or throwing.
   */
  private final EntityInsertionAdapter<CourseV3> courseInsertionAdapter;

  /**
   * Adapter for deleting by the _id column only; none of the other entity fields take part in
   * choosing the row.
   */
  private final EntityDeletionOrUpdateAdapter<CourseV3> courseDeletionAdapter;

  /**
   * Adapter that rewrites every column of the row whose _id matches the entity; UPDATE OR ABORT
   * makes a constraint violation throw and undo that statement.
   */
  private final EntityDeletionOrUpdateAdapter<CourseV3> courseUpdateAdapter;

  /**
   * Creates the three adapters against the given database; each holds only its SQL text and a bind
   * method, and nothing runs until one of the write methods calls it.
   */
  public CourseDaoImpl(RoomDatabase db) {
    this.db = db;
    this.courseInsertionAdapter = new EntityInsertionAdapter<CourseV3>(db) {
      @Override
      public String createQuery() {
        // The placeholder order here fixes the parameter positions used by bind below; nullif(?,
        // 0) stores NULL instead of 0 in _id, so an entity whose _id is still 0 is inserted with a
        // NULL key, which an INTEGER PRIMARY KEY column replaces with a new rowid, while any
        // nonzero _id is inserted as given.
        return "INSERT OR IGNORE INTO `course_v3` (`_id`,`id`,`content_group_id`,`name`,`short_description`,`description`,`sort_index`,`color`,`content_type`,`image_url`,`course_topic_id`,`speaker_name`,`branding_logo_url`,`branding_logo_checksum`,`locked_progress`,`session_lock_interval`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, CourseV3 entity) {
        // _id is a primitive long, so it is bound without a null check; a value of 0 is turned
        // into NULL by the nullif in the SQL, not here.
        statement.bindLong(1, entity.get_id());
        // Every nullable text field is bound with bindNull when absent and bindString otherwise,
        // which is how a null Java field becomes SQL NULL in the row.
        if (entity.getId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getId());
        }
        if (entity.getContentGroupId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getContentGroupId());
        }
        if (entity.getName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getName());
        }
        if (entity.getShortDescription() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getShortDescription());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getDescription());
        }
        // sort_index comes from a primitive int and is always bound as a number.
        statement.bindLong(7, entity.getSortIndex());
        if (entity.getColor() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getColor());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getContentType());
        }
        if (entity.getImageUrl() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getImageUrl());
        }
        if (entity.getCourseTopicId() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getCourseTopicId());
        }
        if (entity.getSpeakerName() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getSpeakerName());
        }
        if (entity.getBrandingLogoUrl() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getBrandingLogoUrl());
        }
        if (entity.getBrandingLogoChecksum() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getBrandingLogoChecksum());
        }
        // The boolean is stored as 1 or 0; the readers in this class turn any nonzero stored value
        // back into true.
        final int _tmp = entity.getLockedProgress() ? 1 : 0;
        statement.bindLong(15, _tmp);
        // The session lock interval is a boxed Integer, so it can be null and is then stored as
        // NULL; the readers map NULL back to a null Integer rather than 0.
        if (entity.getSessionLockInterval() == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, entity.getSessionLockInterval());
        }
      }
    };
    this.courseDeletionAdapter = new EntityDeletionOrUpdateAdapter<CourseV3>(db) {
      @Override
      public String createQuery() {
        // The single placeholder is the _id of the entity passed to handleMultiple; a row is
        // removed whenever its _id matches, whatever the other fields of the passed entity hold.
        return "DELETE FROM `course_v3` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, CourseV3 entity) {
        // Only the key is bound, so a stale copy of an entity still deletes the current stored row
        // with the same _id.
        statement.bindLong(1, entity.get_id());
      }
    };
    this.courseUpdateAdapter = new EntityDeletionOrUpdateAdapter<CourseV3>(db) {
      @Override
      public String createQuery() {
        // Position 1 writes _id and position 17 selects the row by _id; both are bound from the
        // same value, so the key of the row never changes through this statement.
        return "UPDATE OR ABORT `course_v3` SET `_id` = ?,`id` = ?,`content_group_id` = ?,`name` = ?,`short_description` = ?,`description` = ?,`sort_index` = ?,`color` = ?,`content_type` = ?,`image_url` = ?,`course_topic_id` = ?,`speaker_name` = ?,`branding_logo_url` = ?,`branding_logo_checksum` = ?,`locked_progress` = ?,`session_lock_interval` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, CourseV3 entity) {
        // Positions 1 to 16 follow the SET list, the same order as the insert binding above, so
        // both bind bodies must change together if a column is added.
        statement.bindLong(1, entity.get_id());
        if (entity.getId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getId());
        }
        if (entity.getContentGroupId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getContentGroupId());
        }
        if (entity.getName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getName());
        }
        if (entity.getShortDescription() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getShortDescription());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getDescription());
        }
        statement.bindLong(7, entity.getSortIndex());
        if (entity.getColor() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getColor());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getContentType());
        }
        if (entity.getImageUrl() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getImageUrl());
        }
        if (entity.getCourseTopicId() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getCourseTopicId());
        }
        if (entity.getSpeakerName() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getSpeakerName());
        }
        if (entity.getBrandingLogoUrl() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getBrandingLogoUrl());
        }
        if (entity.getBrandingLogoChecksum() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getBrandingLogoChecksum());
        }
        final int _tmp = entity.getLockedProgress() ? 1 : 0;
        statement.bindLong(15, _tmp);
        if (entity.getSessionLockInterval() == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, entity.getSessionLockInterval());
        }
        // The WHERE key is bound last, as position 17; an entity whose _id matches no stored row
        // updates nothing and raises no error.
        statement.bindLong(17, entity.get_id());
      }
    };
  }

  /**
   * Returns an empty list, so this DAO declares no extra classes it needs from the database setup.
   */
  public static List<Class<?>> getRequiredClasses() {
    return Collections.emptyList();
  }

  /**
   * Deletes each entity of the list by its _id inside one transaction; an empty list opens and
   * commits a transaction that changes nothing.
   */
  @Override
  public void deleteAll(List<? extends CourseV3> list) {
    // Guards against being called from inside a suspending transaction, where this blocking call
    // is not allowed.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Runs the prepared delete once per element; if one throws, the success mark below is
      // skipped and endTransaction rolls back deletes already done for earlier elements.
      courseDeletionAdapter.handleMultiple(list);
      // Marks the transaction for commit; it is reached only when every element was handled
      // without an exception.
      db.setTransactionSuccessful();
    } finally {
      // Ends the transaction in every case: it commits when the success mark was set and rolls
      // back otherwise, so the transaction can never stay open after an exception.
      db.endTransaction();
    }
  }

  /**
   * Inserts every entity of the list inside one transaction; entities skipped by OR IGNORE do not
   * fail the batch, so a list of 5 with 2 conflicting keys stores 3 rows and commits.
   */
  @Override
  public void insertAll(List<? extends CourseV3> list) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Runs the insert statement once per entity in list order; an exception other than an
      // ignored conflict skips the success mark and rolls back the whole list.
      courseInsertionAdapter.insert(list);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Updates every entity by _id inside one transaction; an entity with no stored row is passed
   * over without error, while a constraint failure aborts and rolls back the whole list.
   */
  @Override
  public void updateAll(List<? extends CourseV3> list) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      courseUpdateAdapter.handleMultiple(list);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  // Runs the base implementation inside a single transaction.
  @Override
  public void replaceCourses(List<? extends CourseV3> courses, List<? extends CourseV3> coursesToRemove) {
    // Opens the transaction before the base logic runs, so database writes made through this same
    // db handle while it runs share this one transaction.
    db.beginTransaction();
    try {
      // If the base call throws, the success mark is skipped and endTransaction rolls back every
      // write it made, so courses are never left half replaced.
      super.replaceCourses(courses, coursesToRemove);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Reads every row of course_v3 into CourseV3 objects; there is no ORDER BY, so the list follows
   * whatever order SQLite returns the rows in, and an empty table gives an empty list.
   */
  @Override
  public List<CourseV3> getAllCourses() {
    final String _sql = "SELECT * FROM course_v3";
    // Acquires a pooled statement with zero bind arguments; it must be released in the finally
    // block, or the pool entry stays taken.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    // Runs the query on the same database; false means the cursor is used directly instead of
    // being copied first, and no cancellation signal is passed.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Resolves each column index by name once before the loop; getColumnIndexOrThrow throws when
      // a column is absent, so a renamed column fails here instead of reading data from the wrong
      // index.
      final int _cursorIndexOfRowNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContentGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_group_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfShortDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "short_description");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfSortIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_index");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
      final int _cursorIndexOfCourseTopicId = CursorUtil.getColumnIndexOrThrow(_cursor, "course_topic_id");
      final int _cursorIndexOfSpeakerName = CursorUtil.getColumnIndexOrThrow(_cursor, "speaker_name");
      final int _cursorIndexOfBrandingLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "branding_logo_url");
      final int _cursorIndexOfBrandingLogoChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "branding_logo_checksum");
      final int _cursorIndexOfLockedProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "locked_progress");
      final int _cursorIndexOfSessionLockInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "session_lock_interval");
      // Sizes the list from the cursor's row count so the loop below adds items without growing
      // the backing array.
      final List<CourseV3> _result = new ArrayList<CourseV3>(_cursor.getCount());
      // moveToNext starts before the first row, so an empty result skips the loop and returns an
      // empty list.
      while (_cursor.moveToNext()) {
        final CourseV3 _item;
        final long _tmpRowNumber;
        // _id is read as a plain long with no null check, matching the primitive field it fills.
        _tmpRowNumber = _cursor.getLong(_cursorIndexOfRowNumber);
        final String _tmpId;
        // Text columns are tested with isNull first, so a stored NULL becomes a null field instead
        // of going through getString.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpContentGroupId;
        if (_cursor.isNull(_cursorIndexOfContentGroupId)) {
          _tmpContentGroupId = null;
        } else {
          _tmpContentGroupId = _cursor.getString(_cursorIndexOfContentGroupId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpShortDescription;
        if (_cursor.isNull(_cursorIndexOfShortDescription)) {
          _tmpShortDescription = null;
        } else {
          _tmpShortDescription = _cursor.getString(_cursorIndexOfShortDescription);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final int _tmpSortIndex;
        // sort_index is read as an int with no null check, matching the primitive int field.
        _tmpSortIndex = _cursor.getInt(_cursorIndexOfSortIndex);
        final String _tmpColor;
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _tmpColor = null;
        } else {
          _tmpColor = _cursor.getString(_cursorIndexOfColor);
        }
        final String _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        }
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        final String _tmpCourseTopicId;
        if (_cursor.isNull(_cursorIndexOfCourseTopicId)) {
          _tmpCourseTopicId = null;
        } else {
          _tmpCourseTopicId = _cursor.getString(_cursorIndexOfCourseTopicId);
        }
        final String _tmpSpeakerName;
        if (_cursor.isNull(_cursorIndexOfSpeakerName)) {
          _tmpSpeakerName = null;
        } else {
          _tmpSpeakerName = _cursor.getString(_cursorIndexOfSpeakerName);
        }
        final String _tmpBrandingLogoUrl;
        if (_cursor.isNull(_cursorIndexOfBrandingLogoUrl)) {
          _tmpBrandingLogoUrl = null;
        } else {
          _tmpBrandingLogoUrl = _cursor.getString(_cursorIndexOfBrandingLogoUrl);
        }
        final String _tmpBrandingLogoChecksum;
        if (_cursor.isNull(_cursorIndexOfBrandingLogoChecksum)) {
          _tmpBrandingLogoChecksum = null;
        } else {
          _tmpBrandingLogoChecksum = _cursor.getString(_cursorIndexOfBrandingLogoChecksum);
        }
        final boolean _tmpLockedProgress;
        final int _tmp;
        // locked_progress is read as an int and turned into a boolean: 0 gives false and any other
        // value, for example 1 or 2, gives true.
        _tmp = _cursor.getInt(_cursorIndexOfLockedProgress);
        _tmpLockedProgress = _tmp != 0;
        final Integer _tmpSessionLockInterval;
        // The interval stays null for a stored NULL; otherwise it is boxed from getInt.
        if (_cursor.isNull(_cursorIndexOfSessionLockInterval)) {
          _tmpSessionLockInterval = null;
        } else {
          _tmpSessionLockInterval = _cursor.getInt(_cursorIndexOfSessionLockInterval);
        }
        // Arguments follow the CourseV3 constructor order; many of them are Strings, so swapping
        // two would compile and still put values in the wrong fields.
        _item = new CourseV3(_tmpRowNumber,_tmpId,_tmpContentGroupId,_tmpName,_tmpShortDescription,_tmpDescription,_tmpSortIndex,_tmpColor,_tmpContentType,_tmpImageUrl,_tmpCourseTopicId,_tmpSpeakerName,_tmpBrandingLogoUrl,_tmpBrandingLogoChecksum,_tmpLockedProgress,_tmpSessionLockInterval);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor before releasing the statement; both run in finally so an exception
      // while mapping a row still frees them.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists every course from course_view that has at least one active favorite, paired with the
   * time of its newest such favorite.
   */
  @Override
  public List<CourseFavorite> getFavoriteCourses() {
    // For each course row, the correlated subquery picks the newest created_at among favorite rows
    // for this course id whose content_type is 'Course' and whose status is 'Active'; a course
    // with no such row gets NULL, and the outer WHERE, which may use the alias in SQLite, drops
    // it. Example: favorites at t1 Active, t2 Inactive, t3 Active give t3; a course whose
    // favorites are all Inactive is left out.
    final String _sql = "\n"
            + "        SELECT\n"
            + "            *,\n"
            + "            (\n"
            + "                SELECT created_at\n"
            + "                FROM favorite\n"
            + "                WHERE\n"
            + "                    content_id IS course.id\n"
            + "                    AND content_type IS 'Course'\n"
            + "                    AND status IS 'Active'\n"
            + "                ORDER BY created_at DESC\n"
            + "                LIMIT 1\n"
            + "            ) AS favorited_at\n"
            + "        FROM course_view AS course\n"
            + "        WHERE favorited_at IS NOT NULL\n"
            + "        ";
    // The SQL has no placeholders, so the statement is acquired with zero arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // These names are the columns of course_view, for example title and is_favorite, not the
      // course_v3 columns read by getAllCourses, so the mapping differs from the CourseV3 readers.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContentGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_group_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSpeakerName = CursorUtil.getColumnIndexOrThrow(_cursor, "speaker_name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfBrandingLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "branding_logo_url");
      final int _cursorIndexOfBrandingLogoChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "branding_logo_checksum");
      final int _cursorIndexOfIsProgressLockable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_progress_lockable");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
      // favorited_at is the alias built by the subquery; it exists only in this result, not in
      // course_view.
      final int _cursorIndexOfFavoritedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "favorited_at");
      final List<CourseFavorite> _result = new ArrayList<CourseFavorite>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CourseFavorite _item;
        final CourseView _tmpContent;
        // A CourseView is built only when at least one of its eleven columns is non-null; a row
        // where all of them are NULL yields a null content in the CourseFavorite instead of an
        // object full of nulls.
        if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfContentGroupId) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfSpeakerName) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfColor) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfIsProgressLockable) && _cursor.isNull(_cursorIndexOfIsFavorite) && _cursor.isNull(_cursorIndexOfBrandingLogoUrl) && _cursor.isNull(_cursorIndexOfBrandingLogoChecksum))) {
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpContentGroupId;
          if (_cursor.isNull(_cursorIndexOfContentGroupId)) {
            _tmpContentGroupId = null;
          } else {
            _tmpContentGroupId = _cursor.getString(_cursorIndexOfContentGroupId);
          }
          final String _tmpTitle;
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          final String _tmpSpeakerName;
          if (_cursor.isNull(_cursorIndexOfSpeakerName)) {
            _tmpSpeakerName = null;
          } else {
            _tmpSpeakerName = _cursor.getString(_cursorIndexOfSpeakerName);
          }
          final String _tmpDescription;
          if (_cursor.isNull(_cursorIndexOfDescription)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
          }
          final String _tmpColor;
          if (_cursor.isNull(_cursorIndexOfColor)) {
            _tmpColor = null;
          } else {
            _tmpColor = _cursor.getString(_cursorIndexOfColor);
          }
          final String _tmpContentType;
          if (_cursor.isNull(_cursorIndexOfContentType)) {
            _tmpContentType = null;
          } else {
            _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
          }
          final boolean _tmpIsProgressLockable;
          final int _tmp;
          // Both flags come back as integers and become booleans by the rule 0 is false, anything
          // else is true.
          _tmp = _cursor.getInt(_cursorIndexOfIsProgressLockable);
          _tmpIsProgressLockable = _tmp != 0;
          final boolean _tmpIsFavorite;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsFavorite);
          _tmpIsFavorite = _tmp_1 != 0;
          final BrandingLogo _tmpBrandingLogo;
          // A BrandingLogo is created when either the url or the checksum is present, so url set
          // with checksum NULL gives a BrandingLogo whose checksum is null, and both NULL gives no
          // logo at all.
          if (! (_cursor.isNull(_cursorIndexOfBrandingLogoUrl) && _cursor.isNull(_cursorIndexOfBrandingLogoChecksum))) {
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfBrandingLogoUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfBrandingLogoUrl);
            }
            final String _tmpChecksum;
            if (_cursor.isNull(_cursorIndexOfBrandingLogoChecksum)) {
              _tmpChecksum = null;
            } else {
              _tmpChecksum = _cursor.getString(_cursorIndexOfBrandingLogoChecksum);
            }
            _tmpBrandingLogo = new BrandingLogo(_tmpUrl,_tmpChecksum);
          } else {
            _tmpBrandingLogo = null;
          }
          // The constructor takes the logo after content_type and before the two flags, an order
          // different from the column order of the cursor.
          _tmpContent = new CourseView(_tmpId,_tmpContentGroupId,_tmpTitle,_tmpSpeakerName,_tmpDescription,_tmpColor,_tmpContentType,_tmpBrandingLogo,_tmpIsProgressLockable,_tmpIsFavorite);
        } else  {
          _tmpContent = null;
        }
        final Date _tmpFavoritedAt;
        final long _tmp_2;
        // The outer WHERE keeps only rows whose favorited_at is not NULL, so every value read here
        // is a real stored timestamp, turned into a Date by DateConverter.toDate.
        _tmp_2 = _cursor.getLong(_cursorIndexOfFavoritedAt);
        _tmpFavoritedAt = DateConverter.toDate(_tmp_2);
        // Each result pairs the mapped course with its newest active favorite time; the list has
        // no ORDER BY, so it is not sorted by that time.
        _item = new CourseFavorite(_tmpContent,_tmpFavoritedAt);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the course whose id equals the argument, or null when none exists; with several rows
   * sharing the id, ORDER BY sort_index makes the one with the lowest sort_index win.
   */
  @Override
  public CourseV3 findCourseById(String id) {
    final String _sql = "SELECT * FROM course_v3 WHERE id = ? ORDER BY sort_index";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null id is bound as NULL, and id = NULL is never true in SQL, so findCourseById(null)
    // always returns null rather than a course with a null id.
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfRowNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContentGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_group_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfShortDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "short_description");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfSortIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_index");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
      final int _cursorIndexOfCourseTopicId = CursorUtil.getColumnIndexOrThrow(_cursor, "course_topic_id");
      final int _cursorIndexOfSpeakerName = CursorUtil.getColumnIndexOrThrow(_cursor, "speaker_name");
      final int _cursorIndexOfBrandingLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "branding_logo_url");
      final int _cursorIndexOfBrandingLogoChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "branding_logo_checksum");
      final int _cursorIndexOfLockedProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "locked_progress");
      final int _cursorIndexOfSessionLockInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "session_lock_interval");
      final CourseV3 _result;
      // Only the first row is read; any other rows with the same id are ignored.
      if (_cursor.moveToFirst()) {
        final long _tmpRowNumber;
        _tmpRowNumber = _cursor.getLong(_cursorIndexOfRowNumber);
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpContentGroupId;
        if (_cursor.isNull(_cursorIndexOfContentGroupId)) {
          _tmpContentGroupId = null;
        } else {
          _tmpContentGroupId = _cursor.getString(_cursorIndexOfContentGroupId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpShortDescription;
        if (_cursor.isNull(_cursorIndexOfShortDescription)) {
          _tmpShortDescription = null;
        } else {
          _tmpShortDescription = _cursor.getString(_cursorIndexOfShortDescription);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final int _tmpSortIndex;
        _tmpSortIndex = _cursor.getInt(_cursorIndexOfSortIndex);
        final String _tmpColor;
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _tmpColor = null;
        } else {
          _tmpColor = _cursor.getString(_cursorIndexOfColor);
        }
        final String _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        }
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        final String _tmpCourseTopicId;
        if (_cursor.isNull(_cursorIndexOfCourseTopicId)) {
          _tmpCourseTopicId = null;
        } else {
          _tmpCourseTopicId = _cursor.getString(_cursorIndexOfCourseTopicId);
        }
        final String _tmpSpeakerName;
        if (_cursor.isNull(_cursorIndexOfSpeakerName)) {
          _tmpSpeakerName = null;
        } else {
          _tmpSpeakerName = _cursor.getString(_cursorIndexOfSpeakerName);
        }
        final String _tmpBrandingLogoUrl;
        if (_cursor.isNull(_cursorIndexOfBrandingLogoUrl)) {
          _tmpBrandingLogoUrl = null;
        } else {
          _tmpBrandingLogoUrl = _cursor.getString(_cursorIndexOfBrandingLogoUrl);
        }
        final String _tmpBrandingLogoChecksum;
        if (_cursor.isNull(_cursorIndexOfBrandingLogoChecksum)) {
          _tmpBrandingLogoChecksum = null;
        } else {
          _tmpBrandingLogoChecksum = _cursor.getString(_cursorIndexOfBrandingLogoChecksum);
        }
        final boolean _tmpLockedProgress;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfLockedProgress);
        _tmpLockedProgress = _tmp != 0;
        final Integer _tmpSessionLockInterval;
        if (_cursor.isNull(_cursorIndexOfSessionLockInterval)) {
          _tmpSessionLockInterval = null;
        } else {
          _tmpSessionLockInterval = _cursor.getInt(_cursorIndexOfSessionLockInterval);
        }
        _result = new CourseV3(_tmpRowNumber,_tmpId,_tmpContentGroupId,_tmpName,_tmpShortDescription,_tmpDescription,_tmpSortIndex,_tmpColor,_tmpContentType,_tmpImageUrl,_tmpCourseTopicId,_tmpSpeakerName,_tmpBrandingLogoUrl,_tmpBrandingLogoChecksum,_tmpLockedProgress,_tmpSessionLockInterval);
      } else {
        // No matching row leaves the result null, which the caller receives directly.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Emits the id of a course in the same content group as the given course, preferring one whose
   * speaker matches the user's default speaker and otherwise taking the group member with the
   * lowest speaker_name.
   */
  @Override
  public Observable<List<String>> observeSuggestedCourseIds(String courseId) {
    // COALESCE returns the first subquery when it finds a course and falls back to the second; the
    // content_group_id IS NOT NULL guard stops IS from pairing courses that both have a NULL
    // group. The SELECT has no FROM, so it always yields exactly one row, and the emitted list
    // always has one element, which is null when the given course is unknown or has no group. The
    // given course itself is not excluded, so it can be returned as its own suggestion. With no
    // user row, the default speaker subquery is NULL and IS then matches courses whose
    // speaker_name is NULL.
    final String _sql = "\n"
        + "        SELECT COALESCE(\n"
        + "            (\n"
        + "                SELECT id\n"
        + "                FROM course_v3\n"
        + "                WHERE\n"
        + "                    content_group_id IS NOT NULL\n"
        + "                    AND content_group_id IS (SELECT content_group_id FROM course_v3 WHERE id IS ?)\n"
        + "                    AND speaker_name IS (SELECT default_speaker_name FROM user)\n"
        + "                LIMIT 1\n"
        + "            ),\n"
        + "            (\n"
        + "                SELECT id\n"
        + "                FROM course_v3\n"
        + "                WHERE\n"
        + "                    content_group_id IS NOT NULL\n"
        + "                    AND content_group_id IS (SELECT content_group_id FROM course_v3 WHERE id IS ?)\n"
        + "                ORDER BY speaker_name\n"
        + "                LIMIT 1\n"
        + "            )\n"
        + "        )\n"
        + "        ";
    // Two placeholders, one per subquery, both taking the same course id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // The same id is bound at positions 1 and 2 so that both subqueries look up the same content
    // group.
    if (courseId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, courseId);
    }
    if (courseId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, courseId);
    }
    // RxRoom runs the callable and runs it again whenever course_v3 or user is reported changed,
    // because the result depends on both the courses and the user's default speaker.
    return RxRoom.createObservable(db, false, new String[]{"course_v3","user"}, new Callable<List<String>>() {
      @Override
      public List<String> call() {
        // Each run opens and closes its own cursor, but reuses the bound statement, which must
        // stay alive for later runs and so is not released here.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _item;
            // The single column can be NULL when neither subquery found a course, so the item is
            // added as null instead of being skipped.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getString(0);
            }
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

  /**
   * Returns the course_view row for the given id, or null when there is none; a null id binds NULL
   * and, with =, matches nothing.
   */
  @Override
  public CourseView getCourseView(String id) {
    final String _sql = "SELECT * FROM course_view WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // The column set matches the CourseView readers used by the favorite and tag queries, but
      // here every row is known to exist, so there is no all-columns-null check before building
      // the view.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContentGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_group_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSpeakerName = CursorUtil.getColumnIndexOrThrow(_cursor, "speaker_name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfBrandingLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "branding_logo_url");
      final int _cursorIndexOfBrandingLogoChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "branding_logo_checksum");
      final int _cursorIndexOfIsProgressLockable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_progress_lockable");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
      final CourseView _result;
      if (_cursor.moveToFirst()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpContentGroupId;
        if (_cursor.isNull(_cursorIndexOfContentGroupId)) {
          _tmpContentGroupId = null;
        } else {
          _tmpContentGroupId = _cursor.getString(_cursorIndexOfContentGroupId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpSpeakerName;
        if (_cursor.isNull(_cursorIndexOfSpeakerName)) {
          _tmpSpeakerName = null;
        } else {
          _tmpSpeakerName = _cursor.getString(_cursorIndexOfSpeakerName);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final String _tmpColor;
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _tmpColor = null;
        } else {
          _tmpColor = _cursor.getString(_cursorIndexOfColor);
        }
        final String _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        }
        final boolean _tmpIsProgressLockable;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsProgressLockable);
        _tmpIsProgressLockable = _tmp != 0;
        final boolean _tmpIsFavorite;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFavorite);
        _tmpIsFavorite = _tmp_1 != 0;
        final BrandingLogo _tmpBrandingLogo;
        // Same logo rule as elsewhere: the logo exists when at least one of url and checksum is
        // stored.
        if (! (_cursor.isNull(_cursorIndexOfBrandingLogoUrl) && _cursor.isNull(_cursorIndexOfBrandingLogoChecksum))) {
          final String _tmpUrl;
          if (_cursor.isNull(_cursorIndexOfBrandingLogoUrl)) {
            _tmpUrl = null;
          } else {
            _tmpUrl = _cursor.getString(_cursorIndexOfBrandingLogoUrl);
          }
          final String _tmpChecksum;
          if (_cursor.isNull(_cursorIndexOfBrandingLogoChecksum)) {
            _tmpChecksum = null;
          } else {
            _tmpChecksum = _cursor.getString(_cursorIndexOfBrandingLogoChecksum);
          }
          _tmpBrandingLogo = new BrandingLogo(_tmpUrl,_tmpChecksum);
        } else {
          _tmpBrandingLogo = null;
        }
        _result = new CourseView(_tmpId,_tmpContentGroupId,_tmpTitle,_tmpSpeakerName,_tmpDescription,_tmpColor,_tmpContentType,_tmpBrandingLogo,_tmpIsProgressLockable,_tmpIsFavorite);
      } else {
        // No row leaves the result null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Emits the course_view row for the id each time Room reports a change under the name
   * course_view; the query and mapping are the same as getCourseView.
   */
  @Override
  public Observable<CourseView> observeCourseView(String id) {
    final String _sql = "SELECT * FROM course_view WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    // When call() returns null because the id has no row, RxRoom wraps the result in a Maybe that
    // completes empty, so that run produces no emission instead of a null item.
    return RxRoom.createObservable(db, false, new String[]{"course_view"}, new Callable<CourseView>() {
      @Override
      public CourseView call() {
        // Each run reopens the cursor on the statement bound once above, so the id is fixed for
        // the life of the observable.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfContentGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_group_id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfSpeakerName = CursorUtil.getColumnIndexOrThrow(_cursor, "speaker_name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
          final int _cursorIndexOfBrandingLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "branding_logo_url");
          final int _cursorIndexOfBrandingLogoChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "branding_logo_checksum");
          final int _cursorIndexOfIsProgressLockable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_progress_lockable");
          final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
          final CourseView _result;
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpContentGroupId;
            if (_cursor.isNull(_cursorIndexOfContentGroupId)) {
              _tmpContentGroupId = null;
            } else {
              _tmpContentGroupId = _cursor.getString(_cursorIndexOfContentGroupId);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpSpeakerName;
            if (_cursor.isNull(_cursorIndexOfSpeakerName)) {
              _tmpSpeakerName = null;
            } else {
              _tmpSpeakerName = _cursor.getString(_cursorIndexOfSpeakerName);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpColor;
            if (_cursor.isNull(_cursorIndexOfColor)) {
              _tmpColor = null;
            } else {
              _tmpColor = _cursor.getString(_cursorIndexOfColor);
            }
            final String _tmpContentType;
            if (_cursor.isNull(_cursorIndexOfContentType)) {
              _tmpContentType = null;
            } else {
              _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
            }
            final boolean _tmpIsProgressLockable;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsProgressLockable);
            _tmpIsProgressLockable = _tmp != 0;
            final boolean _tmpIsFavorite;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsFavorite);
            _tmpIsFavorite = _tmp_1 != 0;
            final BrandingLogo _tmpBrandingLogo;
            if (! (_cursor.isNull(_cursorIndexOfBrandingLogoUrl) && _cursor.isNull(_cursorIndexOfBrandingLogoChecksum))) {
              final String _tmpUrl;
              if (_cursor.isNull(_cursorIndexOfBrandingLogoUrl)) {
                _tmpUrl = null;
              } else {
                _tmpUrl = _cursor.getString(_cursorIndexOfBrandingLogoUrl);
              }
              final String _tmpChecksum;
              if (_cursor.isNull(_cursorIndexOfBrandingLogoChecksum)) {
                _tmpChecksum = null;
              } else {
                _tmpChecksum = _cursor.getString(_cursorIndexOfBrandingLogoChecksum);
              }
              _tmpBrandingLogo = new BrandingLogo(_tmpUrl,_tmpChecksum);
            } else {
              _tmpBrandingLogo = null;
            }
            _result = new CourseView(_tmpId,_tmpContentGroupId,_tmpTitle,_tmpSpeakerName,_tmpDescription,_tmpColor,_tmpContentType,_tmpBrandingLogo,_tmpIsProgressLockable,_tmpIsFavorite);
          } else {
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

  /**
   * Lists favorited courses whose meditations together carry exactly count distinct tags from
   * tagIds, each paired with its newest active favorite time.
   */
  @Override
  public List<CourseFavorite> findFavoritesByTagCount(Set<String> tagIds, int count) {
    // Builds the SQL text at call time because the IN list needs as many placeholders as tagIds
    // has elements; the favorite subquery part is the same as in getFavoriteCourses.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("        SELECT");
    _stringBuilder.append("\n");
    _stringBuilder.append("            *,");
    _stringBuilder.append("\n");
    _stringBuilder.append("            (");
    _stringBuilder.append("\n");
    _stringBuilder.append("                SELECT created_at");
    _stringBuilder.append("\n");
    _stringBuilder.append("                FROM favorite");
    _stringBuilder.append("\n");
    _stringBuilder.append("                WHERE");
    _stringBuilder.append("\n");
    _stringBuilder.append("                    content_id IS course.id");
    _stringBuilder.append("\n");
    _stringBuilder.append("                    AND content_type IS 'Course'");
    _stringBuilder.append("\n");
    _stringBuilder.append("                    AND status IS 'Active'");
    _stringBuilder.append("\n");
    _stringBuilder.append("                ORDER BY created_at DESC");
    _stringBuilder.append("\n");
    _stringBuilder.append("                LIMIT 1");
    _stringBuilder.append("\n");
    _stringBuilder.append("            ) AS favorited_at");
    _stringBuilder.append("\n");
    _stringBuilder.append("        FROM course_view AS course");
    _stringBuilder.append("\n");
    _stringBuilder.append("        WHERE");
    _stringBuilder.append("\n");
    _stringBuilder.append("            favorited_at IS NOT NULL");
    _stringBuilder.append("\n");
    // The second condition counts distinct tag ids from tagIds attached to the course's
    // meditations through content_meditation and content_tag rows of type 'Meditation', and
    // compares that count with the last parameter by exact equality. Example: tagIds {a, b, c} and
    // count 2 keep a course whose meditations carry a and b, however many times, and drop one that
    // carries all three.
    _stringBuilder.append("            AND (");
    _stringBuilder.append("\n");
    _stringBuilder.append("                SELECT COUNT(DISTINCT content_tag.tag_id)");
    _stringBuilder.append("\n");
    _stringBuilder.append("                FROM content_meditation");
    _stringBuilder.append("\n");
    _stringBuilder.append("                INNER JOIN content_tag ON content_meditation.id IS content_tag.content_id");
    _stringBuilder.append("\n");
    _stringBuilder.append("                AND content_tag.content_type IS 'Meditation'");
    _stringBuilder.append("\n");
    _stringBuilder.append("                WHERE");
    _stringBuilder.append("\n");
    _stringBuilder.append("                    content_meditation.course_id IS course.id");
    _stringBuilder.append("\n");
    _stringBuilder.append("                    AND content_tag.tag_id IN (");
    // One placeholder is appended per element; SQLite accepts an empty IN list, so an empty set
    // counts 0 matches and only count 0 keeps courses.
    final int _inputSize = tagIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("            ) IS ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("        ");
    final String _sql = _stringBuilder.toString();
    // Arguments are the tag ids followed by the count, so three tags need four bindings with the
    // count at position 4.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Tags are bound in the set's iteration order; the order does not change the result, since IN
    // ignores position.
    for (String _item : tagIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The count always goes right after the last tag id, the position of the final question mark
    // appended after the IN list.
    _argIndex = 1 + _inputSize;
    _statement.bindLong(_argIndex, count);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContentGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_group_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSpeakerName = CursorUtil.getColumnIndexOrThrow(_cursor, "speaker_name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfBrandingLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "branding_logo_url");
      final int _cursorIndexOfBrandingLogoChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "branding_logo_checksum");
      final int _cursorIndexOfIsProgressLockable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_progress_lockable");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
      final int _cursorIndexOfFavoritedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "favorited_at");
      final List<CourseFavorite> _result = new ArrayList<CourseFavorite>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CourseFavorite _item_1;
        final CourseView _tmpContent;
        // Same all-columns-null rule as getFavoriteCourses: a row with every course_view column
        // NULL gives a null content.
        if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfContentGroupId) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfSpeakerName) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfColor) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfIsProgressLockable) && _cursor.isNull(_cursorIndexOfIsFavorite) && _cursor.isNull(_cursorIndexOfBrandingLogoUrl) && _cursor.isNull(_cursorIndexOfBrandingLogoChecksum))) {
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpContentGroupId;
          if (_cursor.isNull(_cursorIndexOfContentGroupId)) {
            _tmpContentGroupId = null;
          } else {
            _tmpContentGroupId = _cursor.getString(_cursorIndexOfContentGroupId);
          }
          final String _tmpTitle;
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          final String _tmpSpeakerName;
          if (_cursor.isNull(_cursorIndexOfSpeakerName)) {
            _tmpSpeakerName = null;
          } else {
            _tmpSpeakerName = _cursor.getString(_cursorIndexOfSpeakerName);
          }
          final String _tmpDescription;
          if (_cursor.isNull(_cursorIndexOfDescription)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
          }
          final String _tmpColor;
          if (_cursor.isNull(_cursorIndexOfColor)) {
            _tmpColor = null;
          } else {
            _tmpColor = _cursor.getString(_cursorIndexOfColor);
          }
          final String _tmpContentType;
          if (_cursor.isNull(_cursorIndexOfContentType)) {
            _tmpContentType = null;
          } else {
            _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
          }
          final boolean _tmpIsProgressLockable;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsProgressLockable);
          _tmpIsProgressLockable = _tmp != 0;
          final boolean _tmpIsFavorite;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsFavorite);
          _tmpIsFavorite = _tmp_1 != 0;
          final BrandingLogo _tmpBrandingLogo;
          if (! (_cursor.isNull(_cursorIndexOfBrandingLogoUrl) && _cursor.isNull(_cursorIndexOfBrandingLogoChecksum))) {
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfBrandingLogoUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfBrandingLogoUrl);
            }
            final String _tmpChecksum;
            if (_cursor.isNull(_cursorIndexOfBrandingLogoChecksum)) {
              _tmpChecksum = null;
            } else {
              _tmpChecksum = _cursor.getString(_cursorIndexOfBrandingLogoChecksum);
            }
            _tmpBrandingLogo = new BrandingLogo(_tmpUrl,_tmpChecksum);
          } else {
            _tmpBrandingLogo = null;
          }
          _tmpContent = new CourseView(_tmpId,_tmpContentGroupId,_tmpTitle,_tmpSpeakerName,_tmpDescription,_tmpColor,_tmpContentType,_tmpBrandingLogo,_tmpIsProgressLockable,_tmpIsFavorite);
        } else  {
          _tmpContent = null;
        }
        final Date _tmpFavoritedAt;
        final long _tmp_2;
        // The outer WHERE already excludes a NULL favorited_at, so the long read here is a stored
        // value before DateConverter turns it into a Date.
        _tmp_2 = _cursor.getLong(_cursorIndexOfFavoritedAt);
        _tmpFavoritedAt = DateConverter.toDate(_tmp_2);
        _item_1 = new CourseFavorite(_tmpContent,_tmpFavoritedAt);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds courses whose meditations carry exactly tagCount distinct tags from tagIds and exactly
   * topicTagCount distinct tags from topicTagIds, returning each with its match_count.
   */
  @Override
  protected List<MatchedCourse> findCoursesByTagsAndTopics(Set<String> tagIds,
      Set<String> topicTagIds, int tagCount, int topicTagCount) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("        SELECT");
    _stringBuilder.append("\n");
    _stringBuilder.append("            course.*,");
    _stringBuilder.append("\n");
    // The join condition restricts content_tag rows to tagIds, so match_count counts only distinct
    // tags from that set; the inner joins drop any course with no meditation carrying one of them,
    // even when tagCount is 0.
    _stringBuilder.append("            COUNT(DISTINCT content_tag.tag_id) AS match_count");
    _stringBuilder.append("\n");
    _stringBuilder.append("        FROM course_view AS course");
    _stringBuilder.append("\n");
    _stringBuilder.append("        INNER JOIN meditation ON meditation.course_id = course.id");
    _stringBuilder.append("\n");
    _stringBuilder.append("        INNER JOIN content_tag ON content_tag.content_id = meditation.id");
    _stringBuilder.append("\n");
    _stringBuilder.append("        AND content_tag.tag_id IN (");
    final int _inputSize = tagIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("        AND content_tag.content_type = 'Meditation'");
    _stringBuilder.append("\n");
    // Grouping by course.id gives one result row per course, however many meditations and tag rows
    // were joined.
    _stringBuilder.append("        GROUP BY course.id");
    _stringBuilder.append("\n");
    _stringBuilder.append("        HAVING match_count = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    // This second count reads content_meditation, not the meditation table joined above, and
    // counts distinct topicTagIds tags on the course's meditations; it must equal topicTagCount
    // exactly. Example: tagIds {a, b}, tagCount 2, topicTagIds {t1, t2, t3}, topicTagCount 1 keep
    // a course whose meditations carry a, b and t2.
    _stringBuilder.append("        AND (");
    _stringBuilder.append("\n");
    _stringBuilder.append("            SELECT COUNT(DISTINCT content_tag.tag_id)");
    _stringBuilder.append("\n");
    _stringBuilder.append("            FROM content_meditation");
    _stringBuilder.append("\n");
    _stringBuilder.append("            INNER JOIN content_tag ON content_meditation.id = content_tag.content_id");
    _stringBuilder.append("\n");
    _stringBuilder.append("            AND content_tag.content_type = 'Meditation'");
    _stringBuilder.append("\n");
    _stringBuilder.append("            WHERE");
    _stringBuilder.append("\n");
    _stringBuilder.append("                content_meditation.course_id = course.id");
    _stringBuilder.append("\n");
    _stringBuilder.append("                AND content_tag.tag_id IN (");
    final int _inputSize_1 = topicTagIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("        ) = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("        ");
    final String _sql = _stringBuilder.toString();
    // The placeholders appear as tag ids, tagCount, topic tag ids, topicTagCount, so the total is
    // the two counts plus both set sizes; with 2 tags and 3 topics that is 7.
    final int _argCount = 2 + _inputSize + _inputSize_1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : tagIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // tagCount sits right after the tag ids: with 2 tags it is position 3.
    _argIndex = 1 + _inputSize;
    _statement.bindLong(_argIndex, tagCount);
    // Topic ids start one past tagCount: with 2 tags they fill positions 4, 5 and 6 when there are
    // three.
    _argIndex = 2 + _inputSize;
    for (String _item_1 : topicTagIds) {
      if (_item_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_1);
      }
      _argIndex++;
    }
    // topicTagCount takes the last position, 7 in the example above; reordering the placeholders
    // in the SQL would require moving all of these indexes.
    _argIndex = 2 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, topicTagCount);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContentGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_group_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSpeakerName = CursorUtil.getColumnIndexOrThrow(_cursor, "speaker_name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfBrandingLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "branding_logo_url");
      final int _cursorIndexOfBrandingLogoChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "branding_logo_checksum");
      final int _cursorIndexOfIsProgressLockable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_progress_lockable");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
      // match_count is the alias from the outer COUNT, the number of distinct tags from tagIds
      // found on the course.
      final int _cursorIndexOfMatchCount = CursorUtil.getColumnIndexOrThrow(_cursor, "match_count");
      final List<MatchedCourse> _result = new ArrayList<MatchedCourse>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MatchedCourse _item_2;
        final CourseView _tmpContent;
        // A course row with all view columns NULL yields a null content, but its match_count is
        // still read and kept.
        if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfContentGroupId) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfSpeakerName) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfColor) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfIsProgressLockable) && _cursor.isNull(_cursorIndexOfIsFavorite) && _cursor.isNull(_cursorIndexOfBrandingLogoUrl) && _cursor.isNull(_cursorIndexOfBrandingLogoChecksum))) {
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpContentGroupId;
          if (_cursor.isNull(_cursorIndexOfContentGroupId)) {
            _tmpContentGroupId = null;
          } else {
            _tmpContentGroupId = _cursor.getString(_cursorIndexOfContentGroupId);
          }
          final String _tmpTitle;
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          final String _tmpSpeakerName;
          if (_cursor.isNull(_cursorIndexOfSpeakerName)) {
            _tmpSpeakerName = null;
          } else {
            _tmpSpeakerName = _cursor.getString(_cursorIndexOfSpeakerName);
          }
          final String _tmpDescription;
          if (_cursor.isNull(_cursorIndexOfDescription)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
          }
          final String _tmpColor;
          if (_cursor.isNull(_cursorIndexOfColor)) {
            _tmpColor = null;
          } else {
            _tmpColor = _cursor.getString(_cursorIndexOfColor);
          }
          final String _tmpContentType;
          if (_cursor.isNull(_cursorIndexOfContentType)) {
            _tmpContentType = null;
          } else {
            _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
          }
          final boolean _tmpIsProgressLockable;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsProgressLockable);
          _tmpIsProgressLockable = _tmp != 0;
          final boolean _tmpIsFavorite;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsFavorite);
          _tmpIsFavorite = _tmp_1 != 0;
          final BrandingLogo _tmpBrandingLogo;
          if (! (_cursor.isNull(_cursorIndexOfBrandingLogoUrl) && _cursor.isNull(_cursorIndexOfBrandingLogoChecksum))) {
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfBrandingLogoUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfBrandingLogoUrl);
            }
            final String _tmpChecksum;
            if (_cursor.isNull(_cursorIndexOfBrandingLogoChecksum)) {
              _tmpChecksum = null;
            } else {
              _tmpChecksum = _cursor.getString(_cursorIndexOfBrandingLogoChecksum);
            }
            _tmpBrandingLogo = new BrandingLogo(_tmpUrl,_tmpChecksum);
          } else {
            _tmpBrandingLogo = null;
          }
          _tmpContent = new CourseView(_tmpId,_tmpContentGroupId,_tmpTitle,_tmpSpeakerName,_tmpDescription,_tmpColor,_tmpContentType,_tmpBrandingLogo,_tmpIsProgressLockable,_tmpIsFavorite);
        } else  {
          _tmpContent = null;
        }
        final int _tmpMatchCount;
        // The match count is read as an int; by the HAVING clause it always equals tagCount for
        // rows returned here.
        _tmpMatchCount = _cursor.getInt(_cursorIndexOfMatchCount);
        _item_2 = new MatchedCourse(_tmpContent,_tmpMatchCount);
        _result.add(_item_2);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds courses carrying at least one tag from tagIds and exactly topicTagCount distinct tags
   * from topicTagIds, with match_count reporting how many of tagIds each course carries.
   */
  @Override
  protected List<MatchedCourse> findCoursesByTagAndTopicMatches(Set<String> tagIds,
      Set<String> topicTagIds, int topicTagCount) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("        SELECT");
    _stringBuilder.append("\n");
    _stringBuilder.append("            course.*,");
    _stringBuilder.append("\n");
    _stringBuilder.append("            COUNT(DISTINCT content_tag.tag_id) AS match_count");
    _stringBuilder.append("\n");
    _stringBuilder.append("        FROM course_view AS course");
    _stringBuilder.append("\n");
    _stringBuilder.append("        INNER JOIN meditation ON meditation.course_id = course.id");
    _stringBuilder.append("\n");
    _stringBuilder.append("        INNER JOIN content_tag ON content_tag.content_id = meditation.id");
    _stringBuilder.append("\n");
    _stringBuilder.append("        AND content_tag.tag_id IN (");
    final int _inputSize = tagIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("        AND content_tag.content_type = 'Meditation'");
    _stringBuilder.append("\n");
    _stringBuilder.append("        GROUP BY course.id");
    _stringBuilder.append("\n");
    // Unlike findCoursesByTagsAndTopics, HAVING puts no bound on match_count, so a course with one
    // of three tags and one with all three both pass when their topic count is right.
    _stringBuilder.append("        HAVING (");
    _stringBuilder.append("\n");
    _stringBuilder.append("            SELECT COUNT(DISTINCT content_tag.tag_id)");
    _stringBuilder.append("\n");
    _stringBuilder.append("            FROM content_meditation");
    _stringBuilder.append("\n");
    _stringBuilder.append("            INNER JOIN content_tag ON content_meditation.id = content_tag.content_id");
    _stringBuilder.append("\n");
    _stringBuilder.append("            AND content_tag.content_type = 'Meditation'");
    _stringBuilder.append("\n");
    _stringBuilder.append("            WHERE");
    _stringBuilder.append("\n");
    _stringBuilder.append("                content_meditation.course_id = course.id");
    _stringBuilder.append("\n");
    _stringBuilder.append("                AND content_tag.tag_id IN (");
    final int _inputSize_1 = topicTagIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("        ) = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("        ");
    final String _sql = _stringBuilder.toString();
    // Arguments are the tag ids, then the topic tag ids, then topicTagCount: with 2 tags and 1
    // topic, topicTagCount goes to position 4.
    final int _argCount = 1 + _inputSize + _inputSize_1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : tagIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Topic ids begin right after the tag ids, since there is no tagCount placeholder between the
    // two lists in this query.
    _argIndex = 1 + _inputSize;
    for (String _item_1 : topicTagIds) {
      if (_item_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_1);
      }
      _argIndex++;
    }
    // topicTagCount is always the last placeholder, after both IN lists.
    _argIndex = 1 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, topicTagCount);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContentGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_group_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSpeakerName = CursorUtil.getColumnIndexOrThrow(_cursor, "speaker_name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfBrandingLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "branding_logo_url");
      final int _cursorIndexOfBrandingLogoChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "branding_logo_checksum");
      final int _cursorIndexOfIsProgressLockable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_progress_lockable");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
      final int _cursorIndexOfMatchCount = CursorUtil.getColumnIndexOrThrow(_cursor, "match_count");
      final List<MatchedCourse> _result = new ArrayList<MatchedCourse>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MatchedCourse _item_2;
        final CourseView _tmpContent;
        // Same all-columns-null rule as the other course_view readers in this class.
        if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfContentGroupId) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfSpeakerName) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfColor) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfIsProgressLockable) && _cursor.isNull(_cursorIndexOfIsFavorite) && _cursor.isNull(_cursorIndexOfBrandingLogoUrl) && _cursor.isNull(_cursorIndexOfBrandingLogoChecksum))) {
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpContentGroupId;
          if (_cursor.isNull(_cursorIndexOfContentGroupId)) {
            _tmpContentGroupId = null;
          } else {
            _tmpContentGroupId = _cursor.getString(_cursorIndexOfContentGroupId);
          }
          final String _tmpTitle;
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          final String _tmpSpeakerName;
          if (_cursor.isNull(_cursorIndexOfSpeakerName)) {
            _tmpSpeakerName = null;
          } else {
            _tmpSpeakerName = _cursor.getString(_cursorIndexOfSpeakerName);
          }
          final String _tmpDescription;
          if (_cursor.isNull(_cursorIndexOfDescription)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
          }
          final String _tmpColor;
          if (_cursor.isNull(_cursorIndexOfColor)) {
            _tmpColor = null;
          } else {
            _tmpColor = _cursor.getString(_cursorIndexOfColor);
          }
          final String _tmpContentType;
          if (_cursor.isNull(_cursorIndexOfContentType)) {
            _tmpContentType = null;
          } else {
            _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
          }
          final boolean _tmpIsProgressLockable;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsProgressLockable);
          _tmpIsProgressLockable = _tmp != 0;
          final boolean _tmpIsFavorite;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsFavorite);
          _tmpIsFavorite = _tmp_1 != 0;
          final BrandingLogo _tmpBrandingLogo;
          if (! (_cursor.isNull(_cursorIndexOfBrandingLogoUrl) && _cursor.isNull(_cursorIndexOfBrandingLogoChecksum))) {
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfBrandingLogoUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfBrandingLogoUrl);
            }
            final String _tmpChecksum;
            if (_cursor.isNull(_cursorIndexOfBrandingLogoChecksum)) {
              _tmpChecksum = null;
            } else {
              _tmpChecksum = _cursor.getString(_cursorIndexOfBrandingLogoChecksum);
            }
            _tmpBrandingLogo = new BrandingLogo(_tmpUrl,_tmpChecksum);
          } else {
            _tmpBrandingLogo = null;
          }
          _tmpContent = new CourseView(_tmpId,_tmpContentGroupId,_tmpTitle,_tmpSpeakerName,_tmpDescription,_tmpColor,_tmpContentType,_tmpBrandingLogo,_tmpIsProgressLockable,_tmpIsFavorite);
        } else  {
          _tmpContent = null;
        }
        final int _tmpMatchCount;
        // match_count here can be any value from 1 up to the number of tags in tagIds, because the
        // HAVING clause does not constrain it.
        _tmpMatchCount = _cursor.getInt(_cursorIndexOfMatchCount);
        _item_2 = new MatchedCourse(_tmpContent,_tmpMatchCount);
        _result.add(_item_2);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds courses whose meditations carry exactly count distinct tags from tagIds, with no
   * favorite or topic condition.
   */
  @Override
  protected List<MatchedCourse> findCoursesByTagCount(Set<String> tagIds, int count) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("        SELECT");
    _stringBuilder.append("\n");
    _stringBuilder.append("            course.*,");
    _stringBuilder.append("\n");
    _stringBuilder.append("            COUNT(DISTINCT content_tag.tag_id) as match_count");
    _stringBuilder.append("\n");
    _stringBuilder.append("        FROM course_view AS course");
    _stringBuilder.append("\n");
    _stringBuilder.append("        INNER JOIN meditation ON meditation.course_id = course.id");
    _stringBuilder.append("\n");
    _stringBuilder.append("        INNER JOIN content_tag ON content_tag.content_id = meditation.id");
    _stringBuilder.append("\n");
    _stringBuilder.append("        AND content_tag.tag_id IN (");
    final int _inputSize = tagIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("        AND content_tag.content_type = 'Meditation'");
    _stringBuilder.append("\n");
    _stringBuilder.append("        GROUP BY course.id");
    _stringBuilder.append("\n");
    // Equality, not at least: tagIds {a, b, c} with count 2 keeps a course carrying a and b and
    // drops one carrying all three.
    _stringBuilder.append("        HAVING match_count = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("        ");
    final String _sql = _stringBuilder.toString();
    // The tag ids are followed by the count, so the count's position is the set size plus one.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : tagIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    _argIndex = 1 + _inputSize;
    _statement.bindLong(_argIndex, count);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContentGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_group_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSpeakerName = CursorUtil.getColumnIndexOrThrow(_cursor, "speaker_name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfBrandingLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "branding_logo_url");
      final int _cursorIndexOfBrandingLogoChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "branding_logo_checksum");
      final int _cursorIndexOfIsProgressLockable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_progress_lockable");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
      final int _cursorIndexOfMatchCount = CursorUtil.getColumnIndexOrThrow(_cursor, "match_count");
      final List<MatchedCourse> _result = new ArrayList<MatchedCourse>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MatchedCourse _item_1;
        final CourseView _tmpContent;
        // Same all-columns-null rule as the other course_view readers in this class.
        if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfContentGroupId) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfSpeakerName) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfColor) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfIsProgressLockable) && _cursor.isNull(_cursorIndexOfIsFavorite) && _cursor.isNull(_cursorIndexOfBrandingLogoUrl) && _cursor.isNull(_cursorIndexOfBrandingLogoChecksum))) {
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpContentGroupId;
          if (_cursor.isNull(_cursorIndexOfContentGroupId)) {
            _tmpContentGroupId = null;
          } else {
            _tmpContentGroupId = _cursor.getString(_cursorIndexOfContentGroupId);
          }
          final String _tmpTitle;
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          final String _tmpSpeakerName;
          if (_cursor.isNull(_cursorIndexOfSpeakerName)) {
            _tmpSpeakerName = null;
          } else {
            _tmpSpeakerName = _cursor.getString(_cursorIndexOfSpeakerName);
          }
          final String _tmpDescription;
          if (_cursor.isNull(_cursorIndexOfDescription)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
          }
          final String _tmpColor;
          if (_cursor.isNull(_cursorIndexOfColor)) {
            _tmpColor = null;
          } else {
            _tmpColor = _cursor.getString(_cursorIndexOfColor);
          }
          final String _tmpContentType;
          if (_cursor.isNull(_cursorIndexOfContentType)) {
            _tmpContentType = null;
          } else {
            _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
          }
          final boolean _tmpIsProgressLockable;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsProgressLockable);
          _tmpIsProgressLockable = _tmp != 0;
          final boolean _tmpIsFavorite;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsFavorite);
          _tmpIsFavorite = _tmp_1 != 0;
          final BrandingLogo _tmpBrandingLogo;
          if (! (_cursor.isNull(_cursorIndexOfBrandingLogoUrl) && _cursor.isNull(_cursorIndexOfBrandingLogoChecksum))) {
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfBrandingLogoUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfBrandingLogoUrl);
            }
            final String _tmpChecksum;
            if (_cursor.isNull(_cursorIndexOfBrandingLogoChecksum)) {
              _tmpChecksum = null;
            } else {
              _tmpChecksum = _cursor.getString(_cursorIndexOfBrandingLogoChecksum);
            }
            _tmpBrandingLogo = new BrandingLogo(_tmpUrl,_tmpChecksum);
          } else {
            _tmpBrandingLogo = null;
          }
          _tmpContent = new CourseView(_tmpId,_tmpContentGroupId,_tmpTitle,_tmpSpeakerName,_tmpDescription,_tmpColor,_tmpContentType,_tmpBrandingLogo,_tmpIsProgressLockable,_tmpIsFavorite);
        } else  {
          _tmpContent = null;
        }
        final int _tmpMatchCount;
        // Always equal to count for rows returned here, because of the HAVING clause.
        _tmpMatchCount = _cursor.getInt(_cursorIndexOfMatchCount);
        _item_1 = new MatchedCourse(_tmpContent,_tmpMatchCount);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds every course whose meditations carry at least one tag from tagIds, with match_count
   * giving how many distinct tags of the set it carries.
   */
  @Override
  protected List<MatchedCourse> findCoursesByAnyTag(Set<String> tagIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("        SELECT");
    _stringBuilder.append("\n");
    _stringBuilder.append("            course.*,");
    _stringBuilder.append("\n");
    _stringBuilder.append("            COUNT(DISTINCT content_tag.tag_id) as match_count");
    _stringBuilder.append("\n");
    _stringBuilder.append("        FROM course_view AS course");
    _stringBuilder.append("\n");
    _stringBuilder.append("        INNER JOIN meditation ON meditation.course_id = course.id");
    _stringBuilder.append("\n");
    _stringBuilder.append("        INNER JOIN content_tag ON content_tag.content_id = meditation.id");
    _stringBuilder.append("\n");
    _stringBuilder.append("        AND content_tag.tag_id IN (");
    final int _inputSize = tagIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("        AND content_tag.content_type = 'Meditation'");
    _stringBuilder.append("\n");
    // No HAVING and no ORDER BY, so each course with one or more matches appears once and the row
    // order is unspecified; courses with no matching tag are dropped by the inner joins.
    _stringBuilder.append("        GROUP BY course.id");
    _stringBuilder.append("\n");
    _stringBuilder.append("        ");
    final String _sql = _stringBuilder.toString();
    // Only the tag placeholders are bound; an empty set builds an empty IN list, which matches no
    // tag rows and so returns an empty list.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : tagIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContentGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_group_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSpeakerName = CursorUtil.getColumnIndexOrThrow(_cursor, "speaker_name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfBrandingLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "branding_logo_url");
      final int _cursorIndexOfBrandingLogoChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "branding_logo_checksum");
      final int _cursorIndexOfIsProgressLockable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_progress_lockable");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
      final int _cursorIndexOfMatchCount = CursorUtil.getColumnIndexOrThrow(_cursor, "match_count");
      final List<MatchedCourse> _result = new ArrayList<MatchedCourse>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MatchedCourse _item_1;
        final CourseView _tmpContent;
        // Same all-columns-null rule as the other course_view readers in this class.
        if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfContentGroupId) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfSpeakerName) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfColor) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfIsProgressLockable) && _cursor.isNull(_cursorIndexOfIsFavorite) && _cursor.isNull(_cursorIndexOfBrandingLogoUrl) && _cursor.isNull(_cursorIndexOfBrandingLogoChecksum))) {
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpContentGroupId;
          if (_cursor.isNull(_cursorIndexOfContentGroupId)) {
            _tmpContentGroupId = null;
          } else {
            _tmpContentGroupId = _cursor.getString(_cursorIndexOfContentGroupId);
          }
          final String _tmpTitle;
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          final String _tmpSpeakerName;
          if (_cursor.isNull(_cursorIndexOfSpeakerName)) {
            _tmpSpeakerName = null;
          } else {
            _tmpSpeakerName = _cursor.getString(_cursorIndexOfSpeakerName);
          }
          final String _tmpDescription;
          if (_cursor.isNull(_cursorIndexOfDescription)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
          }
          final String _tmpColor;
          if (_cursor.isNull(_cursorIndexOfColor)) {
            _tmpColor = null;
          } else {
            _tmpColor = _cursor.getString(_cursorIndexOfColor);
          }
          final String _tmpContentType;
          if (_cursor.isNull(_cursorIndexOfContentType)) {
            _tmpContentType = null;
          } else {
            _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
          }
          final boolean _tmpIsProgressLockable;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsProgressLockable);
          _tmpIsProgressLockable = _tmp != 0;
          final boolean _tmpIsFavorite;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsFavorite);
          _tmpIsFavorite = _tmp_1 != 0;
          final BrandingLogo _tmpBrandingLogo;
          if (! (_cursor.isNull(_cursorIndexOfBrandingLogoUrl) && _cursor.isNull(_cursorIndexOfBrandingLogoChecksum))) {
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfBrandingLogoUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfBrandingLogoUrl);
            }
            final String _tmpChecksum;
            if (_cursor.isNull(_cursorIndexOfBrandingLogoChecksum)) {
              _tmpChecksum = null;
            } else {
              _tmpChecksum = _cursor.getString(_cursorIndexOfBrandingLogoChecksum);
            }
            _tmpBrandingLogo = new BrandingLogo(_tmpUrl,_tmpChecksum);
          } else {
            _tmpBrandingLogo = null;
          }
          _tmpContent = new CourseView(_tmpId,_tmpContentGroupId,_tmpTitle,_tmpSpeakerName,_tmpDescription,_tmpColor,_tmpContentType,_tmpBrandingLogo,_tmpIsProgressLockable,_tmpIsFavorite);
        } else  {
          _tmpContent = null;
        }
        final int _tmpMatchCount;
        // Ranges from 1 to the size of tagIds; for tagIds {a, b, c}, a course carrying a and c
        // gets 2.
        _tmpMatchCount = _cursor.getInt(_cursorIndexOfMatchCount);
        _item_1 = new MatchedCourse(_tmpContent,_tmpMatchCount);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Emits the distinct speaker names of all courses in the same content group as the given course,
   * sorted by name.
   */
  @Override
  public Observable<List<String>> observeSpeakerNames(String courseId) {
    // The IS NOT NULL guard keeps ungrouped courses from matching a course whose own group is
    // NULL, so a course with no group, or an unknown id, yields an empty list; a NULL speaker_name
    // inside the group shows up as a null entry, which SQLite sorts first.
    final String _sql = "\n"
        + "        SELECT DISTINCT(speaker_name)\n"
        + "        FROM course_v3\n"
        + "        WHERE\n"
        + "            content_group_id IS NOT NULL\n"
        + "            AND content_group_id IS (SELECT content_group_id FROM course_v3 WHERE id IS ?)\n"
        + "        ORDER BY speaker_name\n"
        + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (courseId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, courseId);
    }
    // Watches only course_v3, since the query reads no other table; each change reruns it with the
    // same bound course id.
    return RxRoom.createObservable(db, false, new String[]{"course_v3"}, new Callable<List<String>>() {
      @Override
      public List<String> call() {
        // The bound statement is reused across runs and stays open until finalize; only the cursor
        // is closed after each run.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _item;
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getString(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the pooled statement once the callable is collected, since it must stay bound
      // while the observable can still rerun.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns the distinct tag ids attached directly to the given id through content_tag rows of
   * type 'Topic', unlike the matching queries, which read 'Meditation' tags on a course's
   * meditations; an id with no such rows gives an empty list.
   */
  @Override
  protected List<String> getTopicTagIds(String courseId) {
    // Uses = against the bound id, so a null courseId binds NULL, matches no row and returns an
    // empty list.
    final String _sql = "\n"
        + "        SELECT DISTINCT tag_id\n"
        + "        FROM content_tag\n"
        + "        WHERE\n"
        + "            content_id = ?\n"
        + "            AND content_type = 'Topic'\n"
        + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (courseId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, courseId);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        // tag_id can be NULL in a stored row, and then a null entry is added rather than skipped.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Runs the base implementation inside a single transaction.
  @Override
  public void upsertAll(List<CourseV3> list) {
    // Wraps the base upsert so all its writes commit together; database writes reached from it
    // through this db handle join the same transaction.
    db.beginTransaction();
    try {
      // If the base call throws, the success mark is skipped and endTransaction rolls back every
      // row it had already written.
      super.upsertAll(list);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }
}
