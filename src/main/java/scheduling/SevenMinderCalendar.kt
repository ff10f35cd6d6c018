package scheduling

import app.util.HoursMinutes

/**
 * The day's 7Minders: [frequency] times spread evenly over the waking hours, 9:00 to 21:00, each
 * in the middle of its share (one a day at 15:00, two at 12:00 and 18:00, ...).
 */
object SevenMinderCalendar {
    private const val FIRST_MINUTE = 9 * 60
    private const val LAST_MINUTE = 21 * 60

    private fun times(frequency: Int): List<HoursMinutes> = (0 until frequency).map { slot ->
        val minute = FIRST_MINUTE + (LAST_MINUTE - FIRST_MINUTE) * (2 * slot + 1) / (2 * frequency)
        HoursMinutes(minute / 60, minute % 60)
    }

    /** The first of the day's times after [now]; past the last one, tomorrow's first. */
    fun nextSevenMinder(frequency: Int, now: HoursMinutes = HoursMinutes.now()): HoursMinutes =
        times(frequency).let { times -> times.firstOrNull { it > now } ?: times.first() }
}
