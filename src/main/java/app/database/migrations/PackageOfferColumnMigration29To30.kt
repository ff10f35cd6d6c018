/*
 * Moves the schema from 29 to 30 by adding is_offer to package. SQLite requires the non-null
 * default, and existing rows get 0.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object PackageOfferColumnMigration29To30 : Migration(29, 30) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE package ADD COLUMN is_offer INTEGER NOT NULL DEFAULT 0")
    }

    private const val FROM_VERSION = 29

    private const val TO_VERSION = 30
}
