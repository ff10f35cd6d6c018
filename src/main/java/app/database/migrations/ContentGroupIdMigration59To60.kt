/*
 * Moves the schema from 59 to 60 by giving content_meditation a content_group_id column,
 * rebuilding the meditation view so it exposes that column, and indexing it. migrate calls the
 * three helpers in that order. The view selects content.content_group_id, so the column is added
 * before the view is recreated.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object ContentGroupIdMigration59To60 : Migration(59, 60) {

    override fun migrate(database: SupportSQLiteDatabase) {
        addContentGroupIdColumn(database = database)
        recreateMeditationView(database = database)
        createContentGroupIndex(database = database)
    }

    /**
     * IF NOT EXISTS lets this statement run again without error when the index is already present.
     */
    private fun createContentGroupIndex(database: SupportSQLiteDatabase) {
        database.execSQL(
            """
            CREATE INDEX IF NOT EXISTS `index_content_meditation_content_group_id`
            ON `content_meditation` (`content_group_id`)
        """,
        )
    }

    private fun addContentGroupIdColumn(database: SupportSQLiteDatabase) {
        // The column is nullable with no default, so existing meditations get NULL.
        database.execSQL("ALTER TABLE content_meditation ADD COLUMN content_group_id TEXT")
    }

    /**
     * is_unlocked is 1 when payments_meditation has a row with the same id. is_favorite looks only
     * at the newest favorite row for the meditation and is 1 only if that row's status is
     * 'Active'. Example: an 'Active' row followed by a later 'Inactive' row gives 0. With no
     * favorite rows the subquery yields NULL, and NULL IS 'Active' is false, which also gives 0.
     */
    private fun recreateMeditationView(database: SupportSQLiteDatabase) {
        // SQLite cannot change the columns of an existing view, so the view is dropped and created
        // anew.
        database.execSQL("DROP VIEW IF EXISTS `meditation`")
        database.execSQL(
            """
        CREATE VIEW `meditation` AS SELECT
            content.id,
            content.course_id,
            content.content_group_id,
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
            content.content_type,
            payments.audio_url,
            payments.audio_checksum,
            payments.video_url,
            payments.video_checksum,
            CASE
                WHEN payments.id IS NOT NULL THEN 1
                ELSE 0
                END is_unlocked,
            CASE
                WHEN (
                    SELECT status
                    FROM favorite
                    WHERE favorite.content_id IS content.id AND favorite.content_type IS 'Meditation'
                    ORDER BY favorite.created_at DESC
                    LIMIT 1
                ) IS 'Active' THEN 1
                ELSE 0
                END is_favorite
        FROM content_meditation AS content
        LEFT JOIN payments_meditation AS payments ON payments.id = content.id
        """,
        )
    }

    private const val FROM_VERSION = 59
    private const val TO_VERSION = 60
}
