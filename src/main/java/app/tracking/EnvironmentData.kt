/*
 * Pairs A/B campaign IDs with segment IDs, both loaded by EnvironmentRepository.
 */
package app.tracking

data class EnvironmentData(
    val abCampaigns: List<String>,
    val segments: List<String>
)
