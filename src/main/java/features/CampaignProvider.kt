/*
 * Contract for deciding whether a given campaign is currently active.
 */
package features

interface CampaignProvider {
    fun isCampaignActive(campaign: Campaign): Boolean
}
