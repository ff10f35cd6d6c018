/*
 * Reads and writes the user table through a Room database, and treats the first row it returns as
 * the current user. Whole-User writes map the twelve User fields to columns in a fixed placeholder
 * order through an insert adapter and an update adapter. Single-field writes reuse shared UPDATE
 * statements that have no WHERE clause, so they change every row, and most of them also set dirty
 * to 1. Each single-field write follows the same order: acquire the statement, bind, begin a
 * transaction, execute, mark success, end the transaction, release. Reads map each cursor row back
 * to a User, either once through get or repeatedly through RxRoom streams that query again when
 * the user table changes.
 */
package app.db.dao;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RxRoom;

import converter.HoursMinutesConverter;

import de.raldarel.android.db.entity.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import app.util.HoursMinutes;
import androidx.room.util.DBUtil;

public final class UserDaoImpl implements UserStore {
  /**
   * Database shared by every adapter, statement and query here; each write transaction is begun
   * and ended on it.
   */
  private final RoomDatabase database;

  /**
   * Used only by insertUser; binds a User to the twelve-column INSERT OR REPLACE.
   */
  private final EntityInsertionAdapter<User> insertionAdapter;

  /**
   * Used only by updateUser; finds the row to change by its _id.
   */
  private final EntityDeletionOrUpdateAdapter<User> updateAdapter;

  /**
   * Each SharedSQLiteStatement field holds one reusable compiled statement; a caller must acquire
   * it, bind it, run it and release it, and the methods below release it in a finally block.
   */
  private final SharedSQLiteStatement updateSevenminderFrequencyQuery;

  private final SharedSQLiteStatement updateReminderTimeQuery;

  private final SharedSQLiteStatement updateNameQuery;

  private final SharedSQLiteStatement updateEmailQuery;

  private final SharedSQLiteStatement updateEnrolledCourseQuery;

  private final SharedSQLiteStatement updateLanguageCodeQuery;

  private final SharedSQLiteStatement updateDefaultSpeakerQuery;

  /**
   * DELETE with no WHERE clause; clearUser uses it to empty the table.
   */
  private final SharedSQLiteStatement deleteAllQuery;

  /**
   * Takes no placeholder, so every run writes 1 into both double_opt_in_requested and dirty.
   */
  private final SharedSQLiteStatement setDoubleOptInRequestedQuery;

  public UserDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<User>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an _id of 0 into NULL, so a User whose _id is 0 is not stored with
        // the key 0, while any other value is written as given. OR REPLACE deletes a row that
        // conflicts on a unique or primary key and writes this one in its place.
        return "INSERT OR REPLACE INTO `user` (`_id`,`id`,`email`,`name`,`language_code`,`double_opt_in_requested`,`reminder_time`,`sevenminder_frequency`,`enrolled_course_id`,`enrolled_course_progress`,`default_speaker_name`,`dirty`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final User entity) {
        // Placeholders follow the column list in createQuery: 1 _id, 2 id, 3 email, 4 name, 5
        // language_code, 6 double_opt_in_requested, 7 reminder_time, 8 sevenminder_frequency, 9
        // enrolled_course_id, 10 enrolled_course_progress, 11 default_speaker_name, 12 dirty.
        // Reordering either side puts values in the wrong columns.
        statement.bindLong(1, entity.get_id());
        if (entity.getId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getId());
        }
        if (entity.getEmail() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getEmail());
        }
        if (entity.getName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getName());
        }
        if (entity.getLanguageCode() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getLanguageCode());
        }
        final int _tmp;
        // Booleans are stored as 1 or 0; the readers below treat any nonzero value as true.
        _tmp = entity.getDoubleOptInRequested() ? 1 : 0;
        statement.bindLong(6, _tmp);
        if (entity.getReminderTime() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getReminderTime());
        }
        // Numeric fields are bound with bindLong and are never bound as NULL.
        statement.bindLong(8, entity.getSevenminderFrequency());
        if (entity.getEnrolledCourseId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getEnrolledCourseId());
        }
        statement.bindLong(10, entity.getEnrolledCourseProgress());
        if (entity.getDefaultSpeakerName() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getDefaultSpeakerName());
        }
        final int _tmp_1;
        _tmp_1 = entity.getDirty() ? 1 : 0;
        statement.bindLong(12, _tmp_1);
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<User>(database) {
      @Override
      public String createQuery() {
        // Sets all twelve columns, _id included, to the entity's values; OR ABORT makes a
        // constraint conflict fail the statement instead of replacing another row.
        return "UPDATE OR ABORT `user` SET `_id` = ?,`id` = ?,`email` = ?,`name` = ?,`language_code` = ?,`double_opt_in_requested` = ?,`reminder_time` = ?,`sevenminder_frequency` = ?,`enrolled_course_id` = ?,`enrolled_course_progress` = ?,`default_speaker_name` = ?,`dirty` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final User entity) {
        statement.bindLong(1, entity.get_id());
        if (entity.getId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getId());
        }
        if (entity.getEmail() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getEmail());
        }
        if (entity.getName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getName());
        }
        if (entity.getLanguageCode() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getLanguageCode());
        }
        final int _tmp;
        _tmp = entity.getDoubleOptInRequested() ? 1 : 0;
        statement.bindLong(6, _tmp);
        if (entity.getReminderTime() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getReminderTime());
        }
        statement.bindLong(8, entity.getSevenminderFrequency());
        if (entity.getEnrolledCourseId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getEnrolledCourseId());
        }
        statement.bindLong(10, entity.getEnrolledCourseProgress());
        if (entity.getDefaultSpeakerName() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getDefaultSpeakerName());
        }
        final int _tmp_1;
        _tmp_1 = entity.getDirty() ? 1 : 0;
        statement.bindLong(12, _tmp_1);
        // Placeholder 13 is the WHERE _id and gets the same value as placeholder 1; a User whose
        // _id matches no row updates nothing and raises no error.
        statement.bindLong(13, entity.get_id());
      }
    };
    this.updateSevenminderFrequencyQuery = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // No WHERE clause: every row gets the new frequency and dirty = 1.
        final String query = "UPDATE user SET sevenminder_frequency = ?, dirty = 1";
        return query;
      }
    };
    this.updateReminderTimeQuery = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String query = "UPDATE user SET reminder_time = ?, dirty = 1";
        return query;
      }
    };
    this.updateNameQuery = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String query = "UPDATE user SET name = ?, dirty = 1";
        return query;
      }
    };
    this.updateEmailQuery = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String query = "UPDATE user SET email = ?, dirty = 1";
        return query;
      }
    };
    this.updateEnrolledCourseQuery = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // The course id and its progress are written by one statement as placeholders 1 and 2, and
        // the row is marked dirty at the same time.
        final String query = "\n"
                + "        UPDATE user\n"
                + "        SET enrolled_course_id = ?,\n"
                + "            enrolled_course_progress = ?,\n"
                + "            dirty = 1\n"
                + "        ";
        return query;
      }
    };
    this.updateLanguageCodeQuery = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // IS NOT treats NULL as an ordinary value: with 'de' bound, rows already holding 'de' are
        // skipped and keep their dirty flag, while a row holding NULL is updated; binding NULL
        // updates only rows whose code is not NULL.
        final String query = "\n"
                + "        UPDATE user\n"
                + "        SET\n"
                + "            language_code = ?,\n"
                + "            dirty = 1\n"
                + "        WHERE language_code IS NOT ?\n"
                + "        ";
        return query;
      }
    };
    this.updateDefaultSpeakerQuery = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Unlike the other single-field updates, this statement leaves dirty unchanged.
        final String query = "UPDATE user SET default_speaker_name = ?";
        return query;
      }
    };
    this.deleteAllQuery = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String query = "DELETE FROM user";
        return query;
      }
    };
    this.setDoubleOptInRequestedQuery = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String query = "\n"
                + "        UPDATE user\n"
                + "        SET\n"
                + "            double_opt_in_requested = 1,\n"
                + "            dirty = 1\n"
                + "        ";
        return query;
      }
    };
  }

  /**
   * Returns an empty list, so this class names no converter classes for the database to supply.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertUser(final User user) {
    database.assertNotSuspendingTransaction();
    // One transaction per insert; if the insert throws, success is never marked and endTransaction
    // rolls it back.
    database.beginTransaction();
    try {
      insertionAdapter.insert(user);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void updateUser(final User user) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // handle runs the UPDATE for this one User, matched by its _id.
      updateAdapter.handle(user);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void clearUser() {
    database.assertNotSuspendingTransaction();
    // Acquired before the transaction and released after endTransaction in the finally block, so
    // the shared statement is handed back even if the delete throws.
    final SupportSQLiteStatement _stmt = deleteAllQuery.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllQuery.release(_stmt);
    }
  }

  @Override
  public void updateName(final String email) {
    database.assertNotSuspendingTransaction();
    // The single argument becomes the name column of every row; null is stored as NULL.
    final SupportSQLiteStatement _stmt = updateNameQuery.acquire();
    if (email == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, email);
    }
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updateNameQuery.release(_stmt);
    }
  }

  @Override
  public void updateDefaultSpeakerName(final String token) {
    database.assertNotSuspendingTransaction();
    // Binds the argument as default_speaker_name for every row; null clears the column to NULL.
    final SupportSQLiteStatement _stmt = updateDefaultSpeakerQuery.acquire();
    if (token == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, token);
    }
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updateDefaultSpeakerQuery.release(_stmt);
    }
  }

  @Override
  public void updateReminderTime(final HoursMinutes time) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateReminderTimeQuery.acquire();
    // HoursMinutesConverter turns the HoursMinutes value into the stored String; a null result is
    // stored as NULL.
    final String _tmp = HoursMinutesConverter.fromHoursMinutes(time);
    if (_tmp == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, _tmp);
    }
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updateReminderTimeQuery.release(_stmt);
    }
  }

  @Override
  public void updateEmail(final String id) {
    database.assertNotSuspendingTransaction();
    // The single argument becomes the email column of every row, and each row is marked dirty.
    final SupportSQLiteStatement _stmt = updateEmailQuery.acquire();
    if (id == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, id);
    }
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updateEmailQuery.release(_stmt);
    }
  }

  @Override
  public void updateLanguageCode(final String sessionId) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateLanguageCodeQuery.acquire();
    // the same value is bound to the SET and to the WHERE clause
    if (sessionId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, sessionId);
    }
    if (sessionId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, sessionId);
    }
    // When no row differs from the bound code, executeUpdateDelete changes 0 rows and the
    // transaction still commits without error.
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updateLanguageCodeQuery.release(_stmt);
    }
  }

  @Override
  public void updateSevenminderFrequency(final int userLevel) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateSevenminderFrequencyQuery.acquire();
    // The int is widened to long for binding; any int value is accepted, negatives included.
    _stmt.bindLong(1, userLevel);
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updateSevenminderFrequencyQuery.release(_stmt);
    }
  }

  @Override
  public void updateEnrolledCourse(final String courseId, final int progress) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateEnrolledCourseQuery.acquire();
    // A null courseId stores NULL in enrolled_course_id, while progress is still written.
    if (courseId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, courseId);
    }
    // progress fills placeholder 2, matching its place in the statement's SET list.
    _stmt.bindLong(2, progress);
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updateEnrolledCourseQuery.release(_stmt);
    }
  }

  @Override
  public void setDoubleOptInRequested() {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = setDoubleOptInRequestedQuery.acquire();
    database.beginTransaction();
    try {
      // Affects every row; calling it again when both flags are already 1 just writes the same
      // values.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      setDoubleOptInRequestedQuery.release(_stmt);
    }
  }

  @Override
  public Flowable<User> observeUser() {
    // LIMIT 1 with no ORDER BY reads whichever row SQLite returns first; with a single user row
    // that is the current user.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM user LIMIT 1", 0);
    // RxRoom runs the callable again whenever the user table changes; the query object is shared
    // by every run and released only in finalize.
    return RxRoom.createFlowable(database, false, new String[] {"user"}, new Callable<User>() {
      @Override
      public User call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // _id and id are two different columns, so their indices live in separate variables,
          // _cursorIndexOfId and _cursorIndexOfId_1, which must not be swapped.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfLanguageCode = CursorUtil.getColumnIndexOrThrow(_cursor, "language_code");
          final int _cursorIndexOfDoubleOptInRequested = CursorUtil.getColumnIndexOrThrow(_cursor, "double_opt_in_requested");
          final int _cursorIndexOfReminderTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_time");
          final int _cursorIndexOfSevenminderFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "sevenminder_frequency");
          final int _cursorIndexOfEnrolledCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "enrolled_course_id");
          final int _cursorIndexOfEnrolledCourseProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "enrolled_course_progress");
          final int _cursorIndexOfDefaultSpeakerName = CursorUtil.getColumnIndexOrThrow(_cursor, "default_speaker_name");
          final int _cursorIndexOfDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "dirty");
          final User _result;
          // An empty table gives a null result instead of an exception.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            // _id, the int columns and the boolean columns are read without an isNull check; only
            // the String columns map SQL NULL to null.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpId_1;
            if (_cursor.isNull(_cursorIndexOfId_1)) {
              _tmpId_1 = null;
            } else {
              _tmpId_1 = _cursor.getString(_cursorIndexOfId_1);
            }
            final String _tmpEmail;
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _tmpEmail = null;
            } else {
              _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpLanguageCode;
            if (_cursor.isNull(_cursorIndexOfLanguageCode)) {
              _tmpLanguageCode = null;
            } else {
              _tmpLanguageCode = _cursor.getString(_cursorIndexOfLanguageCode);
            }
            final boolean _tmpDoubleOptInRequested;
            final int _tmp;
            // A stored 0 reads as false; 1 or any other nonzero value reads as true.
            _tmp = _cursor.getInt(_cursorIndexOfDoubleOptInRequested);
            _tmpDoubleOptInRequested = _tmp != 0;
            final String _tmpReminderTime;
            if (_cursor.isNull(_cursorIndexOfReminderTime)) {
              _tmpReminderTime = null;
            } else {
              _tmpReminderTime = _cursor.getString(_cursorIndexOfReminderTime);
            }
            final int _tmpSevenminderFrequency;
            _tmpSevenminderFrequency = _cursor.getInt(_cursorIndexOfSevenminderFrequency);
            final String _tmpEnrolledCourseId;
            if (_cursor.isNull(_cursorIndexOfEnrolledCourseId)) {
              _tmpEnrolledCourseId = null;
            } else {
              _tmpEnrolledCourseId = _cursor.getString(_cursorIndexOfEnrolledCourseId);
            }
            final int _tmpEnrolledCourseProgress;
            _tmpEnrolledCourseProgress = _cursor.getInt(_cursorIndexOfEnrolledCourseProgress);
            final String _tmpDefaultSpeakerName;
            if (_cursor.isNull(_cursorIndexOfDefaultSpeakerName)) {
              _tmpDefaultSpeakerName = null;
            } else {
              _tmpDefaultSpeakerName = _cursor.getString(_cursorIndexOfDefaultSpeakerName);
            }
            final boolean _tmpDirty;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDirty);
            _tmpDirty = _tmp_1 != 0;
            // Constructor arguments follow the same twelve-column order as the insert binding; a
            // change to the User constructor must be made here, in observeUsers and in get.
            _result = new User(_tmpId,_tmpId_1,_tmpEmail,_tmpName,_tmpLanguageCode,_tmpDoubleOptInRequested,_tmpReminderTime,_tmpSevenminderFrequency,_tmpEnrolledCourseId,_tmpEnrolledCourseProgress,_tmpDefaultSpeakerName,_tmpDirty);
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
        // Released at garbage collection because every later emission reuses the same query.
        _statement.release();
      }
    });
  }

  @Override
  public Observable<List<User>> observeUsers() {
    // Returns every row, not only the first, as one list per emission.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM user", 0);
    return RxRoom.createObservable(database, false, new String[] {"user"}, new Callable<List<User>>() {
      @Override
      public List<User> call() {
        // Each emission opens its own cursor and closes it in the finally block.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfLanguageCode = CursorUtil.getColumnIndexOrThrow(_cursor, "language_code");
          final int _cursorIndexOfDoubleOptInRequested = CursorUtil.getColumnIndexOrThrow(_cursor, "double_opt_in_requested");
          final int _cursorIndexOfReminderTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_time");
          final int _cursorIndexOfSevenminderFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "sevenminder_frequency");
          final int _cursorIndexOfEnrolledCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "enrolled_course_id");
          final int _cursorIndexOfEnrolledCourseProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "enrolled_course_progress");
          final int _cursorIndexOfDefaultSpeakerName = CursorUtil.getColumnIndexOrThrow(_cursor, "default_speaker_name");
          final int _cursorIndexOfDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "dirty");
          // Presized to the cursor's row count; an empty table emits an empty list, not null.
          final List<User> _result = new ArrayList<User>(_cursor.getCount());
          // moveToNext starts before the first row, so the loop visits each row exactly once.
          while (_cursor.moveToNext()) {
            final User _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpId_1;
            if (_cursor.isNull(_cursorIndexOfId_1)) {
              _tmpId_1 = null;
            } else {
              _tmpId_1 = _cursor.getString(_cursorIndexOfId_1);
            }
            final String _tmpEmail;
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _tmpEmail = null;
            } else {
              _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpLanguageCode;
            if (_cursor.isNull(_cursorIndexOfLanguageCode)) {
              _tmpLanguageCode = null;
            } else {
              _tmpLanguageCode = _cursor.getString(_cursorIndexOfLanguageCode);
            }
            final boolean _tmpDoubleOptInRequested;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDoubleOptInRequested);
            _tmpDoubleOptInRequested = _tmp != 0;
            final String _tmpReminderTime;
            if (_cursor.isNull(_cursorIndexOfReminderTime)) {
              _tmpReminderTime = null;
            } else {
              _tmpReminderTime = _cursor.getString(_cursorIndexOfReminderTime);
            }
            final int _tmpSevenminderFrequency;
            _tmpSevenminderFrequency = _cursor.getInt(_cursorIndexOfSevenminderFrequency);
            final String _tmpEnrolledCourseId;
            if (_cursor.isNull(_cursorIndexOfEnrolledCourseId)) {
              _tmpEnrolledCourseId = null;
            } else {
              _tmpEnrolledCourseId = _cursor.getString(_cursorIndexOfEnrolledCourseId);
            }
            final int _tmpEnrolledCourseProgress;
            _tmpEnrolledCourseProgress = _cursor.getInt(_cursorIndexOfEnrolledCourseProgress);
            final String _tmpDefaultSpeakerName;
            if (_cursor.isNull(_cursorIndexOfDefaultSpeakerName)) {
              _tmpDefaultSpeakerName = null;
            } else {
              _tmpDefaultSpeakerName = _cursor.getString(_cursorIndexOfDefaultSpeakerName);
            }
            final boolean _tmpDirty;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDirty);
            _tmpDirty = _tmp_1 != 0;
            _item = new User(_tmpId,_tmpId_1,_tmpEmail,_tmpName,_tmpLanguageCode,_tmpDoubleOptInRequested,_tmpReminderTime,_tmpSevenminderFrequency,_tmpEnrolledCourseId,_tmpEnrolledCourseProgress,_tmpDefaultSpeakerName,_tmpDirty);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only when the callable is garbage-collected, because later emissions reuse it.
        _statement.release();
      }
    });
  }

  @Override
  public User get() {
    // Same query as observeUser, but it runs once on the calling thread, and the pooled query is
    // released in the finally block after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM user LIMIT 1", 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Uses the same column mapping as observeUser and observeUsers; column names and constructor
      // order must stay in step across all three.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLanguageCode = CursorUtil.getColumnIndexOrThrow(_cursor, "language_code");
      final int _cursorIndexOfDoubleOptInRequested = CursorUtil.getColumnIndexOrThrow(_cursor, "double_opt_in_requested");
      final int _cursorIndexOfReminderTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_time");
      final int _cursorIndexOfSevenminderFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "sevenminder_frequency");
      final int _cursorIndexOfEnrolledCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "enrolled_course_id");
      final int _cursorIndexOfEnrolledCourseProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "enrolled_course_progress");
      final int _cursorIndexOfDefaultSpeakerName = CursorUtil.getColumnIndexOrThrow(_cursor, "default_speaker_name");
      final int _cursorIndexOfDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "dirty");
      final User _result;
      // Returns null when the table is empty.
      if (_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpId_1;
        if (_cursor.isNull(_cursorIndexOfId_1)) {
          _tmpId_1 = null;
        } else {
          _tmpId_1 = _cursor.getString(_cursorIndexOfId_1);
        }
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpLanguageCode;
        if (_cursor.isNull(_cursorIndexOfLanguageCode)) {
          _tmpLanguageCode = null;
        } else {
          _tmpLanguageCode = _cursor.getString(_cursorIndexOfLanguageCode);
        }
        final boolean _tmpDoubleOptInRequested;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDoubleOptInRequested);
        _tmpDoubleOptInRequested = _tmp != 0;
        final String _tmpReminderTime;
        if (_cursor.isNull(_cursorIndexOfReminderTime)) {
          _tmpReminderTime = null;
        } else {
          _tmpReminderTime = _cursor.getString(_cursorIndexOfReminderTime);
        }
        final int _tmpSevenminderFrequency;
        _tmpSevenminderFrequency = _cursor.getInt(_cursorIndexOfSevenminderFrequency);
        final String _tmpEnrolledCourseId;
        if (_cursor.isNull(_cursorIndexOfEnrolledCourseId)) {
          _tmpEnrolledCourseId = null;
        } else {
          _tmpEnrolledCourseId = _cursor.getString(_cursorIndexOfEnrolledCourseId);
        }
        final int _tmpEnrolledCourseProgress;
        _tmpEnrolledCourseProgress = _cursor.getInt(_cursorIndexOfEnrolledCourseProgress);
        final String _tmpDefaultSpeakerName;
        if (_cursor.isNull(_cursorIndexOfDefaultSpeakerName)) {
          _tmpDefaultSpeakerName = null;
        } else {
          _tmpDefaultSpeakerName = _cursor.getString(_cursorIndexOfDefaultSpeakerName);
        }
        final boolean _tmpDirty;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDirty);
        _tmpDirty = _tmp_1 != 0;
        _result = new User(_tmpId,_tmpId_1,_tmpEmail,_tmpName,_tmpLanguageCode,_tmpDoubleOptInRequested,_tmpReminderTime,_tmpSevenminderFrequency,_tmpEnrolledCourseId,_tmpEnrolledCourseProgress,_tmpDefaultSpeakerName,_tmpDirty);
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
  public Date getLastLogin() {
    // Delegates to the default body declared on UserStore and passes this instance as its
    // receiver.
    return UserStore.DefaultImpls.getLastLogin(this);
  }
}
