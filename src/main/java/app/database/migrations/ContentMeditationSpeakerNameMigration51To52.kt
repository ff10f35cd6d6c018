/*
 * Makes speaker_name in content_meditation nullable by renaming the table, recreating it, copying
 * the rows and dropping the renamed table. SQLite cannot relax a NOT NULL constraint in place, so
 * this route is needed. While copying, empty speaker names become NULL, so copied rows mark a
 * missing speaker with NULL rather than an empty string. The sequence runs in an explicit
 * transaction with legacy rename behaviour switched on.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object ContentMeditationSpeakerNameMigration51To52 : Migration(51, 52) {
  override fun migrate(database: SupportSQLiteDatabase) {
    database.execSQL("BEGIN TRANSACTION")
    // Legacy rename leaves the meditation view pointing at content_meditation, which is recreated
    // below; otherwise the view follows the rename to the dropped table and later renames fail.
    database.execSQL("PRAGMA legacy_alter_table=ON")
    database.execSQL("ALTER TABLE `content_meditation` RENAME TO `content_meditation_old`")
    // The columns and their order match the old table except that speaker_name drops NOT NULL; the
    // positional INSERT below relies on that order.
    database.execSQL(
        "CREATE TABLE IF NOT EXISTS `content_meditation` (\n" +
            "    `id` TEXT NOT NULL,\n" +
            "    `course_id` TEXT,\n" +
            "    `sort_index` INTEGER NOT NULL,\n" +
            "    `title` TEXT NOT NULL,\n" +
            "    `speaker_name` TEXT,\n" +
            "    `color` TEXT,\n" +
            "    `can_scrub` INTEGER NOT NULL,\n" +
            "    `description` TEXT NOT NULL,\n" +
            "    `duration_ms` INTEGER NOT NULL,\n" +
            "    `intro_end_ms` INTEGER NOT NULL,\n" +
            "    `outro_start_ms` INTEGER NOT NULL,\n" +
            "    `image_url` TEXT,\n" +
            "    `branding_logo_url` TEXT,\n" +
            "    `branding_logo_checksum` TEXT,\n" +
            "    PRIMARY KEY(`id`)\n" +
            ")")
    // For example, a speaker_name of '' is stored as NULL, while any non-empty value is copied
    // unchanged.
    database.execSQL(
        "INSERT INTO content_meditation\n" +
            "SELECT\n" +
            "    `id`,\n" +
            "    `course_id`,\n" +
            "    `sort_index`,\n" +
            "    `title`,\n" +
            "    NULLIF(speaker_name, ''), -- returns null when speaker_name is empty string\n" +
            "    `color`,\n" +
            "    `can_scrub`,\n" +
            "    `description`,\n" +
            "    `duration_ms`,\n" +
            "    `intro_end_ms`,\n" +
            "    `outro_start_ms`,\n" +
            "    `image_url`,\n" +
            "    `branding_logo_url`,\n" +
            "    `branding_logo_checksum`\n" +
            "FROM `content_meditation_old`")
    database.execSQL("DROP TABLE `content_meditation_old`")
    database.execSQL("COMMIT")
    // The flag is switched off only after COMMIT, so it stays on for the whole rename sequence.
    database.execSQL("PRAGMA legacy_alter_table=OFF")
  }
}
