/*
 * Moves the schema from 54 to 55 by recreating the course_view and meditation views and adding two
 * indexes. The course view reports a course as locked when any of its meditations in the
 * meditation view is not unlocked. The meditation view derives that unlocked flag from
 * payments_meditation. The indexes cover the columns these views join and filter on:
 * content_meditation.course_id, and favorite's content id and type.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object CourseViewMeditationMigration54To55 : Migration(54, 55) {

    override fun migrate(database: SupportSQLiteDatabase) {
        recreateViews(database)
        createIndexes(database)
    }

    /**
     * A course with no locked meditation still gets one joined row, filled with NULLs. COUNT skips
     * NULL, so that course stays in the view with a count of 0 and is_locked 0.
     */
    private fun createCourseView(database: SupportSQLiteDatabase) {
        database.execSQL("DROP VIEW IF EXISTS `course_view`")
        database.execSQL(
            """
        CREATE VIEW `course_view` AS SELECT
            course_v3.id,
            course_v3.name as title,
            course_v3.speaker_name,
            course_v3.description,
            course_v3.color,
            course_v3.branding_logo_url,
            course_v3.branding_logo_checksum,
            course_v3.locked_progress AS is_progress_lockable,
            CASE
                -- one locked course meditation is enough to lock course
                WHEN COUNT(meditation.id) > 0 THEN 1
                ELSE 0
                END is_locked,
            CASE
                WHEN (
                    SELECT status
                    FROM favorite
                    WHERE content_id IS course_v3.id AND content_type IS 'Course'
                    ORDER BY created_at DESC
                    LIMIT 1
                ) IS 'Active' THEN 1
                ELSE 0
                END is_favorite
        FROM course_v3
        LEFT JOIN meditation ON meditation.course_id IS course_v3.id
        AND meditation.is_unlocked IS 0 -- get all locked course meditations
        GROUP BY course_v3.id
        """,
        )
    }

    /**
     * Both views are dropped and rebuilt. course_view reads course_id and is_unlocked from the
     * meditation view, so those column names must stay in it.
     */
    private fun recreateViews(database: SupportSQLiteDatabase) {
        createCourseView(database = database)
        createMeditationView(database = database)
    }

    /**
     * The composite favorite index matches the subqueries' filter on content_id and content_type.
     * Both statements use IF NOT EXISTS, so indexes that already exist are kept.
     */
    private fun createIndexes(database: SupportSQLiteDatabase) {
        database.execSQL(
            "CREATE INDEX IF NOT EXISTS `index_content_meditation_course_id`\n" +
                "ON `content_meditation` (`course_id`)",
        )
        database.execSQL(
            "CREATE INDEX IF NOT EXISTS `index_favorite_content_id_content_type`\n" +
                "ON `favorite` (`content_id`, `content_type`)",
        )
    }

    /**
     * The left join keeps every content row. A meditation without a payments row gets NULL media
     * URLs and checksums, and is_unlocked 0.
     */
    private fun createMeditationView(database: SupportSQLiteDatabase) {
        database.execSQL("DROP VIEW IF EXISTS `meditation`")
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
                END is_unlocked,
            CASE
                WHEN (
                    SELECT status
                    FROM favorite
                    WHERE content_id IS content.id AND content_type IS 'Meditation'
                    ORDER BY created_at DESC
                    LIMIT 1
                ) IS 'Active' THEN 1
                ELSE 0
                END is_favorite
        FROM content_meditation AS content
        LEFT JOIN payments_meditation AS payments ON payments.id = content.id
        """,
        )
    }

    private const val FROM_VERSION = 54
    private const val TO_VERSION = 55
}
