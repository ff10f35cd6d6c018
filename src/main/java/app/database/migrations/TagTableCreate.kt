/*
 * Moves the schema from version 39 to 40 by adding an empty tag table keyed by id, in which title
 * and language are both required.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * This migration adds the `tag` table.
 *
 */
object TagTableCreate : Migration(39, 40) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            """CREATE TABLE IF NOT EXISTS `tag` (
    `id` TEXT NOT NULL,
    `title` TEXT NOT NULL,
    `language` TEXT NOT NULL,
    PRIMARY KEY(`id`)
)""".trimIndent()
        )
    }
}
