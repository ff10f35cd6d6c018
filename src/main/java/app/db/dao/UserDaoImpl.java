package app.db.dao;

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
import v0.c_2;

/**
 * Room-style store for the user table. Every write below that lacks a WHERE clause changes all
 * rows, and the reads return the first row, so the table is treated as holding a single user.
 */
public final class UserDaoImpl implements UserStore {
  private final RoomDatabase database;

  private final t0.g_2<User> insertionAdapter;

  private final t0.f_2<User> updateAdapter;

  private final t0.l_2 updateSevenminderFrequencyQuery;

  private final t0.l_2 updateReminderTimeQuery;

  private final t0.l_2 updateNameQuery;

  private final t0.l_2 updateEmailQuery;

  private final t0.l_2 updateEnrolledCourseQuery;

  private final t0.l_2 updateLanguageCodeQuery;

  private final t0.l_2 updateDefaultSpeakerQuery;

  private final t0.l_2 deleteAllQuery;

  private final t0.l_2 setDoubleOptInRequestedQuery;

  public UserDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new t0.g_2<User>(database) {
      @Override
      public String d() {
        // nullif(?, 0) sends an _id of 0 as NULL, so a User built with a zero key gets no literal
        // key 0. INSERT OR REPLACE replaces whatever row the new one conflicts with instead of
        // failing.
        return "INSERT OR REPLACE INTO `user` (`_id`,`id`,`email`,`name`,`language_code`,`double_opt_in_requested`,`reminder_time`,`sevenminder_frequency`,`enrolled_course_id`,`enrolled_course_progress`,`default_speaker_name`,`dirty`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void g(final w0.f_2 statement, final User entity) {
        // Bind positions 1 to 12 must follow the column order in the INSERT text. Reordering
        // columns there means renumbering every bind below.
        statement.Z(1, entity.get_id());
        if (entity.getId() == null) {
          statement.C(2);
        } else {
          statement.t(2, entity.getId());
        }
        if (entity.getEmail() == null) {
          statement.C(3);
        } else {
          statement.t(3, entity.getEmail());
        }
        if (entity.getName() == null) {
          statement.C(4);
        } else {
          statement.t(4, entity.getName());
        }
        if (entity.getLanguageCode() == null) {
          statement.C(5);
        } else {
          statement.t(5, entity.getLanguageCode());
        }
        final int _tmp;
        // Booleans are stored as 1 or 0. The readers turn any nonzero value back into true.
        _tmp = entity.getDoubleOptInRequested() ? 1 : 0;
        statement.Z(6, _tmp);
        if (entity.getReminderTime() == null) {
          statement.C(7);
        } else {
          statement.t(7, entity.getReminderTime());
        }
        statement.Z(8, entity.getSevenminderFrequency());
        if (entity.getEnrolledCourseId() == null) {
          statement.C(9);
        } else {
          statement.t(9, entity.getEnrolledCourseId());
        }
        statement.Z(10, entity.getEnrolledCourseProgress());
        if (entity.getDefaultSpeakerName() == null) {
          statement.C(11);
        } else {
          statement.t(11, entity.getDefaultSpeakerName());
        }
        final int _tmp_1;
        _tmp_1 = entity.getDirty() ? 1 : 0;
        statement.Z(12, _tmp_1);
      }
    };
    this.updateAdapter = new t0.f_2<User>(database) {
      @Override
      public String d() {
        // _id appears twice: once in SET, with the same value, so the key is unchanged, and once
        // in WHERE to find the row. A User whose _id matches no row updates nothing. OR ABORT
        // stops the statement on a constraint conflict.
        return "UPDATE OR ABORT `user` SET `_id` = ?,`id` = ?,`email` = ?,`name` = ?,`language_code` = ?,`double_opt_in_requested` = ?,`reminder_time` = ?,`sevenminder_frequency` = ?,`enrolled_course_id` = ?,`enrolled_course_progress` = ?,`default_speaker_name` = ?,`dirty` = ? WHERE `_id` = ?";
      }

      @Override
      public void g(final w0.f_2 statement, final User entity) {
        statement.Z(1, entity.get_id());
        if (entity.getId() == null) {
          statement.C(2);
        } else {
          statement.t(2, entity.getId());
        }
        if (entity.getEmail() == null) {
          statement.C(3);
        } else {
          statement.t(3, entity.getEmail());
        }
        if (entity.getName() == null) {
          statement.C(4);
        } else {
          statement.t(4, entity.getName());
        }
        if (entity.getLanguageCode() == null) {
          statement.C(5);
        } else {
          statement.t(5, entity.getLanguageCode());
        }
        final int _tmp;
        _tmp = entity.getDoubleOptInRequested() ? 1 : 0;
        statement.Z(6, _tmp);
        if (entity.getReminderTime() == null) {
          statement.C(7);
        } else {
          statement.t(7, entity.getReminderTime());
        }
        statement.Z(8, entity.getSevenminderFrequency());
        if (entity.getEnrolledCourseId() == null) {
          statement.C(9);
        } else {
          statement.t(9, entity.getEnrolledCourseId());
        }
        statement.Z(10, entity.getEnrolledCourseProgress());
        if (entity.getDefaultSpeakerName() == null) {
          statement.C(11);
        } else {
          statement.t(11, entity.getDefaultSpeakerName());
        }
        final int _tmp_1;
        _tmp_1 = entity.getDirty() ? 1 : 0;
        statement.Z(12, _tmp_1);
        // Position 13 is the WHERE `_id` = ? placeholder, so the row is matched by the entity's
        // own _id.
        statement.Z(13, entity.get_id());
      }
    };
    this.updateSevenminderFrequencyQuery = new t0.l_2(database) {
      @Override
      public String d() {
        // No WHERE clause, so every row in user is changed and flagged dirty. The other
        // single-column updates follow the same shape.
        final String query = "UPDATE user SET sevenminder_frequency = ?, dirty = 1";
        return query;
      }
    };
    this.updateReminderTimeQuery = new t0.l_2(database) {
      @Override
      public String d() {
        final String query = "UPDATE user SET reminder_time = ?, dirty = 1";
        return query;
      }
    };
    this.updateNameQuery = new t0.l_2(database) {
      @Override
      public String d() {
        final String query = "UPDATE user SET name = ?, dirty = 1";
        return query;
      }
    };
    this.updateEmailQuery = new t0.l_2(database) {
      @Override
      public String d() {
        final String query = "UPDATE user SET email = ?, dirty = 1";
        return query;
      }
    };
    this.updateEnrolledCourseQuery = new t0.l_2(database) {
      @Override
      public String d() {
        // Course id and progress are written in one statement, so neither can be updated without
        // the other.
        final String query = "\n"
                + "        UPDATE user\n"
                + "        SET enrolled_course_id = ?,\n"
                + "            enrolled_course_progress = ?,\n"
                + "            dirty = 1\n"
                + "        ";
        return query;
      }
    };
    this.updateLanguageCodeQuery = new t0.l_2(database) {
      @Override
      public String d() {
        // The caller binds the same value to both placeholders. Rows already holding it are
        // skipped and keep their dirty flag. IS NOT treats NULL as a value, so NULL replacing NULL
        // is also skipped.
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
    this.updateDefaultSpeakerQuery = new t0.l_2(database) {
      @Override
      public String d() {
        // Unlike the other single-column updates, this one leaves dirty as it is.
        final String query = "UPDATE user SET default_speaker_name = ?";
        return query;
      }
    };
    this.deleteAllQuery = new t0.l_2(database) {
      @Override
      public String d() {
        final String query = "DELETE FROM user";
        return query;
      }
    };
    this.setDoubleOptInRequestedQuery = new t0.l_2(database) {
      @Override
      public String d() {
        // Only raises double_opt_in_requested and dirty. No other column is cleared.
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

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertUser(final User user) {
    database.d();
    database.e();
    try {
      insertionAdapter.i(user);
      database.A();
    } finally {
      database.i();
    }
  }

  @Override
  public void updateUser(final User user) {
    database.d();
    database.e();
    try {
      updateAdapter.h(user);
      database.A();
    } finally {
      database.i();
    }
  }

  @Override
  public void clearUser() {
    database.d();
    final w0.f_2 _stmt = deleteAllQuery.a();
    database.e();
    try {
      _stmt.x();
      database.A();
    } finally {
      database.i();
      deleteAllQuery.f(_stmt);
    }
  }

  @Override
  public void setEmail(final String email) {
    database.d();
    final w0.f_2 _stmt = updateNameQuery.a();
    if (email == null) {
      _stmt.C(1);
    } else {
      _stmt.t(1, email);
    }
    database.e();
    try {
      _stmt.x();
      database.A();
    } finally {
      database.i();
      updateNameQuery.f(_stmt);
    }
  }

  @Override
  public void setToken(final String token) {
    database.d();
    final w0.f_2 _stmt = updateDefaultSpeakerQuery.a();
    if (token == null) {
      _stmt.C(1);
    } else {
      _stmt.t(1, token);
    }
    database.e();
    try {
      _stmt.x();
      database.A();
    } finally {
      database.i();
      updateDefaultSpeakerQuery.f(_stmt);
    }
  }

  @Override
  public void setPlan(final HoursMinutes time) {
    database.d();
    final w0.f_2 _stmt = updateReminderTimeQuery.a();
    final String _tmp = HoursMinutesConverter.fromHoursMinutes(time);
    if (_tmp == null) {
      _stmt.C(1);
    } else {
      _stmt.t(1, _tmp);
    }
    database.e();
    try {
      _stmt.x();
      database.A();
    } finally {
      database.i();
      updateReminderTimeQuery.f(_stmt);
    }
  }

  @Override
  public void setDeviceId(final String id) {
    database.d();
    final w0.f_2 _stmt = updateEmailQuery.a();
    if (id == null) {
      _stmt.C(1);
    } else {
      _stmt.t(1, id);
    }
    database.e();
    try {
      _stmt.x();
      database.A();
    } finally {
      database.i();
      updateEmailQuery.f(_stmt);
    }
  }

  @Override
  public void setSessionId(final String sessionId) {
    database.d();
    final w0.f_2 _stmt = updateLanguageCodeQuery.a();
    // the same value is bound to the SET and to the WHERE clause
    if (sessionId == null) {
      _stmt.C(1);
    } else {
      _stmt.t(1, sessionId);
    }
    if (sessionId == null) {
      _stmt.C(2);
    } else {
      _stmt.t(2, sessionId);
    }
    database.e();
    try {
      _stmt.x();
      database.A();
    } finally {
      database.i();
      updateLanguageCodeQuery.f(_stmt);
    }
  }

  @Override
  public void setUserLevel(final int userLevel) {
    database.d();
    final w0.f_2 _stmt = updateSevenminderFrequencyQuery.a();
    _stmt.Z(1, userLevel);
    database.e();
    try {
      _stmt.x();
      database.A();
    } finally {
      database.i();
      updateSevenminderFrequencyQuery.f(_stmt);
    }
  }

  @Override
  public void setStatus(final String courseId, final int progress) {
    database.d();
    final w0.f_2 _stmt = updateEnrolledCourseQuery.a();
    if (courseId == null) {
      _stmt.C(1);
    } else {
      _stmt.t(1, courseId);
    }
    _stmt.Z(2, progress);
    database.e();
    try {
      _stmt.x();
      database.A();
    } finally {
      database.i();
      updateEnrolledCourseQuery.f(_stmt);
    }
  }

  @Override
  public void logout() {
    database.d();
    final w0.f_2 _stmt = setDoubleOptInRequestedQuery.a();
    database.e();
    try {
      _stmt.x();
      database.A();
    } finally {
      database.i();
      setDoubleOptInRequestedQuery.f(_stmt);
    }
  }

  @Override
  public kb.h_2<User> observeUser() {
    // LIMIT 1 without ORDER BY: if several rows exist, the query does not fix which one comes
    // back.
    final t0.k_2 _statement = t0.k_2.e("SELECT * FROM user LIMIT 1", 0);
    return RxRoom.a(database, false, new String[] {"user"}, new Callable<User>() {
      @Override
      public User call() {
        final Cursor _cursor = c_2.b(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = v0.b_2.e(_cursor, "_id");
          final int _cursorIndexOfId_1 = v0.b_2.e(_cursor, "id");
          final int _cursorIndexOfEmail = v0.b_2.e(_cursor, "email");
          final int _cursorIndexOfName = v0.b_2.e(_cursor, "name");
          final int _cursorIndexOfLanguageCode = v0.b_2.e(_cursor, "language_code");
          final int _cursorIndexOfDoubleOptInRequested = v0.b_2.e(_cursor, "double_opt_in_requested");
          final int _cursorIndexOfReminderTime = v0.b_2.e(_cursor, "reminder_time");
          final int _cursorIndexOfSevenminderFrequency = v0.b_2.e(_cursor, "sevenminder_frequency");
          final int _cursorIndexOfEnrolledCourseId = v0.b_2.e(_cursor, "enrolled_course_id");
          final int _cursorIndexOfEnrolledCourseProgress = v0.b_2.e(_cursor, "enrolled_course_progress");
          final int _cursorIndexOfDefaultSpeakerName = v0.b_2.e(_cursor, "default_speaker_name");
          final int _cursorIndexOfDirty = v0.b_2.e(_cursor, "dirty");
          final User _result;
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
            // Any nonzero stored value reads as true, matching the 1/0 written by the adapters.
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
            // Argument order must match the User constructor exactly. Two adjacent String
            // arguments swapped would still compile.
            _result = new User(_tmpId,_tmpId_1,_tmpEmail,_tmpName,_tmpLanguageCode,_tmpDoubleOptInRequested,_tmpReminderTime,_tmpSevenminderFrequency,_tmpEnrolledCourseId,_tmpEnrolledCourseProgress,_tmpDefaultSpeakerName,_tmpDirty);
          } else {
            // An empty table yields null rather than an exception.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.V();
      }
    });
  }

  @Override
  public kb.o_2<List<User>> observeUsers() {
    // Returns every row. An empty table gives an empty list, never null.
    final t0.k_2 _statement = t0.k_2.e("SELECT * FROM user", 0);
    return RxRoom.c(database, false, new String[] {"user"}, new Callable<List<User>>() {
      @Override
      public List<User> call() {
        final Cursor _cursor = c_2.b(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = v0.b_2.e(_cursor, "_id");
          final int _cursorIndexOfId_1 = v0.b_2.e(_cursor, "id");
          final int _cursorIndexOfEmail = v0.b_2.e(_cursor, "email");
          final int _cursorIndexOfName = v0.b_2.e(_cursor, "name");
          final int _cursorIndexOfLanguageCode = v0.b_2.e(_cursor, "language_code");
          final int _cursorIndexOfDoubleOptInRequested = v0.b_2.e(_cursor, "double_opt_in_requested");
          final int _cursorIndexOfReminderTime = v0.b_2.e(_cursor, "reminder_time");
          final int _cursorIndexOfSevenminderFrequency = v0.b_2.e(_cursor, "sevenminder_frequency");
          final int _cursorIndexOfEnrolledCourseId = v0.b_2.e(_cursor, "enrolled_course_id");
          final int _cursorIndexOfEnrolledCourseProgress = v0.b_2.e(_cursor, "enrolled_course_progress");
          final int _cursorIndexOfDefaultSpeakerName = v0.b_2.e(_cursor, "default_speaker_name");
          final int _cursorIndexOfDirty = v0.b_2.e(_cursor, "dirty");
          // The list is sized from the row count only as a starting capacity.
          final List<User> _result = new ArrayList<User>(_cursor.getCount());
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
        _statement.V();
      }
    });
  }

  @Override
  public User get() {
    final t0.k_2 _statement = t0.k_2.e("SELECT * FROM user LIMIT 1", 0);
    database.d();
    final Cursor _cursor = c_2.b(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = v0.b_2.e(_cursor, "_id");
      final int _cursorIndexOfId_1 = v0.b_2.e(_cursor, "id");
      final int _cursorIndexOfEmail = v0.b_2.e(_cursor, "email");
      final int _cursorIndexOfName = v0.b_2.e(_cursor, "name");
      final int _cursorIndexOfLanguageCode = v0.b_2.e(_cursor, "language_code");
      final int _cursorIndexOfDoubleOptInRequested = v0.b_2.e(_cursor, "double_opt_in_requested");
      final int _cursorIndexOfReminderTime = v0.b_2.e(_cursor, "reminder_time");
      final int _cursorIndexOfSevenminderFrequency = v0.b_2.e(_cursor, "sevenminder_frequency");
      final int _cursorIndexOfEnrolledCourseId = v0.b_2.e(_cursor, "enrolled_course_id");
      final int _cursorIndexOfEnrolledCourseProgress = v0.b_2.e(_cursor, "enrolled_course_progress");
      final int _cursorIndexOfDefaultSpeakerName = v0.b_2.e(_cursor, "default_speaker_name");
      final int _cursorIndexOfDirty = v0.b_2.e(_cursor, "dirty");
      final User _result;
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
      _statement.V();
    }
  }

  @Override
  public Date getLastLogin() {
    return UserStore.UserStoreDefaults.getDefaultDate(this);
  }
}
