/*
 * Global access point that forwards flag and campaign checks to the providers installed through
 * setProviders.
 */
package features

object FeatureFlags {

    private var featureFlagProvider: FeatureFlagProvider? = null

    private var campaignProvider: CampaignProvider? = null

    fun setProviders(featureFlagProvider: FeatureFlagProvider, campaignProvider: CampaignProvider) {
        this.featureFlagProvider = featureFlagProvider
        this.campaignProvider = campaignProvider
    }

    fun isFeatureEnabled(feature: Feature): Boolean {
        // Before setProviders is called, every feature and campaign check returns false.
        return featureFlagProvider?.isFeatureEnabled(feature) ?: false
    }

    fun isCampaignActive(campaign: Campaign): Boolean {
        return campaignProvider?.isCampaignActive(campaign) ?: false
    }
}
