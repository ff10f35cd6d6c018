/*
 * Converts network tags into database tags. Classes that implement this interface get the toTag
 * extension, and parseCategory maps the raw category string onto Tag.Category, falling back for
 * unknown values.
 */
package tags

import de.raldarel.android.db.entity.Tag
import de.raldarel.android.network.model.NetworkTag

interface TagConverter {

    /**
     * Id and title are copied unchanged; only the category is translated.
     */
    fun NetworkTag.toTag(): Tag =
        Tag(
            id = id,
            title = title,
            category = parseCategory(category)
        )

    private fun parseCategory(rawValue: String): Tag.Category {
        // Matching is exact and case-sensitive, so "priority" or "Priority " goes to the else
        // branch.
        return when (rawValue) {
            "Priority" -> Tag.Category.Priority
            "Speaker" -> Tag.Category.Speaker
            "Meditation Content Type" -> Tag.Category.MeditationContentType
            "Course Content Type" -> Tag.Category.CourseContentType
            "Course Topic" -> Tag.Category.CourseTopic
            "Singles Topic" -> Tag.Category.SinglesTopic
            "Content Semantics" -> Tag.Category.ContentSemantics
            else -> {
                // Unknown categories are logged and treated as content semantics
                log.verbose("Unsupported category for tag received: $rawValue")
                Tag.Category.ContentSemantics
            }
        }
    }
}
