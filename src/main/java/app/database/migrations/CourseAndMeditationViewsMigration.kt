/*
 * Moves the schema from version 63 to 64 by replacing two read-only views that combine stored
 * content with payment and favorite data. Each helper first drops its view and then recreates it,
 * so the migration succeeds whether or not the view already exists. Neither view reads from the
 * other. Both take lock state from rows in payments_meditation, and favorite state from the newest
 * favorite row of the item or of its content group.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object CourseAndMeditationViewsMigration : Migration(63, 64) {
    /**
     * Builds course_view from course_v3. The two LEFT JOINs fan out to one row per meditation of a
     * course, and GROUP BY course_v3.id folds those rows back into one row per course.
     */
    private fun createCourseView(database: SupportSQLiteDatabase) {
        database.execSQL("DROP VIEW IF EXISTS `course_view`")
        // is_locked compares two counts within each course group. A course with 3 meditations and
        // payment rows for only 2 gives 3 vs 2, so 1. A course with no meditations gives 0 vs 0,
        // so 0. is_favorite is 1 only when the newest 'Course' favorite for this course, or for
        // any course sharing its content_group_id, has status 'Active'. When there is no such row
        // the subquery yields NULL, and the result is 0.
        database.execSQL(
            """CREATE VIEW `course_view` AS SELECT
            course_v3.id,
            course_v3.content_group_id,
            course_v3.name as title,
            course_v3.speaker_name,
            course_v3.description,
            course_v3.color,
            course_v3.content_type,
            course_v3.branding_logo_url,
            course_v3.branding_logo_checksum,
            course_v3.locked_progress AS is_progress_lockable,
            CASE
                -- when there is a payment counterpart for each content meditation,
                -- it's safe to assume that all meditations are unlocked
                WHEN COUNT(content_meditation.id) IS COUNT(payments_meditation.id) THEN 0
                ELSE 1
                END is_locked,
            CASE
                WHEN (
                    -- get most recent favorite entry for this course or
                    -- for its siblings with the same content_group_id
                    SELECT status
                    FROM favorite
                    WHERE
                        (
                            favorite.content_id IS course_v3.id
                            OR (
                                course_v3.content_group_id IS NOT NULL
                                AND favorite.content_id IN (
                                    SELECT id
                                    FROM course_v3 AS course
                                    WHERE course.content_group_id IS course_v3.content_group_id
                                ) 
                            )
                        )
                        AND favorite.content_type IS 'Course'
                    ORDER BY favorite.created_at DESC
                    LIMIT 1
                ) IS 'Active' THEN 1
                ELSE 0
                END is_favorite
        FROM course_v3
        LEFT JOIN content_meditation ON content_meditation.course_id IS course_v3.id
        LEFT JOIN payments_meditation ON payments_meditation.id IS content_meditation.id
        GROUP BY course_v3.id
        """
        )
    }

    private fun createMeditationView(database: SupportSQLiteDatabase) {
        database.execSQL("DROP VIEW IF EXISTS `meditation`")

        // Each content_meditation row appears once, with media URLs and checksums taken from its
        // payments_meditation row. Without a payment row those columns are NULL and is_unlocked is
        // 0. is_favorite follows the same newest-row rule as course_view, but over 'Meditation'
        // favorites and siblings in content_meditation.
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
                    -- get most recent favorite entry for this meditation or
                    -- for its siblings with the same content_group_id
                    SELECT status
                    FROM favorite
                    WHERE
                        (
                            favorite.content_id IS content.id
                            OR (
                                content.content_group_id IS NOT NULL
                                AND favorite.content_id IN (
                                    SELECT id
                                    FROM content_meditation
                                    WHERE content_group_id IS content.content_group_id 
                                ) 
                            )
                        )
                        AND favorite.content_type IS 'Meditation'
                    ORDER BY favorite.created_at DESC
                    LIMIT 1
                ) IS 'Active' THEN 1
                ELSE 0
                END is_favorite
        FROM content_meditation AS content
        LEFT JOIN payments_meditation AS payments ON payments.id = content.id
        """
        )
    }

    override fun migrate(database: SupportSQLiteDatabase) {
        createMeditationView(database)
        createCourseView(database)
    }
}
