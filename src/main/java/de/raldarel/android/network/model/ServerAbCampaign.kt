/*
 * Data class holding one non-null id string, compared by value.
 */
package de.raldarel.android.network.model

data class ServerAbCampaign(
    val id: String
)
