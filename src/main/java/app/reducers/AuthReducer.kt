/*
 * Exposes AuthReducerFn as the reducer value for MediaDownloadQueueState.
 */
package app.reducers

import app.state.MediaDownloadQueueState
import app.store.Action

object AuthReducer {
  val reducer: (prev: MediaDownloadQueueState, action: Action) -> MediaDownloadQueueState = AuthReducerFn
}
