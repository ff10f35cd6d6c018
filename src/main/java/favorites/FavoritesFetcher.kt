package favorites

import android.annotation.SuppressLint
import app.di.AppTask
import app.extensions.observeOnIo
import app.flow2.AvailabilityWaiter
import app.store.Store
import de.raldarel.android.db.entity.Favorite
import kb.o_2
import kc.subscribeBy

class FavoritesFetcher(
    private val favoritesRepository: FavoritesRepository,
    override val store: Store
) : AppTask(), AvailabilityWaiter {

    @SuppressLint("CheckResult")
    override fun run() {
        // Only true authentication emissions pass the filter, and each one starts a fetch that
        // replaces the stored favorites.
        observeIsAuthenticated()
            .applyNetworkPolicy()
            .observeOnIo()
            .withNetworkingErrorHandling()
            .storeFavorites()
            .subscribeBy(
                onError = { logger.error("Error while fetching and storing favorites", it) },
                onNext = { logger.debug("${it.size} favorites have been fetched and stored successfully") }
            )
    }

    private fun o_2<List<Favorite>>.storeFavorites(): o_2<List<Favorite>> {
        // The server list overwrites every stored favorite, so local entries missing from the
        // response do not survive.
        return doOnNext { favorites -> favoritesRepository.replaceAllWith(favorites) }
    }

    private fun o_2<*>.withNetworkingErrorHandling(onNetworkingError: () -> Unit = {}): o_2<List<Favorite>> {
        // Each upstream emission starts a fresh fetch, and switchMapSingle disposes a pending
        // fetch when a newer emission arrives.
        return switchMapSingle { favoritesRepository.fetchFavorites(onNetworkingError) }
    }

    private fun observeIsAuthenticated(): o_2<Boolean> {
        return store.observeState { it.authState.authenticated }
            .filter { isAuthenticated -> isAuthenticated }
    }
}
