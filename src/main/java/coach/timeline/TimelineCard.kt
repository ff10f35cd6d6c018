/*
 * Holds the display data for one timeline card; Type2 tells single meditations apart from course
 * meditations, which also carry the course id and an optional display name.
 */
package coach.timeline

import app.content.ContentDescription
import locking.LockedState

data class TimelineCard(
    val meditationId: String,
    val meditationTitle: String,
    val type: Type2,
    val isPast: Boolean,
    val isPurchased: Boolean,
    val lockedState: LockedState,
    val backgroundColor: Int?,
    val brandingLogoUrl: String?
) {
    sealed class Type2 {
        abstract val description: ContentDescription

        data class Single(
            override val description: ContentDescription
        ) : Type2()

        data class Course(
            val id: String,
            val name: String?,
            override val description: ContentDescription
        ) : Type2()
    }
}
