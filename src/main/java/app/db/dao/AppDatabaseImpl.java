/*
 * Database-backed CoachRepository whose replaceCoachData runs the inherited replacement inside a
 * single transaction.
 */
package app.db.dao;

import androidx.room.RoomDatabase;

import de.raldarel.android.db.AppDB;

import java.util.Collections;
import java.util.List;

public final class AppDatabaseImpl extends CoachRepository {
  private final RoomDatabase database;

  public AppDatabaseImpl(final AppDB database) {
    super(database);
    this.database = database;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void replaceCoachData(final CoachData coachData) {
    database.beginTransaction();
    try {
      // If the inherited call throws, success is never marked and endTransaction rolls back
      // everything it wrote.
      super.replaceCoachData(coachData);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
