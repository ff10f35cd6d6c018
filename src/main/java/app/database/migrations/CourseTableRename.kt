/*
 * Moves the schema from version 40 to 41. The existing course rows stay under course_v3 with a
 * matching unique index, and an empty course table with a different column set takes the old name.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * This migration renames the 'course' table to 'course_v3' and creates a new 'course' table.
 *
 */
object CourseTableRename : Migration(40, 41) {
    /**
     * Order matters. If course were created before the rename, IF NOT EXISTS would find the old
     * table and do nothing, and the rename would then move it away.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        renameCourseToCourseV3(database)
        createCourseV3Index(database)
        createCourseTable(database)
    }

    private fun renameCourseToCourseV3(database: SupportSQLiteDatabase) {
        database.execSQL(
            """ALTER table `course`
RENAME TO `course_v3`"""
        )
    }

    private fun createCourseV3Index(database: SupportSQLiteDatabase) {
        // The old index moves with the renamed table and keeps its name. Without IF EXISTS, this
        // statement throws if the index is absent.
        database.execSQL("DROP INDEX index_course_id")
        database.execSQL(
            """CREATE UNIQUE INDEX IF NOT EXISTS index_course_v3_id
ON course_v3(id)"""
        )
    }

    private fun createCourseTable(database: SupportSQLiteDatabase) {
        database.execSQL(
            """CREATE TABLE IF NOT EXISTS `course` (
    `id` TEXT NOT NULL,
    `title` TEXT NOT NULL,
    `short_description` TEXT NOT NULL,
    `long_description` TEXT NOT NULL,
    `color` TEXT NOT NULL,
    `image_url` TEXT NOT NULL,
    `branding_logo_url` TEXT,
    `branding_logo_checksum` TEXT,
    `is_progress_lockable` INTEGER NOT NULL,
    PRIMARY KEY(`id`)
)""".trimIndent()
        )
    }
}
