/*
 * Exposes NavigationReducerFn as the reducer value for MainNavState.
 */
package app.reducers

import app.state.MainNavState
import app.store.Action

object NavigationReducer {
  val reducer: (prev: MainNavState, action: Action) -> MainNavState = NavigationReducerFn
}
