/*
 * Holds one help question and answer read from JSON; Gson maps the keys sort_index and image_urls
 * onto camelCase properties.
 */
package de.raldarel.android.network.model

import com.google.gson.annotations.SerializedName

data class NetworkHelpArticle(
    val id: String,
    val question: String,
    val answer: String,
    val scope: String?,
    @SerializedName("sort_index")
    val sortIndex: Int,
    @SerializedName("image_urls")
    val imageUrls: Map<String, String>
)
