/*
 * Discards the topic table with its rows and creates an empty one keyed by a text id, with a
 * required title and tag_operator and an optional sort_index.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object TopicTableMigration45To46 : Migration(45, 46) {
  override fun migrate(database: SupportSQLiteDatabase) {
    // The drop has to come first; without it, IF NOT EXISTS would keep the old layout.
    dropExistingTopicTable(database)
    createNewTopicTable(database)
  }

  private fun dropExistingTopicTable(database: SupportSQLiteDatabase) {
    database.execSQL("DROP TABLE IF EXISTS topic")
  }

  private fun createNewTopicTable(database: SupportSQLiteDatabase) {
    database.execSQL(
        "CREATE TABLE IF NOT EXISTS `topic` (\n" +
            "    `id` TEXT NOT NULL,\n" +
            "    `title` TEXT NOT NULL,\n" +
            "    `sort_index` INTEGER,\n" +
            "    `tag_operator` TEXT NOT NULL,\n" +
            "    PRIMARY KEY(`id`)\n" +
            ")")
  }
}
