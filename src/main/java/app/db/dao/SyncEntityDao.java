package app.db.dao;

import java.util.Collections;
import java.util.List;

/**
 * Declares only the converter list, which is always empty.
 */
public final class SyncEntityDao extends Job {
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
