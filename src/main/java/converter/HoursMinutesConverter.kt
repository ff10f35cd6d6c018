package converter

import androidx.room.TypeConverter
import app.util.HoursMinutes

/**
 * A reminder time is stored as its zero-padded clock text, e.g. "07:05"; null stays null.
 */
object HoursMinutesConverter {
    @TypeConverter
    @JvmStatic
    fun fromHoursMinutes(time: HoursMinutes?): String? = time?.toClockString()
}
