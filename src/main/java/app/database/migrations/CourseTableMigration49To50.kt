/*
 * Replaces the course table outright. The old table and all its rows are dropped, then an empty
 * table keyed by a text id is created, so no course rows remain afterwards.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object CourseTableMigration49To50 : Migration(49, 50) {
  override fun migrate(database: SupportSQLiteDatabase) {
    dropExistingCourseTable(database)
    createNewCourseTable(database)
  }

  private fun dropExistingCourseTable(database: SupportSQLiteDatabase) {
    database.execSQL("DROP TABLE IF EXISTS course")
  }

  private fun createNewCourseTable(database: SupportSQLiteDatabase) {
    // IF NOT EXISTS never skips here because the drop ran first; color and image_url are NOT NULL,
    // so every insert must supply them.
    database.execSQL(
        "CREATE TABLE IF NOT EXISTS `course` (\n" +
            "    `id` TEXT NOT NULL,\n" +
            "    `title` TEXT NOT NULL,\n" +
            "    `speaker_name` TEXT NOT NULL,\n" +
            "    `description` TEXT NOT NULL,\n" +
            "    `color` TEXT NOT NULL,\n" +
            "    `is_progress_lockable` INTEGER NOT NULL,\n" +
            "    `image_url` TEXT NOT NULL,\n" +
            "    `branding_logo_url` TEXT,\n" +
            "    `branding_logo_checksum` TEXT,\n" +
            "    PRIMARY KEY(`id`)\n" +
            ")")
  }
}
