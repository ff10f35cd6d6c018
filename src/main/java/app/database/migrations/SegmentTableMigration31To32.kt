/*
 * Moves the schema from 31 to 32 by creating a segment table that holds only a text id as its
 * primary key. A table that already exists is kept.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object SegmentTableMigration31To32 : Migration(31, 32) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE IF NOT EXISTS `segment` (`id` TEXT NOT NULL, PRIMARY KEY(`id`))")
    }

    private const val FROM_VERSION = 31

    private const val TO_VERSION = 32
}
