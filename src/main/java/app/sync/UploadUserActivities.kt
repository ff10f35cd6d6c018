/*
 * Uploads locally changed user activities to the backend and then marks them as synced. The list
 * from UserActivityStore is held back until the availability and purchase waiters allow it. The
 * list is flattened to single activities, and only dirty ones are kept. Each one is posted to the
 * server with retries. Once an upload succeeds, a copy with dirty = false is written back, so the
 * activity no longer passes the dirty filter on later emissions.
 */
package app.sync

import android.annotation.SuppressLint
import app.db.dao.UserActivityStore
import app.di.AppTask
import app.extensions.isRetryableNetworkError
import app.extensions.observeOnIo
import app.flow2.AvailabilityWaiter
import app.flow2.PurchaseWaiter
import app.flow2.RetryPolicy
import app.mapping.toNetworkUserActivity
import app.network.ApiService
import app.store.Store
import de.raldarel.android.db.entity.UserActivity
import de.raldarel.android.network.model.NetworkActivity
import io.reactivex.Observable
import io.reactivex.rxkotlin.flatMapIterable
import io.reactivex.rxkotlin.subscribeBy

/**
 * Uploads [UserActivity] resources from the database to the backend service.
 *
 * See [UserActivityStore.getAll] and [ApiService.postActivity].
 */
class UploadUserActivities(
    private val restClient: ApiService,
    private val userActivitiesDao: UserActivityStore,
    override val store : Store
) : AppTask(), PurchaseWaiter,
    AvailabilityWaiter,
    RetryPolicy {

    @SuppressLint("CheckResult")
    override fun run() {
        // distinct spans the whole subscription, so an activity equal to one already seen is not
        // uploaded again, even if the list is emitted again.
        userActivitiesDao
            .getAll()
            .let { awaitPurchaseState(awaitAvailable(it)) }
            .observeOnIo()
            .flatMapIterable()
            .filter { it.dirty }
            .distinct()
            .doOnNext(::logUpload)
            .uploadDirtyActivities()
            .logUploadResults()
            .subscribeBy(
                onError = { logger.error("Error while uploading and storing UserActivity", it) },
                onNext = { userActivity -> logger.debug("UserActivity has been uploaded and stored successfully: $userActivity") }
            )
    }

    /**
     * Each post is mapped back to the original local entity so that markAsSynced updates the
     * database row rather than the network form.
     */
    private fun Observable<UserActivity>.uploadDirtyActivities() = flatMapSingle { userActivity ->
        val networkUserActivity = userActivity.toNetworkUserActivity()
        restClient.postActivity(NetworkActivity(networkUserActivity))
            .retryWithDelay()
            .onErrorIf { e ->
                if (e.isRetryableNetworkError()) logger.warn("Request failed to upload $networkUserActivity", e)
                // Only non-retryable errors satisfy the predicate; retryable network errors are
                // logged as warnings first.
                !e.isRetryableNetworkError()
            }
            .map { userActivity }
    }

    private fun logUpload(userActivity: UserActivity) {
        logger.debug("Uploading dirty UserActivity $userActivity")
    }

    private fun Observable<UserActivity>.logUploadResults() = doOnNext(::markAsSynced)

    /**
     * The row is updated only after a successful upload, so an activity whose upload fails stays
     * dirty for a later run.
     */
    private fun markAsSynced(userActivity: UserActivity) {
        val updatedActivity = userActivity.copy(dirty = false)
        userActivitiesDao.update(updatedActivity)
    }
}
