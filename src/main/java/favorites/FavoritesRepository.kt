/*
 * Wraps the favorites REST calls and the local DAO. It fetches the list and replaces the local
 * copy, uploads and deletes single favorites, and records results by rewriting rows. Network calls
 * return Singles with retryOnNetworkError applied. Responses pass through FavoriteMapper before
 * reaching callers.
 */
package favorites

import app.db.dao.FavoriteToggler
import app.flow2.LoggingRetryable
import app.logging.ErrorLogger
import app.logging.logger
import app.network.ApiService
import app.network.deleteFavorite
import de.raldarel.android.db.entity.Favorite
import io.reactivex.Observable
import io.reactivex.Single

class FavoritesRepository(
    private val restClient: ApiService,
    private val favoritesDao: FavoriteToggler
) : LoggingRetryable, FavoriteMapper {
    override val logger: ErrorLogger = logger()

    fun observeStoredFavorites(): Observable<List<Favorite>> {
        return favoritesDao.observeFavorites()
    }

    /**
     * A Success clears dirty. A Failure with code 404, meaning the server has no such favorite,
     * clears it as well. Other codes leave the row untouched. For example, Failure(..., 404, ...)
     * writes the favorite back with dirty = false.
     */
    fun handleUploadResult(favorite: Favorite, result: FavoriteResult) {
        when (result) {
            is FavoriteResult.Success -> favoritesDao.update(favorite.copy(dirty = false))
            is FavoriteResult.Failure -> when (result.errorCode) {
                404 -> favoritesDao.update(favorite.copy(dirty = false))
            }
        }
    }

    fun deleteFavorite(favorite: Favorite): Single<FavoriteResult> {
        return restClient.deleteFavorite(favoriteId = favorite.id)
            .retryOnNetworkError { }
            .map {
                val responseString = it.toString()

                // isSuccessful holds for 2xx codes. Any other code becomes a Failure value
                // carrying the code and error body text rather than an error signal, so the stream
                // continues.
                if (it.isSuccessful) {
                    FavoriteResult.Success(
                        responseString,
                        it.body() as String?
                    )
                } else {
                    FavoriteResult.Failure(
                        responseString,
                        it.code(),
                        it.errorBody()?.string()
                    )
                }
            }
    }

    fun fetchFavorites(onNetworkingError: () -> Unit): Single<List<Favorite>> {
        // Each NetworkFavorite in the response data goes through toFavorite, so every fetched
        // entry comes back Active.
        return restClient.favorites()
            .retryOnNetworkError(onNetworkingError)
            .map { it.data.map { networkFavorite -> networkFavorite.toFavorite() } }
    }

    fun replaceAllWith(favorites: List<Favorite>): Unit {
        favoritesDao.replaceAll(favorites)
    }

    fun update(favorite: Favorite) {
        return favoritesDao.update(favorite)
    }

    fun uploadFavorite(favorite: Favorite): Single<Favorite> {
        // The returned favorite is rebuilt from the server's copy, so toFavorite makes it Active
        // with its final flag false.
        return restClient.uploadFavorite(favorite = favorite.toNetworkFavorite())
            .retryOnNetworkError { }
            .map { it.data.toFavorite() }
    }

    sealed class FavoriteResult {
        data class Failure(val response: String, val errorCode: Int, val errorBody: String?) : FavoriteResult()
        data class Success(val response: String, val body: String?) : FavoriteResult()
    }
}
