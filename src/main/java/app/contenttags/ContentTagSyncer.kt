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
import kc.f

/**
 * Refetches content tags when request parameters become available or a ContentTag push arrives.
 * Each result replaces the whole stored set.
 */
class ContentTagSyncer(
        private val contentTagsRepository: ContentTagRepository,
        private val contentRequestParametersWatcher: ContentRequestProvider,
        private val receivedPushTypeWatcher: PushTypeObserver,
        private val store: Store,
) : AppTask(), AvailabilityWaiter, ItemLoadWaiter, ContentTagMapper {

    override fun getStore(): Store {
        return store
    }

    @SuppressLint("CheckResult")
    public override fun run() {
        // Merges two triggers: parameter emissions after awaitSuccess, and ContentTag pushes that
        // replay the latest parameters.
        val mergedSparks = kb.o_2.b0(
                awaitSuccess(contentRequestParametersWatcher.watch()),
                watchRequests(receivedPushTypeWatcher.observePushType(PushType.ContentTag))
        )

        // A networking error dispatches SyncAction.Refresh right away, as well as in the error
        // handler below.
        val fetchFromNetwork = fetchFromNetwork(observeOnIo(awaitAvailable(mergedSparks))) {
            getStore().dispatch(SyncAction.Refresh)
        }
        val mappedAndStored = mapAndStore(fetchFromNetwork)

        // Refresh is dispatched on success and on error alike, so listeners re-read stored data
        // either way.
        mappedAndStored.f(
                onError = {
                    logger.error("Error while fetching and storing content-tags", it)
                    getStore().dispatch(SyncAction.Refresh)
                },
                onNext = {
                    logger.debug("${it.size} content-tags have been fetched and stored successfully")
                    getStore().dispatch(SyncAction.Refresh)
                }
        )
    }

    // Each push re-emits the latest request parameters once
    private fun watchRequests(it: kb.o_2<*>) = it.y0 { contentRequestParametersWatcher.watch().B0(1) }

    private fun fetchFromNetwork(observable: kb.o_2<ContentRequestParameters>, onNetworkingError: () -> Unit): kb.o_2<List<NetworkContentTag>> {
        return observable.A0 { parameters -> contentTagsRepository.fetchContentTags(parameters, onNetworkingError) }
    }

    /**
     * Unmappable tags are dropped before replaceAll. A result with no mappable tags still clears
     * the store.
     */
    private fun mapAndStore(observable: kb.o_2<List<NetworkContentTag>>): kb.o_2<List<ContentTag>> {
        return observable
                .Z { networkContentTags -> networkContentTags.mapNotNull { it.toContentTag() }.toList() }
                .C { contentTags -> contentTagsRepository.replaceAll(contentTags) }
    }
}
