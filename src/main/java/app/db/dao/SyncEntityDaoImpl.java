/*
 * Abstract MeditationV3Dao subclass that adds only a no-argument constructor and an empty
 * converter list.
 */
package app.db.dao;

import java.util.Collections;
import java.util.List;

public abstract class SyncEntityDaoImpl extends MeditationV3Dao {
  public SyncEntityDaoImpl() {
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
