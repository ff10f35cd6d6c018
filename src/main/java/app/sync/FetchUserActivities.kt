/*
 * Downloads user activities from the backend and saves them locally whenever the app becomes both
 * reachable and authenticated. Reachability and auth state come from the Store and are combined,
 * and each qualifying change triggers one request. The request asks for changes since the
 * last-sync value in AppPreferences. The results are mapped to database entities and inserted, and
 * then the last-sync value is advanced. The next request therefore depends on the order of insert
 * and preference update.
 */
package app.sync

import android.annotation.SuppressLint
import app.AppPreferences
import app.db.dao.UserActivityStore
import app.di.AppTask
import app.extensions.formatDate
import app.extensions.isRetryableNetworkError
import app.extensions.observeOnIo
import app.flow2.RetryPolicy
import app.mapping.toUserActivity
import app.network.ApiService
import app.store.Store
import de.raldarel.android.network.model.NetworkDataResponse
import de.raldarel.android.network.model.NetworkUserActivity
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.subscribeBy

/**
 * Fetches [UserActivity] resources from backend service and performs insert/updates to the database.
 *
 * See [ApiService.fetchActivities] and [UserActivityStore.insertAll].
 */
class FetchUserActivities(
    private val sharedPrefs: AppPreferences,
    private val restClient: ApiService,
    private val userActivitiesDao: UserActivityStore,
    private val store : Store
) : AppTask(),
    RetryPolicy {
    @SuppressLint("CheckResult")
    override fun run() {
        // distinctUntilChanged works on the (reachable, authenticated) pair, so repeated identical
        // states do not refetch. Only a change that leaves both true passes the filter and starts
        // a request.
        Observables
            .combineLatest(observeReachable(), observeAuthenticated())
            .distinctUntilChanged()
            .observeOnIo()
            .filter { (reachable, authenticated) ->
                reachable && authenticated
            }
            .map { }
            .fetchRemoteActivities()
            .storeActivities()
            .subscribeBy(
                onError = { e -> logger.error("Error while fetching and storing UserActivity objects", e) }
            )
    }

    /**
     * Emits the Store's isAuthenticated flag each time the state is observed.
     */
    private fun observeAuthenticated() = store.observeState { it.authState.isAuthenticated }

    /**
     * Reduces the reachability status to a Boolean so it can be paired with the auth flag.
     */
    private fun observeReachable() =
        store.observeState { it.connectionState.reachabilityStatus }.map { it.isReachable() }

    private fun Observable<Unit>.fetchRemoteActivities(): Observable<List<NetworkUserActivity>> =
        flatMapSingle { requestActivities() }

    private fun requestActivities(): Single<List<NetworkUserActivity>> {
        // The value is read at request time, so each fetch starts from the last successful store
        // rather than from when run was called.
        val lastSync = sharedPrefs.getLastUserActivitiesSync()
        return restClient.fetchActivities(lastSync)
            .retryWithDelay()
            .onErrorIf { e ->
                if (e.isRetryableNetworkError()) logger.warn("Request failed to fetch UserActivity objects", e)
                // The predicate is true only for errors that are not retryable network errors;
                // retryable ones are only logged as warnings here.
                !e.isRetryableNetworkError()
            }
            .map { response -> response.extractActivities() }
    }

    /**
     * Extracts objects from the [NetworkDataResponse] as [NetworkUserActivity].
     */
    private fun NetworkDataResponse.extractActivities() =
        data.flatMap { dataSet -> dataSet.objects.filterIsInstance<NetworkUserActivity>() }

    private fun Observable<List<NetworkUserActivity>>.storeActivities() =
        doOnNext { networkUserActivities ->
            val userActivities = networkUserActivities.map { it.toUserActivity() }
            // Insertion comes before the sync-time update, so if insertAll throws, the timestamp
            // is not advanced and the same range is fetched again.
            userActivitiesDao.insertAll(userActivities)
            val previous = sharedPrefs.getLastUserActivitiesSync()
            // A first fetch that returns nothing leaves the value at 0. For example, previous = 0
            // with an empty list skips the update, but previous > 0 with an empty list still
            // advances it.
            if (previous > 0 || userActivities.isNotEmpty()) sharedPrefs.setLastUserActivitiesSync()
            logger.debug("${userActivities.size} UserActivity objects have been fetched and stored successfully since ${previous.formatDate()}")
        }
}
