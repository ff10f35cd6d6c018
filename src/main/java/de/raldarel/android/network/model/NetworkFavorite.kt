/*
 * Links a favorite record to a piece of content by id and kind, with its creation time read into a
 * Date.
 */
package de.raldarel.android.network.model

import com.google.gson.annotations.SerializedName
import java.util.Date

data class NetworkFavorite(@SerializedName("id") val id: String,
                           @SerializedName("content_id") val contentId: String,
                           @SerializedName("content_type") val contentType: ContentType,
                           @SerializedName("created_at") val createdAt: Date) {

    /**
     * Gson matches these exact capitalized strings, so a content_type value outside them has no
     * constant here.
     */
    enum class ContentType {
        @SerializedName("Meditation") Meditation,
        @SerializedName("Podcast") Podcast,
        @SerializedName("Video") Video,
        @SerializedName("Article") Article,
        @SerializedName("Course") Course,
    }
}
