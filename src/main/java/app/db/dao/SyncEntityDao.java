/*
 * Abstract base over SingleTopicDao that declares no type converters.
 */
package app.db.dao;

import java.util.Collections;
import java.util.List;

public abstract class SyncEntityDao extends SingleTopicDao {
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
