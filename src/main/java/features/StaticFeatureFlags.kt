/*
 * Feature provider backed by a fixed set, where a feature is enabled only if it is listed.
 */
package features

object StaticFeatureFlags : FeatureFlagProvider {

    /**
     * Lists all four Feature entries, so every check returns true.
     */
    private val enabledFeatures: Set<Feature> =
        hashSetOf(
            Feature.MbsrPurchase,
            Feature.AlternativeSpeakers,
            Feature.SevenDaySessionLock,
            Feature.MarkContentProgress,
        )

    override fun isFeatureEnabled(feature: Feature): Boolean {
        return feature in enabledFeatures
    }
}
