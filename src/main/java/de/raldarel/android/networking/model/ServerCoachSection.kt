/*
 * Server JSON form of a coach section; its slug and default target id may be null.
 */
package de.raldarel.android.networking.model

import com.google.gson.annotations.SerializedName

data class ServerCoachSection(
    val id: String,
    @SerializedName("is_entry_point")
    val isEntryPoint: Boolean,
    val slug: String?,
    @SerializedName("default_target_id")
    val defaultTargetId: String?
)
