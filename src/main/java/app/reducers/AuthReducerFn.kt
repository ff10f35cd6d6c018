/*
 * Reduces the download queue held in downloadIntents: an enqueue action adds its intent to the
 * set, a dequeue action removes it, and an auth clear action empties the set. Any other action
 * returns prev unchanged.
 */
package app.reducers

import app.action.DownloadQueueAction
import app.state.Holder
import app.state.MediaDownloadQueueState
import app.store.Action
import de.raldarel.android.redux.action.AuthAction

internal object AuthReducerFn : (MediaDownloadQueueState, Action) -> MediaDownloadQueueState {
  override fun invoke(prev: MediaDownloadQueueState, action: Action): MediaDownloadQueueState {
    var state: MediaDownloadQueueState = prev
    // Set plus, so enqueuing an intent already present leaves the contents as they were.
    if (action is DownloadQueueAction.Enqueue) {
      state = state.copy(
          downloadIntents = Holder(state.downloadIntents.value + action.downloadIntent)
      )
    } else if (action is DownloadQueueAction.Dequeue) {
      state = state.copy(
          downloadIntents = Holder(state.downloadIntents.value - action.downloadIntent)
      )
    } else if (action is AuthAction.Clear) {
      state = state.copy(
          downloadIntents = Holder(setOf())
      )
    }
    return state
  }

}
