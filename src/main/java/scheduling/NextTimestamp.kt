package scheduling

import app.Clock
import app.util.HoursMinutes
import java.util.Calendar

/**
 * The epoch millis of the next time this clock time comes, after [now]: today if it is still
 * ahead, else tomorrow. [force] skips today in any case.
 */
fun HoursMinutes.nextTimestamp(force: Boolean = false, now: Long = Clock.timeMillis()): Long {
    val next = Calendar.getInstance().apply {
        timeInMillis = now
        set(Calendar.HOUR_OF_DAY, hours)
        set(Calendar.MINUTE, minutes)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }
    if (force || next.timeInMillis <= now) next.add(Calendar.DAY_OF_MONTH, 1)
    return next.timeInMillis
}
