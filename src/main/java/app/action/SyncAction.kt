/*
 * Sync actions fetch for the given push types or trigger a refresh with no payload.
 */
package app.action

import app.state.PushType

sealed class SyncAction: Action() {
    data class Fetch(val pushTypes: List<PushType>): SyncAction()
    object Refresh: SyncAction()
}
