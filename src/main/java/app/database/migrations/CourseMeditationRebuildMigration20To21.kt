/*
 * Rebuilds course and then meditation with identical column lists. For each table it renames the
 * old one aside, creates a fresh table, copies every row with SELECT * and drops the renamed copy.
 * Foreign key enforcement is switched off around the work so references do not block the renames
 * and drops. The unique id indexes are dropped first and recreated on the new tables.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object CourseMeditationRebuildMigration20To21 : Migration(20, 21) {
  override fun migrate(database: SupportSQLiteDatabase) {
    database.execSQL("PRAGMA foreign_keys=off")
    database.execSQL("BEGIN TRANSACTION")

    // Index names are global in SQLite and stay with a renamed table, so they are dropped before
    // being recreated under the same names; a missing index makes this statement fail.
    database.execSQL("DROP INDEX index_course_id")
    database.execSQL("DROP INDEX index_meditation_id")

    database.execSQL("ALTER TABLE course RENAME TO course_old")
    database.execSQL("CREATE TABLE course " +
        "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
        "id TEXT NOT NULL, " +
        "name TEXT NOT NULL, " +
        "short_description TEXT NOT NULL, " +
        "description TEXT NOT NULL, " +
        "sort_index INTEGER NOT NULL, " +
        "color TEXT, " +
        "image_url TEXT, " +
        "course_topic_id TEXT NOT NULL, " +
        "is_barmer_mbsr INTEGER NOT NULL)")
    database.execSQL("CREATE UNIQUE INDEX index_course_id ON course(id)")
    // SELECT * copies by position, so the new table's column order must match the old table's
    // exactly.
    database.execSQL("INSERT INTO course SELECT * FROM course_old")
    database.execSQL("DROP TABLE course_old")

    database.execSQL("ALTER TABLE meditation RENAME TO meditation_old")
    database.execSQL("CREATE TABLE meditation " +
        "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
        "id TEXT NOT NULL, " +
        "name TEXT NOT NULL, " +
        "short_description TEXT, " +
        "description TEXT, " +
        "sort_index INTEGER NOT NULL, " +
        "duration INTEGER NOT NULL, " +
        "intro_end INTEGER NOT NULL, " +
        "outro_begin INTEGER NOT NULL, " +
        "color TEXT, " +
        "image_url TEXT, " +
        "single_topic_id TEXT, " +
        "course_id TEXT, " +
        "is_unlocked INTEGER NOT NULL, " +
        "audio_md5 TEXT, " +
        "video_md5 TEXT, " +
        "audio_url TEXT, " +
        "video_url TEXT, " +
        "is_locked_barmer_mbsr INTEGER NOT NULL)")
    database.execSQL("CREATE UNIQUE INDEX index_meditation_id ON meditation(id)")
    // The same positional rule holds here, and NOT NULL columns reject any old row with a NULL in
    // them.
    database.execSQL("INSERT INTO meditation SELECT * FROM meditation_old")
    database.execSQL("DROP TABLE meditation_old")

    database.execSQL("COMMIT")
    database.execSQL("PRAGMA foreign_keys=on")
  }
}
