/*
 * Decoded from "ABCampaign" data items and carries only the campaign id.
 */
package de.raldarel.android.network.model

data class NetworkAbCampaign(
    val id: String
)
