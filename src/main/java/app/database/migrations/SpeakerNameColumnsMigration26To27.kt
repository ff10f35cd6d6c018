/*
 * Adds a nullable speaker_name text column to both meditation and course; existing rows get NULL
 * there.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object SpeakerNameColumnsMigration26To27 : Migration(26, 27) {
  override fun migrate(database: SupportSQLiteDatabase) {
    database.execSQL("ALTER TABLE meditation ADD COLUMN speaker_name TEXT")
    database.execSQL("ALTER TABLE course ADD COLUMN speaker_name TEXT")
  }
}
