/*
 * Moves the schema from 56 to 57 by replacing the partner_program table with one that adds a
 * nullable sales_target_uri column.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object PartnerProgramSalesTargetMigration56To57 : Migration(56, 57) {

    override fun migrate(database: SupportSQLiteDatabase) {
        // The table is dropped rather than altered, so every stored partner program row is
        // discarded. IF EXISTS keeps the drop from failing when the table is absent.
        database.execSQL("DROP TABLE IF EXISTS `partner_program`")
        // After the drop above, IF NOT EXISTS has no table to find, so this always creates the new
        // one.
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `partner_program`\n" +
                "    (\n" +
                "        `id` TEXT NOT NULL,\n" +
                "        `program_name` TEXT NOT NULL,\n" +
                "        `partner_name` TEXT NOT NULL,\n" +
                "        `title` TEXT,\n" +
                "        `background_color` TEXT NOT NULL,\n" +
                "        `uri` TEXT,\n" +
                "        `sales_target_uri` TEXT,\n" +
                "        `background_image_url` TEXT,\n" +
                "        `logo_image_url` TEXT,\n" +
                "        PRIMARY KEY(`id`)\n" +
                "    )",
        )
    }

    private const val FROM_VERSION = 56
    private const val TO_VERSION = 57
}
