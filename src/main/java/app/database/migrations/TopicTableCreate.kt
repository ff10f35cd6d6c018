/*
 * Moves the schema from version 38 to 39 by adding an empty topic table keyed by id, in which
 * sort_index is the only nullable column.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * This migration adds the `topic` table.
 *
 */
object TopicTableCreate : Migration(38, 39) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE IF NOT EXISTS `topic` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `sort_index` INTEGER, PRIMARY KEY(`id`))")
    }
}
