/*
 * Names the features that a FeatureFlagProvider can switch on or off.
 */
package features

enum class Feature {
    AlternativeSpeakers,
    MbsrPurchase,
    SevenDaySessionLock,
    MarkContentProgress,
}
