/*
 * Adds two columns to package: is_featured defaults to 0 so existing rows meet NOT NULL, while
 * price_info stays nullable.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object PackageColumnsMigration24To25 : Migration(24, 25) {
  override fun migrate(database: SupportSQLiteDatabase) {
    database.execSQL("ALTER TABLE package ADD COLUMN is_featured INTEGER NOT NULL DEFAULT 0")
    database.execSQL("ALTER TABLE package ADD COLUMN price_info TEXT")
  }
}
