/*
 * Creates log_message with an auto-incrementing integer key and required priority, timestamp and
 * message columns, and leaves an existing table as it is.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object LogMessageTableMigration18To19 : Migration(18, 19) {
  override fun migrate(database: SupportSQLiteDatabase) {
    database.execSQL("CREATE TABLE IF NOT EXISTS `log_message` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `priority` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `message` TEXT NOT NULL)")
  }
}
