/*
 * Abstract CourseTopicSyncer subclass whose only addition reports needing no converters.
 */
package app.db.dao;

import java.util.Collections;
import java.util.List;

public abstract class SyncEntityDaoImpl2 extends CourseTopicSyncer {
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
