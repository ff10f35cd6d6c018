/*
 * Moves the schema from 61 to 62 by adding double_opt_in_requested to user. The NOT NULL column
 * needs a non-null default, so every existing user gets 0.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object UserDoubleOptInMigration61To62 : Migration(61, 62) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            "ALTER TABLE user\n" +
                "ADD COLUMN double_opt_in_requested INTEGER NOT NULL DEFAULT 0",
        )
    }

    private const val FROM_VERSION = 61
    private const val TO_VERSION = 62
}
