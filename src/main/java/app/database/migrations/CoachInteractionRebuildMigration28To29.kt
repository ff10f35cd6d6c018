/*
 * Moves the schema from 28 to 29 by rebuilding coach_interaction. The old table is renamed aside,
 * and a new one is created with the wanted column types and defaults, then uniquely indexed on id.
 * The rows are then copied across and the old table is dropped. The steps must run in this order,
 * because each one uses a name that the step before it freed or created.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object CoachInteractionRebuildMigration28To29 : Migration(28, 29) {

    // Rebuilds the table by copying its rows into a freshly created one
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("BEGIN TRANSACTION")
        // The index keeps its name when its table is renamed, and the new unique index below
        // reuses that name, so the index has to be dropped before the rename.
        database.execSQL("DROP INDEX index_coach_interaction_id")
        database.execSQL("ALTER TABLE coach_interaction RENAME TO coach_interaction_old")
        database.execSQL(
            "CREATE TABLE coach_interaction (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, id TEXT NOT NULL, action_type TEXT DEFAULT 'UNDEFINED' NOT NULL, label TEXT, invoked_action TEXT, button_role TEXT, sort_index INTEGER DEFAULT 0 NOT NULL, phrase_id TEXT, target_id TEXT, parameter TEXT)",
        )
        // The index is built before the copy, so two old rows that share an id make the insert
        // below fail.
        database.execSQL("CREATE UNIQUE INDEX index_coach_interaction_id ON coach_interaction(id)")
        // Listing _id in the copy keeps each row's old key instead of letting AUTOINCREMENT assign
        // a new one.
        database.execSQL(
            "INSERT INTO coach_interaction (_id, id, action_type, label, invoked_action, button_role, sort_index, phrase_id, target_id, parameter) SELECT _id, id, action_type, label, invoked_action, button_role, sort_index, phrase_id, target_id, parameter FROM coach_interaction_old",
        )
        database.execSQL("DROP TABLE coach_interaction_old")
        database.execSQL("COMMIT")
    }

    private const val FROM_VERSION = 28

    private const val TO_VERSION = 29
}
