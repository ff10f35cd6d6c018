/*
 * Uploads the device's adid to the API. The first present value in the store is taken, passed
 * through awaitPurchaseState and then awaitAvailable, and sent with a submit request on the IO
 * scheduler. Request failures go through the retry policy. The final response or error is only
 * logged, and an error ends the stream.
 */
package app.tracking

import android.annotation.SuppressLint
import app.di.AppTask
import app.extensions.observeOnIo
import app.extensions.isRetryableNetworkError
import app.flow2.AvailabilityWaiter
import app.flow2.PurchaseWaiter
import app.flow2.RetryPolicy
import app.filterSome
import app.network.ApiService
import app.store.Store
import de.raldarel.android.network.model.NetworkAdid
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.subscribeBy
import retrofit2.Response

class AdjustIdUploader(
    private val restClient: ApiService,
    override val store: Store
) : AppTask(),
    PurchaseWaiter,
    AvailabilityWaiter,
    RetryPolicy {

    @SuppressLint("CheckResult")
    override fun run() {
        store.observeState(AdjustIdStateSelector)
            .filterSome()
            .take(1)
            .let { awaitAvailable(awaitPurchaseState(it)) }
            .observeOnIo()
            .distinctUntilChanged()
            .doOnNext(this::logUploadingAdjustId)
            .requestAdjustIdUpload()
            .subscribeBy(
                onError = { logger.error("Error while uploading Adjust ID", it) },
                onNext = { logger.debug("Adjust ID has been uploaded successfully, response: $it") }
            )
    }

    private fun logUploadingAdjustId(adjustId: String) {
        logger.debug("Uploading Adjust ID $adjustId")
    }

    private fun Observable<String>.requestAdjustIdUpload(): Observable<Response<String>> {
        // flatMapSingle starts one upload per emitted id.
        return this.flatMapSingle { uploadAdjustIdSingle(it) }
    }

    private fun uploadAdjustIdSingle(adjustId: String): Single<Response<String>> {

        val networkAdjustId = NetworkAdid(adjustId)

        return restClient.submitAdid(networkAdjustId)
            .retryWithDelay()
            .onErrorIf { throwable: Throwable ->
                return@onErrorIf throwable.isRetryableNetworkError()
                    .also { isRetry ->
                        if (isRetry) {
                            logger.warn("Request failed to upload Adjust ID", throwable)
                        }
                    }
                    .not()
            }
    }
}
