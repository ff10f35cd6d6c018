/*
 * Decoded from "CoachFilter" data items; only section_id and option_id are declared nullable, and
 * the other fields are non-null.
 */
package de.raldarel.android.network.model

import com.google.gson.annotations.SerializedName

data class NetworkCoachFilter(
    val id: String,
    val operator: String,
    val parameter: String,
    val value: String,
    @SerializedName("section_id")
    val sectionId: String?,
    @SerializedName("option_id")
    val optionId: String?
)
