package converter

import androidx.room.TypeConverter
import java.util.Date

/**
 * Dates are stored as INTEGER milliseconds since the epoch.
 */
object DateConverter {
    @TypeConverter
    @JvmStatic
    fun toDate(value: Long?): Date? = value?.let { Date(it) }

    @TypeConverter
    @JvmStatic
    fun fromDate(date: Date?): Long? = date?.time
}
