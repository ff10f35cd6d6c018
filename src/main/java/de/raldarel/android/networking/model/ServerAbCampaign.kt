/*
 * Model for objects of the "ABCampaign" type in the data response.
 */
package de.raldarel.android.networking.model

data class ServerAbCampaign(
    val id: String
)
