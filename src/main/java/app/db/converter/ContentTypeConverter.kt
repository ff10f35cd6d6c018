package app.db.converter

import androidx.room.TypeConverter
import de.raldarel.android.db.entity.ContentTag

/**
 * Stores a ContentTag.Type as its constant name, the text the SQL of the DAOs compares with.
 */
object ContentTypeConverter {
    @TypeConverter
    fun toDbValue(type: ContentTag.Type?): String? = type?.name

    @TypeConverter
    fun fromDbValue(value: String?): ContentTag.Type? = value?.let { ContentTag.Type.valueOf(it) }
}
