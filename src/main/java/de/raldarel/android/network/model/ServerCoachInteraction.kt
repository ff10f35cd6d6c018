/*
 * Gson-mapped data class for a coach interaction, using @SerializedName to bind snake_case JSON
 * keys to camelCase properties.
 */
package de.raldarel.android.network.model

import com.google.gson.annotations.SerializedName

/**
 * Only label, action and parameter are nullable; sortIndex is an Int.
 */
data class ServerCoachInteraction(
    val id: String,

    @SerializedName("action_type")
    val actionType: String,

    val label: String?,

    val action: String?,

    @SerializedName("button_role")
    val buttonRole: String,

    @SerializedName("sort_index")
    val sortIndex: Int,

    @SerializedName("phrase_id")
    val phraseId: String,

    @SerializedName("target_id")
    val targetId: String,

    val parameter: String?
)
