/*
 * Downloads the user's favorites once the user is authenticated and replaces the whole local list
 * with them. run chains the authentication wait, the fetch and the store step into one
 * subscription, and logs either the count or the error.
 */
package favorites

import android.annotation.SuppressLint
import app.di.AppTask
import app.extensions.observeOnIo
import app.flow2.AvailabilityWaiter
import app.store.Store
import de.raldarel.android.db.entity.Favorite
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy

class FavoritesFetcher(
    private val favoritesRepository: FavoritesRepository,
    override val store: Store
) : AppTask(), AvailabilityWaiter {

    @SuppressLint("CheckResult")
    override fun run() {
        // Any error reaching subscribeBy ends this subscription, so later authentication changes
        // trigger no further fetches.
        awaitAvailable(observeIsAuthenticated())
            .observeOnIo()
            .withNetworkingErrorHandling()
            .storeFavorites()
            .subscribeBy(
                onError = { logger.error("Error while fetching and storing favorites", it) },
                onNext = { logger.debug("${it.size} favorites have been fetched and stored successfully") }
            )
    }

    private fun Observable<List<Favorite>>.storeFavorites(): Observable<List<Favorite>> {
        return doOnNext { favorites -> favoritesRepository.replaceAllWith(favorites) }
    }

    private fun Observable<*>.withNetworkingErrorHandling(onNetworkingError: () -> Unit = {}): Observable<List<Favorite>> {
        // switchMapSingle drops a fetch still in flight when a newer upstream emission arrives, so
        // only the latest result is stored.
        return switchMapSingle { favoritesRepository.fetchFavorites(onNetworkingError) }
    }

    private fun observeIsAuthenticated(): Observable<Boolean> {
        // False values are filtered out, so becoming unauthenticated starts no fetch.
        return store.observeState { it.authState.isAuthenticated }
            .filter { isAuthenticated -> isAuthenticated }
    }
}
