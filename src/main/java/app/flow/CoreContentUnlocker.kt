/*
 * Waits for the first reachable status in the store, then calls the core-content unlock endpoint
 * and, on a 2xx response, dispatches a segment sync fetch. The reachability status goes from the
 * store selection through a filter into a Single, which is flat-mapped into the retried REST call
 * and subscribed here without being kept.
 */
package app.flow

import android.annotation.SuppressLint
import app.action.SyncAction
import app.extensions.isRetryableNetworkError
import app.extensions.observeOnIo
import app.flow2.RetryPolicy
import app.logging.logger
import app.network.ApiService
import app.state.PushType
import app.store.Store
import io.reactivex.Single
import io.reactivex.rxkotlin.subscribeBy
import reachability.Reachability
import retrofit2.Response

/**
 * Unlocks the core library content as soon as the device is reachable.
 */
class CoreContentUnlocker(
    private val restClient: ApiService,
    private val store: Store
) : RetryPolicy {

    private val logger = logger()

    private fun isReady(reachability: Reachability): Boolean {
        return reachability.isReachable()
    }

    private fun requestCoreUnlock(unlockRequest: Any): Single<Response<String>> {
        logger.debug("Unlocking core library content")
        return restClient.unlockCoreLibraryContent()
            .retryWithDelay()
            .onErrorIf { error ->
                if (error.isRetryableNetworkError()) {
                    logger.warn("Request failed to unlock core library content", error)
                }
                // The predicate logs retryable network errors and returns true only for errors
                // that are not retryable network errors.
                !error.isRetryableNetworkError()
            }
    }

    private fun unlockCoreContent(whenOnline: Single<*>): Single<Response<String>> {
        return whenOnline.flatMap { unlockRequest ->
            requestCoreUnlock(unlockRequest)
        }
    }

    @SuppressLint("CheckResult")
    fun unlockCoreLibraryContent() {
        // Only the first status that passes isReady is taken, so a device already online goes on
        // at once and later connectivity changes trigger nothing more. If the stream completes
        // with no reachable status, firstOrError emits an error that reaches onError below.
        val whenOnline = store.select { it.connectionState.reachabilityStatus }
            .filter(this::isReady)
            .firstOrError()
            .observeOnIo()

        unlockCoreContent(whenOnline).subscribeBy(
            onError = { error: Throwable -> logger.error("Error while unlocking core library content", throwable = error) },
            onSuccess = { response: Response<String> ->
                if (response.isSuccessful) {
                    logger.debug("Unlocked core library content successfully, response: $response")
                    // Only a 2xx response (Response.isSuccessful) triggers the segment fetch;
                    // other codes are only logged.
                    store.dispatch(SyncAction.Fetch(listOf(PushType.Segment)))
                } else {
                    logger.info("Error while unlocking core library content, response: $response")
                }
            }
        )
    }
}
