/*
 * Room entity holding one meditation's display and playback data, keyed only by its string id;
 * courseId and contentGroupId are nullable, so a meditation can exist outside any course or group.
 */
package de.raldarel.android.db.entity

import androidx.room.Entity
import content.BrandingLogo
import content.Image
import de.raldarel.android.db.view.Meditation

@Entity(
    tableName = ContentMeditation.TABLE_NAME,
    primaryKeys = ["id"]
)
data class ContentMeditation(
    val id: String,
    val courseId: String?,
    val contentGroupId: String?,
    val sortIndex: Int,
    val title: String,
    val speakerName: String?,
    val description: String,
    val duration: Meditation.Duration,
    val image: Image?,
    val brandingLogo: BrandingLogo?,
    val color: String?,
    val canScrub: Boolean,
    val contentType: String?
) {

    companion object {
        const val TABLE_NAME = "content_meditation"
    }
}
