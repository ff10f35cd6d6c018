/*
 * Decoded from "CoachInteraction" data items; carries phrase_id and target_id, maps snake_case
 * keys to camelCase, and lets only label, action and parameter be null.
 */
package de.raldarel.android.network.model

import com.google.gson.annotations.SerializedName

data class NetworkCoachInteraction(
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
