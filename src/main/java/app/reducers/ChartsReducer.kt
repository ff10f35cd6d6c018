/*
 * Exposes ChartsReducerFn as the reducer value for ProfileState.
 */
package app.reducers

import app.state.ProfileState
import app.store.Action

object ChartsReducer {
  val reducer: (prev: ProfileState, action: Action) -> ProfileState  = ChartsReducerFn
}
