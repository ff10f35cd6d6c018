/*
 * Adds or removes favorites and, when the AlternativeSpeakers feature is on, treats an item and
 * its siblings as one favorite. Subclasses provide the storage and sibling lookups. toggleFavorite
 * collects the ids and asks isFavorited about that list. It then either removes the whole list via
 * removeSiblings or adds a single favorite for the given id only.
 */
package app.db.dao

import app.logging.ErrorLogger
import de.raldarel.android.db.entity.Favorite
import features.Feature
import features.FeatureFlags

abstract class FavoriteToggler {
    abstract fun remove(favorite: Favorite)
    abstract fun add(favorite: Favorite)
    abstract fun update(favorite: Favorite)
    protected abstract fun isFavorited(type: Favorite.ContentType, ids: List<String>): Boolean
    abstract fun clearAll()
    abstract fun observeFavorites(): io.reactivex.Observable<List<Favorite>>
    protected abstract fun clearCache()
    protected abstract fun insertAll(favorites: List<Favorite>)

    protected abstract fun findMeditationSiblings(meditationId: String): List<String>
    protected abstract fun findCourseSiblings(meditationId: String): List<String>
    protected abstract fun removeSiblings(type: Favorite.ContentType, ids: List<String>)

    private val log = ErrorLogger(FavoriteToggler::class.java)

    private fun findSiblings(type: Favorite.ContentType, id: String): List<String> {
        return when (type) {
            Favorite.ContentType.Meditation ->
                findMeditationSiblings(id)
            Favorite.ContentType.Course ->
                findCourseSiblings(id)
            // These types have no sibling lookup, so the toggle acts on the given id alone.
            Favorite.ContentType.Podcast,
            Favorite.ContentType.Video,
            Favorite.ContentType.Article -> {
                log.info("Favoriting a $type is currently unsupported, can't query siblings of $type with ID $id")
                emptyList()
            }
        }
    }

    open fun toggleFavorite(contentType: Favorite.ContentType, contentId: String, favoriteFactory: (Favorite.ContentType, String) -> Favorite = Favorite.Companion::create) {
        // Example: with the flag on, id c and siblings [a, b], ids becomes [a, b, c]. Removal then
        // covers all three, while adding stores c only.
        val ids = if (FeatureFlags.isFeatureEnabled(Feature.AlternativeSpeakers)) {
            findSiblings(contentType, contentId).plus(contentId).toList()
        } else {
            listOf(contentId)
        }
        if (isFavorited(contentType, ids)) {
            removeSiblings(contentType, ids)
        } else {
            add(favoriteFactory(contentType, contentId))
        }
    }

    open fun replaceAll(favorites: List<Favorite>) {
        // Clearing first makes the given list replace, rather than add to, what clearCache
        // empties.
        clearCache()
        insertAll(favorites)
    }


}
