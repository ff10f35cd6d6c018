/*
 * Server JSON form of a course topic; only its description may be null.
 */
package de.raldarel.android.networking.model

import com.google.gson.annotations.SerializedName

data class ServerCourseTopic(
    val id: String,
    val name: String,
    val description: String?,
    @SerializedName("sort_index")
    val sortIndex: Int
)
