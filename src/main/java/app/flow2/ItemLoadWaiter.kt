/*
 * Holds each upstream value until the app lifecycle state is Resumed, then re-emits it.
 */
package app.flow2

import app.filterSome
import app.state.PauseState
import app.store.Store
import io.reactivex.Observable

interface ItemLoadWaiter {
    val store: Store

    /**
     * switchMap cancels a pending wait when a newer value arrives, so only the latest value is
     * released.
     */
    fun <T> awaitSuccess(receiver: Observable<T>): Observable<T> =
        receiver
            .switchMap { input ->
                store
                    .observeState { it.appLifecycleState.current }
                    .filterSome()
                    .filter { it == PauseState.Resumed }
                    .take(1)
                    .map {
                        input
                    }
            }
}
