package app.db.converter

import androidx.room.TypeConverter
import de.raldarel.android.db.entity.Topic

/**
 * Stores a Topic.TagOperator as its constant name, the text the SQL of the DAOs compares with.
 */
object TagOperatorConverter {
    @TypeConverter
    fun toDbValue(operator: Topic.TagOperator?): String? = operator?.name

    @TypeConverter
    fun fromDbValue(value: String?): Topic.TagOperator? = value?.let { Topic.TagOperator.valueOf(it) }
}
