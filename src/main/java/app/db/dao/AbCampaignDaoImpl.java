/*
 * Implements CampaignCache's abstract storage on the ab_campaign table. Single writes open their
 * own transaction, reads go through readIds, and observeCampaignIds queries again whenever that
 * table changes. replaceCampaigns runs CampaignCache's own version inside one transaction, so the
 * writes it makes through this class commit or roll back together. The insert adapter and the
 * clear statement are built once in the constructor and reused for every call.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.raldarel.android.db.entity.AbCampaign;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Stores the ids of the A/B campaigns the user takes part in, in the ab_campaign table.
 */
public final class AbCampaignDaoImpl extends CampaignCache {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AbCampaign> __insertionAdapterOfAbCampaign;

  private final SharedSQLiteStatement __preparedStmtOfClearCampaigns;

  public AbCampaignDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAbCampaign = new EntityInsertionAdapter<AbCampaign>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT: if a row breaks a table constraint, the statement throws before
        // setTransactionSuccessful in insertCampaigns, so the whole batch rolls back.
        return "INSERT OR ABORT INTO `ab_campaign` (`id`) VALUES (?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final AbCampaign entity) {
        statement.bindString(1, entity.getId());
      }
    };
    this.__preparedStmtOfClearCampaigns = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM ab_campaign";
      }
    };
  }

  /**
   * Lists no type converters, since the single column is bound and read as a plain string.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void replaceCampaigns(final List<AbCampaign> items) {
    // The superclass body runs between begin and end; a throw from it skips
    // setTransactionSuccessful and undoes every change it made.
    __db.beginTransaction();
    try {
      super.replaceCampaigns(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertCampaigns(final List<AbCampaign> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAbCampaign.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<String> getCampaignIds() {
    // No arguments, hence 0 bound parameters; the pooled statement goes back in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT id FROM ab_campaign", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return readIds(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Observable<List<String>> observeCampaignIds() {
    // Acquired once per observable and released only when the callable is finalized, because
    // call() runs the same statement on each change.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT id FROM ab_campaign", 0);
    // Watches ab_campaign alone; false means each rerun of the query is not wrapped in a
    // transaction.
    return RxRoom.createObservable(__db, false, new String[] {"ab_campaign"}, new Callable<List<String>>() {
      @Override
      public List<String> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readIds(_cursor);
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
  public void clearCampaigns() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and always handed back in finally, so the next clear can
    // reuse the compiled statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearCampaigns.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearCampaigns.release(_stmt);
    }
  }

  private static List<String> readIds(final Cursor _cursor) {
    // Sized from getCount so the list need not grow; column 0 is id, the only column selected.
    final List<String> _result = new ArrayList<String>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      _result.add(_cursor.getString(0));
    }
    return _result;
  }
}
