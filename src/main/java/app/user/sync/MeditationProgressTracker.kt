/*
 * Watches the player state and reacts when playback ends for the current meditation. On Completed
 * or Cancelled it dispatches UpdateCourseProgress for that meditation id. On Completed, if the
 * stored user is enrolled in a course, advanceCourseProgress moves the user one step forward. This
 * happens only when the finished meditation matches the one at the user's current progress. The
 * updated user is saved with dirty set, which is the flag DirtyUserUploader watches. Finishing the
 * last meditation clears the enrollment and dispatches SetCourseComplete.
 */
package app.user.sync

import android.annotation.SuppressLint
import app.Option
import app.action.CourseAction
import app.action.PlaybackAction
import app.db.dao.MeditationSingleDao
import app.db.dao.UserStore
import app.di.AppTask
import app.extensions.observeOnIo
import app.filterSome
import app.state.AppState
import app.state.Holder
import app.state.PlaybackState
import app.store.Store
import de.raldarel.android.db.entity.User
import io.reactivex.rxkotlin.withLatestFrom

class MeditationProgressTracker(
    private val userDao: UserStore,
    private val meditationsDao: MeditationSingleDao,
    private val store: Store
) : AppTask() {

    /**
     * Stateless selector objects, each reading one slice of AppState for store.observeState.
     */
    private object MeditationIdSelector : (AppState) -> Holder<Option<String>> {
        override fun invoke(state: AppState) = state.playerState.meditationId
    }

    private object CompletionStateSelector : (AppState) -> Holder<PlaybackState> {
        override fun invoke(state: AppState) = state.playerState.playbackState
    }

    @SuppressLint("CheckResult")
    public override fun run() {
        // filterSome keeps only present ids. distinctUntilChanged on the playback state stops a
        // repeated Completed from advancing progress twice.
        val meditationId = store.observeState(MeditationIdSelector).filterSome()
        val playbackState = store.observeState(CompletionStateSelector).distinctUntilChanged()

        // Emits only when the playback state changes, paired with the latest id. Changes that
        // arrive before any id has been seen are dropped.
        playbackState.withLatestFrom(meditationId)
            .observeOnIo()
            .subscribe { (updatedState, currentMeditationId) ->
                when (updatedState) {

                    PlaybackState.Completed -> {
                        logger.debug("Meditation $currentMeditationId was Completed")

                        // With no stored user or no enrolled course, progress is skipped, but the
                        // dispatch below still runs.
                        userDao.get()
                            ?.let { user -> user.enrolledCourseId?.let { user to it } }
                            ?.let { (user, courseId) ->
                                advanceCourseProgress(user, courseId, currentMeditationId)
                            }

                        store.dispatch(PlaybackAction.UpdateCourseProgress(currentMeditationId))
                    }
                    PlaybackState.Cancelled -> {
                        logger.debug("Meditation $currentMeditationId was Cancelled, finishing progress calculation")
                        store.dispatch(PlaybackAction.UpdateCourseProgress(currentMeditationId))
                    }
                    else -> Unit
                }
            }
    }

    private fun advanceCourseProgress(user: User, courseId: String, currentMeditationId: String) {
        val progress = user.enrolledCourseProgress
        // The value getLocalizedTitle returns for the course at the current progress index is
        // compared with the finished meditation's id. Only a match advances progress, so replaying
        // an earlier meditation changes nothing.
        val idForProgress = meditationsDao.getLocalizedTitle(courseId, progress)

        if (currentMeditationId == idForProgress) {
            val updatedProgress = progress + 1
            // For example, progress 2 in a course with a countByTopic of 3 gives updatedProgress
            // 3, and 3 >= 3 marks the course completed.
            val isCompleted = updatedProgress >= meditationsDao.countByTopic(courseId)
            val updatedUser = copyUserWithProgress(user, isCompleted, updatedProgress)
            logger.info("Updating user: $updatedUser.")
            userDao.updateUser(updatedUser)

            if (isCompleted) {
                store.dispatch(CourseAction.SetCourseComplete(true))
            }
        }
    }

    /**
     * Both branches set dirty so the change gets uploaded. The completed branch ignores the passed
     * progress, resets it to 0 and clears the enrolled course.
     */
    private fun copyUserWithProgress(user: User, complete: Boolean, progress: Int): User {
        return when {
            complete -> user.copy(
                enrolledCourseId = null,
                enrolledCourseProgress = 0,
                dirty = true
            )
            else -> user.copy(
                enrolledCourseProgress = progress,
                dirty = true
            )
        }.apply {
            // apply only logs the new copy's progress and returns that copy unchanged.
            logger.debug("Updated enrolled course progress to $enrolledCourseProgress")
        }
    }
}
