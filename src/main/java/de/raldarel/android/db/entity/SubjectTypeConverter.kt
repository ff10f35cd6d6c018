/*
 * Room converters for SubjectType. The to side matches the enum name, not serverName, and unlike
 * SlugConverter and StyleConverter neither side accepts null.
 */
package de.raldarel.android.db.entity

import androidx.room.TypeConverter
import converter.EnumConverter

object SubjectTypeConverter : EnumConverter<SubjectType>() {
    @TypeConverter
    @JvmStatic
    fun from(enumValue: SubjectType): String {
        return convertFromEnum(enumValue)
    }

    // Case-insensitive lookup by enum name; unknown names map to null
    @TypeConverter
    @JvmStatic
    fun to(name: String): SubjectType? {
        // So "coach_section" yields COACH_SECTION, while "Coach::Section" yields null.
        return SubjectType.values().firstOrNull { subjectType ->
            subjectType.name.equals(name, true)
        }
    }
}
