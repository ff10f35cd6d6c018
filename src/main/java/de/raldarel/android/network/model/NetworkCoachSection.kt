/*
 * Gson model of a coach section, whose slug and default target id may be null.
 */
package de.raldarel.android.network.model

import com.google.gson.annotations.SerializedName

data class NetworkCoachSection(
    val id: String,
    @SerializedName("is_entry_point")
    val isEntryPoint: Boolean,
    val slug: String?,
    @SerializedName("default_target_id")
    val defaultTargetId: String?
)
