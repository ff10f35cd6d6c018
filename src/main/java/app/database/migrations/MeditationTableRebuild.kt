/*
 * Moves the schema from version 36 to 37 by copying the meditation table into a freshly created
 * one with the same 22 columns and a new unique index on id. The steps run in the order rename,
 * create, index, copy, drop. They are wrapped in explicit BEGIN and COMMIT statements so they are
 * grouped together.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * This migration rebuilds the 'meditation' table.
 *
 */
object MeditationTableRebuild : Migration(36, 37) {
    /**
     * The copy names all 22 columns on both sides, so the old table must have each of them. Any
     * NULL in a NOT NULL column such as sort_index or can_scrub makes the insert fail. Copying _id
     * keeps the existing row numbers, and AUTOINCREMENT then continues after the largest one.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        // A failing statement below throws before COMMIT is reached.
        database.execSQL("BEGIN TRANSACTION")

        // drop old index
        database.execSQL("DROP INDEX index_meditation_id")

        // The rename keeps the rows and their _id values under meditation_old for the copy below.
        // The old index was dropped first because index names are database-wide, and the new index
        // reuses the same name.
        database.execSQL("ALTER TABLE meditation RENAME TO meditation_old")

        // create new table according to new schema
        database.execSQL(
            "CREATE TABLE `meditation` (" +
                "`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`id` TEXT NOT NULL, `name` TEXT NOT NULL, " +
                "`short_description` TEXT, `description` TEXT, " +
                "`sort_index` INTEGER NOT NULL, " +
                "`duration` INTEGER NOT NULL, " +
                "`intro_end` INTEGER NOT NULL, " +
                "`outro_begin` INTEGER NOT NULL, `color` TEXT, " +
                "`image_url` TEXT, `single_topic_id` TEXT, `course_id` TEXT, " +
                "`speaker_name` TEXT, `branding_logo_url` TEXT, " +
                "`branding_logo_checksum` TEXT, `can_scrub` INTEGER NOT NULL, " +
                "`is_unlocked` INTEGER NOT NULL, `audio_md5` TEXT, `video_md5` TEXT, " +
                "`audio_url` TEXT, `video_url` TEXT" +
            ")"
        )

        // create new index according to new schema
        database.execSQL("CREATE UNIQUE INDEX index_meditation_id ON meditation(id)")

        // copy all data
        database.execSQL(
            "INSERT INTO meditation (" +
                "`_id`, " +
                "`id`, " +
                "`name`, " +
                "`short_description`, " +
                "`description`, " +
                "`sort_index`, " +
                "`duration`, " +
                "`intro_end`, " +
                "`outro_begin`, " +
                "`color`, " +
                "`image_url`, " +
                "`single_topic_id`, " +
                "`course_id`, " +
                "`speaker_name`, " +
                "`branding_logo_url`, " +
                "`branding_logo_checksum`, " +
                "`can_scrub`, " +
                "`is_unlocked`, " +
                "`audio_md5`, " +
                "`video_md5`, " +
                "`audio_url`, " +
                "`video_url`) " +
            "SELECT " +
                "`_id`, " +
                "`id`, " +
                "`name`, " +
                "`short_description`, " +
                "`description`, " +
                "`sort_index`, " +
                "`duration`, " +
                "`intro_end`, " +
                "`outro_begin`, " +
                "`color`, " +
                "`image_url`, " +
                "`single_topic_id`, " +
                "`course_id`, " +
                "`speaker_name`, " +
                "`branding_logo_url`, " +
                "`branding_logo_checksum`, " +
                "`can_scrub`, " +
                "`is_unlocked`, " +
                "`audio_md5`, " +
                "`video_md5`, " +
                "`audio_url`, " +
                "`video_url` " +
            "FROM meditation_old"
        )

        // drop old table
        database.execSQL("DROP TABLE meditation_old")

        database.execSQL("COMMIT")
    }
}
