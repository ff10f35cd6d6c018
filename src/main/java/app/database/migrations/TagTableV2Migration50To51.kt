/*
 * Drops tag with all its rows and creates an empty table with id, title and category, each a
 * required text column.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object TagTableV2Migration50To51 : Migration(50, 51) {
  override fun migrate(database: SupportSQLiteDatabase) {
    dropExistingTagTable(database)
    createNewTagTable(database)
  }

  private fun dropExistingTagTable(database: SupportSQLiteDatabase) {
    database.execSQL("DROP TABLE IF EXISTS tag")
  }

  private fun createNewTagTable(database: SupportSQLiteDatabase) {
    // Every insert must supply title and category, because both are NOT NULL with no default.
    database.execSQL(
      "CREATE TABLE IF NOT EXISTS `tag` (\n" +
          "    `id` TEXT NOT NULL,\n" +
          "    `title` TEXT NOT NULL,\n" +
          "    `category` TEXT NOT NULL,\n" +
          "    PRIMARY KEY(`id`)\n" +
          ")")
  }
}
