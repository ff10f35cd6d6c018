/*
 * Moves the schema from 58 to 59 by adding a nullable content_type column to course_v3 and
 * recreating course_view to select it. The column is added first because the new view reads
 * course_v3.content_type.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object CourseViewContentTypeMigration58To59 : Migration(58, 59) {

    override fun migrate(database: SupportSQLiteDatabase) {
        addCourseContentTypeColumn(database = database)
        recreateCourseView(database = database)
    }

    private fun addCourseContentTypeColumn(database: SupportSQLiteDatabase) {
        // Existing courses get NULL here, and the view passes that NULL through unchanged.
        database.execSQL("ALTER TABLE course_v3 ADD COLUMN content_type TEXT")
    }

    /**
     * IS compares like = but treats two NULLs as equal and never yields NULL, so the join and the
     * favorite check give plain true or false. The favorite subquery orders by created_at
     * descending and keeps one row, so only the latest status for the course counts.
     */
    private fun recreateCourseView(database: SupportSQLiteDatabase) {
        database.execSQL("DROP VIEW IF EXISTS `course_view`")
        database.execSQL(
            "CREATE VIEW `course_view` AS SELECT\n" +
                "            course_v3.id,\n" +
                "            course_v3.name as title,\n" +
                "            course_v3.speaker_name,\n" +
                "            course_v3.description,\n" +
                "            course_v3.color,\n" +
                "            course_v3.content_type,\n" +
                "            course_v3.branding_logo_url,\n" +
                "            course_v3.branding_logo_checksum,\n" +
                "            course_v3.locked_progress AS is_progress_lockable,\n" +
                "            CASE\n" +
                "                -- one locked course meditation is enough to lock course\n" +
                "                WHEN COUNT(meditation.id) > 0 THEN 1\n" +
                "                ELSE 0\n" +
                "                END is_locked,\n" +
                "            CASE\n" +
                "                WHEN (\n" +
                "                    SELECT status\n" +
                "                    FROM favorite\n" +
                "                    WHERE favorite.content_id IS course_v3.id AND favorite.content_type IS 'Course'\n" +
                "                    ORDER BY favorite.created_at DESC\n" +
                "                    LIMIT 1\n" +
                "                ) IS 'Active' THEN 1\n" +
                "                ELSE 0\n" +
                "                END is_favorite\n" +
                "        FROM course_v3\n" +
                "        LEFT JOIN meditation ON meditation.course_id IS course_v3.id\n" +
                "        AND meditation.is_unlocked IS 0 -- get all locked course meditations\n" +
                "        GROUP BY course_v3.id\n        ",
        )
    }

    private const val FROM_VERSION = 58
    private const val TO_VERSION = 59
}
