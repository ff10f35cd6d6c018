/*
 * Keeps stored topics in step with the server. run merges two triggers, request parameters passed
 * through awaitSuccess and one read of the current parameters on each Topic push. It waits for
 * availability, fetches on the IO scheduler, converts and saves the topics, then dispatches
 * SyncAction.Refresh. A networking error reported by the retry logic and a terminal error also
 * trigger a refresh.
 */
package app.topic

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
import de.raldarel.android.network.model.NetworkTopic
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy

class TopicsSynchronizer(
    private val topicsRepository: TopicsRepository,
    private val contentRequestParametersWatcher: ContentRequestProvider,
    private val pushTypeWatcher: PushTypeObserver,
    override val store: Store
) : AppTask(), ItemLoadWaiter, AvailabilityWaiter, TopicMapping {

    override fun run() {
        val fetchRequest = Observable.merge(
            awaitSuccess(contentRequestParametersWatcher.observeRequestParameters()),
            watchRequestParameters(pushTypeWatcher.observePushType(PushType.Topic))
        )

        awaitAvailable(fetchRequest)
            .observeOnIo()
            .fetchNetworkTopics {
                store.dispatch(SyncAction.Refresh)
            }
            .convertAndStoreTopics()
            .subscribeBy(
                onError = { e ->
                    logger.error("Error while fetching and storing topics", e)

                    store.dispatch(SyncAction.Refresh)
                },
                onNext = { topics ->
                    logger.debug("${topics.size} topics have been fetched and stored successfully")

                    store.dispatch(SyncAction.Refresh)
                }
            )
    }

    /**
     * switchMapSingle cancels the previous fetch when newer parameters arrive, so a stale response
     * never gets saved.
     */
    private fun Observable<ContentRequestParameters>.fetchNetworkTopics(onNetworkingError: () -> Unit) =
        switchMapSingle { requestParameters ->
            topicsRepository.fetchTopics(requestParameters, onNetworkingError)
        }

    private fun Observable<List<NetworkTopic>>.convertAndStoreTopics() =
        map { networkTopics ->
            networkTopics.map {
                // If toTopic throws on an unknown tag operator, the error reaches onError in run
                // and ends the subscription, so later pushes fetch nothing.
                it.toTopic()
            }
        }
            .doOnNext { topicsRepository.saveTopics(it) }

    // Each received push takes the current request parameters once
    private fun watchRequestParameters(afterSubject: Observable<*>) =
        afterSubject.switchMap {
            contentRequestParametersWatcher.observeRequestParameters().take(1)
        }
}
