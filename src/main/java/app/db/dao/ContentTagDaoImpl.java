/*
 * Writes and clears content_tag rows through Room, where each row links a tag id to a content type
 * and a content id. insertAll binds each ContentTag through one prepared INSERT, storing the
 * content type as text from ContentTypeConverter. clear deletes every row with a reusable shared
 * statement. updateAll runs the ContentTagStore default body inside one transaction.
 */
package app.db.dao;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import app.db.converter.ContentTypeConverter;

import de.raldarel.android.db.entity.ContentTag;

import java.util.Collections;
import java.util.List;

public final class ContentTagDaoImpl implements ContentTagStore {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ContentTag> __insertionAdapterOfContentTag;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public ContentTagDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContentTag = new EntityInsertionAdapter<ContentTag>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT throws on a constraint violation, and insertAll's transaction is then never
        // marked successful, so earlier rows from the same list roll back too.
        return "INSERT OR ABORT INTO `content_tag` (`tag_id`,`content_type`,`content_id`) VALUES (?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final ContentTag value) {
        if (value.getTagId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTagId());
        }
        // The content type is stored as the converter's text, and a null result is bound as SQL
        // NULL.
        final String _tmp = ContentTypeConverter.INSTANCE.toDbValue(value.getContentType());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getContentId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getContentId());
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM content_tag";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertAll(final List<ContentTag> tags) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfContentTag.insert(tags);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and handed back only after
    // endTransaction, so it is returned for reuse even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public void updateAll(final List<ContentTag> tags) {
    __db.beginTransaction();
    try {
      // Runs ContentTagStore's default updateAll on this instance, and all its writes share this
      // one transaction.
      ContentTagStore.DefaultImpls.updateAll(ContentTagDaoImpl.this, tags);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
