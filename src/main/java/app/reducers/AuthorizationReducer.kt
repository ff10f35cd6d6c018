/*
 * Exposes AuthorizationReducerFn as the reducer value for NotificationState.
 */
package app.reducers

import app.state.NotificationState
import app.store.Action

object AuthorizationReducer {
  val reducer: (prev: NotificationState, action: Action) -> NotificationState  = AuthorizationReducerFn
}
