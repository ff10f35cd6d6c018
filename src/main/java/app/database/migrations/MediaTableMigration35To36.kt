/*
 * Moves the schema from 35 to 36 by creating a media table with an auto-incremented id and a
 * unique index on md5.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object MediaTableMigration35To36 : Migration(35, 36) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `media` " +
                "(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`filename` TEXT NOT NULL, " +
                "`file_path` TEXT, " +
                "`file_uri` TEXT NOT NULL, " +
                "`file_type` TEXT NOT NULL, " +
                "`md5` TEXT NOT NULL, " +
                "`status` TEXT NOT NULL, " +
                "`priority` TEXT NOT NULL)",
        )
        // md5 is unique, so inserting a row whose md5 is already stored fails under the default
        // conflict handling.
        database.execSQL("CREATE UNIQUE INDEX `index_media_md5` ON `media` (`md5`)")
    }

    private const val FROM_VERSION = 35

    private const val TO_VERSION = 36
}
