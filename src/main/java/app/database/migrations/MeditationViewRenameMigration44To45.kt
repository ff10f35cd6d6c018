/*
 * Renames the meditation content and secrets tables to content_meditation and payments_meditation,
 * then redefines the meditation view over the new names. Column layouts and rows stay as they are;
 * only the names and the view's FROM and JOIN change.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object MeditationViewRenameMigration44To45 : Migration(44, 45) {
  override fun migrate(database: SupportSQLiteDatabase) {
    renameContentTable(database)
    renamePaymentsTable(database)
    recreateMeditationView(database)
  }

  private fun renameContentTable(database: SupportSQLiteDatabase) {
    database.execSQL("ALTER TABLE meditation_content RENAME TO content_meditation")
  }

  private fun renamePaymentsTable(database: SupportSQLiteDatabase) {
    database.execSQL("ALTER TABLE meditation_secrets RENAME TO payments_meditation")
  }

  private fun recreateMeditationView(database: SupportSQLiteDatabase) {
    // The view is recreated so that it names the renamed tables; it has to be dropped first
    // because CREATE VIEW fails on a name that is taken.
    database.execSQL("DROP VIEW IF EXISTS meditation")
    // is_unlocked still comes from the stored flag and is 0 when no payments row matches.
    database.execSQL(
        """
        CREATE VIEW `meditation` AS SELECT
            content.id,
            content.course_id,
            content.sort_index,
            content.title,
            content.speaker_name,
            content.long_description,
            content.short_description,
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
            coalesce(payments.is_unlocked, 0) AS is_unlocked
        FROM content_meditation AS content
        LEFT JOIN payments_meditation AS payments ON payments.id = content.id
        """)
  }
}
