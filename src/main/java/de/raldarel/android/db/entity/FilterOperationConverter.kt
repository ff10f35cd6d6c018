/*
 * Room type converters that store CoachFilter.Operator as a string via EnumConverter and read it
 * back; both directions pass null through unchanged.
 */
package de.raldarel.android.db.entity

import androidx.room.TypeConverter
import converter.EnumConverter

object FilterOperationConverter : EnumConverter<CoachFilter.Operator>() {
    @TypeConverter
    @JvmStatic
    fun from(parameter: CoachFilter.Operator?): String? {
        return parameter?.let { this.convertFromEnum(it) }
    }

    @TypeConverter
    @JvmStatic
    fun to(filterValue: String?): CoachFilter.Operator? {
        // Matches constant names ignoring case, so "EQUALS" and "equals" resolve alike; unknown
        // text yields null instead of throwing.
        return filterValue?.let {
            CoachFilter.Operator.values().firstOrNull { e ->
                e.name.equals(filterValue, ignoreCase = true)
            }
        }
    }
}
