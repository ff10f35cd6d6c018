/*
 * Pushes locally changed favorites to the server once the purchase state and availability waits
 * let stored favorites through. Each emitted list is flattened into single favorites, and the
 * dirty ones are split by status. Active ones are uploaded, and the server copy is written back.
 * Inactive ones are deleted, and their result is applied to the row. Each branch sends its
 * requests one at a time.
 */
package favorites

import android.annotation.SuppressLint
import app.di.AppTask
import app.extensions.observeOnIo
import app.flow2.AvailabilityWaiter
import app.flow2.PurchaseWaiter
import app.store.Store
import de.raldarel.android.db.entity.Favorite
import io.reactivex.Observable
import io.reactivex.rxkotlin.flatMapIterable
import io.reactivex.rxkotlin.subscribeBy

class FavoritesSyncer(
    private val favoritesRepository: FavoritesRepository,
    override val store: Store
) : AppTask(), PurchaseWaiter, AvailabilityWaiter {

    @SuppressLint("CheckResult")
    override fun run() {
        // Shared so that the upload and the delete pipelines observe the same stream
        val dirtyFavorite = awaitAvailable(awaitPurchaseState(favoritesRepository.observeStoredFavorites()))
            .observeOnIo()
            .flatMapIterable()
            .filter { it.dirty }
            .share()

        // Active dirty favorites are uploaded, and storeUploaded writes the server's copy back
        // through update in place of the local row.
        dirtyFavorite.filter { it.status == Favorite.Status.Active }
            .doOnNext { logger.debug("Uploading dirty active favorite: $it") }
            .uploadEach()
            .storeUploaded()
            .subscribeBy(
                onError = { logger.error("Error while uploading and storing a favorite", it) },
                onNext = { logger.debug("Favorite has been uploaded and stored successfully: $it") }
            )

        // Inactive dirty favorites are deleted on the server, and each result goes to
        // handleUploadResult. Only a success or a 404 clears the row; other failures are logged at
        // wtf level and the row is left as it was.
        dirtyFavorite.filter { it.status == Favorite.Status.Inactive }
            .doOnNext { logger.debug("Deleting dirty inactive favorite: $it") }
            .deleteEach()
            .applyUploadResults()
            .subscribeBy(
                onError = { logger.error("Error while deleting a favorite", it) },
                onNext = { (favorite, result) ->
                    when (result) {
                        is FavoritesRepository.FavoriteResult.Success -> logger.debug("Favorite has been deleted successfully: $favorite. $result")
                        is FavoritesRepository.FavoriteResult.Failure -> logger.wtf("Error while deleting a favorite: $favorite. $result")
                    }
                }
            )
    }

    private fun Observable<Favorite>.uploadEach(): Observable<Favorite> {
        // concatMapSingle finishes each upload before starting the next and keeps the order. An
        // error from any upload ends the whole upload branch.
        return concatMapSingle {
            favoritesRepository.uploadFavorite(
                it
            )
        }
    }

    private fun Observable<Favorite>.deleteEach(): Observable<Pair<Favorite, FavoritesRepository.FavoriteResult>> {
        // Each favorite is paired with its result so that the later handler knows which row to
        // rewrite.
        return concatMapSingle { favorite ->
            favoritesRepository
                .deleteFavorite(favorite)
                .map { result -> favorite to result }
        }
    }

    private fun Observable<Pair<Favorite, FavoritesRepository.FavoriteResult>>.applyUploadResults(): Observable<Pair<Favorite, FavoritesRepository.FavoriteResult>> {
        // This runs before the subscriber logs, so the row is already updated when the result is
        // reported.
        return doOnNext { (favorite, uploadResult) ->
            favoritesRepository.handleUploadResult(
                favorite,
                uploadResult
            )
        }
    }

    private fun Observable<Favorite>.storeUploaded(): Observable<Favorite> {
        return doOnNext { favoritesRepository.update(it) }
    }
}
