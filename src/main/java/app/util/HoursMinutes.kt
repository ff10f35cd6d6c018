/*
 * Stores a clock time as hours and minutes, ordered hours first, parsed from "H:mm" text and
 * printed as padded or localized strings.
 */
package app.util

import android.content.Context
import de.raldarel.android.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class HoursMinutes(val hours: Int, val minutes: Int) : Comparable<HoursMinutes> {

    companion object {
        /**
         * A new formatter is built on every access, using 24-hour HH:mm in the default locale.
         */
        private val timeFormat: SimpleDateFormat
            get() = SimpleDateFormat("HH:mm", Locale.getDefault())

        /**
         * Both sides of the first colon must be integers, or toInt throws NumberFormatException.
         */
        fun parse(str: String): HoursMinutes {
            val hours = str.substringBefore(':').toInt()
            val minutes = str.substringAfter(':').toInt()
            return HoursMinutes(hours, minutes)
        }

        fun now() = parse(timeFormat.format(Date()))
    }

    override fun compareTo(other: HoursMinutes): Int {
        val hoursOrder = hours.compareTo(other.hours)
        val minutesOrder = minutes.compareTo(other.minutes)
        return if (hoursOrder == 0) minutesOrder else hoursOrder
    }

    /**
     * Zero-pads to two digits, so (9, 5) gives "09:05".
     */
    fun toClockString(): String = "%02d:%02d".format(hours, minutes)

    fun toLocalizedString(context: Context): String {
        val formatString = context.getString(R.string.Reminder_Time_Format)
        // The resource uses "i" where the formatter needs "d"
        return formatString.replace("i", "d").format(hours, minutes)
    }
}
