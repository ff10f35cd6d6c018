package app.flow2

import app.config.ApiEndpoints
import io.reactivex.Flowable
import io.reactivex.Single
import retrofit2.HttpException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

interface RetryPolicy {

    // Errors the predicate rejects are swallowed: the Single then never completes.
    fun <T> Single<T>.onErrorIf(
        predicate: (Throwable) -> Boolean
    ): Single<T> =
        this
            .onErrorResumeNext { throwable ->
                if (predicate(throwable))
                    Single.error(throwable)
                else
                    Single.never()
            }

    // Retries HTTP errors whose code is not ignored, up to 3 times with 3 seconds between attempts.
    fun <T> Single<T>.retryWithDelay(): Single<T> =
        this
            .retryWhen { errors ->
                val attempts = AtomicInteger()
                // The counter is created per subscription, so each subscriber gets its own attempt
                // budget.
                errors.flatMap {
                    val maxAttempts = 3
                    // The counter reads 0, 1 and 2 on the first three failures, which are retried.
                    // The fourth failure sees 3 and propagates, so there are four subscriptions in
                    // total.
                    if (
                        attempts.getAndIncrement() != maxAttempts && it is HttpException && !ApiEndpoints.ignoredStatusCodes.contains(it.code())
                    )
                        Flowable.timer(3, TimeUnit.SECONDS)
                    else Flowable.error(it)
                }
            }

}
