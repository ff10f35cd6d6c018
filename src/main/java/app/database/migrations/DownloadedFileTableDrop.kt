/*
 * Moves the schema from version 37 to 38 by deleting downloaded_file and its rows. IF EXISTS keeps
 * an absent table from causing a failure.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * This migration drops the 'downloaded_file' table.
 *
 */
object DownloadedFileTableDrop : Migration(37, 38) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("DROP TABLE IF EXISTS `downloaded_file`")
    }
}
