/*
 * Implements PackageDao on Room for the package table. There _id is the row key used by delete and
 * update, while id is a separate text field that the lookups search by. Batch insert, update and
 * delete each apply a whole list in one transaction, so a failure part-way leaves none of it
 * applied; updateOrInsertAndClean runs the inherited logic inside one transaction too. Reads go
 * through query, which runs and releases a statement once, or through allOf, whose callable RxRoom
 * re-runs on each change to the table. read maps rows back, turning 0/1 columns into booleans and
 * a NULL price into null.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import de.raldarel.android.db.entity.Package;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Stores the purchasable packages in the package table, synced by id through EntitySynchronizer.
 */
public final class PackageDaoImpl extends PackageDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Package> __insertionAdapterOfPackage;

  private final EntityDeletionOrUpdateAdapter<Package> __deletionAdapterOfPackage;

  private final EntityDeletionOrUpdateAdapter<Package> __updateAdapterOfPackage;

  public PackageDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPackage = new EntityInsertionAdapter<Package>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE skips a row that violates a constraint without raising an error, and the rest
        // of the list is still inserted. nullif turns a _id of 0 into NULL.
        return "INSERT OR IGNORE INTO `package` (`_id`,`id`,`name`,`product_id`,`active_android_id`,`package_type`,`is_available`,`is_premium`,`is_featured`,`price_info`,`is_offer`,`description`,`price`,`currency_code`,`is_enrolled`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Package entity) {
        bindPackage(statement, entity);
      }
    };
    this.__deletionAdapterOfPackage = new EntityDeletionOrUpdateAdapter<Package>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by _id alone, not by the text id.
        return "DELETE FROM `package` WHERE `_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Package entity) {
        statement.bindLong(1, entity.get_id());
      }
    };
    this.__updateAdapterOfPackage = new EntityDeletionOrUpdateAdapter<Package>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `package` SET `_id` = ?,`id` = ?,`name` = ?,`product_id` = ?,`active_android_id` = ?,`package_type` = ?,`is_available` = ?,`is_premium` = ?,`is_featured` = ?,`price_info` = ?,`is_offer` = ?,`description` = ?,`price` = ?,`currency_code` = ?,`is_enrolled` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Package entity) {
        bindPackage(statement, entity);
        // _id is bound at 1 as the new value and again at 16 for the WHERE. A package whose _id is
        // absent from the table changes nothing.
        statement.bindLong(16, entity.get_id());
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Placeholder order matches the column lists of both the INSERT and the UPDATE. Booleans become
   * 1 or 0. id, name, product id, active android id and package type go straight to bindString,
   * which rejects null; the remaining text columns and the price may be null.
   */
  private static void bindPackage(final SupportSQLiteStatement statement, final Package entity) {
    statement.bindLong(1, entity.get_id());
    statement.bindString(2, entity.getId());
    statement.bindString(3, entity.getName());
    statement.bindString(4, entity.getProductId());
    statement.bindString(5, entity.getActiveAndroidId());
    statement.bindString(6, entity.getPackageType());
    statement.bindLong(7, entity.isAvailable() ? 1 : 0);
    statement.bindLong(8, entity.isPremium() ? 1 : 0);
    statement.bindLong(9, entity.isFeatured() ? 1 : 0);
    bindNullable(statement, 10, entity.getPriceInfo());
    statement.bindLong(11, entity.isOffer() ? 1 : 0);
    bindNullable(statement, 12, entity.getDescription());
    // price is a boxed Double. Null binds NULL; any other value is unboxed and bound as a REAL.
    if (entity.getPrice() == null) {
      statement.bindNull(13);
    } else {
      statement.bindDouble(13, entity.getPrice());
    }
    bindNullable(statement, 14, entity.getCurrencyCode());
    statement.bindLong(15, entity.isEnrolled() ? 1 : 0);
  }

  /**
   * Binds NULL for a null string, because bindString itself rejects null.
   */
  private static void bindNullable(final SupportSQLiteStatement statement, final int index, final String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  @Override
  public void delete(final List<? extends Package> packages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per package. An empty list deletes nothing but still
      // opens and commits a transaction.
      __deletionAdapterOfPackage.handleMultiple(packages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends Package> packages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Because of OR IGNORE, conflicting packages are dropped silently, so a normal return does
      // not mean every package was stored.
      __insertionAdapterOfPackage.insert(packages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<? extends Package> packages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All packages are updated in the same transaction; if one update throws, the earlier ones
      // roll back too.
      __updateAdapterOfPackage.handleMultiple(packages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateOrInsertAndClean(final List<? extends Package> persistentItems,
      final List<? extends Package> newItems) {
    __db.beginTransaction();
    try {
      // The inherited logic runs inside one transaction, so all of its changes commit together or
      // roll back if it throws.
      super.updateOrInsertAndClean(persistentItems, newItems);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Package> getAll() {
    // No bind slots are needed; query releases the statement after the single read.
    return query(RoomSQLiteQuery.acquire("SELECT * FROM package", 0));
  }

  @Override
  public Observable<List<Package>> observeAll() {
    // observeAll and observeAllFlowable each acquire their own statement, which their callable
    // owns until it is finalized; both re-query on any change to the package table.
    return RxRoom.createObservable(__db, false, new String[] {"package"}, allOf(RoomSQLiteQuery.acquire("SELECT * FROM package", 0)));
  }

  @Override
  public Flowable<List<Package>> observeAllFlowable() {
    return RxRoom.createFlowable(__db, false, new String[] {"package"}, allOf(RoomSQLiteQuery.acquire("SELECT * FROM package", 0)));
  }

  @Override
  public boolean hasPackages() {
    // The comparison yields exactly one row holding 1 or 0, so an empty table gives false.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) > 0 FROM package", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() && _cursor.getInt(0) != 0;
    } finally {
      _cursor.close();
      // Released after the cursor is closed, in finally, so the statement goes back to Room even
      // when the read throws.
      _statement.release();
    }
  }

  @Override
  public Package findById(final String id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM package WHERE id = ?", 1);
    _statement.bindString(1, id);
    final List<Package> _result = query(_statement);
    // There is no LIMIT, so every row with this id is read and the first in SQLite's order is
    // returned; the result is null when none match.
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public Package findByIdAndType(final String id, final String type) {
    // LIMIT 1 stops at one row; with no ORDER BY, SQLite decides which row comes back when several
    // match.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM package WHERE id = ? AND package_type = ? LIMIT 1", 2);
    _statement.bindString(1, id);
    _statement.bindString(2, type);
    final List<Package> _result = query(_statement);
    return _result.isEmpty() ? null : _result.get(0);
  }

  /**
   * The callable reads through the same statement on every invalidation. Releasing it earlier
   * would hand it back to Room's pool while still in use, so release waits for finalize.
   */
  private Callable<List<Package>> allOf(final RoomSQLiteQuery _statement) {
    return new Callable<List<Package>>() {
      @Override
      public List<Package> call() {
        return read(_statement);
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    };
  }

  /**
   * A one-shot read; the statement is released in finally and must not be used again.
   */
  private List<Package> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    try {
      return read(_statement);
    } finally {
      _statement.release();
    }
  }

  /**
   * Leaves the statement to its owner and only closes the cursor. Columns are found by name, and a
   * missing one throws IllegalArgumentException.
   */
  private List<Package> read(final RoomSQLiteQuery _statement) {
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "product_id");
      final int _cursorIndexOfActiveAndroidId = CursorUtil.getColumnIndexOrThrow(_cursor, "active_android_id");
      final int _cursorIndexOfPackageType = CursorUtil.getColumnIndexOrThrow(_cursor, "package_type");
      final int _cursorIndexOfIsAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_available");
      final int _cursorIndexOfIsPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "is_premium");
      final int _cursorIndexOfIsFeatured = CursorUtil.getColumnIndexOrThrow(_cursor, "is_featured");
      final int _cursorIndexOfPriceInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "price_info");
      final int _cursorIndexOfIsOffer = CursorUtil.getColumnIndexOrThrow(_cursor, "is_offer");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfCurrencyCode = CursorUtil.getColumnIndexOrThrow(_cursor, "currency_code");
      final int _cursorIndexOfIsEnrolled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_enrolled");
      final List<Package> _result = new ArrayList<Package>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new Package(_cursor.getLong(_cursorIndexOfRowId), _cursor.getString(_cursorIndexOfId),
            _cursor.getString(_cursorIndexOfName), _cursor.getString(_cursorIndexOfProductId),
            _cursor.getString(_cursorIndexOfActiveAndroidId), _cursor.getString(_cursorIndexOfPackageType),
            _cursor.getInt(_cursorIndexOfIsAvailable) != 0, _cursor.getInt(_cursorIndexOfIsPremium) != 0,
            _cursor.getInt(_cursorIndexOfIsFeatured) != 0, _cursor.getString(_cursorIndexOfPriceInfo),
            _cursor.getInt(_cursorIndexOfIsOffer) != 0, _cursor.getString(_cursorIndexOfDescription),
            _cursor.isNull(_cursorIndexOfPrice) ? null : _cursor.getDouble(_cursorIndexOfPrice),
            _cursor.getString(_cursorIndexOfCurrencyCode), _cursor.getInt(_cursorIndexOfIsEnrolled) != 0));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }
}
