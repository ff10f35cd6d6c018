/*
 * Moves the schema from 60 to 61 by adding a nullable content_group_id to course_v3, recreating
 * course_view so it exposes that column, and indexing it. The view takes its lock state from the
 * meditation view's is_unlocked flag.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object CourseViewContentGroupMigration60To61 : Migration(60, 61) {

    override fun migrate(database: SupportSQLiteDatabase) {
        addCourseContentGroupIdColumn(database = database)
        recreateCourseView(database = database)
        createCourseContentGroupIndex(database = database)
    }

    private fun createCourseContentGroupIndex(database: SupportSQLiteDatabase) {
        // IF NOT EXISTS keeps a second run from failing when the index already exists.
        database.execSQL(
            """
            CREATE INDEX IF NOT EXISTS `index_course_v3_content_group_id`
            ON `course_v3` (`content_group_id`)
        """,
        )
    }

    private fun addCourseContentGroupIdColumn(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE course_v3 ADD COLUMN content_group_id TEXT")
    }

    /**
     * The left join keeps only each course's locked meditations, and grouping by course id makes
     * COUNT(meditation.id) the number of them. Example: a course with three meditations, one of
     * which has is_unlocked 0, counts 1 and gets is_locked 1. A course with none locked has no
     * match and counts 0, so it gets is_locked 0 but still appears in the view.
     */
    private fun recreateCourseView(database: SupportSQLiteDatabase) {
        // SQLite cannot alter a view's column list, so course_view is dropped and recreated with
        // the new column.
        database.execSQL("DROP VIEW IF EXISTS `course_view`")
        database.execSQL(
            "CREATE VIEW `course_view` AS SELECT\n" +
                "            course_v3.id,\n" +
                "            course_v3.content_group_id,\n" +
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

    private const val FROM_VERSION = 60
    private const val TO_VERSION = 61
}
