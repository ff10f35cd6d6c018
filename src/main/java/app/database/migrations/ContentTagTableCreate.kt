/*
 * Moves the schema from version 41 to 42 by adding a link table between tags and content items of
 * any type.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * This migration adds the `content_tag` table.
 *
 */
object ContentTagTableCreate : Migration(41, 42) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // The three-column key lets one tag link to many items but rejects a repeated tag, type
        // and id triple.
        database.execSQL(
            """CREATE TABLE IF NOT EXISTS `content_tag` (
    `tag_id` TEXT NOT NULL,
    `content_type` TEXT NOT NULL,
    `content_id` TEXT NOT NULL,
    PRIMARY KEY(
        `tag_id`,
        `content_type`,
        `content_id`
    )
)""".trimIndent()
        )
    }
}
