/*
 * Room entity for a course, keyed by its string id; unlike ContentMeditation, speaker, color and
 * image are required here and only brandingLogo may be absent.
 */
package de.raldarel.android.db.entity

import androidx.room.Entity
import content.BrandingLogo
import content.Image

@Entity(
    tableName = Course.TABLE_NAME,
    primaryKeys = ["id"]
)
data class Course(
    val id: String,
    val title: String,
    val speakerName: String,
    val description: String,
    val color: String,
    val image: Image,
    val brandingLogo: BrandingLogo?,
    val isProgressLockable: Boolean
) {

    companion object {
        const val TABLE_NAME = "course"
    }
}
