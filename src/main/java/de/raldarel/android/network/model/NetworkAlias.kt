/*
 * Alias record with an id and a name; its tag id is read from "tag_id".
 */
package de.raldarel.android.network.model

import com.google.gson.annotations.SerializedName

data class NetworkAlias(
    val id: String,
    val name: String,
    @SerializedName("tag_id")
    val tagId: String
)
