/*
 * Room converters for SectionSlug columns: from hands a slug to the inherited convertFromEnum, and
 * to maps text back. A null value stays null in both directions.
 */
package de.raldarel.android.db.entity

import androidx.room.TypeConverter
import converter.EnumConverter

object SlugConverter : EnumConverter<SectionSlug>() {
    @TypeConverter
    @JvmStatic
    fun from(slug: SectionSlug?): String? = slug?.let(this::convertFromEnum)

    // Case-insensitive lookup by enum name; unknown names map to null
    @TypeConverter
    @JvmStatic
    fun to(s: String?): SectionSlug? {
        return s?.let {
            for (status in SectionSlug.values()) {
                // For example, "LOGIN" matches Login.
                if (status.name.equals(it, true))
                    return@to status
            }

            return@to null
        }
    }
}
