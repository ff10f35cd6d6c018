/*
 * Decoded from "CoachOption" data items; each option names its section through section_id.
 */
package de.raldarel.android.network.model

import com.google.gson.annotations.SerializedName

data class NetworkCoachOption(
    val id: String,
    @SerializedName("section_id")
    val sectionId: String,
)
