package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object CourseSessionLockIntervalColumn : Migration(65, 66) {
    /**
     * Existing course_v3 rows get NULL here, since the column has no default.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        // adds new nullable session lock interval column to course_v3
        database.execSQL("ALTER TABLE course_v3 ADD COLUMN session_lock_interval INTEGER")
    }
}
