/*
 * Model for "CoachOption" objects, each tied to a section by its id.
 */
package de.raldarel.android.networking.model

import com.google.gson.annotations.SerializedName

data class ServerCoachOption(
    val id: String,
    @SerializedName("section_id")
    val sectionId: String
)
