/*
 * Moves the schema from 33 to 34 in a fixed order: it adds a can_scrub flag to meditation, then
 * rebuilds the user table, then the course table. Each rebuild renames the table aside, creates
 * the new table, copies rows, and drops the old copy. Each rebuild first drops the old index so
 * its name can be reused on the new table, and creates a unique index before copying. The course
 * rebuild adds a locked_progress column that the copy leaves at its default.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object CourseUserRebuildMigration33To34 : Migration(33, 34) {

    override fun migrate(database: SupportSQLiteDatabase) {
        addMeditationCanScrubColumn(database = database)
        rebuildUserTable(database = database)
        rebuildCourseTable(database = database)
    }

    private fun rebuildCourseTable(database: SupportSQLiteDatabase) {
        database.execSQL("BEGIN TRANSACTION")
        // This index is dropped before the rename because it would otherwise keep its name on
        // course_old and clash with the index created below.
        database.execSQL("DROP INDEX index_course_id")
        database.execSQL("ALTER TABLE course RENAME TO course_old")

        database.execSQL(
            "CREATE TABLE `course` " +
                "(`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`id` TEXT NOT NULL, `name` TEXT NOT NULL, " +
                "`short_description` TEXT NOT NULL, `description` TEXT NOT NULL, " +
                "`sort_index` INTEGER NOT NULL, `color` TEXT, `image_url` TEXT, " +
                "`course_topic_id` TEXT NOT NULL, " +
                "`speaker_name` TEXT, " +
                "`branding_logo_url` TEXT, " +
                "`branding_logo_checksum` TEXT, " +
                "`locked_progress` INTEGER NOT NULL DEFAULT 0)",
        )
        // The index is unique on id, so duplicate ids in course_old would make the following
        // insert fail.
        database.execSQL("CREATE UNIQUE INDEX index_course_id ON course(id)")
        // locked_progress is not in the column list, so each copied course takes the default 0.
        database.execSQL(
            "INSERT INTO course (`_id`, `id`, `name`, `short_description`, " +
                "`description`, `sort_index`, `color`, `image_url`, `course_topic_id`, `speaker_name`, " +
                "`branding_logo_url`, `branding_logo_checksum`) " +
                "SELECT `_id`, `id`, `name`, `short_description`, " +
                "`description`, `sort_index`, `color`, `image_url`, `course_topic_id`, `speaker_name`, " +
                "`branding_logo_url`, `branding_logo_checksum` " +
                "FROM course_old",
        )
        database.execSQL("DROP TABLE course_old")
        database.execSQL("COMMIT")
    }

    private fun addMeditationCanScrubColumn(database: SupportSQLiteDatabase) {
        // SQLite requires a non-null default when a NOT NULL column is added, and every existing
        // meditation gets 1.
        database.execSQL("ALTER TABLE meditation ADD COLUMN can_scrub INTEGER NOT NULL DEFAULT 1")
    }

    private fun rebuildUserTable(database: SupportSQLiteDatabase) {
        database.execSQL("BEGIN TRANSACTION")
        database.execSQL("DROP INDEX index_user_email")
        database.execSQL("ALTER TABLE user RENAME TO user_old")

        database.execSQL(
            "CREATE TABLE `user` " +
                "(`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`id` TEXT, `email` TEXT NOT NULL, " +
                "`name` TEXT NOT NULL, `language_code` TEXT NOT NULL, " +
                "`reminder_time` TEXT, `sevenminder_frequency` INTEGER NOT NULL, " +
                "`enrolled_course_id` TEXT, `enrolled_course_progress` INTEGER NOT NULL, " +
                "`dirty` INTEGER NOT NULL)",
        )
        // Email is unique in the new table, so rows in user_old that share an email would make the
        // copy fail.
        database.execSQL("CREATE UNIQUE INDEX index_user_email ON user(email)")
        // Only the listed columns are carried over, and any other user_old column is lost when
        // user_old is dropped.
        database.execSQL(
            "INSERT INTO user (`_id`, `id`, " +
                "`email`, `name`, `language_code`, `reminder_time`, `sevenminder_frequency`, " +
                "`enrolled_course_id`, `enrolled_course_progress`, `dirty`) " +
                "SELECT `_id`, `id`, " +
                "`email`, `name`, `language_code`, `reminder_time`, `sevenminder_frequency`, " +
                "`enrolled_course_id`, `enrolled_course_progress`, `dirty` " +
                "FROM user_old",
        )
        database.execSQL("DROP TABLE user_old")
        database.execSQL("COMMIT")
    }

    private const val FROM_VERSION = 33

    private const val TO_VERSION = 34
}
