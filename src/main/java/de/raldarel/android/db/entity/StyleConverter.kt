/*
 * Room converters for CoachPhrase.Style columns: from passes a style to the inherited
 * convertFromEnum, and to scans the Style constants for a matching name. Null stays null both
 * ways.
 */
package de.raldarel.android.db.entity

import androidx.room.TypeConverter
import converter.EnumConverter

object StyleConverter : EnumConverter<CoachPhrase.Style>() {
    @TypeConverter
    @JvmStatic
    fun from(style: CoachPhrase.Style?): String? = style?.let(this::convertFromEnum)

    // Case-insensitive lookup by enum name; unknown names map to null
    @TypeConverter
    @JvmStatic
    fun to(s: String?): CoachPhrase.Style? {
        return s?.let {
            for (status in CoachPhrase.Style.values()) {
                if (status.name.equals(it, true))
                    return@to status
            }

            // Reached when the loop finds no matching constant.
            return@to null
        }
    }
}
