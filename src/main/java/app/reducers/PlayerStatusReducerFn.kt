/*
 * Records what the player reports: the playing meditation is stored as an option, and the current
 * playback time is stored in milliseconds as given, not wrapped in an option. Other actions return
 * prev.
 */
package app.reducers

import app.action.PlaybackStateAction
import app.state.Holder
import app.state.PlayerState
import app.store.Action
import app.toOption

internal object PlayerStatusReducerFn : (PlayerState, Action) -> PlayerState {
  override fun invoke(prev: PlayerState, action: Action): PlayerState {
    var state: PlayerState = prev
    if (action is PlaybackStateAction.SetPlayingMeditation) {
      state = state.copy(playingMeditation = Holder(action.playingMeditation.toOption()))
    } else if (action is PlaybackStateAction.SetCurrentPlaybackTime) {
      state = state.copy(currentTime = Holder(action.timeInMilliseconds))
    }
    return state
  }

}
