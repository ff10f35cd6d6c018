/*
 * Holds two fixed lists of day counts, each in ascending order.
 */
package app.config

object Intervals {
    val reminderDays: List<Int> = listOf(7, 21, 70)

    val extendedDays: List<Int> = listOf(1, 3, 7, 35, 70, 700)
}
