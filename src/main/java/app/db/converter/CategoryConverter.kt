package app.db.converter

import androidx.room.TypeConverter
import de.raldarel.android.db.entity.Tag

/**
 * Stores a Tag.Category as its constant name, the text the SQL of the DAOs compares with.
 */
object CategoryConverter {
    @TypeConverter
    fun toDbValue(category: Tag.Category?): String? = category?.name

    @TypeConverter
    fun fromDbValue(value: String?): Tag.Category? = value?.let { Tag.Category.valueOf(it) }
}
