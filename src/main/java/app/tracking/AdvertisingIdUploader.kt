/*
 * Uploads the Google Play advertising ID once the user is authenticated and ad tracking is
 * enabled. run subscribes to the store's authentication flag on the IO scheduler. Each true value
 * passes the tracking check, is replaced by the provider's current ID and goes through a repeat
 * filter before being submitted with retryWithDelay. The onErrorIf predicate logs retryable
 * network failures as warnings and returns true only for non-retryable ones. The final outcome is
 * logged by subscribeBy.
 */
package app.tracking

import android.annotation.SuppressLint
import app.di.AppTask
import app.extensions.isRetryableNetworkError
import app.extensions.observeOnIo
import app.flow2.AvailabilityWaiter
import app.flow2.RetryPolicy
import app.network.ApiService
import app.store.Store
import de.raldarel.android.network.model.NetworkGpsAdid
import io.reactivex.rxkotlin.subscribeBy

class AdvertisingIdUploader(
    private val restClient: ApiService,
    private val googlePlayServicesAdvertisingIdProvider: GooglePlayAdidProvider,
    override val store: Store
) : AppTask(), AvailabilityWaiter, RetryPolicy {

    @SuppressLint("CheckResult")
    override fun run() {
        uploadAdvertisingId()
    }

    private fun uploadAdvertisingId() {
        store.select { it.authState.isAuthenticated }
            .observeOnIo()
            .filter(::isAuthenticated)
            .filter(::isAdTrackingEnabled)
            .map(::getGpsAdid)
            .distinctUntilChanged()
            .doOnNext(::logUploadStart)
            .flatMapSingle(::uploadGpsAdid)
            .subscribeBy(
                { logger.error("Error while uploading Google Play Advertising ID", it) },
                {},
                { logger.debug("Google Play Advertising ID has been uploaded successfully, response: $it") }
            )
    }

    private fun logUploadStart(gpsAdid: String) {
        logger.debug("Uploading Google Play Advertising ID $gpsAdid")
    }

    /**
     * The incoming flag is ignored; only the provider's ID continues down the chain.
     */
    private fun getGpsAdid(isTrackingAllowed: Boolean) = googlePlayServicesAdvertisingIdProvider.getAdvertisingId()

    private fun isAdTrackingEnabled(isTrackingAllowed: Boolean) =
        googlePlayServicesAdvertisingIdProvider.isAdTrackingEnabled()

    /**
     * Identity predicate, so the filter keeps only true emissions.
     */
    private fun isAuthenticated(isAuthenticated: Boolean) = isAuthenticated

    private fun uploadGpsAdid(gpsAdid: String) =
        restClient.submitGpsAdid(NetworkGpsAdid(gpsAdid)).retryWithDelay().onErrorIf(
            {
                it.isRetryableNetworkError().also { retryable -> if (retryable) logger.warn("Request failed to upload Google Play Advertising ID", it) }.not()
            }
        )
}
