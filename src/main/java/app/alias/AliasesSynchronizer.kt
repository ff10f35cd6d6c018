/*
 * Keeps stored aliases in step with the server. run merges two triggers, request parameters passed
 * through awaitSuccess and one read of the current parameters on each Alias push. It waits for
 * availability, fetches on the IO scheduler, converts and saves the aliases, then dispatches
 * SyncAction.Refresh. A terminal error is logged and also triggers a refresh.
 */
package app.alias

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
import de.raldarel.android.network.model.NetworkAlias
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy

class AliasesSynchronizer(
    private val aliasesRepository: AliasesRepository,
    private val contentRequestParametersWatcher: ContentRequestProvider,
    private val receivedPushTypeWatcher: PushTypeObserver,
    override val store: Store
) : AppTask(), AvailabilityWaiter, ItemLoadWaiter, AliasMapping {

    override fun run() {
        val fetchRequest = Observable.merge(
            awaitSuccess(contentRequestParametersWatcher.observeRequestParameters()),
            watchRequestParameters(receivedPushTypeWatcher.observePushType(PushType.Alias))
        )

        awaitAvailable(fetchRequest)
            .observeOnIo()
            .fetchNetworkAliases {
                // This lambda is passed as onNetworkingError, so a refresh is dispatched whenever
                // the retry logic reports a networking error.
                store.dispatch(SyncAction.Refresh)
            }
            .convertAndStoreAliases()
            .subscribeBy(
                onError = { e ->
                    logger.error("Error while fetching and storing aliases", e)

                    store.dispatch(SyncAction.Refresh)
                },
                onNext = { aliases ->
                    logger.debug("${aliases.size} aliases have been fetched and stored successfully")

                    store.dispatch(SyncAction.Refresh)
                }
            )
    }

    /**
     * switchMapSingle disposes an in-flight request when new parameters arrive, so only the latest
     * parameters' aliases are emitted.
     */
    private fun Observable<ContentRequestParameters>.fetchNetworkAliases(onNetworkingError: () -> Unit) =
        switchMapSingle { requestParameters ->
            aliasesRepository.fetchAliases(requestParameters, onNetworkingError)
        }

    private fun Observable<List<NetworkAlias>>.convertAndStoreAliases() =
        map { networkAliases ->
            networkAliases.map {
                it.toAlias()
            }
        }
            .doOnNext {
                // Saving runs before onNext in run, so the Refresh dispatched there comes after
                // the database replacement.
                aliasesRepository.saveAliases(it)
            }

    // Each received push takes the current request parameters once
    private fun watchRequestParameters(afterSubject: Observable<*>) =
        afterSubject.switchMap {
            contentRequestParametersWatcher.observeRequestParameters().take(1)
        }
}
