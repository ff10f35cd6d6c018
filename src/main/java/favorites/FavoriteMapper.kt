/*
 * Converts favorites between the network model and the database entity in both directions. The
 * functions are extension functions, available to any implementer such as FavoritesRepository.
 * Content types map one to one by name.
 */
package favorites

import de.raldarel.android.db.entity.Favorite
import de.raldarel.android.network.model.NetworkFavorite

interface FavoriteMapper {
    /**
     * Every favorite from the server becomes an Active entity whose final constructor argument is
     * false.
     */
    fun NetworkFavorite.toFavorite() = Favorite(id, contentId, contentType.toFavoriteContentType(), createdAt, Favorite.Status.Active, false)

    /**
     * The when has no else branch, so adding a constant to either enum stops compilation until a
     * matching branch exists here.
     */
    private fun NetworkFavorite.ContentType.toFavoriteContentType(): Favorite.ContentType {
        return when (this) {
            NetworkFavorite.ContentType.Meditation -> Favorite.ContentType.Meditation
            NetworkFavorite.ContentType.Podcast -> Favorite.ContentType.Podcast
            NetworkFavorite.ContentType.Video -> Favorite.ContentType.Video
            NetworkFavorite.ContentType.Article -> Favorite.ContentType.Article
            NetworkFavorite.ContentType.Course -> Favorite.ContentType.Course
        }
    }

    /**
     * Status and the trailing flag are not sent; the server receives only id, content id, type and
     * creation time.
     */
    fun Favorite.toNetworkFavorite() = NetworkFavorite(id, contentId, contentType.toNetworkContentType(), createdAt)

    private fun Favorite.ContentType.toNetworkContentType(): NetworkFavorite.ContentType {
        return when (this) {
            Favorite.ContentType.Meditation -> NetworkFavorite.ContentType.Meditation
            Favorite.ContentType.Podcast -> NetworkFavorite.ContentType.Podcast
            Favorite.ContentType.Video -> NetworkFavorite.ContentType.Video
            Favorite.ContentType.Article -> NetworkFavorite.ContentType.Article
            Favorite.ContentType.Course -> NetworkFavorite.ContentType.Course
        }
    }
}
