/*
 * Room entity for a titled tag, each belonging to one Category from the nested enum.
 */
package de.raldarel.android.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = Tag.TABLE_NAME)
data class Tag(
    @PrimaryKey val id: String,
    val title: String,
    val category: Category
) {
    companion object {
        const val TABLE_NAME = "tag"
    }

    /**
     * Groups tags by what they describe, such as speaker, priority or topic.
     */
    enum class Category {
        ContentSemantics,
        CourseContentType,
        CourseTopic,
        MeditationContentType,
        Priority,
        SinglesTopic,
        Speaker
    }
}
