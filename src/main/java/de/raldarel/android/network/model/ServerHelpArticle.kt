/*
 * Carries one help question and answer, with Gson mapping the sort_index and image_urls keys onto
 * camel-case properties.
 */
package de.raldarel.android.network.model

import com.google.gson.annotations.SerializedName

data class ServerHelpArticle(
    val id: String,
    val question: String,
    val answer: String,
    val scope: String?,
    @SerializedName("sort_index")
    val sortIndex: Int,
    @SerializedName("image_urls")
    val imageUrls: Map<String, String>
)
