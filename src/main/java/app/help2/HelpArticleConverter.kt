/*
 * Maps a network help article to its stored entity; any class implementing the interface, such as
 * HelpArticleRepository, gains this extension.
 */
package app.help2

import app.ScreenDensityProvider.ScreenDensity
import app.extensions.getSanitizedValue
import de.raldarel.android.db.entity.HelpArticle
import de.raldarel.android.network.model.NetworkHelpArticle

/**
 * The screen density passed in decides which imageUrls entry becomes imageUrl; the other fields
 * pass through unchanged.
 */
interface HelpArticleConverter {
    /**
     * Converts a [NetworkHelpArticle] into a [HelpArticle] entity; a blank scope becomes null.
     */
    fun NetworkHelpArticle.toHelpArticle(screenDensity: ScreenDensity): HelpArticle =
        HelpArticle(
            id = id,
            question = question,
            answer = answer,
            scope = scope.takeIf { !it.isNullOrBlank() },
            sortIndex = sortIndex,
            imageUrl = imageUrls.getSanitizedValue(screenDensity)
        )
}
