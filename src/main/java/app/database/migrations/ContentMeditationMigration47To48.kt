/*
 * Replaces content_meditation with a fresh, empty table and then rebuilds the meditation view over
 * it. The table is created first because the view selects from it. The view also left-joins
 * payments_meditation, which must exist when the view is queried. In this layout the view exposes
 * a single description column.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object ContentMeditationMigration47To48 : Migration(47, 48) {
  override fun migrate(database: SupportSQLiteDatabase) {
    createContentMeditationTable(database)
    createMeditationView(database)
  }

  private fun createContentMeditationTable(database: SupportSQLiteDatabase) {
    // Dropping first discards all existing content rows, so the table starts empty and the CREATE
    // below always runs.
    database.execSQL("DROP TABLE IF EXISTS content_meditation")
    database.execSQL(
        "CREATE TABLE IF NOT EXISTS `content_meditation` (\n" +
            "    `id` TEXT NOT NULL,\n" +
            "    `course_id` TEXT,\n" +
            "    `sort_index` INTEGER NOT NULL,\n" +
            "    `title` TEXT NOT NULL,\n" +
            "    `speaker_name` TEXT NOT NULL,\n" +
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
  }

  private fun createMeditationView(database: SupportSQLiteDatabase) {
    // The old view has to go before it is redefined, because CREATE VIEW without IF NOT EXISTS
    // fails when the name is taken.
    database.execSQL("DROP VIEW IF EXISTS meditation")
    // Unlocked means a payments row shares the content id. For example, a content row with no
    // payments match gets NULL media fields and is_unlocked 0.
    database.execSQL(
        """
        CREATE VIEW `meditation` AS SELECT
            content.id,
            content.course_id,
            content.sort_index,
            content.title,
            content.speaker_name,
            content.description,
            content.duration_ms,
            content.intro_end_ms,
            content.outro_start_ms,
            content.image_url,
            content.branding_logo_url,
            content.branding_logo_checksum,
            content.color,
            content.can_scrub,
            payments.audio_url,
            payments.audio_checksum,
            payments.video_url,
            payments.video_checksum,
            CASE
                WHEN payments.id IS NOT NULL THEN 1
                ELSE 0
                END is_unlocked
        FROM content_meditation AS content
        LEFT JOIN payments_meditation AS payments ON payments.id = content.id
        """)
  }
}
