/*
 * Room entity for table alias: string primary key id, a name, and tagId stored in column
 * Tag.TABLE_NAME + "_ref".
 */
package de.raldarel.android.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = Alias.TABLE_NAME)
data class Alias(
    @PrimaryKey
    val id: String,

    val name: String,

    @ColumnInfo(name = Tag.TABLE_NAME + "_ref")
    val tagId: String

) {


    companion object {
        const val TABLE_NAME: String = "alias"
    }
}
