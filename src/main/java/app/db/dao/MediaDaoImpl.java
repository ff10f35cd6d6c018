/*
 * Implements MediaDao on a Room database for the media table. Writes go through three statement
 * adapters built once in the constructor, and each write runs in its own transaction; upsertMedia
 * runs the inherited logic inside one transaction. acquire and acquireIn build and bind
 * RoomSQLiteQuery objects. query runs such a statement once and releases it, while listOf and
 * firstOf wrap it in a Callable that RxRoom re-runs whenever the media table changes, releasing it
 * only in finalize. read turns any SELECT * cursor into Media objects and converts the enum
 * columns back with valueOf.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.raldarel.android.db.entity.Media;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Stores the download rows of media files in the media table, keyed by md5. Enums are stored by
 * their constant names.
 */
public final class MediaDaoImpl extends MediaDao {
  /**
   * The database that every adapter and query runs against, and the source of all transactions
   * used here.
   */
  private final RoomDatabase __db;

  /**
   * Used only by insertMedia; as a Room shared statement, its compiled SQL is reused across calls.
   */
  private final EntityInsertionAdapter<Media> __insertionAdapterOfMedia;

  private final EntityDeletionOrUpdateAdapter<Media> __deletionAdapterOfMedia;

  private final EntityDeletionOrUpdateAdapter<Media> __updateAdapterOfMedia;

  public MediaDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMedia = new EntityInsertionAdapter<Media>(__db) {
      @Override
      public String createQuery() {
        // nullif binds an id of 0 as NULL instead of 0. OR ABORT makes a constraint conflict
        // throw, which leaves insertMedia before setTransactionSuccessful, so the transaction
        // rolls back.
        return "INSERT OR ABORT INTO `media` (`id`,`filename`,`file_path`,`file_uri`,`file_type`,`md5`,`status`,`priority`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Media entity) {
        bindMedia(statement, entity);
      }
    };
    this.__deletionAdapterOfMedia = new EntityDeletionOrUpdateAdapter<Media>(__db) {
      @Override
      public String createQuery() {
        // Only the id picks the row; the other fields of the passed Media play no part in the
        // delete.
        return "DELETE FROM `media` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Media entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfMedia = new EntityDeletionOrUpdateAdapter<Media>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `media` SET `id` = ?,`filename` = ?,`file_path` = ?,`file_uri` = ?,`file_type` = ?,`md5` = ?,`status` = ?,`priority` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Media entity) {
        bindMedia(statement, entity);
        // The id is bound twice: at 1 by bindMedia as the new value, and at 9 for the WHERE, so
        // the row keeps its key. A Media whose id matches no row changes nothing and raises no
        // error.
        statement.bindLong(9, entity.getId());
      }
    };
  }

  /**
   * Empty because enums are converted here with name() and valueOf rather than by type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Shared by insert and update, so placeholders 1 to 8 follow the column order of both
   * statements. Only file_path may be null. The other strings go to bindString, which rejects
   * null, and a null enum fails on name().
   */
  private static void bindMedia(final SupportSQLiteStatement statement, final Media entity) {
    statement.bindLong(1, entity.getId());
    statement.bindString(2, entity.getFilename());
    if (entity.getFilePath() == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, entity.getFilePath());
    }
    statement.bindString(4, entity.getFileUri());
    statement.bindString(5, entity.getFileType().name());
    statement.bindString(6, entity.getMd5());
    statement.bindString(7, entity.getStatus().name());
    statement.bindString(8, entity.getPriority().name());
  }

  @Override
  public void insertMedia(final Media medium) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // endTransaction in finally commits only if setTransactionSuccessful was reached, so an
      // exception from the adapter rolls the insert back.
      __insertionAdapterOfMedia.insert(medium);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateMedia(final Media medium) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of changed rows, which is dropped here.
      __updateAdapterOfMedia.handle(medium);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMedia(final Media medium) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfMedia.handle(medium);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public boolean upsertMedia(final Media media) {
    __db.beginTransaction();
    try {
      // The inherited call runs inside one transaction, so whatever reads and writes it performs
      // commit together, or roll back if it throws. The result is returned only after success is
      // marked.
      final boolean _result = super.upsertMedia(media);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Media> getAllMedia() {
    // query releases the statement after this single read, so each call acquires a fresh one.
    return query(acquire("SELECT * FROM media"));
  }

  @Override
  public Flowable<List<Media>> observeAllMedia() {
    // RxRoom re-runs the callable each time the media table is invalidated, so the statement must
    // outlive one read; listOf releases it only when the callable is finalized.
    return RxRoom.createFlowable(__db, false, new String[] {"media"}, listOf(acquire("SELECT * FROM media")));
  }

  @Override
  public Media findByMd5(final String md5) {
    // If several rows share the md5, the first in SQLite's row order is returned, and no match
    // gives null.
    return first(query(acquire("SELECT * FROM media WHERE md5 = ?", md5)));
  }

  @Override
  public List<Media> findByMd5s(final List<String> md5s) {
    // An empty md5s list yields IN (), which SQLite accepts and which matches no row, giving an
    // empty list.
    return query(acquireIn("SELECT * FROM media WHERE md5 IN (", md5s, ")"));
  }

  @Override
  public Flowable<List<Media>> observeByMd5s(final List<String> md5s) {
    return RxRoom.createFlowable(__db, false, new String[] {"media"}, listOf(acquireIn("SELECT * FROM media WHERE md5 IN (", md5s, ")")));
  }

  @Override
  public Flowable<Media> observeByMd5(final String md5) {
    // On no match firstOf returns null; RxRoom builds each emission from Maybe.fromCallable, so a
    // null result emits nothing rather than a null item.
    return RxRoom.createFlowable(__db, false, new String[] {"media"}, firstOf(acquire("SELECT * FROM media WHERE md5 = ?", md5)));
  }

  @Override
  public Flowable<Media> observeById(final String id) {
    return RxRoom.createFlowable(__db, false, new String[] {"media"}, firstOf(acquire("SELECT * FROM media WHERE media.id LIKE ?", id)));
  }

  @Override
  public Observable<Integer> countByStatus(final List<String> md5s, final Media.Status status) {
    // The tail holds one ?, so acquireIn reserves one slot past the md5s. With three md5s they
    // take indexes 1 to 3, and the status goes to 4, as bound next.
    final RoomSQLiteQuery _statement = acquireIn("SELECT COUNT(1) FROM media WHERE md5 IN (", md5s, ") AND status = ?");
    _statement.bindString(md5s.size() + 1, status.name());
    return RxRoom.createObservable(__db, false, new String[] {"media"}, new Callable<Integer>() {
      @Override
      public Integer call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // COUNT always yields one row; the moveToFirst check only guards the read and defaults
          // to 0.
          return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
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
  public Flowable<List<Media>> observeByStatuses(final Media.Status... statuses) {
    // Statuses are matched by constant name, the same form bindMedia stores. Passing no statuses
    // gives IN () and an empty list.
    final List<String> _names = new ArrayList<String>(statuses.length);
    for (Media.Status _item : statuses) {
      _names.add(_item.name());
    }
    return RxRoom.createFlowable(__db, false, new String[] {"media"}, listOf(acquireIn("SELECT * FROM media WHERE status IN (", _names, ")")));
  }

  @Override
  public Flowable<List<Media>> observeByStatusAndType(final Media.Status status, final Media.FileType fileType) {
    return RxRoom.createFlowable(__db, false, new String[] {"media"},
        listOf(acquire("SELECT * FROM media WHERE status = ? AND file_type = ?", status.name(), fileType.name())));
  }

  /**
   * Binds args in order to placeholders 1 to n. n must equal the number of ? in _sql, since the
   * query is acquired with exactly args.length slots. Every arg goes through bindString, so none
   * may be null.
   */
  private RoomSQLiteQuery acquire(final String _sql, final String... args) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, args.length);
    for (int _argIndex = 1; _argIndex <= args.length; _argIndex++) {
      _statement.bindString(_argIndex, args[_argIndex - 1]);
    }
    return _statement;
  }

  /**
   * Expands one IN list of placeholders between head and tail; tail may add one more placeholder,
   * which the caller binds.
   */
  private RoomSQLiteQuery acquireIn(final String head, final List<String> args, final String tail) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append(head);
    StringUtil.appendPlaceholders(_stringBuilder, args.size());
    _stringBuilder.append(tail);
    // Reserves a single extra slot whenever tail holds any ?, whatever their number. For example,
    // head "…IN (", two args and tail ") AND status = ?" produce "?,?" in the SQL and a query with
    // 3 slots.
    final int _extra = tail.contains("?") ? 1 : 0;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), args.size() + _extra);
    int _argIndex = 1;
    for (String _item : args) {
      // A null item binds as NULL, which equals nothing inside IN, so it matches no row.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    return _statement;
  }

  private static Media first(final List<Media> media) {
    // Gives null for an empty list; findByMd5 and firstOf pass this on when nothing matches.
    return media.isEmpty() ? null : media.get(0);
  }

  private Callable<List<Media>> listOf(final RoomSQLiteQuery _statement) {
    return new Callable<List<Media>>() {
      @Override
      public List<Media> call() {
        return read(_statement);
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    };
  }

  private Callable<Media> firstOf(final RoomSQLiteQuery _statement) {
    return new Callable<Media>() {
      @Override
      public Media call() {
        return first(read(_statement));
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    };
  }

  /**
   * A one-shot read on the calling thread. The statement is released even if reading throws, so it
   * must not be reused afterwards.
   */
  private List<Media> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    try {
      return read(_statement);
    } finally {
      _statement.release();
    }
  }

  /**
   * Does not release the statement: query releases it after one read, while the Rx callables keep
   * it for repeated reads. Column indexes are looked up by name, so SELECT * keeps working if the
   * column order changes; a missing column throws IllegalArgumentException.
   */
  private List<Media> read(final RoomSQLiteQuery _statement) {
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
      final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final List<Media> _result = new ArrayList<Media>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // valueOf throws IllegalArgumentException when a stored name matches no constant, so
        // renaming an enum constant breaks the reading of old rows.
        _result.add(new Media(_cursor.getLong(_cursorIndexOfId), _cursor.getString(_cursorIndexOfFilename),
            _cursor.getString(_cursorIndexOfFilePath), _cursor.getString(_cursorIndexOfFileUri),
            Media.FileType.valueOf(_cursor.getString(_cursorIndexOfFileType)), _cursor.getString(_cursorIndexOfMd5),
            Media.Status.valueOf(_cursor.getString(_cursorIndexOfStatus)),
            Media.Priority.valueOf(_cursor.getString(_cursorIndexOfPriority))));
      }
      return _result;
    } finally {
      // The cursor is closed even when mapping a row throws.
      _cursor.close();
    }
  }
}
