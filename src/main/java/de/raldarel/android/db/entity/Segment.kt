/*
 * Room entity with a single column, the string id that is its primary key.
 */
package de.raldarel.android.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = Segment.TABLE_NAME)
data class Segment(
    @PrimaryKey val id: String = ""
) {
    companion object {
        const val TABLE_NAME = "segment"
    }
}
