/*
 * Adds a nullable text id column to user; existing rows get NULL there.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object UserIdColumnMigration23To24 : Migration(23, 24) {
  override fun migrate(database: SupportSQLiteDatabase) {
    database.execSQL("ALTER TABLE user ADD COLUMN id TEXT")
  }
}
