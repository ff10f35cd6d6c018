/*
 * Emits meditation started, cancelled and completed tracking events in one merged stream. Start
 * events come from navigation into the player route. Cancel and complete events come from the
 * player's playback state paired with the meditation that is playing. Each path keeps only ids
 * that have a stored meditation before loadMeditationItem builds the shared MeditationData.
 * Completed events also carry streak days, total minutes and a completed count, read from user
 * activities when the completion is seen.
 */
package app.purchase2

import app.Option
import app.db.dao.MeditationSingleDao
import app.db.dao.TagStore
import app.db.dao.UserActivityStore
import app.db.dao.findLastStreakDays
import app.db.dao.sumMeditationDurations
import app.extensions.afterLastSlash
import app.extensions.distinctChanges
import app.extensions.observeOnIo
import app.filterSome
import app.navigation.Route
import app.state.MeditationMedia
import app.state.PlaybackState
import app.store.Store
import app.tracking.MeditationData
import app.tracking.UserEvent
import course.dao.CourseDao
import de.raldarel.android.db.entity.Tag
import de.raldarel.android.db.view.Meditation
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.ofType

class MeditationEventsObservable(
    private val userActivitiesDao: UserActivityStore,
    private val meditationsDao: MeditationSingleDao,
    private val coursesDao: CourseDao,
    private val tagsDao: TagStore,
    private val store: Store
) : StateProvider<UserEvent>, TagLabels {

    override fun observe(): Observable<UserEvent> {
        // The three streams interleave in the order their events arrive; an error in any one of
        // them ends the merged stream.
        return Observable.merge(
            watchMeditationStarted(),
            watchMeditationCancelled(),
            watchMeditationCompleted()
        )
    }

    private fun watchMeditationCancelled(): Observable<UserEvent.MeditationCanceled> {
        return watchMeditation(PlaybackState.Cancelled)
            .map { loadMeditationById(it) }
            .map { meditationCancelledEvent(it) }
    }

    private fun watchMeditationCompleted(): Observable<UserEvent.MeditationCompleted> {
        return watchMeditation(PlaybackState.Completed).map { meditationCompletedEvent(it) }
    }

    /**
     * blockingFirst holds this map until each activity stream yields its first value, so a slow
     * activity query delays the completed event.
     */
    private fun meditationCompletedEvent(id: String): UserEvent.MeditationCompleted {
        val meditation = loadMeditationItem(id)
        val meditationStreak = userActivitiesDao.findLastStreakDays().blockingFirst()
        val completed = userActivitiesDao.meditationsCount()
        val meditationMinutesTotal = userActivitiesDao.sumMeditationDurations().blockingFirst()

        return UserEvent.MeditationCompleted(meditation, meditationStreak, meditationMinutesTotal, completed)
    }

    private fun meditationCancelledEvent(meditation: MeditationData) =
        UserEvent.MeditationCanceled(meditation)

    private fun loadMeditationById(id: String) = loadMeditationItem(id)

    /**
     * combineLatest emits whenever either the playback state or the playing meditation changes.
     * distinctUntilChanged drops a repeated pair, so a store re-emitting Completed for meditation
     * m yields one event. Switching to meditation n while still Completed emits again, this time
     * for n.
     */
    private fun watchMeditation(state: PlaybackState): Observable<String> {
        return Observables.combineLatest(
            store.observeState { it.playerState.playbackState },
            store.observeState { it.playerState.playingMeditation }
        )
            .observeOnIo()
            .distinctUntilChanged()
            .filter { (playbackState) -> playbackState == state }
            .map { (_, playingMeditation) -> playingMeditation }
            .ofType<Option<MeditationMedia>>()
            .filterSome()
            .map { it.id }
            .filter { meditationsDao.findById(it) != null }
    }

    private fun watchMeditationStarted(): Observable<UserEvent.MeditationStarted> {
        // Page changes arrive as previous and current pairs. A move whose previous page is the
        // video player emits no start event, even when the new page is a player route.
        return store.observeState { it.mainNavState.currentPage }
            .observeOnIo()
            .distinctChanges(true)
            .filter { it.first !is Route.VideoPlayer }
            .map { it.second }
            .ofType<Route.Player>()
            .filter { meditationsDao.findById(it.meditationId) != null }
            .map { loadStartedMeditation(it) }
            .map { meditation -> wrapMeditationStarted(meditation) }
    }

    private fun wrapMeditationStarted(meditation: MeditationData): UserEvent.MeditationStarted {
        return UserEvent.MeditationStarted(meditation)
    }

    private fun loadStartedMeditation(it: Route.Player) = loadMeditationItem(it.meditationId)

    private fun loadMeditationItem(id: String): MeditationData {
        // A missing meditation throws here. The watched streams skip ids with no stored meditation
        // before they reach this point.
        val meditationEntity = meditationsDao.findById(id) ?: error("Meditation for id $id is null")

        val tags = tagsDao.findByParentId(id).orEmpty()

        val title = buildMeditationTitle(meditationEntity, tags)

        // course is null when the meditation has no courseId or when the course is not found;
        // courseName is then null as well.
        val course = meditationEntity.courseId?.let { courseId ->
            coursesDao.findCourseById(courseId)
        }

        return MeditationData(
            contentType = title,
            courseName = course?.name,
            meditationName = meditationEntity.title,
            courseIndex = meditationEntity.sortIndex,
            courseId = meditationEntity.courseId,
            meditationId = id,
            audioFileName = meditationEntity.audio?.url?.afterLastSlash(),
            meditationTagIds = tags.map { it.id },
            meditationTagNames = tags.map { it.title }
        )

    }

    /**
     * A meditation that belongs to a course is labelled from the course's tags via courseLabel.
     * Without a courseId, the label comes from the meditation's own tags via meditationLabel.
     */
    private fun buildMeditationTitle(meditation: Meditation, tags: List<Tag>): String {
        return meditation.courseId?.let { courseId ->
            val courseTags = tagsDao.findByOwner(courseId).orEmpty().courseLabel()
            courseTags
        } ?: buildTagLabel(tags)
    }

    private fun buildTagLabel(tags: List<Tag>) = tags.meditationLabel()
}
