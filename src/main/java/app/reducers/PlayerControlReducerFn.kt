/*
 * Handles playback control actions on PlayerState. Showing the player starts a fresh PlayerState
 * holding only the new meditation id; resume and pause set the playback state; stop, scrub and
 * jump depend on values PlayerState derives and may produce nothing; the two progress actions
 * record which meditation they concern. Any branch yielding null falls back to prev.
 */
package app.reducers

import app.action.PlaybackAction
import app.state.Holder
import app.state.PlaybackState
import app.state.PlayerState
import app.store.Action
import app.toOption
import de.raldarel.android.redux.action.MainNavAction

/**
 * PlayerState reducer for playback controls
 */
internal object PlayerControlReducerFn : (PlayerState, Action) -> PlayerState {

  override fun invoke(prev: PlayerState, action: Action): PlayerState {
    // Stop restores currentPlaybackState, while scrub and jump set scrubToTime from the computed
    // time converted with toInt; when that value is null the branch yields null and prev is
    // returned.
    return when (action) {
      is MainNavAction.ShowPlayer ->
        PlayerState(meditationId = Holder(action.meditationId.toOption()))
      is PlaybackAction.Resume -> prev
          .copy(playbackState = Holder(PlaybackState.Playing))
      is PlaybackAction.Pause -> prev
          .copy(playbackState = Holder(PlaybackState.Paused))
      is PlaybackAction.Stop -> prev
          .currentPlaybackState?.let { lastState ->
          prev.copy(playbackState = Holder(lastState))
        }
      is PlaybackAction.ScrubToPercent -> prev.progressToTime(action.percent)
          ?.let { targetTime ->
            prev.copy(scrubToTime = Holder(targetTime.toInt()))
          }
      is PlaybackAction.JumpToPart -> prev.getPartTime(action.part)
          ?.let { targetTime ->
            prev.copy(scrubToTime = Holder(targetTime.toInt()))
          }
      is PlaybackAction.UpdateCourseProgress -> prev.copy(
          isCourseProgressReady = Holder(action.meditationId.toOption())
      )
      is PlaybackAction.UpdateUserHistory -> prev.copy(
          isHistoryUpToDate = Holder(action.meditationId.toOption())
      )
      else -> null
    } ?: prev
  }

}
