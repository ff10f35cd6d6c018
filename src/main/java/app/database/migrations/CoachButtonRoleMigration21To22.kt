/*
 * Adds a nullable button_role text column to coach_interaction, so existing rows read NULL there.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object CoachButtonRoleMigration21To22 : Migration(21, 22) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE coach_interaction ADD COLUMN button_role TEXT")
    }
}
