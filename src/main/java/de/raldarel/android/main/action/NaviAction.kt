/*
 * Defines a closed set of navigation requests as a sealed subtype of Action, so a when over
 * NaviAction can be checked exhaustively. Screens needing no input are objects, and those taking
 * arguments are data classes compared by value.
 */
package de.raldarel.android.main.action

import de.raldarel.android.f.Route
import de.raldarel.android.f.k.CoachTab
import de.raldarel.android.f.k.ContentType
import de.raldarel.android.f.k.HelpScope

sealed class NaviAction : Action() {
    data class ShowLibrary(val contentType: ContentType = ContentType.COURSES) : NaviAction()
    data class ShowLibraryDetails(val contentType: ContentType, val itemId: String) : NaviAction()
    /**
     * With no argument, tab defaults to CoachTab.TODAY.
     */
    data class ShowCoach(val tab: CoachTab = CoachTab.TODAY) : NaviAction()
    object ShowProfile : NaviAction()
    data class ShowPlayer(val meditationId: String) : NaviAction()
    object ShowVideoPlayer : NaviAction()
    /**
     * packageId may be omitted and then stays null.
     */
    data class ShowPurchaseFeatured(val packageId: String? = null) : NaviAction()
    object ShowPurchaseOverview : NaviAction()
    data class ShowHelp(val scope: HelpScope) : NaviAction()
    data class ShowHelpArticle(val articleId: String) : NaviAction()
    object ShowMailComposer : NaviAction()
    object GoBack : NaviAction()
    /**
     * Unlike GoBack, this action carries a Route value.
     */
    data class WentBack(val route: Route) : NaviAction()
}
