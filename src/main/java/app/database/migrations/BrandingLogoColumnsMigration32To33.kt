/*
 * Moves the schema from 32 to 33 by adding nullable branding logo URL and checksum columns to both
 * the meditation and course tables.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object BrandingLogoColumnsMigration32To33 : Migration(32, 33) {

    override fun migrate(database: SupportSQLiteDatabase) {
        // The columns are nullable and have no default, so every existing meditation and course
        // reads NULL for both.
        database.execSQL("ALTER TABLE meditation ADD COLUMN branding_logo_url TEXT")
        database.execSQL("ALTER TABLE meditation ADD COLUMN branding_logo_checksum TEXT")
        database.execSQL("ALTER TABLE course ADD COLUMN branding_logo_url TEXT")
        database.execSQL("ALTER TABLE course ADD COLUMN branding_logo_checksum TEXT")
    }

    private const val FROM_VERSION = 32

    private const val TO_VERSION = 33
}
