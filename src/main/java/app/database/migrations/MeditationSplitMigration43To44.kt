/*
 * Splits meditation data into a content table and a secrets table, which a view named meditation
 * joins back together. The old meditation table is first renamed to meditation_v3, which frees the
 * name for the view, and its unique index is moved to match. Both new tables start empty, because
 * no rows are copied from meditation_v3. The order matters: the view can only be created once the
 * name is free and the tables it selects from exist.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object MeditationSplitMigration43To44 : Migration(43, 44) {
  override fun migrate(database: SupportSQLiteDatabase) {
    renameMeditationToV3(database)
    recreateMeditationIndex(database)
    createMeditationContentTable(database)
    createMeditationSecretsTable(database)
    createMeditationView(database)
  }

  private fun renameMeditationToV3(database: SupportSQLiteDatabase) {
    database.execSQL("ALTER table `meditation`\nRENAME TO `meditation_v3`")
  }

  private fun recreateMeditationIndex(database: SupportSQLiteDatabase) {
    // This fails if index_meditation_id is absent, which aborts the migration. The index kept its
    // name through the rename, so it is recreated under a name that matches meditation_v3.
    database.execSQL("DROP INDEX index_meditation_id")
    database.execSQL(
        "CREATE UNIQUE INDEX IF NOT EXISTS index_meditation_v3_id\nON meditation_v3(id)")
  }

  private fun createMeditationContentTable(database: SupportSQLiteDatabase) {
    database.execSQL(
        "CREATE TABLE IF NOT EXISTS `meditation_content` (\n" +
            "    `id` TEXT NOT NULL,\n" +
            "    `course_id` TEXT,\n" +
            "    `sort_index` INTEGER,\n" +
            "    `title` TEXT NOT NULL,\n" +
            "    `speaker_name` TEXT NOT NULL,\n" +
            "    `color` TEXT NOT NULL,\n" +
            "    `can_scrub` INTEGER NOT NULL,\n" +
            "    `long_description` TEXT NOT NULL,\n" +
            "    `short_description` TEXT NOT NULL,\n" +
            "    `duration_ms` INTEGER NOT NULL,\n" +
            "    `intro_end_ms` INTEGER NOT NULL,\n" +
            "    `outro_start_ms` INTEGER NOT NULL,\n" +
            "    `image_url` TEXT NOT NULL,\n" +
            "    `branding_logo_url` TEXT,\n" +
            "    `branding_logo_checksum` TEXT,\n" +
            "    PRIMARY KEY(`id`)\n" +
            ")")
  }

  private fun createMeditationSecretsTable(database: SupportSQLiteDatabase) {
    // Keyed by the same id as meditation_content, so the view joins at most one secrets row per
    // content row.
    database.execSQL(
        "CREATE TABLE IF NOT EXISTS `meditation_secrets` (\n" +
            "    `id` TEXT NOT NULL,\n" +
            "    `is_unlocked` INTEGER NOT NULL,\n" +
            "    `audio_url` TEXT NOT NULL,\n" +
            "    `audio_checksum` TEXT NOT NULL,\n" +
            "    `video_url` TEXT,\n" +
            "    `video_checksum` TEXT,\n" +
            "    PRIMARY KEY(`id`)\n" +
            ")")
  }

  private fun createMeditationView(database: SupportSQLiteDatabase) {
    // coalesce turns a missing secrets row into is_unlocked 0. For example, a content row with no
    // secrets match shows NULL media fields and is locked, while a match keeps its stored flag.
    database.execSQL(
        """
        CREATE VIEW `meditation` AS SELECT
            content.id,
            content.course_id,
            content.sort_index,
            content.title,
            content.speaker_name,
            content.long_description,
            content.short_description,
            content.duration_ms,
            content.intro_end_ms,
            content.outro_start_ms,
            content.image_url,
            content.branding_logo_url,
            content.branding_logo_checksum,
            content.color,
            content.can_scrub,
            secrets.audio_url,
            secrets.audio_checksum,
            secrets.video_url,
            secrets.video_checksum,
            coalesce(secrets.is_unlocked, 0) AS is_unlocked
        FROM meditation_content AS content
        LEFT JOIN meditation_secrets AS secrets ON secrets.id = content.id
        """)
  }
}
