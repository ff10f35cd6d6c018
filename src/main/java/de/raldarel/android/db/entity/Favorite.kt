/*
 * Room entity recording a user's favorite of one content item; status switches between Active and
 * Inactive instead of the row being removed, and dirty marks the row.
 */
package de.raldarel.android.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date
import java.util.UUID

/**
 * Entity representing a users interaction with content
 */
@Entity(tableName = Favorite.TABLE_NAME)
data class Favorite(
    @PrimaryKey
    val id: String,
    val contentId: String,
    val contentType: ContentType,
    val createdAt: Date,
    val status: Status,
    val dirty: Boolean
) {

    enum class ContentType {
        Meditation,
        Podcast,
        Video,
        Article,
        Course
    }

    enum class Status {
        Active,
        Inactive
    }

    companion object {
        const val TABLE_NAME = "favorite"

        /**
         * Generates a random UUID for each call, so two calls for the same content produce two
         * separate rows; the row starts Active, stamped with the current time and dirty.
         */
        fun create(contentType: ContentType, contentId: String): Favorite {
            return Favorite(
                id = UUID.randomUUID().toString(),
                contentId = contentId,
                contentType = contentType,
                createdAt = Date(),
                status = Status.Active,
                dirty = true
            )
        }
    }
}
