/*
 * Exposes two reducers over the same PlayerState: one records playing meditation and time, one
 * handles controls.
 */
package app.reducers

import app.state.PlayerState
import app.store.Action

object PlayerReducer {
  val playerStatusReducer: (prev: PlayerState, action: Action) -> PlayerState  = PlayerStatusReducerFn

  val playerControlReducer: (prev: PlayerState, action: Action) -> PlayerState  = PlayerControlReducerFn
}
