/*
 * Moves the schema from version 42 to 43, discarding any existing alias rows and column layout and
 * leaving an empty table keyed by a text id.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * This migration drops and recreates the `alias` table.
 *
 */
object AliasTableCreate : Migration(42, 43) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("DROP TABLE IF EXISTS alias")

        // Because the table was just dropped, IF NOT EXISTS never skips this statement.
        database.execSQL(
            """CREATE TABLE IF NOT EXISTS `alias` (
    `id` TEXT NOT NULL,
    `name` TEXT NOT NULL,
    `tag_id` TEXT NOT NULL,
    `language` TEXT NOT NULL,
    PRIMARY KEY(`id`)
)""".trimIndent()
        )
    }
}
