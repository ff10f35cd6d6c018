/*
 * Moves the schema from 55 to 56 by creating a partner_program table keyed by a text id.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object PartnerProgramTableMigration55To56 : Migration(55, 56) {

    override fun migrate(database: SupportSQLiteDatabase) {
        // program_name, partner_name and background_color are required, while the title, uri and
        // image fields may be NULL. IF NOT EXISTS leaves an existing table and its columns as they
        // are.
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `partner_program`\n" +
                "    (\n" +
                "        `id` TEXT NOT NULL,\n" +
                "        `program_name` TEXT NOT NULL,\n" +
                "        `partner_name` TEXT NOT NULL,\n" +
                "        `title` TEXT,\n" +
                "        `background_color` TEXT NOT NULL,\n" +
                "        `uri` TEXT,\n" +
                "        `background_image_url` TEXT,\n" +
                "        `logo_image_url` TEXT,\n" +
                "        PRIMARY KEY(`id`)\n" +
                "    )",
        )
    }

    private const val FROM_VERSION = 55
    private const val TO_VERSION = 56
}
