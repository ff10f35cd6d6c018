/*
 * Turns navigation and selection actions into route changes in MainNavState. Each handled action
 * first yields a candidate state from prev, usually with a new currentPage or requestedUri, while
 * unhandled actions yield null. A shared final step then stamps every candidate with previousPage,
 * taken from prev's currentPage, and with a goBack flag; a null candidate makes the reducer return
 * prev untouched.
 */
package app.reducers

import app.action.SelectionAction
import app.navigation.Route
import app.state.Holder
import app.state.LibraryTab
import app.state.MainNavState
import app.store.Action
import app.toOption
import de.raldarel.android.redux.action.MainNavAction

/**
 * Navigation reducer
 */
internal object NavigationReducerFn : (MainNavState, Action) -> MainNavState {

  override fun invoke(prev: MainNavState, action: Action): MainNavState {
    // Captured before the when so the final step can record the page shown before this action; for
    // branches that leave currentPage alone, such as OpenUri, previousPage then ends equal to
    // currentPage.
    val previousRoute = prev.currentPage
    // Neither inner when has an else branch, so each new MainNavAction or SelectionAction subtype
    // must get a branch here before the code compiles.
    return when (action) {
      is MainNavAction -> when (action) {
        is MainNavAction.ShowLibrary -> prev
            .copy(currentPage = Holder(Route.Library(action.contentType)))
        is MainNavAction.ShowLibraryDetails -> prev
            .copy(currentPage = Holder(Route.LibraryDetail(action.contentType, action.itemId)))
        is MainNavAction.ShowCoach -> prev
            .copy(currentPage = Holder(Route.Coach(action.mode)))
        is MainNavAction.ShowProfile -> prev
            .copy(currentPage = Holder(Route.Profile))
        is MainNavAction.ShowPlayer -> prev
            .copy(currentPage = Holder(Route.Player(action.meditationId)))
        is MainNavAction.ShowVideoPlayer -> prev
            .copy(currentPage = Holder(Route.VideoPlayer))
        is MainNavAction.ShowPurchaseFeatured -> prev
            .copy(currentPage = Holder(Route.PurchaseFeatured(action.packageId)))
        is MainNavAction.ShowPurchaseOverview -> prev
            .copy(currentPage = Holder(Route.PurchaseOverview))
        is MainNavAction.ShowHelp -> prev
            .copy(currentPage = Holder(Route.Help(action.scope)))
        is MainNavAction.ShowHelpArticle -> prev
            .copy(currentPage = Holder(Route.HelpDetail(action.articleId)))
        is MainNavAction.ShowMailComposer -> prev
            .copy(currentPage = Holder(Route.MailComposer))
        is MainNavAction.ShowSearch -> prev
            .copy(currentPage = Holder(Route.Search))
        is MainNavAction.ShowSpeakerSelection -> prev
            .copy(currentPage = Holder(Route.SpeakerSelection(action.contentType, action.itemId)))
        is MainNavAction.OpenUri -> prev
            .copy(requestedUri = Holder(action.uri.toOption()))
        is MainNavAction.WentBack -> prev.copy(currentPage = Holder(action.route))
        is MainNavAction.GoBack -> prev.copy(goBack = Holder(true))
      }
      is SelectionAction -> when (action) {
        is SelectionAction.SelectMeditation -> prev.copy(
            currentPage = Holder(
                Route.LibraryDetail(
                    contentType = LibraryTab.SINGLES,
                    itemId = action.id
                )
            )
        )
        is SelectionAction.SelectCourse -> prev.copy(
            currentPage = Holder(
                Route.LibraryDetail(
                    contentType = LibraryTab.COURSES,
                    itemId = action.id
                )
            )
        )
        is SelectionAction.SelectPartnerProgram -> prev
            .copy(requestedUri = Holder(action.uri.toOption()))
        is SelectionAction.AddFilter -> prev
            .copy(currentPage = Holder(Route.Library()))
        is SelectionAction.RemoveFilter -> null
      }
      else -> null
    }?.run {
      // goBack ends true only for GoBack and is reset to false for every other handled action;
      // e.g. after ShowSearch from Profile, currentPage is Search, previousPage is Profile and
      // goBack is false.
      val wentBack = action == MainNavAction.GoBack
      copy(
          previousPage = previousRoute,
          goBack = Holder(wentBack)
      )
    } ?: prev
  }
}
