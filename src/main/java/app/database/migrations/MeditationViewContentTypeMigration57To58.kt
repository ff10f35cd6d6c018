/*
 * Moves the schema from 57 to 58 by adding a nullable content_type column to content_meditation.
 * It then recreates the meditation view, which exposes that column alongside the content and
 * payment fields. The column is added first since the view selects content.content_type.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object MeditationViewContentTypeMigration57To58 : Migration(57, 58) {

    override fun migrate(database: SupportSQLiteDatabase) {
        addContentTypeColumn(database = database)
        createMeditationView(database = database)
    }

    private fun addContentTypeColumn(database: SupportSQLiteDatabase) {
        // Existing rows get NULL, which the view passes through unchanged.
        database.execSQL("ALTER TABLE content_meditation ADD COLUMN content_type TEXT")
    }

    /**
     * Each view row is one content_meditation row. Media URLs and checksums come from the
     * payments_meditation row with the same id, and are NULL when there is none, in which case
     * is_unlocked is 0. Example: content id m1 with a payments row gives is_unlocked 1; m2 without
     * one gives 0 and a NULL audio_url.
     */
    private fun createMeditationView(database: SupportSQLiteDatabase) {
        // SQLite cannot add a column to a view, so the view is dropped and created anew.
        database.execSQL("DROP VIEW IF EXISTS `meditation`")
        // is_favorite takes the status of the most recent favorite row for this meditation. When
        // there is no such row the status is NULL, and NULL IS 'Active' is false, so the flag is
        // 0.
        database.execSQL(
            "\n        CREATE VIEW `meditation` AS SELECT\n" +
                "            content.id,\n" +
                "            content.course_id,\n" +
                "            content.sort_index,\n" +
                "            content.title,\n" +
                "            content.speaker_name,\n" +
                "            content.description,\n" +
                "            content.duration_ms,\n" +
                "            content.intro_end_ms,\n" +
                "            content.outro_start_ms,\n" +
                "            content.image_url,\n" +
                "            content.branding_logo_url,\n" +
                "            content.branding_logo_checksum,\n" +
                "            content.color,\n" +
                "            content.can_scrub,\n" +
                "            content.content_type,\n" +
                "            payments.audio_url,\n" +
                "            payments.audio_checksum,\n" +
                "            payments.video_url,\n" +
                "            payments.video_checksum,\n" +
                "            CASE\n" +
                "                WHEN payments.id IS NOT NULL THEN 1\n" +
                "                ELSE 0\n" +
                "                END is_unlocked,\n" +
                "            CASE\n" +
                "                WHEN (\n" +
                "                    SELECT status\n" +
                "                    FROM favorite\n" +
                "                    WHERE favorite.content_id IS content.id AND favorite.content_type IS 'Meditation'\n" +
                "                    ORDER BY favorite.created_at DESC\n" +
                "                    LIMIT 1\n" +
                "                ) IS 'Active' THEN 1\n" +
                "                ELSE 0\n" +
                "                END is_favorite\n" +
                "        FROM content_meditation AS content\n" +
                "        LEFT JOIN payments_meditation AS payments ON payments.id = content.id\n        ",
        )
    }

    private const val FROM_VERSION = 57
    private const val TO_VERSION = 58
}
