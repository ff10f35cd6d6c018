/*
 * Adds one required integer flag column to user; DEFAULT 0 fills existing rows so that NOT NULL
 * holds.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object UserNonInsureeColumnMigration22To23 : Migration(22, 23) {
  override fun migrate(database: SupportSQLiteDatabase) {
    database.execSQL(
        "ALTER TABLE user ADD COLUMN is_non_barmer_insuree INTEGER NOT NULL DEFAULT 0"
    )
  }
}
