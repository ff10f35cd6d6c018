/*
 * Builds the timeline cards from the user's past activity and from the course they are enrolled
 * in. Past activity becomes cards marked as past. The enrolled course's meditations from the
 * user's progress onwards become upcoming cards. The two lists are joined so the past cards come
 * first. Card creation looks up courses for names, content types and logos, and tapping a card
 * hands its lock state, ids and purchase flag to the navigator.
 */
package coach.timeline

import app.Clock
import app.content.fromResource
import app.content.fromText
import app.extensions.toOrdinalString
import app.filterSome
import app.toOption
import app.viewmodel.ViewModelBase
import de.raldarel.android.db.view.Meditation
import app.color.ColorFactory
import course.dao.CourseDao
import app.db.dao.MeditationSingleDao
import app.db.dao.UserActivityStore
import app.db.dao.UserStore
import de.raldarel.android.R
import de.raldarel.android.db.entity.UserActivity
import io.reactivex.rxkotlin.combineLatest
import locking.LockedStateProvider
import purchase.LockedContentNavigator

class TimelineViewModel(
    override val meditationsDao: MeditationSingleDao,
    override val coursesDao: CourseDao,
    override val userActivitiesDao: UserActivityStore,
    override val userDao: UserStore,
    override val clock: Clock,
    private val colorFactory: ColorFactory,
    private val playWishRouter: LockedContentNavigator
) : ViewModelBase(), LockedStateProvider {

    /**
     * An error in either source is replaced by an empty list. Users without an enrolled course are
     * filtered out. switchMap drops the previous course's query when the enrolment or progress
     * changes, and startWith lets combineLatest emit the past cards before any course cards
     * arrive.
     */
    private val timelineCards = userActivitiesDao
        .allOrderedMeditations()
        .map(::toTimelineCards)
        .onErrorReturnItem(emptyList())
        .combineLatest(
            userDao
                .observeUser()
                .map { user ->
                    user?.enrolledCourseId?.let { courseId -> courseId to user.enrolledCourseProgress }
                            .toOption()
                }
                .filterSome()
                .switchMap(::courseProgressCards)
                .onErrorReturnItem(emptyList())
                .startWith(emptyList<TimelineCard>())
        )
        .map { mergeCardLists(it) }
        .map { toList(it) }
        .toObservable()

    val cards
        get() = timelineCards

    private fun mergeCardLists(pair: Pair<List<TimelineCard>, List<TimelineCard>>): List<TimelineCard> {
        return mutableListOf<TimelineCard>().apply { addAll(pair.first); addAll(pair.second) }
    }

    private fun courseProgressCards(courseIdAndProgress: Pair<String, Int>) = meditationsDao
        .observeByTopic(courseIdAndProgress.first)
        .map { mapCourseCards(courseIdAndProgress.second, it) }

    private fun toTimelineCards(userActivities: List<UserActivity>): List<TimelineCard> {
        return userActivities.mapNotNull { toTimelineCard(it) }
    }

    private fun mapCourseCards(progress: Int, list: List<Meditation>): List<TimelineCard> =
        buildCards(list, progress)

    private fun toList(list: List<TimelineCard>): List<TimelineCard> {
        return list.toList()
    }

    // Cards for the course's meditations from the current progress position onwards
    private fun buildCards(list: List<Meditation>, progress: Int): List<TimelineCard> {
        // Keeps only meditations at or after the progress index and labels each by its position;
        // e.g. progress 2 on a five-meditation course gives cards for indices 2, 3 and 4, labelled
        // with the ordinals of 3, 4 and 5.
        return list
            .withIndex()
            .filter { it.index >= progress }
            .map { (index, meditation) -> buildCardWithDay(meditation, index) }
    }

    /**
     * Turns a zero-based index into the ordinal of the next number, with a trailing space so it
     * can be prefixed to a course name.
     */
    private fun formatDayLabel(day: Int): String = "${(day + 1).toOrdinalString()} "

    private fun buildCardWithDay(
        meditation: Meditation,
        dayIndex: Int
    ): TimelineCard {
        return buildCard(meditation, isPast = false, subtitle = formatDayLabel(dayIndex))
    }

    private fun buildCard(
        meditation: Meditation,
        isPast: Boolean,
        subtitle: String?
    ): TimelineCard = TimelineCard(
        meditationId = meditation.id,
        type = buildSubtitle(meditation, subtitle),
        meditationTitle = meditation.title,
        isPast = isPast,
        isPurchased = meditation.isUnlocked,
        lockedState = meditation.let(::lockedStateOf),
        backgroundColor = meditation.color?.let(colorFactory::colorFor),
        brandingLogoUrl = meditation.getBrandingLogoUrl()
    )

    /**
     * Meditations in a course show the course's logo; others show their own.
     */
    private fun Meditation.getBrandingLogoUrl(): String? =
        if (courseId == null) brandingLogo?.url else coursesDao.findCourseById(courseId!!)?.brandingLogoUrl

    private fun buildSubtitle(
        meditation: Meditation,
        subtitle: String?
    ): TimelineCard.Type2 {
        // The course type is chosen only when both a course id and a day label exist. If the
        // course record is missing or its name is blank, the name is null and the card's name row
        // stays hidden.
        return if (meditation.courseId != null && subtitle != null) {
            val course = coursesDao.findCourseById(meditation.courseId!!)
            if (course == null) {
                scope.info("Course not found to get name and content type. ID: ${meditation.courseId!!}")
                TimelineCard.Type2.Course(
                    meditation.courseId!!,
                    name = null,
                    fromResource(R.string.ContentType_Course)
                )
            } else {
                TimelineCard.Type2.Course(
                    meditation.courseId!!,
                    name = if (course.name.isBlank()) {
                        scope.info("Invalid name for $course with id ${meditation.courseId!!} and $subtitle")
                        null
                    } else {
                        subtitle + course.name
                    },
                    description = course.contentType?.let(::fromText)
                        ?: fromResource(R.string.ContentType_Course)
                )
            }
        } else {
            TimelineCard.Type2.Single(
                meditation.contentType?.let(::fromText)
                    ?: fromResource(R.string.ContentType_Single)
            )
        }
    }

    /**
     * toTimelineCards drops activities whose meditation cannot be found; course meditations are
     * labelled by their sortIndex.
     */
    private fun toTimelineCard(it: UserActivity): TimelineCard? {
        val meditation = meditationsDao.findById(it.subjectId) ?: return null
        val subtitle = when (meditation.courseId) {
            null -> null
            else -> formatDayLabel(meditation.sortIndex)
        }
        return buildCard(meditation, isPast = true, subtitle = subtitle)
    }

    fun onTimelineCardTap(timelineCard: TimelineCard) {
        // Only course cards pass a course id; single cards pass null.
        playWishRouter.navigateByLockedState(
            timelineCard.lockedState,
            timelineCard.meditationId,
            (timelineCard.type as? TimelineCard.Type2.Course)?.id,
            timelineCard.isPurchased
        )
    }
}
