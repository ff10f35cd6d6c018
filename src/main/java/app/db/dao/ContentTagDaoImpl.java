package app.db.dao;

import androidx.room.f0_2;

import app.db.converter.ContentTypeConverter;

import de.raldarel.android.db.entity.ContentTag;

import java.util.Collections;
import java.util.List;

/**
 * Link rows between tags and content. TagDaoImpl filters them by the literals 'Meditation' and
 * 'PartnerProgram' in content_type.
 */
public final class ContentTagDaoImpl implements ContentTagStore {
  private final f0_2 __db;

  private final t0.g_2<ContentTag> __insertionAdapterOfContentTag;

  private final t0.l_2 __preparedStmtOfClear;

  public ContentTagDaoImpl(f0_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfContentTag = new t0.g_2<ContentTag>(__db) {
      @Override
      public String d() {
        return "INSERT OR ABORT INTO `content_tag` (`tag_id`,`content_type`,`content_id`) VALUES (?,?,?)";
      }

      @Override
      public void g(final w0.f_2 stmt, final ContentTag value) {
        if (value.getTagId() == null) {
          stmt.C(1);
        } else {
          stmt.t(1, value.getTagId());
        }
        // The text ContentTypeConverter.toDbValue returns for a type must equal those literals, or
        // the tag queries never find the link.
        final String _tmp = ContentTypeConverter.INSTANCE.toDbValue(value.getContentType());
        if (_tmp == null) {
          stmt.C(2);
        } else {
          stmt.t(2, _tmp);
        }
        if (value.getContentId() == null) {
          stmt.C(3);
        } else {
          stmt.t(3, value.getContentId());
        }
      }
    };
    this.__preparedStmtOfClear = new t0.l_2(__db) {
      @Override
      public String d() {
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
    __db.d();
    __db.e();
    try {
      __insertionAdapterOfContentTag.h(tags);
      __db.A();
    } finally {
      __db.i();
    }
  }

  @Override
  public void clear() {
    __db.d();
    final w0.f_2 _stmt = __preparedStmtOfClear.a();
    __db.e();
    try {
      _stmt.x();
      __db.A();
    } finally {
      __db.i();
      __preparedStmtOfClear.f(_stmt);
    }
  }

  @Override
  public void updateAll(final List<ContentTag> tags) {
    __db.e();
    try {
      ContentTagStore.DefaultImpls.updateAll(ContentTagDaoImpl.this, tags);
      __db.A();
    } finally {
      __db.i();
    }
  }
}
