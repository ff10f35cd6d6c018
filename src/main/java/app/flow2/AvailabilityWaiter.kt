/*
 * Delays each upstream value until the store reports a reachable connection, then re-emits it
 * once. With flatMap, several values can wait at the same time.
 */
package app.flow2

import app.store.Store
import io.reactivex.Observable

interface AvailabilityWaiter {
    val store: Store

    fun <T> awaitAvailable(receiver: Observable<T>): Observable<T> =
        receiver
            .flatMap { input ->
                store
                    .observeState { it.connectionState.reachabilityStatus }
                    .filter { it.isReachable() }
                    .take(1)
                    .map {
                        input
                    }
            }
}
