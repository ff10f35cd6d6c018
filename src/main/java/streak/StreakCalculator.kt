package streak

import java.util.Calendar
import java.util.Date

/**
 * Streaks of consecutive calendar days, in the device's time zone, among meditation dates.
 */
class StreakCalculator(private val dates: List<Date>) {

    /**
     * Days in the most recent run of consecutive days with a meditation; 0 without dates. Several
     * meditations on one day count once.
     */
    fun lastStreakDays(): Int {
        val days = dates.map(::startOfDay).distinct().sortedDescending()
        if (days.isEmpty()) return 0
        return 1 + days.zipWithNext().takeWhile { (later, earlier) -> nextDay(earlier) == later }.size
    }

    private fun startOfDay(date: Date): Long = Calendar.getInstance().apply {
        time = date
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    private fun nextDay(day: Long): Long = Calendar.getInstance().apply {
        timeInMillis = day
        add(Calendar.DAY_OF_MONTH, 1)
    }.timeInMillis
}
