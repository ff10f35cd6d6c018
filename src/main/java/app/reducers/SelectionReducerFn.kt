/*
 * Updates receivedPushes: a fetch appends the action's push types and a refresh drops the push
 * type last in insertion order. Both helpers mutate the set prev holds, so prev and the new state
 * share one modified set.
 */
package app.reducers

import app.action.SyncAction
import app.reducers.SelectionReducer.addItems
import app.reducers.SelectionReducer.removeLast
import app.state.Holder
import app.state.SilentPushState
import app.store.Action

/**
 * Reducer for the set of received pushes.
 */
internal object SelectionReducerFn : (SilentPushState, Action) -> SilentPushState {

  override fun invoke(prev: SilentPushState, action: Action): SilentPushState {
    return when (action) {
      is SyncAction.Fetch -> prev
        .copy(receivedPushes = Holder(prev.receivedPushes.value.addItems(action.pushTypes)))
      is SyncAction.Refresh -> prev
        .copy(receivedPushes = Holder(prev.receivedPushes.value.removeLast()))
      else -> prev
    }
  }
}
