/*
 * Model for "CoachFilter" objects in the data response, keyed by snake_case JSON names.
 */
package de.raldarel.android.networking.model

import com.google.gson.annotations.SerializedName

data class ServerCoachFilter(
    val id: String,
    val operator: String,
    val parameter: String,
    val value: String,
    @SerializedName("section_id")
    val sectionId: String?,
    @SerializedName("option_id")
    val optionId: String?
)
