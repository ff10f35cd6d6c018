/*
 * Checks lastStreakDays on dates relative to now: empty input gives 0, and shuffled dates still
 * count each consecutive day once.
 */
package streak

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar
import java.util.Date

class StreakCalculatorTest {

    private fun day(daysAgo: Int, hour: Int): Date = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_MONTH, -daysAgo)
        set(Calendar.HOUR_OF_DAY, hour)
    }.time

    @Test
    fun lastStreakCountsConsecutiveDaysOnceEachAndStopsAtTheFirstGap() {
        assertEquals(0, StreakCalculator(emptyList()).lastStreakDays())
        // Two meditations on one day, across midnight of the day before, then a gap.
        val dates = listOf(day(0, 23), day(0, 6), day(1, 0), day(2, 12), day(4, 12), day(5, 12))
        // Days 0, 1 and 2 count; day 3 is missing, so days 4 and 5 don't: 3.
        assertEquals(3, StreakCalculator(dates.shuffled()).lastStreakDays())
        assertEquals(1, StreakCalculator(listOf(day(3, 8))).lastStreakDays())
    }
}
