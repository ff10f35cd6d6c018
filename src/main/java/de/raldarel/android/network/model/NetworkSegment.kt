/*
 * Segment reference that holds only an ID, mapped from the JSON key id.
 */
package de.raldarel.android.network.model

import com.google.gson.annotations.SerializedName

data class NetworkSegment(
    @SerializedName("id")
    val id: String
)
