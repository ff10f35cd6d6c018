/*
 * Starts meditations, either from a course or on their own, and reports when a playback session is
 * over. playCourse picks the meditation and records the user's position in the course. It then
 * either plays at once or, for courses with a session lock interval, only dispatches a play wish.
 * playMeditation opens the player for unlocked meditations. It calls onComplete once
 * awaitReadyForPlayer has seen the player left and both course progress and history marked ready
 * for that meditation.
 */
package meditation.playback

import android.annotation.SuppressLint
import app.Option
import app.content.MeditationToPlaySupplier
import app.extensions.pairWithNullPrevious
import app.filterSome
import app.logging.logger
import app.navigation.Route
import app.state.AppState
import app.state.Holder
import app.state.MeditationDestination
import app.store.Store
import app.action.CourseAction
import app.db.dao.MeditationSingleDao
import app.db.dao.UserStore
import course.dao.CourseDao
import de.raldarel.android.redux.action.MainNavAction
import io.reactivex.Completable
import io.reactivex.rxkotlin.Observables

class MeditationPlayer(
    private val meditationsDao: MeditationSingleDao,
    private val coursesDao: CourseDao,
    private val userDao: UserStore,
    private val meditationToPlaySupplier: MeditationToPlaySupplier,
    private val store: Store
) {

    private val logger = logger()

    fun playCourse(courseId: String, onComplete: () -> Unit) {
        // Completion is reset before any lookup, so it stays false even when the method returns
        // early below.
        store.dispatch(CourseAction.SetCourseComplete(false))

        val meditationId = meditationToPlaySupplier.findMeditationToPlay(courseId)
        // Both early returns end the call without invoking onComplete, so the caller gets no
        // callback in these cases.
        if (meditationId == null) {
            logger.info("Couldn't find meditation to play for course $courseId")
            return
        }
        val newPosition = meditationsDao.getPosition(meditationId)
        if (newPosition == null) {
            logger.info("Meditation index in course not found for meditationId $meditationId")
            return
        }
        // The enrolled course moves to this meditation's position before the code decides how to
        // play it.
        userDao.updateEnrolledCourse(courseId, newPosition)

        val course = coursesDao.findCourseById(courseId)
        // A course that is not found is treated like one without a lock interval and plays at
        // once. Otherwise the SetPlayWish is stored by playbackReducer together with the PlayWish
        // anchor, and onComplete is not called in that branch.
        if (course?.sessionLockInterval == null) {
            playMeditation(meditationId, onComplete)
        } else {
            store.dispatch(
                CourseAction.SetPlayWish(
                    MeditationDestination.MeditationFromCourse(
                        meditationId,
                        courseId
                    )
                )
            )
        }
    }

    /**
     * The Disposable returned by subscribe is not kept; the lint suppression covers that unused
     * result.
     */
    @SuppressLint("CheckResult")
    fun playMeditation(meditationId: String, onComplete: () -> Unit) {
        // Locked meditations skip the player and call onComplete straight away instead of waiting.
        if (meditationsDao.isUnlocked(meditationId)) {
            // Through mainNavReducer, ShowPlayer also empties userWantsToPlay in the dialog state.
            store.dispatch(MainNavAction.ShowPlayer(meditationId))

            // onComplete runs only when the Completable completes; the debug log in doOnComplete
            // fires just before it.
            awaitReadyForPlayer(meditationId).doOnComplete { logger.debug("Playback complete") }
                .subscribe { onComplete() }
        } else {
            logger.info("Meditation with id $meditationId is locked")
            onComplete()
        }
    }

    /**
     * Completes once the player is left for a page other than the video player and both the course
     * progress and the history are ready for [meditationId].
     */
    private fun awaitReadyForPlayer(meditationId: String): Completable {
        // Each element is destructured into the previous and the current route. For routes Home,
        // Player, VideoPlayer, Player, Home, the stream ends at the pair (Player, Home): going
        // from Player to VideoPlayer does not end it. takeUntil passes that pair through and
        // completes, and ignoreElements keeps only the completion.
        val playStartedAndEnded =
            store.select(PlayerStateSelector)
                .pairWithNullPrevious()
                .takeUntil { (oldRoute, newRoute) -> oldRoute is Route.Player && newRoute !is Route.VideoPlayer }
                .ignoreElements()

        // combineLatest emits once both selectors have produced a value after filterSome, and
        // again whenever either changes. Example: with course progress ready for m1 but history
        // still at m0, a warning is logged and waiting goes on until both equal meditationId.
        val allDataIsUpToDate =
            Observables.combineLatest(
                store.select(CourseProgressReadySelector).filterSome(),
                store.select(HistoryUpToDateSelector).filterSome()
            )
                .takeUntil { (courseProgressReadyId, historyUpToDateId) ->
                    val isReady =
                        (courseProgressReadyId == meditationId && historyUpToDateId == meditationId)
                    logger.debug("courseProgressReadyId $courseProgressReadyId, historyUpToDateId $historyUpToDateId for meditationId $meditationId")
                    if (!isReady) {
                        logger.warn("Data is not prepared to continue")
                    }
                    return@takeUntil isReady
                }
                .ignoreElements()

        // andThen subscribes to the readiness check only after playStartedAndEnded completes, so
        // the result completes after both conditions, in that order.
        return playStartedAndEnded.andThen(allDataIsUpToDate)
    }

    /**
     * Each selector is a singleton function object that reads one Holder from AppState for
     * store.select.
     */
    private object PlayerStateSelector : (AppState) -> Holder<Route> {
        override fun invoke(state: AppState) = state.mainNavState.currentPage
    }

    private object CourseProgressReadySelector : (AppState) -> Holder<Option<String>> {
        override fun invoke(state: AppState) = state.playerState.isCourseProgressReady
    }

    private object HistoryUpToDateSelector : (AppState) -> Holder<Option<String>> {
        override fun invoke(state: AppState) = state.playerState.isHistoryUpToDate
    }
}
