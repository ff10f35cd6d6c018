/*
 * Turns a CourseView into a ContentCard, deriving the type label, speaker label, progress status
 * and color, and leaving the duration null because courses have none. Progress is worked out with
 * synchronous DAO lookups and feature flags during convert. The card's callbacks close over the
 * course: a tap dispatches a course selection to the store, and a favorite tap toggles the
 * favorite on the RxJava IO scheduler.
 */
package library.index.card

import app.action.SelectionAction
import app.content.ContentDescription
import app.content.fromResource
import app.content.fromText
import app.db.dao.FavoriteToggler
import app.db.dao.MeditationSingleDao
import app.db.dao.UserActivityStore
import app.store.Store
import app.color.ColorFactory
import de.raldarel.android.R
import de.raldarel.android.db.entity.Favorite
import de.raldarel.android.db.entity.SubjectType
import de.raldarel.android.db.view.CourseView
import features.Feature
import features.FeatureFlags
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import library.LibraryItem.Topic2.TopicItem.ContentCard

class CourseContentCardConverter(
    private val meditationsDao: MeditationSingleDao,
    private val favoritesDao: FavoriteToggler,
    private val userActivitiesDao: UserActivityStore,
    private val colorFactory: ColorFactory,
    private val store: Store
) {

    fun convert(
        course: CourseView,
        topicId: String
    ): ContentCard {
        return ContentCard(
            id = course.id,
            title = course.title,
            isFavorite = course.isFavorite,
            contentType = getContentTypeLabel(course),
            speakerName = getSpeakerLabel(course),
            duration = null,
            progressStatus = getProgressStatus(course),
            brandingLogoUrl = course.brandingLogo?.url,
            color = colorFactory.colorFor(course.color),
            onCardClicked = { createOnCardClickedListener(course, topicId, it) },
            onFavoriteClicked = { createOnFavoriteClickedListener(course) }
        )
    }

    private fun getContentTypeLabel(
        course: CourseView
    ): ContentDescription {
        return if (course.contentType == null) {
            fromResource(R.string.ContentType_Course)
        } else {
            fromText(course.contentType)
        }
    }

    private fun getProgressStatus(
        course: CourseView
    ): ContentCard.ProgressStatus {
        // Locked is decided first and overrides the feature flag and all completion data.
        if (meditationsDao.isFavorite(course.id)) {
            return ContentCard.ProgressStatus.Locked
        }

        if (!FeatureFlags.isFeatureEnabled(Feature.MarkContentProgress)) {
            return ContentCard.ProgressStatus.NoStatus
        }

        val courseContentIds = meditationsDao.getTagIds(course.id)
        // distinct() stops repeated activity records for one meditation from counting twice. For
        // example, with 5 content ids and completed ids [a, a, b], the list becomes [a, b] with
        // size 2, so the result is InProgress.
        val completed = userActivitiesDao.findIds(courseContentIds, SubjectType.MEDITATION).distinct()

        return when {
            // An empty id list also ends here as NoStatus, because nothing can be completed. The
            // final branch throws IllegalStateException when the completed list is at least as
            // long as the id list but does not contain every id.
            completed.isEmpty() -> ContentCard.ProgressStatus.NoStatus
            completed.size < courseContentIds.size -> ContentCard.ProgressStatus.InProgress
            completed.containsAll(courseContentIds) -> ContentCard.ProgressStatus.Completed
            else -> error(
                "ProgressStatus not handled: $completed $courseContentIds"
            )
        }
    }

    private fun getSpeakerLabel(
        course: CourseView
    ): ContentDescription? {
        // With the flag off, only the speaker name is used. With it on, a content group id takes
        // precedence and shows the multiple-speakers label even when a speaker name exists.
        return if (!FeatureFlags.isFeatureEnabled(Feature.AlternativeSpeakers)) {
            course.speakerName?.let { fromText(it) }
        } else {
            when {
                course.contentGroupId != null -> fromResource(R.string.Library_Index_ContentCard_MultipleSpeakers)
                course.speakerName != null -> fromText(course.speakerName)
                else -> null
            }
        }
    }

    private fun createOnCardClickedListener(course: CourseView, topicId: String, topicItemIndex: Int) {
        store.dispatch(SelectionAction.SelectCourse(course.id, topicId, topicItemIndex))
    }

    private fun createOnFavoriteClickedListener(course: CourseView) {
        // The toggle runs on the IO scheduler, off the calling thread. The returned Disposable is
        // not kept, so nothing cancels the work.
        Completable.fromAction { addCourseToFavorites(course) }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    private fun addCourseToFavorites(course: CourseView) {
        favoritesDao.toggleFavorite(Favorite.ContentType.Course, course.id)
    }
}
