/*
 * Adds a nullable parameter text column to coach_interaction; rows already present get NULL.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object CoachParameterColumnMigration27To28 : Migration(27, 28) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE coach_interaction ADD COLUMN parameter TEXT")
    }
}
