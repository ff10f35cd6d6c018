/*
 * Moves the schema from version 30 to 31 by creating an ab_campaign table keyed only by a text id,
 * and leaves a table of that name alone if it already exists.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object AbCampaignTableMigration30To31 : Migration(30, 31) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE IF NOT EXISTS `ab_campaign` (`id` TEXT NOT NULL, PRIMARY KEY(`id`))")
    }

    private const val FROM_VERSION = 30

    private const val TO_VERSION = 31
}
