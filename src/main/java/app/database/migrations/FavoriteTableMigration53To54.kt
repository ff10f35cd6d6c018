/*
 * Adds a favorite table and rebuilds the meditation view so each meditation row also carries an
 * is_favorite flag. The table is created before the view because the view joins it. Favorites are
 * matched to content by content_id with a content_type of 'Meditation', and only an 'Active'
 * status counts.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object FavoriteTableMigration53To54 : Migration(53, 54) {
  override fun migrate(database: SupportSQLiteDatabase) {
    createFavoriteTable(database)
    createMeditationView(database)
  }

  private fun createFavoriteTable(database: SupportSQLiteDatabase) {
    // IF NOT EXISTS leaves an existing favorite table and its rows untouched.
    database.execSQL(
      "CREATE TABLE IF NOT EXISTS `favorite` (\n" +
          "    `id` TEXT NOT NULL,\n" +
          "    `content_id` TEXT NOT NULL,\n" +
          "    `content_type` TEXT NOT NULL,\n" +
          "    `created_at` INTEGER NOT NULL,\n" +
          "    `status` TEXT NOT NULL,\n" +
          "    `dirty` INTEGER NOT NULL,\n" +
          "    PRIMARY KEY(`id`)\n" +
          ")"
    )
  }

  private fun createMeditationView(database: SupportSQLiteDatabase) {
    database.execSQL("DROP VIEW IF EXISTS meditation")
    // IS compares like = but copes with NULL, so a meditation with no favorite row gets a NULL
    // status and is_favorite 0. Several matching favorite rows would repeat that meditation in the
    // view.
    database.execSQL(
      """
        CREATE VIEW `meditation` AS SELECT
            content.id,
            content.course_id,
            content.sort_index,
            content.title,
            content.speaker_name,
            content.description,
            content.duration_ms,
            content.intro_end_ms,
            content.outro_start_ms,
            content.image_url,
            content.branding_logo_url,
            content.branding_logo_checksum,
            content.color,
            content.can_scrub,
            payments.audio_url,
            payments.audio_checksum,
            payments.video_url,
            payments.video_checksum,
            CASE
                WHEN payments.id IS NOT NULL THEN 1
                ELSE 0
                END is_unlocked,
            CASE
                WHEN favorite.status IS 'Active' THEN 1
                ELSE 0
                END is_favorite
        FROM content_meditation AS content
        LEFT JOIN payments_meditation AS payments ON payments.id = content.id
        LEFT JOIN favorite ON favorite.content_id = content.id
        AND favorite.content_type IS 'Meditation'
    """
    )
  }
}
