/*
 * Model for "CoachInteraction" objects in the data response; @SerializedName maps the snake_case
 * JSON keys to these properties.
 */
package de.raldarel.android.networking.model

import com.google.gson.annotations.SerializedName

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
