/*
 * Room entity for a titled topic keyed by id, with a nullable sortIndex and a required TagOperator
 * of And or Or.
 */
package de.raldarel.android.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = Topic.TABLE_NAME)
data class Topic(
    @PrimaryKey val id: String,
    val title: String,
    val sortIndex: Int?,
    val tagOperator: TagOperator
) {
    companion object {
        const val TABLE_NAME = "topic"
    }

    enum class TagOperator {
        And, Or
    }
}
