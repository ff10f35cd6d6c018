/*
 * Discards the tag table with all its rows and creates an empty one that holds only a text primary
 * key id.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object TagTableMigration48To49 : Migration(48, 49) {
  override fun migrate(database: SupportSQLiteDatabase) {
    dropExistingTagTable(database)
    createNewTagTable(database)
  }

  private fun dropExistingTagTable(database: SupportSQLiteDatabase) {
    database.execSQL("DROP TABLE IF EXISTS tag")
  }

  private fun createNewTagTable(database: SupportSQLiteDatabase) {
    // IF NOT EXISTS cannot skip here, because the table was just dropped.
    database.execSQL(
        "CREATE TABLE IF NOT EXISTS `tag` (\n" +
            "    `id` TEXT NOT NULL,\n" +
            "    PRIMARY KEY(`id`)\n" +
            ")")
  }
}
