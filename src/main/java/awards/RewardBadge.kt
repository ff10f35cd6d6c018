/*
 * One earned award: its kind and the day threshold it was earned at.
 */
package awards

data class RewardBadge(
        val type: RewardType,
        val daysCount: Int
)
