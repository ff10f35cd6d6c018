/*
 * Records a meditation UserActivity whenever the player finishes a meditation. For each meditation
 * id in the Store's player state, it measures playback from the distinct playback-state stream
 * through PlaybackDurationCalculator. It then stores an activity only if the playback was
 * completed with a positive duration. In every case it dispatches a history update for that
 * meditation.
 */
package app.sync

import android.annotation.SuppressLint
import app.action.PlaybackAction
import app.db.dao.UserActivityStore
import app.di.AppTask
import app.extensions.observeOnIo
import app.filterSome
import app.store.Store
import de.raldarel.android.db.entity.SubjectType
import de.raldarel.android.db.entity.UserActivity
import app.state.PlaybackState

/**
 * Records [UserActivity] resources for each played meditation with [PlaybackState.Completed].
 */
class MeditationActivityTracker(
    private val userActivitiesDao: UserActivityStore,
    private val playbackDurationCalculator: PlaybackDurationCalculator,
    private val userActivityFactory: (SubjectType, String, Int) -> UserActivity,
    private val store : Store
) : AppTask() {

    @SuppressLint("CheckResult")
    override fun run() {
        val meditationId = store.observeState { it.playerState.meditationId }.filterSome()
        val playbackState = store.observeState { it.playerState.playbackState }
            .distinctUntilChanged()
        // calculate blocks on the IO thread until the playback stream reaches Completed or
        // Cancelled, so the next meditation id is handled only after the current measurement ends.
        meditationId.observeOnIo()
            .map { id: String ->
                id to playbackDurationCalculator.calculate(state = playbackState)
            }
            .subscribe { (meditationId, durationToCompleted) ->
                onPlaybackFinished(meditationId, durationToCompleted)
            }
    }

    /**
     * The history update is dispatched even when no activity was recorded, for example after a
     * cancelled playback.
     */
    private fun onPlaybackFinished(
        meditationId: String,
        durationToCompleted: PlaybackDurationCalculator.DurationToCompleted
    ) = with(durationToCompleted) {
        logger.debug("Finished playback of meditation: $meditationId, duration: $durationInMilliseconds, completed: $isCompleted")
        recordMeditationActivity(durationInMilliseconds, isCompleted, meditationId)
        store.dispatch(PlaybackAction.UpdateUserHistory(meditationId))
    }


    private fun recordMeditationActivity(
        duration: Int,
        isCompleted: Boolean,
        meditationId: String
    ) {
        // A duration of 0 or below is treated as an error and skipped. A positive duration that
        // was not completed, such as 120000 ms cancelled, is skipped silently at debug level.
        if (duration <= 0) return logger.wtf("Not creating UserActivity for meditation with duration ${duration}ms and id $meditationId")
        if (!isCompleted) return logger.debug("Not creating UserActivity because meditation wasn't completed")
        val userActivity = userActivityFactory(SubjectType.MEDITATION, meditationId, duration)
        userActivitiesDao.insert(userActivity)
        logger.debug("Created UserActivity with a duration of ${userActivity.duration}ms")
    }
}
