/*
 * Rebuilds the alias table with the same three columns by moving it aside, creating a fresh table,
 * copying the rows and dropping the moved copy, all inside an explicit transaction.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object AliasTableMigration52To53: Migration(52, 53) {
  override fun migrate(database: SupportSQLiteDatabase) {
    database.execSQL("BEGIN TRANSACTION")
    database.execSQL("ALTER TABLE alias RENAME TO alias_temp_table")

    database.execSQL(
      "CREATE TABLE IF NOT EXISTS `alias` (\n" +
          "    `id` TEXT NOT NULL,\n" +
          "    `name` TEXT NOT NULL,\n" +
          "    `tag_id` TEXT NOT NULL,\n" +
          "    PRIMARY KEY(`id`)\n" +
          ")")

    // The copy is positional and names only these three columns, so any other column in the old
    // table is not carried over.
    database.execSQL(
    "INSERT INTO `alias`\n" +
        "SELECT\n" +
        "    `id`,\n" +
        "    `name`,\n" +
        "    `tag_id`\n" +
        "FROM alias_temp_table"
    )
    database.execSQL("DROP TABLE alias_temp_table")
    database.execSQL("COMMIT")
  }
}
