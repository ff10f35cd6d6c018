/*
 * Gson model linking a tag id to one piece of content, identified by its id and type.
 */
package de.raldarel.android.network.model

import com.google.gson.annotations.SerializedName

data class NetworkContentTag(
    @SerializedName("tag_id")
    val tagId: String,
    @SerializedName("content_type")
    val contentType: Type?,
    @SerializedName("content_id")
    val contentId: String,
) {
    /**
     * Lower-case JSON strings map to these constants; a string outside the three leaves
     * contentType null.
     */
    enum class Type {
        @SerializedName("topic")
        Topic,
        @SerializedName("meditation")
        Meditation,
        @SerializedName("partner_program")
        PartnerProgram,
    }
}
