/*
 * Gives content-type labels for a tag list. Each label is the title of the highest-ID tag in the
 * matching category, with a fixed word as fallback when no tag matches.
 */
package app.purchase2

import de.raldarel.android.db.entity.Tag

interface TagLabels {

    fun List<Tag>.courseLabel() = latestTagOfCategory(Tag.Category.CourseContentType)
        ?.title
        ?: "Course"

    fun List<Tag>.meditationLabel() = latestTagOfCategory(Tag.Category.MeditationContentType)
        ?.title
        ?: "Meditation"

    private fun List<Tag>.latestTagOfCategory(category: Tag.Category) = filter { it.category == category }
        .maxByOrNull { it.id }
}
