/*
 * Wraps a Single with delayed retries and then handles any error left over: retryable network
 * errors are reported and swallowed, and other errors propagate.
 */
package app.flow2

import app.extensions.isNotModified
import app.extensions.isRetryableNetworkError
import app.logging.ErrorLogger
import io.reactivex.Single

interface LoggingRetryable : RetryPolicy {
    val logger: ErrorLogger

    fun <T> Single<T>.retryOnNetworkError(
        onNetworkingError: () -> Unit
    ): Single<T> =
        retryWithDelay().onErrorIf {
            if (it.isRetryableNetworkError()) {
                onNetworkingError()
                if (it.isNotModified())
                    logger.verbose("Request responded with HTTP code 304: Data didn't change since last request. Using cached data.")
                else
                    logger.warn("Request failed", it)
            }
            // Returning false swallows the error, so the Single gets no terminal signal.
            !it.isRetryableNetworkError()
        }
}
