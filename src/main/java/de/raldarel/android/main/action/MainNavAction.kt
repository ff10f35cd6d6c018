/*
 * Navigation actions for the main screens, each naming a destination or a back step and carrying
 * only the arguments that destination needs. Because the class is sealed, an exhaustive when over
 * MainNavAction must handle every subtype listed here.
 */
package de.raldarel.android.main.action

import de.raldarel.android.navigation.Route
import de.raldarel.android.domain.model.ContentType
import de.raldarel.android.domain.model.DialogTab
import de.raldarel.android.domain.model.HelpScope

sealed class MainNavAction : Action() {
    /**
     * Omitting the argument opens the library on ContentType.COURSES.
     */
    data class ShowLibrary(val contentType: ContentType = ContentType.COURSES) : MainNavAction()
    data class ShowLibraryDetails(val contentType: ContentType, val itemId : String) : MainNavAction()
    data class ShowCoach(val dialogTab: DialogTab) : MainNavAction()
    object ShowProfile : MainNavAction()
    data class ShowPlayer(val meditationId: String) : MainNavAction()
    object ShowVideoPlayer : MainNavAction()
    /**
     * packageId defaults to null, so this action can be created without naming a package.
     */
    data class ShowPurchaseFeatured(val packageId: String? = null) : MainNavAction()
    object ShowPurchaseOverview : MainNavAction()
    data class ShowHelp(val scope: HelpScope) : MainNavAction()
    data class ShowHelpArticle(val articleId: String) : MainNavAction()
    object ShowMailComposer : MainNavAction()
    object ShowSearch : MainNavAction()
    object GoBack : MainNavAction()
    /**
     * GoBack carries no payload, while WentBack carries a Route.
     */
    data class WentBack(val route: Route) : MainNavAction()
    data class OpenUri(val uri: String) : MainNavAction()
}
