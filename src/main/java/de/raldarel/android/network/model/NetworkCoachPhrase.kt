/*
 * Holds one coach phrase as Gson reads it from JSON, with snake_case keys mapped to Kotlin
 * properties through SerializedName.
 */
package de.raldarel.android.network.model

import com.google.gson.annotations.SerializedName

data class NetworkCoachPhrase(
    val id: String,
    val text: String,
    val style: Style?,
    @SerializedName("sort_index")
    val sortIndex: Int,
    @SerializedName("option_id")
    val optionId: String,
    @SerializedName("image_urls")
    val imageUrls: Map<String, String>,
) {
    /**
     * Constants match the upper-case JSON strings, not their Kotlin names; an unmatched string
     * leaves style null.
     */
    enum class Style {
        @SerializedName("NORMAL")
        Normal,

        @SerializedName("BOLD")
        Bold,

        @SerializedName("IMAGE")
        Image,

        @SerializedName("BULLET")
        Bullet,
    }
}
