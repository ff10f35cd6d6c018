/*
 * Adds three required integer flag columns, one each to user, course and meditation. DEFAULT 0
 * lets existing rows meet NOT NULL, so every row already present starts at 0.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object UserInsureeColumnsMigration19To20 : Migration(19, 20) {
  override fun migrate(database: SupportSQLiteDatabase) {
    database.execSQL(
        "ALTER TABLE user ADD COLUMN is_barmer_insuree INTEGER NOT NULL DEFAULT 0"
    )

    database.execSQL(
        "ALTER TABLE course ADD COLUMN is_barmer_mbsr INTEGER NOT NULL DEFAULT 0")

    database.execSQL(
        "ALTER TABLE meditation ADD COLUMN is_locked_barmer_mbsr INTEGER NOT NULL DEFAULT 0")
  }
}
