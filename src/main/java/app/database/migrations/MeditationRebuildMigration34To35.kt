/*
 * Moves the schema from 34 to 35 by rebuilding the meditation table. The old index is dropped and
 * the table is renamed aside. A new meditation table with an is_progress_locked column is then
 * created and uniquely indexed on id, rows are copied across, and the old table is dropped. The
 * copy names its columns, so only those columns survive the rebuild.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object MeditationRebuildMigration34To35 : Migration(34, 35) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("BEGIN TRANSACTION")
        // The index is dropped first because its name stays attached to the renamed table and
        // would clash with the index created below.
        database.execSQL("DROP INDEX index_meditation_id")
        database.execSQL("ALTER TABLE meditation RENAME TO meditation_old")

        // Columns such as duration and can_scrub are NOT NULL here with no default, so a NULL in
        // any old row makes the copy fail. is_progress_locked alone has a default, of 0.
        database.execSQL(
            "CREATE TABLE `meditation` " +
                "(`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`id` TEXT NOT NULL, `name` TEXT NOT NULL, " +
                "`short_description` TEXT, `description` TEXT, " +
                "`sort_index` INTEGER NOT NULL, `duration` INTEGER NOT NULL, " +
                "`intro_end` INTEGER NOT NULL, `outro_begin` INTEGER NOT NULL, " +
                "`color` TEXT, `image_url` TEXT, `single_topic_id` TEXT, " +
                "`course_id` TEXT, " +
                "`speaker_name` TEXT, " +
                "`branding_logo_url` TEXT, " +
                "`branding_logo_checksum` TEXT, " +
                "`can_scrub` INTEGER NOT NULL, `is_unlocked` INTEGER NOT NULL, " +
                "`audio_md5` TEXT, `video_md5` TEXT, " +
                "`audio_url` TEXT, `video_url` TEXT, " +
                "`is_progress_locked` INTEGER NOT NULL DEFAULT 0)",
        )
        // The index is created before the copy, so duplicate ids in meditation_old make the insert
        // fail.
        database.execSQL(
            "CREATE UNIQUE INDEX index_meditation_id ON meditation" +
                "(id)",
        )
        // The old locked column is carried over as is_progress_locked
        database.execSQL(
            "INSERT INTO meditation (`_id`, `id`, `name`, " +
                "`short_description`, `description`, `sort_index`, `duration`, `intro_end`, " +
                "`outro_begin`, `color`, `image_url`, `single_topic_id`, `course_id`, " +
                "`speaker_name`, " +
                "`branding_logo_url`, `branding_logo_checksum`, " +
                "`can_scrub`, `is_unlocked`, `audio_md5`, " +
                "`video_md5`, `audio_url`, `video_url`, `is_progress_locked`) " +
                "SELECT `_id`, `id`, `name`, " +
                "`short_description`, `description`, `sort_index`, `duration`, `intro_end`, " +
                "`outro_begin`, `color`, `image_url`, `single_topic_id`, `course_id`, " +
                "`speaker_name`, " +
                "`branding_logo_url`, `branding_logo_checksum`, " +
                "`can_scrub`, `is_unlocked`, `audio_md5`, " +
                "`video_md5`, `audio_url`, `video_url`, `is_locked_barmer_mbsr` " +
                "FROM meditation_old",
        )
        // Any meditation_old column not named in the copy is discarded at this point.
        database.execSQL("DROP TABLE meditation_old")
        database.execSQL("COMMIT")
    }

    private const val FROM_VERSION = 34
    private const val TO_VERSION = 35
}
