/*
 * Gson-mapped data class for a coach filter with four required strings.
 */
package de.raldarel.android.network.model

import com.google.gson.annotations.SerializedName

/**
 * Only sectionId and optionId are nullable, read from snake_case keys.
 */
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
