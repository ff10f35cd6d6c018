/*
 * Keeps the server's push token in step with the store. The auth state switches the token stream
 * on and off, each new token passes through awaitAvailable, and then it is sent on the IO
 * scheduler with retries. Failures that are retryable network errors are logged as warnings. Both
 * successes and stream errors are logged.
 */
package app.tracking

import android.annotation.SuppressLint
import app.Option
import app.auth.AuthStateSelector
import app.di.AppTask
import app.extensions.isRetryableNetworkError
import app.extensions.observeOnIo
import app.filterSome
import app.flow2.AvailabilityWaiter
import app.flow2.RetryPolicy
import app.network.ApiService
import app.store.Store
import de.raldarel.android.network.model.NetworkPushToken
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.subscribeBy
import retrofit2.Response

/**
 * Uploads the stored push token once the user is signed in, and again whenever the token changes
 * while signed in. LogoutCleanup unregisters it at logout.
 */
class PushTokenUploader(
    private val restClient: ApiService,
    override val store: Store
) : AppTask(),
    AvailabilityWaiter,
    RetryPolicy {

    /**
     * The disposable from subscribeBy is not kept. An error that reaches onError ends the Rx
     * stream, so no later token is uploaded after it.
     */
    @SuppressLint("CheckResult")
    override fun run() {
        // switchMap follows the token only while signed in, so each sign-in uploads the stored
        // token again.
        store.observeState(AuthStateSelector)
            .distinctUntilChanged()
            .switchMap { isAuthenticated ->
                if (isAuthenticated) store.observeState { it.deviceState.pushToken }.distinctUntilChanged()
                else Observable.empty<Option<String>>()
            }
            .filterSome()
            .let { awaitAvailable(it) }
            .observeOnIo()
            .doOnNext(this::logUploadingPushToken)
            .flatMapSingle { uploadPushTokenSingle(it) }
            .subscribeBy(
                onError = { logger.error("Error while uploading push token", it) },
                onNext = { logger.debug("Push token has been uploaded successfully, response: $it") }
            )
    }

    private fun logUploadingPushToken(pushToken: String) {
        logger.debug("Uploading push token $pushToken")
    }

    /**
     * Submits the token and applies retryWithDelay from RetryPolicy. It then hands onErrorIf a
     * predicate that answers true only for errors that are not retryable network errors.
     */
    private fun uploadPushTokenSingle(pushToken: String): Single<Response<String>> {
        return restClient.submitPushToken(token = NetworkPushToken(pushToken))
            .retryWithDelay()
            .onErrorIf { throwable: Throwable ->
                return@onErrorIf throwable.isRetryableNetworkError()
                    .also { isRetry ->
                        if (isRetry) {
                            // Only retryable failures are logged here; for them the negated result
                            // makes the predicate answer false.
                            logger.warn("Request failed to upload push token", throwable)
                        }
                    }
                    .not()
            }
    }
}
