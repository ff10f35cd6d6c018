/*
 * Measures how long a playback actually spent playing. Each PlaybackState is stamped with the
 * clock time, and consecutive states are paired as (previous, current). The span of each pair is
 * counted only when the previous state was Playing. The stream stops at the pair that reaches
 * Completed or Cancelled, and the spans are summed into one DurationToCompleted.
 */
package app.sync

import app.Clock
import app.extensions.distinctChanges
import app.logging.logger
import app.state.PlaybackState
import io.reactivex.Maybe
import io.reactivex.Observable

/**
 * Handles and calculates the actual playback duration from [PlaybackState] events.
 *
 * Only the time spent in [PlaybackState.Playing] is counted; the calculation ends with
 * [PlaybackState.Completed] or [PlaybackState.Cancelled].
 */
class PlaybackDurationCalculator(private val clock: Clock) {

    /**
     * Each state is stamped when it is emitted, so the durations depend on when the source
     * delivers its events.
     */
    private fun Observable<PlaybackState>.toStateTimestamp() = map { playbackState ->
        StateToTimestamp(playbackState, clock.timeMillis())
    }

    /**
     * Converts [Observable<PlaybackState>] to its final duration until completion ([DurationToCompleted.durationInMilliseconds]).
     */
    fun calculate(state: Observable<PlaybackState>): DurationToCompleted {
        // takeUntil includes the pair that ends the stream, so the final Playing-to-Completed span
        // is still counted.
        return state.toStateTimestamp()
            .distinctUntilChanged()
            .distinctChanges()
            .takeUntil(::isCompletedOrCancelled)
            .toDurationToCompleted()
            .accumulateDurations()
            .blockingGet()
    }

    private fun Observable<Pair<StateToTimestamp, StateToTimestamp>>.toDurationToCompleted(): Observable<DurationToCompleted> {
        // Example: Playing at 1000 and Paused at 4000 gives 3000. Paused and then Playing at 6000
        // gives 0. Playing and then Completed at 8000 gives 2000.
        return map { (previous, current) ->
            val duration = if (previous.playbackState == PlaybackState.Playing) {
                (current.timestampInMilliseconds - previous.timestampInMilliseconds).toInt()
                    .also { milliseconds ->
                        if (milliseconds <= 0 && previous != current) logger.wtf("Invalid duration of $milliseconds for $current and $previous")
                    }
            } else 0
            DurationToCompleted(duration, current.playbackState == PlaybackState.Completed)
        }
    }

    private fun isCompletedOrCancelled(pair: Pair<StateToTimestamp, StateToTimestamp>) =
        pair.second.playbackState == PlaybackState.Completed
                || pair.second.playbackState == PlaybackState.Cancelled

    /**
     * Continuing the example, 3000 + 0 + 2000 = 5000, and isCompleted is taken from the last pair,
     * so it is true.
     */
    private fun Observable<DurationToCompleted>.accumulateDurations(): Maybe<DurationToCompleted> {
        return reduce { previous, current ->
            DurationToCompleted(
                previous.durationInMilliseconds + current.durationInMilliseconds,
                current.isCompleted
            )
        }
    }

    private data class StateToTimestamp(
        val playbackState: PlaybackState,
        val timestampInMilliseconds: Long
    )

    data class DurationToCompleted(val durationInMilliseconds: Int, val isCompleted: Boolean)

    private val logger = logger()
}
