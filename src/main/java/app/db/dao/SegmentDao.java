package app.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.h0_2;

import de.raldarel.android.db.entity.Segment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kb.o_2;
import t0.g_2;
import t0.k_2;
import t0.l_2;
import v0.c_2;

/**
 * Stores segment ids in the segment table.
 */
public final class SegmentDao implements SegmentStore {
  private final RoomDatabase __db;

  private final g_2<Segment> __insertionAdapterOfSegment;

  private final l_2 __preparedStmtOfClearSegments;

  public SegmentDao(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSegment = new g_2<Segment>(__db) {
      @Override
      public String d() {
        // Under OR ABORT a conflicting id throws. The call after the adapter is then skipped and
        // the finally call still runs.
        return "INSERT OR ABORT INTO `segment` (`id`) VALUES (?)";
      }

      @Override
      public void g(final w0.f_2 statement, final Segment entity) {
        if (entity.getId() == null) {
          statement.C(1);
        } else {
          statement.t(1, entity.getId());
        }
      }
    };
    this.__preparedStmtOfClearSegments = new l_2(__db) {
      @Override
      public String d() {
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
    __db.d();
    __db.e();
    try {
      __insertionAdapterOfSegment.h(segments);
      __db.A();
    } finally {
      __db.i();
    }
  }

  @Override
  public void clearSegments() {
    __db.d();
    final w0.f_2 _stmt = __preparedStmtOfClearSegments.a();
    __db.e();
    try {
      // Both finally calls run even if this throws, and the second one receives the statement
      // taken before the try.
      _stmt.x();
      __db.A();
    } finally {
      __db.i();
      __preparedStmtOfClearSegments.f(_stmt);
    }
  }

  @Override
  public o_2<List<String>> observeSegmentIds() {
    final String _sql = "SELECT id FROM segment";
    final k_2 _statement = k_2.e(_sql, 0);
    // The single statement built above serves every call(), so call() closes only its own cursor
    // and leaves the statement to finalize.
    return h0_2.c(__db, false, new String[] {"segment"}, new Callable<List<String>>() {
      @Override
      protected void finalize() {
        _statement.V();
      }

      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = c_2.b(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            // A NULL id becomes a null entry, so the returned list may hold nulls.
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
    final k_2 _statement = k_2.e(_sql, 0);
    __db.d();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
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
      _statement.V();
    }
  }

  @Override
  public void replaceSegments(final List<Segment> segments) {
    __db.e();
    try {
      // The delegated replace runs inside this try. Any exception from it skips A() and still
      // reaches the finally call.
      SegmentStoreDefaults.replaceSegments(SegmentDao.this, segments);
      __db.A();
    } finally {
      __db.i();
    }
  }
}
