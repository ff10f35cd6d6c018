/*
 * Removes log_message and its rows; IF EXISTS makes this a no-op when it is absent.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object LogMessageTableDropMigration25To26 : Migration(25, 26) {
  override fun migrate(database: SupportSQLiteDatabase) {
    database.execSQL("DROP TABLE IF EXISTS log_message")
  }
}
