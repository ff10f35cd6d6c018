/*
 * Keeps the stored tags in step with the server as a background app task. Two triggers are merged:
 * each emission of the request parameters, and each tag push, which is turned into the current
 * parameters. The merged stream goes through awaitAvailable and then fetches tags for those
 * parameters on io. The tags are converted and replace all stored tags. Success and error both end
 * with a sync refresh dispatch.
 */
package tags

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
import de.raldarel.android.network.model.NetworkTag
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy

class TagFetcher(
    private val tagsRepository: TagsRepository,
    private val contentRequestParametersWatcher: ContentRequestProvider,
    private val receivedPushTypeWatcher: PushTypeObserver,
    override val store: Store
) : AppTask(), AvailabilityWaiter, ItemLoadWaiter, TagConverter {

    /**
     * The subscription's disposable is not kept, which is why the result check is suppressed.
     */
    @SuppressLint("CheckResult")
    override fun run() {
        // Tags are fetched again whenever the request parameters change or a tag push arrives
        awaitAvailable(Observable.merge(
            awaitSuccess(contentRequestParametersWatcher.observeRequestParameters()),
            receivedPushTypeWatcher
                .observePushType(PushType.Tag)
                .watchRequestParameters()
        ))
            .observeOnIo()
            .fetchNetworkTags()
            .convertAndStore()
            .subscribeBy(
                onError = {
                    logger.error("Error while fetching and storing tags", it)
                    store.dispatch(SyncAction.Refresh)
                },
                onNext = {
                    logger.debug("${it.size} tags have been fetched and stored successfully")
                    store.dispatch(SyncAction.Refresh)
                }
            )
    }

    /**
     * Each push is swapped for one current parameters value; take(1) ends the inner stream, and
     * switchMap drops an inner stream still waiting when a newer push arrives.
     */
    private fun Observable<*>.watchRequestParameters(): Observable<ContentRequestParameters> = switchMap {
        contentRequestParametersWatcher.observeRequestParameters().take(1)
    }

    private fun Observable<ContentRequestParameters>.fetchNetworkTags(): Observable<List<NetworkTag>> {
        // switchMapSingle drops an in-flight fetch once newer parameters arrive, so only the
        // latest request is stored; the callback dispatches a refresh on network errors.
        return switchMapSingle { tagsRepository.fetchTags(it) { store.dispatch(SyncAction.Refresh) } }
    }

    /**
     * Storing happens in doOnNext, so the tags are replaced before the subscriber's onNext logs
     * the count and dispatches the refresh.
     */
    private fun Observable<List<NetworkTag>>.convertAndStore() = map { list -> list.map { it.toTag() } }
        .doOnNext { tagsRepository.replaceAll(it) }
}
