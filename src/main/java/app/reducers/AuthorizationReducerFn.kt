/*
 * Maps screen open and close actions onto the notifications permission status: open stores
 * Authorized and close stores Denied, each wrapped as an option in a new Holder. Any other action
 * leaves prev unchanged.
 */
package app.reducers

import app.action.ScreenAction
import app.state.Holder
import app.state.NotificationState
import app.state.PermissionStatus
import app.store.Action
import app.toOption

internal object AuthorizationReducerFn : (NotificationState, Action) -> NotificationState {
  override fun invoke(prev: NotificationState, action: Action): NotificationState {
    var state: NotificationState = prev
    if (action is ScreenAction.Open) {
      state =
          state.copy(notificationsPermissionStatus = Holder(PermissionStatus.Authorized.toOption()))
    } else if (action is ScreenAction.Close) {
      state = state.copy(notificationsPermissionStatus = Holder(PermissionStatus.Denied.toOption()))
    }
    return state
  }

}
