/*
 * Campaigns, each carrying the id string matched against cached campaign ids.
 */
package features

enum class Campaign(val value: String) {
    Mbsr("treatment_ABSM_Featured")
}
