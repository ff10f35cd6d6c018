/*
 * Converts between string paths and Route values, and from Routes to MainNavAction navigation
 * actions. An incoming path goes through resolve, which parses it in routeFromPath (using
 * coachRouteFromPath for coach sections) and then converts the Route with toMainNavAction. toPath
 * works in the other direction, building a path from a Route with the private toPath helpers for
 * DrataRo and LibraryTab. Routes are sealed and Serializable, so every nested value they carry
 * must also be serializable.
 */
package app.navigation

import app.extensions.afterLastSlash
import app.extensions.nullIfBlank
import app.logging.ErrorLogger
import app.state.LibraryTab
import app.state.Scope
import app.store.NamedBase
import de.raldarel.android.redux.action.MainNavAction
import de.raldarel.android.redux.action.MainNavAction.ShowCoach
import de.raldarel.android.redux.action.MainNavAction.ShowHelp
import de.raldarel.android.redux.action.MainNavAction.ShowHelpArticle
import de.raldarel.android.redux.action.MainNavAction.ShowLibrary
import de.raldarel.android.redux.action.MainNavAction.ShowLibraryDetails
import de.raldarel.android.redux.action.MainNavAction.ShowMailComposer
import de.raldarel.android.redux.action.MainNavAction.ShowPlayer
import de.raldarel.android.redux.action.MainNavAction.ShowProfile
import de.raldarel.android.redux.action.MainNavAction.ShowPurchaseFeatured
import de.raldarel.android.redux.action.MainNavAction.ShowPurchaseOverview
import de.raldarel.android.redux.action.MainNavAction.ShowSearch
import java.io.Serializable

/**
 * The screens of the app, with their paths and the screens created for them.
 */
sealed class Route : NamedBase(), Serializable {
    /**
     * The default tab is COURSES, and that is what routeFromPath produces for "/library".
     */
    data class Library(val contentType: LibraryTab = LibraryTab.COURSES) : Route()
    data class Coach(val mode: DrataRo) : Route() {
        /**
         * Coach holds a DrataRo, so DrataRo must be Serializable too for Route to serialize.
         */
        sealed class DrataRo : NamedBase(), Serializable {
            object DefaultDrataRo : DrataRo() {}
            data class CoachSection(val initialSectionId: String) : DrataRo()
            object TimelineDrataRo : DrataRo()
        }
    }

    object Profile : Route()
    data class LibraryDetail(val contentType: LibraryTab, val itemId: String) : Route()
    data class Player(val meditationId: String) : Route()
    object VideoPlayer : Route()
    /**
     * "/purchase" and "/purchase/featured" both parse to a null packageId, and toPath then adds no
     * id segment.
     */
    data class PurchaseFeatured(val packageId: String? = null) : Route()
    object PurchaseOverview : Route()
    data class Help(val scope: Scope) : Route()
    data class HelpDetail(val articleId: String) : Route()
    object MailComposer : Route()
    object Search : Route()
    data class SpeakerSelection(val contentType: LibraryTab, val itemId: String) : Route()

    /**
     * Convert the current route into a MainNavAction, or null for routes without one.
     */
    private fun toMainNavAction(): MainNavAction? = when (this) {
        is Library -> ShowLibrary()
        is LibraryDetail -> ShowLibraryDetails(contentType, itemId)
        is Coach -> ShowCoach(mode)
        is Profile -> ShowProfile
        is PurchaseFeatured -> ShowPurchaseFeatured(packageId)
        is PurchaseOverview -> ShowPurchaseOverview
        is Player -> ShowPlayer(meditationId)
        is Help -> ShowHelp(scope)
        is HelpDetail -> ShowHelpArticle(articleId)
        is MailComposer -> ShowMailComposer
        is Search -> ShowSearch
        is VideoPlayer -> null
        is SpeakerSelection -> null
    }

    companion object {
        /**
         * routeFromPath and coachRouteFromPath share this logger to report paths they cannot
         * parse.
         */
        private val logger = ErrorLogger(Route::class.java)

        /**
         * Resolves a path to the navigation action of its route, or null if the path is unknown.
         */
        fun resolve(path: String): MainNavAction? {
            // A null result has two sources: routeFromPath returns null for an unknown path, and
            // toMainNavAction returns null for VideoPlayer and SpeakerSelection.
            val route = routeFromPath(path)
            return route?.toMainNavAction()
        }

        private fun routeFromPath(path: String): Route? {
            // Branches are tested from top to bottom. The exact "/purchase/featured" and
            // "/purchase/overview" checks must stay above the "/purchase/" prefix check, and
            // "/home/coach" must stay above "/home/coach/", or those paths would be read as ids.
            return when {
                path == "/library" -> Library()
                path == "/profile" -> Profile
                path == "/purchase" -> PurchaseFeatured()
                path == "/purchase/featured" -> PurchaseFeatured()
                path == "/purchase/overview" -> PurchaseOverview
                // Any other "/purchase/..." path takes its package id from extractId; this
                // includes "/purchase/featured/abc" built by toPath.
                path.startsWith("/purchase/") -> PurchaseFeatured(path.extractId())
                path == "/help" -> Help(Scope.NONE)
                path == "/home" -> Coach(Coach.DrataRo.DefaultDrataRo)
                path == "/home/coach" -> Coach(Coach.DrataRo.DefaultDrataRo)
                path.startsWith("/home/coach/") -> coachRouteFromPath(path)
                path == "/home/timeline" -> Coach(Coach.DrataRo.TimelineDrataRo)
                path.startsWith("/library/course/") -> LibraryDetail(LibraryTab.COURSES, path.extractId())
                path.startsWith("/library/single/") -> LibraryDetail(LibraryTab.SINGLES, path.extractId())
                path.startsWith("/player/") -> Player(path.extractId())
                path.startsWith("/help/") -> HelpDetail(path.extractId())
                path == "/mail-composer" -> MailComposer
                path == "/search" -> Search

                else -> {
                    // Unknown paths, including the "/video-player" that toPath produces, are
                    // reported through logger.wtf and resolve to null.
                    logger.wtf("Unrecognized route: $path")
                    null
                }
            }
        }

        private fun coachRouteFromPath(path: String): Coach {
            // The section id comes from extractId and is then passed through nullIfBlank; a null
            // result takes the fallback below.
            val sectionId = path.extractId().nullIfBlank()

            // If no section id is found, the route still opens the coach on DefaultDrataRo, after
            // the path is logged.
            val drataRo = when {
                sectionId == null -> {
                    logger.wtf("Couldn't find coach section ID in $path, defaulting to Coach")
                    Coach.DrataRo.DefaultDrataRo
                }
                else -> Coach.DrataRo.CoachSection(sectionId)
            }

            return Coach(drataRo)
        }

        /**
         * Every route that carries an id uses this helper, so ids come from afterLastSlash applied
         * to the whole path rather than from a fixed segment position.
         */
        private fun String.extractId(): String = afterLastSlash()
    }

    /**
     * Both this when and the one in toMainNavAction are exhaustive over the sealed Route, so a new
     * subclass fails to compile until it has a branch in each; routeFromPath has no such check.
     * For example, LibraryDetail(SINGLES, "42") becomes "/library/single/42".
     */
    fun toPath(): String = when (this) {
        is Library -> "/library"
        is Coach -> "/home/${mode.toPath()}"
        is Profile -> "/profile"
        is LibraryDetail -> "/library/${contentType.toPath()}/$itemId"
        is Player -> "/player/$meditationId"
        is VideoPlayer -> "/video-player"
        is PurchaseFeatured -> "/purchase/featured" + if (packageId == null) "" else "/$packageId"
        is PurchaseOverview -> "/purchase/overview"
        is Help -> "/help"
        is HelpDetail -> "/help/$articleId"
        is MailComposer -> "/mail-composer"
        is Search -> "/search"
        is SpeakerSelection -> "/library/${contentType.toPath()}/$itemId/speaker-selection"
    }
}

/**
 * Produces the part after "/home/", so CoachSection("s1") yields "/home/coach/s1", which
 * routeFromPath sends back through coachRouteFromPath.
 */
private fun Route.Coach.DrataRo.toPath(): String = when (this) {
    is Route.Coach.DrataRo.DefaultDrataRo -> "coach"
    is Route.Coach.DrataRo.CoachSection -> "coach/${initialSectionId}"
    is Route.Coach.DrataRo.TimelineDrataRo -> "timeline"
}

/**
 * These segment names match the "/library/course/" and "/library/single/" prefixes that
 * routeFromPath checks.
 */
private fun LibraryTab.toPath(): String = when (this) {
    LibraryTab.COURSES -> "course"
    LibraryTab.SINGLES -> "single"
}
