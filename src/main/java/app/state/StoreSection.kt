/*
 * Lists the two store sections, charts and rewards.
 */
package app.state

enum class StoreSection {
    CHARTS,
    REWARDS
}
