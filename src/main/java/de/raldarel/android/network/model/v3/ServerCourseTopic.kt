/*
 * Holds a course topic read by Gson; only sort_index needs @SerializedName, because the other keys
 * already match the property names.
 */
package de.raldarel.android.network.model.v3

import com.google.gson.annotations.SerializedName

data class ServerCourseTopic(
    val id: String,
    val name: String,
    val description: String?,
    @SerializedName("sort_index")
    val sortIndex: Int,
)
