/*
 * Converts database views of a course or a meditation into LibraryDetailData. Both paths choose
 * the speaker cardinality with the same rule. A missing or blank speaker name gives NoSpeaker. A
 * content group together with the AlternativeSpeakers flag gives Multiple. Anything else gives
 * Single. The converter holds only its DAO and color factory, so one instance can serve both
 * paths.
 */
package app.library.detail

import app.content.toContentDescription
import app.color.ColorFactory
import app.db.dao.MeditationSingleDao
import app.library.detail.LibraryDetailData.SpeakerCardinality
import de.raldarel.android.db.view.CourseView as Course
import de.raldarel.android.db.view.Meditation
import features.Feature
import features.FeatureFlags

class LibraryDetailDataConverter(private val meditationsDao: MeditationSingleDao, private val colorFactory: ColorFactory) {

    fun toLibraryDetailFromCourse(course: Course): LibraryDetailData {

        // Multiple speakers need both conditions. A course without a contentGroupId gets Single
        // even when the flag is on.
        val canUseAlternativeSpeakers = (course.contentGroupId != null
                && FeatureFlags.isFeatureEnabled(Feature.AlternativeSpeakers))

        val itemId = course.id
        val isPurchased = !meditationsDao.isFavorite(itemId)

        val speakerName = course.speakerName
        val speakerCardinality = when {
            // Whitespace-only names count as absent, so a name of "  " yields NoSpeaker even when
            // alternative speakers are allowed.
            speakerName == null || speakerName.isBlank() -> SpeakerCardinality.NoSpeaker
            canUseAlternativeSpeakers -> SpeakerCardinality.Multiple(speakerName.toContentDescription())
            else -> SpeakerCardinality.Single(speakerName.toContentDescription())
        }

        return LibraryDetailData(
                id = itemId,
                type = LibraryDetailData.ItemType.Course,
                title = course.title,
                description = course.description,
                isPurchased = isPurchased,
                isFavorite = course.isFavorite,
                speakerCardinality = speakerCardinality,
                backgroundColor = colorFactory.parseColor(course.color),
                brandingLogoUrl = course.brandingLogo?.url
        )
    }

    fun toLibraryDetailFromMeditation(meditation: Meditation): LibraryDetailData {

        val canUseAlternativeSpeakers = (meditation.contentGroupId != null
                && FeatureFlags.isFeatureEnabled(Feature.AlternativeSpeakers))

        val speakerName = meditation.speakerName

        // takeUnless turns a blank name into null, so the elvis below yields NoSpeaker for both
        // null and blank names, which matches the course path.
        val speakerCardinality: SpeakerCardinality = speakerName?.takeUnless { it.isBlank() }
                ?.let {
                    val canUseMultipleSpeakers =
                            canUseAlternativeSpeakers
                    if (canUseMultipleSpeakers) {
                        SpeakerCardinality.Multiple(it.toContentDescription())
                    } else {
                        SpeakerCardinality.Single(it.toContentDescription())
                    }
                }
                ?: SpeakerCardinality.NoSpeaker

        return LibraryDetailData(
                id = meditation.id,
                type = LibraryDetailData.ItemType.Meditation,
                title = meditation.title,
                description = meditation.description,
                isPurchased = meditation.isUnlocked,
                isFavorite = meditation.isFavorite,
                speakerCardinality = speakerCardinality,
                backgroundColor = meditation.color?.let { colorFactory.parseColor(it) },
                brandingLogoUrl = meditation.brandingLogo?.url
        )
    }
}
