/*
 * Backs SegmentStore with the segment table, which holds a single id column, through the
 * RoomDatabase passed in. Writes go through an insertion adapter and a reusable DELETE statement,
 * each in its own transaction. Reads return the ids either once as a list or as an Observable that
 * runs the query again whenever the table changes. replaceSegments runs the interface's default
 * logic under a single transaction.
 */
package app.db.dao;

import androidx.sqlite.db.SupportSQLiteStatement;
import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RxRoom;

import de.raldarel.android.db.entity.Segment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;

public final class SegmentDao implements SegmentStore {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Segment> __insertionAdapterOfSegment;

  private final SharedSQLiteStatement __preparedStmtOfClearSegments;

  public SegmentDao(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSegment = new EntityInsertionAdapter<Segment>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a conflicting id throw. Inside insertSegments that leaves the transaction
        // unmarked, so no row of the batch is kept.
        return "INSERT OR ABORT INTO `segment` (`id`) VALUES (?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Segment entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
      }
    };
    this.__preparedStmtOfClearSegments = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM segment";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertSegments(final List<Segment> segments) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSegment.insert(segments);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearSegments() {
    __db.assertNotSuspendingTransaction();
    // The compiled DELETE is borrowed from the shared statement and handed back in finally, after
    // the transaction has ended, so later calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearSegments.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearSegments.release(_stmt);
    }
  }

  @Override
  public Observable<List<String>> observeSegmentIds() {
    final String _sql = "SELECT id FROM segment";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Emits the id list again each time the segment table is invalidated. The statement lives as
    // long as the callable and is freed in finalize, not after each run.
    return RxRoom.createObservable(__db, false, new String[] {"segment"}, new Callable<List<String>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            // Column 0 is the only column selected, so it is read by position. A NULL id is added
            // to the list as null.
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
    });
  }

  @Override
  public List<String> getSegmentIds() {
    final String _sql = "SELECT id FROM segment";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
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
      _statement.release();
    }
  }

  @Override
  public void replaceSegments(final List<Segment> segments) {
    __db.beginTransaction();
    try {
      // The default body receives this DAO as its receiver. Running it inside this transaction
      // makes all of its work commit or roll back as one unit.
      SegmentStore.DefaultImpls.replaceSegments(SegmentDao.this, segments);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
