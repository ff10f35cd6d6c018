/*
 * Watches only the first entry of the store's received pushes. It emits that entry each time the
 * head changes to the requested push type, and later entries are ignored.
 */
package app.flow2

import app.filterSome
import app.state.PushType
import app.store.Store
import app.toOption
import io.reactivex.Observable

class PushTypeObserver(
    private val store: Store
) {

    fun observePushType(
        pushType: PushType
    ): Observable<PushType> = store
        .observeState { it.silentPushState.receivedPushes }
        .map { pushes -> pushes.firstOrNull().toOption() }
        .distinctUntilChanged()
        .filterSome()
        .filter {
            it == pushType
        }

}
