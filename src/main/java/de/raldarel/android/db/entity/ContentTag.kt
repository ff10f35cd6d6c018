/*
 * Room join table that links tags to content; the three-column key lets one tag attach to many
 * items and the same contentId appear under different types.
 */
package de.raldarel.android.db.entity

import androidx.room.Entity

@Entity(
    tableName = ContentTag.TABLE_NAME,
    primaryKeys = ["tagId", "contentType", "contentId"]
)
data class ContentTag(
    val tagId: String,
    val contentType: Type,
    val contentId: String
) {

    enum class Type {
        Meditation,
        Topic,
        PartnerProgram
    }

    companion object {
        const val TABLE_NAME = "content_tag"
    }
}
