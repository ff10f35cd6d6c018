/*
 * Contract for reporting whether a given feature is enabled.
 */
package features

interface FeatureFlagProvider {
    fun isFeatureEnabled(feature: Feature): Boolean
}
