/*
 * Recreates payments_meditation without a stored is_unlocked column and rebuilds the meditation
 * view so that unlocked is worked out from whether a payments row exists. The table is dropped
 * first, so all earlier payment rows are lost and every meditation reads as locked until new
 * payments rows are inserted.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object PaymentsTableMigration46To47 : Migration(46, 47) {
  override fun migrate(database: SupportSQLiteDatabase) {
    createPaymentsTable(database)
    recreateMeditationView(database)
  }

  private fun createPaymentsTable(database: SupportSQLiteDatabase) {
    database.execSQL("DROP TABLE IF EXISTS payments_meditation")
    database.execSQL(
        "CREATE TABLE IF NOT EXISTS `payments_meditation` (\n" +
            "    `id` TEXT NOT NULL,\n" +
            "    `audio_url` TEXT NOT NULL,\n" +
            "    `audio_checksum` TEXT NOT NULL,\n" +
            "    `video_url` TEXT, `video_checksum` TEXT,\n" +
            "    PRIMARY KEY(`id`)\n" +
            ")")
  }

  private fun recreateMeditationView(database: SupportSQLiteDatabase) {
    // The old view has to be dropped before it can be redefined under the same name.
    database.execSQL("DROP VIEW IF EXISTS meditation")
    // is_unlocked is computed here because payments_meditation has no such column. For example, a
    // content id with a matching payments row gives 1, and no match gives 0 with NULL media
    // fields.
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
