/*
 * Keeps the stored content tags in line with the server as a background task. A sync is triggered
 * by new request parameters, after awaitSuccess, or by a ContentTag push, which re-reads the
 * current parameters. The merged triggers pass through awaitAvailable and observeOnIo, are fetched
 * over the network, mapped to entities, and replace the store. Each stored result, stream error or
 * network-error callback dispatches SyncAction.Refresh.
 */
package app.contenttags

import android.annotation.SuppressLint
import app.action.SyncAction
import app.di.AppTask
import app.extensions.observeOnIo
import app.flow2.AvailabilityWaiter
import app.flow2.ContentRequestParameters
import app.flow2.ContentRequestProvider
import app.flow2.ItemLoadWaiter
import app.flow2.PushTypeObserver
import app.state.PushType
import app.store.Store
import de.raldarel.android.db.entity.ContentTag
import de.raldarel.android.network.model.NetworkContentTag
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy

class ContentTagSyncer(
        private val contentTagsRepository: ContentTagRepository,
        private val contentRequestParametersWatcher: ContentRequestProvider,
        private val receivedPushTypeWatcher: PushTypeObserver,
        override val store: Store,
) : AppTask(), AvailabilityWaiter, ItemLoadWaiter, ContentTagMapper {

    @SuppressLint("CheckResult")
    override fun run() {
        // Merging keeps both trigger sources live, so either one can start a fetch.
        val mergedSparks = Observable.merge(
                awaitSuccess(contentRequestParametersWatcher.observeRequestParameters()),
                watchRequests(receivedPushTypeWatcher.observePushType(PushType.ContentTag))
        )

        // The lambda travels down as onNetworkingError to the repository's retry, so network
        // errors also refresh sync state.
        val fetchFromNetwork = fetchFromNetwork(awaitAvailable(mergedSparks).observeOnIo()) {
            store.dispatch(SyncAction.Refresh)
        }
        val mappedAndStored = mapAndStore(fetchFromNetwork)

        // The returned Disposable is not kept, which is why CheckResult is suppressed. After
        // onError the chain terminates, so no further syncs run until run is called again.
        mappedAndStored.subscribeBy(
                onError = {
                    logger.error("Error while fetching and storing content-tags", it)
                    store.dispatch(SyncAction.Refresh)
                },
                onNext = {
                    logger.debug("${it.size} content-tags have been fetched and stored successfully")
                    store.dispatch(SyncAction.Refresh)
                }
        )
    }

    // Each push re-emits the latest request parameters once
    private fun watchRequests(it: Observable<*>) = it.switchMap { contentRequestParametersWatcher.observeRequestParameters().take(1) }

    private fun fetchFromNetwork(observable: Observable<ContentRequestParameters>, onNetworkingError: () -> Unit): Observable<List<NetworkContentTag>> {
        // switchMapSingle drops an in-flight request when newer parameters arrive, so only the
        // latest parameters' result reaches the store.
        return observable.switchMapSingle { parameters -> contentTagsRepository.fetchContentTags(parameters, onNetworkingError) }
    }

    private fun mapAndStore(observable: Observable<List<NetworkContentTag>>): Observable<List<ContentTag>> {
        // Tags without a content type are filtered out. replaceAll runs before the subscriber's
        // onNext, so the logged count matches what was written, and an exception thrown there ends
        // in onError.
        return observable
                .map { networkContentTags -> networkContentTags.mapNotNull { it.toContentTag() }.toList() }
                .doOnNext { contentTags -> contentTagsRepository.replaceAll(contentTags) }
    }
}
