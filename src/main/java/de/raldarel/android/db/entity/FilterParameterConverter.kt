/*
 * Room type converters that write CoachFilter.Parameter through EnumConverter and rebuild it from
 * stored text, returning null for null input.
 */
package de.raldarel.android.db.entity

import androidx.room.TypeConverter
import converter.EnumConverter

object FilterParameterConverter : EnumConverter<CoachFilter.Parameter>() {
    @TypeConverter
    @JvmStatic
    fun from(parameter: CoachFilter.Parameter?): String? {
        return parameter?.let { this.convertFromEnum(it) }
    }

    @TypeConverter
    @JvmStatic
    fun to(filterValue: String?): CoachFilter.Parameter? {
        // Scans every Parameter constant for a case-insensitive name match; a stored value with no
        // matching constant becomes null rather than an exception.
        return filterValue?.let {
            CoachFilter.Parameter.values().firstOrNull { e ->
                e.name.equals(filterValue, ignoreCase = true)
            }
        }
    }
}
