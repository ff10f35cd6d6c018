/*
 * Declares no extra converters: getRequiredConverters returns an empty, immutable list.
 */
package app.db.dao;

import java.util.Collections;
import java.util.List;

public final class ConverterFreeDaoImpl implements ConverterFreeDao {
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
