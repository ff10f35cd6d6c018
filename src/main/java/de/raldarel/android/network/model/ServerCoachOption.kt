/*
 * Gson model pairing an option id with its section via the JSON key section_id.
 */
package de.raldarel.android.network.model

import com.google.gson.annotations.SerializedName

data class ServerCoachOption(
    val id: String,
    @SerializedName("section_id")
    val sectionId: String
)
