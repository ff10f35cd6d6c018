/*
 * Moves the schema from version 64 to 65 by dropping and recreating course_view over course_v3
 * alone. Unlike the 63→64 view, it has no is_locked column and no joins, so each course_v3 row
 * maps to exactly one view row without GROUP BY.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object CourseViewMigration : Migration(64, 65) {
    private fun createCourseView(database: SupportSQLiteDatabase) {
        database.execSQL("DROP VIEW IF EXISTS `course_view`")
        // is_favorite is 1 only if the most recent 'Course' favorite has status 'Active', taken
        // over this course and any course_v3 row with the same non-null content_group_id. A course
        // with no favorite rows gets 0, because NULL IS 'Active' is false.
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
    """
        )
    }

    override fun migrate(database: SupportSQLiteDatabase) {
        createCourseView(database)
    }
}
