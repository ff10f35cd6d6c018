/*
 * Holds one coach phrase as Gson reads it from server JSON, with snake_case keys mapped onto
 * camelCase properties.
 */
package de.raldarel.android.networking.model

import com.google.gson.annotations.SerializedName

data class ServerCoachPhrase(
    val id: String,
    val text: String,
    val style: String,
    @SerializedName("sort_index")
    val sortIndex: Int,
    @SerializedName("option_id")
    val optionId: String,
    @SerializedName("image_urls")
    val imageUrls: Map<String, String>
)
