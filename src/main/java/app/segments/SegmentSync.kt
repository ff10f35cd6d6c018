/*
 * Keeps the stored segment list in step with the server through two Rx pipelines started by run.
 * One fetches when authentication emits true and passes the awaitSuccess and awaitAvailable gates.
 * The other fetches on each Segment push and then dispatches SyncAction.Refresh. Both use
 * fetchSegments for the request and flattening, and toSegmentEntities to replace the stored
 * segments.
 */
package app.segments

import android.annotation.SuppressLint
import app.action.SyncAction
import app.db.dao.SegmentStore
import app.di.AppTask
import app.extensions.isRetryableNetworkError
import app.extensions.observeOnIo
import app.flow2.AvailabilityWaiter
import app.flow2.ItemLoadWaiter
import app.flow2.PurchaseWaiter
import app.flow2.PushTypeObserver
import app.flow2.RetryPolicy
import app.network.ApiService
import app.state.AppState
import app.state.PushType
import app.store.Store
import de.raldarel.android.db.entity.Segment
import de.raldarel.android.network.model.NetworkDataResponse
import de.raldarel.android.network.model.NetworkSegment
import app.extensions.observeOnMainThread
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.subscribeBy

class SegmentSync(
    private val restClient: ApiService,
    private val segmentsDao: SegmentStore,
    private val receivedPushTypeWatcher: PushTypeObserver,
    override val store: Store
) : AppTask(), RetryPolicy, PurchaseWaiter, AvailabilityWaiter, ItemLoadWaiter {

    /**
     * The Disposables from subscribeBy are discarded, so both pipelines run until they terminate.
     */
    @SuppressLint("CheckResult")
    override fun run() {
        // Only true values pass, so a logout emits nothing; each true value that clears the gates
        // triggers one fetch.
        val authState = store.observeState { it.authState.isAuthenticated }.filter { isAuthenticated -> isAuthenticated }
        val authChangedAtIo = awaitAvailable(awaitSuccess(authState)).observeOnIo()
        val forcePurchaseState = authChangedAtIo.doOnNext { logger.debug("Fetching segments") }

        forcePurchaseState
            .fetchSegments()
            .toSegmentEntities()
            .subscribeBy(
                onError = { e: Throwable -> logger.error("Error while fetching and storing segments", e) },
                onNext = { segments: List<Segment> -> logger.debug("${segments.size} segments have been fetched and stored successfully") }
            )

        // Push types are moved to the main thread before awaitAvailable, then back to IO for the
        // fetch.
        val forcePurchaseSilentFetch = receivedPushTypeWatcher.observePushType(PushType.Segment)
            .observeOnMainThread()
            .let { awaitAvailable(it) }
            .observeOnIo()
            .doOnNext { logger.debug("Silently fetching segments. Received pushes: $it") }

        forcePurchaseSilentFetch
            .fetchSegments { store.dispatch(SyncAction.Refresh) }
            .toSegmentEntities()
            .subscribeBy(
                onError = { e: Throwable ->
                    logger.error("Error while fetching and storing segments silently", e)
                    store.dispatch(SyncAction.Refresh)
                },
                onNext = { updatedSegments: List<Segment> ->
                    logger.debug("${updatedSegments.size} segments have been silently fetched and stored successfully")
                    store.dispatch(SyncAction.Refresh)
                }
            )
    }

    /**
     * flatMapSingle starts one request per upstream emission and lets requests overlap; a request
     * error reaching here ends the stream.
     */
    private fun Observable<*>.fetchSegments(
        onNetworkingError: () -> Unit = {}
    ): Observable<List<NetworkSegment>> = this.flatMapSingle { requestSegments(onNetworkingError) }
        .map { it.toSegments() }

    /**
     * Retries through retryWithDelay, then passes errors to onErrorIf with a predicate that is
     * true only for non-retryable errors. Retryable ones run onNetworkingError and log a warning.
     */
    private fun requestSegments(onNetworkingError: () -> Unit): Single<NetworkDataResponse> {
        return restClient.segments()
            .retryWithDelay()
            .onErrorIf {
                if (it.isRetryableNetworkError()) {
                    onNetworkingError()
                    logger.warn("Request failed to fetch segments", it)
                }
                !it.isRetryableNetworkError()
            }
    }

    /**
     * Each Segment keeps only the id; the stored set is replaced as a side effect before the list
     * moves on.
     */
    private fun Observable<List<NetworkSegment>>.toSegmentEntities(): Observable<List<Segment>> = this
        .map { it.map { segment -> Segment(segment.id) } }
        .doOnNext {
            val oldSegments = segmentsDao.getSegmentIds()
            val newSegmentIds = it.map { segment -> segment.id }
            segmentsDao.replaceSegments(it)
            logger.debug("Replaced $oldSegments with: $newSegmentIds")
        }

    /**
     * Keeps only NetworkSegment objects across all data entries, e.g. entries [A, other] and [B]
     * yield [A, B].
     */
    private fun NetworkDataResponse.toSegments(): List<NetworkSegment> = this.data.flatMap { it.objects.filterIsInstance<NetworkSegment>() }
}
