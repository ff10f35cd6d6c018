/*
 * Holds each upstream value until the billing state reports ready, then re-emits it. Several
 * values can wait at the same time.
 */
package app.flow2

import app.store.Store
import io.reactivex.Observable

interface PurchaseWaiter {
    val store: Store

    fun <T> awaitPurchaseState(receiver: Observable<T>): Observable<T> =
        receiver
            .flatMap { input ->
                store
                    .observeState { it.billingState.isReady }
                    .filter { it }
                    .take(1)
                    .map {
                        input
                    }
            }
}
