/*
 * Topic record with an ID, a title and a tag operator string; sort_index is nullable, so a topic
 * may have no sort position.
 */
package de.raldarel.android.network.model

import com.google.gson.annotations.SerializedName

data class NetworkTopic(
    val id: String,
    val title: String,
    @SerializedName("sort_index")
    val sortIndex: Int?,

    @SerializedName("tag_operator")
    val tagOperator: String
)
