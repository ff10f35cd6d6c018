/*
 * Moves the schema from 62 to 63 by adding a nullable default_speaker_name column to user.
 * Existing users read NULL until a value is written.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object UserDefaultSpeakerNameMigration62To63 : Migration(62, 63) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            """
            ALTER TABLE user
            ADD COLUMN default_speaker_name TEXT
            """,
        )
    }

    private const val FROM_VERSION = 62
    private const val TO_VERSION = 63
}
