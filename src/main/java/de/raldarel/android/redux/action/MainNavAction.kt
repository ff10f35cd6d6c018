/*
 * Navigation actions for the store, one per destination or back step. Each carries the tab, item
 * id, scope, route, URI or mode that its target needs, and objects are used where nothing is
 * needed.
 */
package de.raldarel.android.redux.action

import app.action.Action
import app.navigation.Route
import app.state.LibraryTab
import app.state.Scope

sealed class MainNavAction : Action() {
	/**
	 * Without an argument, the library opens on the courses tab.
	 */
	data class ShowLibrary(val contentType: LibraryTab = LibraryTab.COURSES) : MainNavAction()
	data class ShowLibraryDetails(val contentType: LibraryTab, val itemId: String) : MainNavAction()
	data class ShowCoach(val mode: Route.Coach.DrataRo) : MainNavAction()
	object ShowProfile : MainNavAction()
	data class ShowPlayer(val meditationId: String) : MainNavAction()
	object ShowVideoPlayer : MainNavAction()
	/**
	 * The packageId defaults to null, so this can be dispatched without naming a package.
	 */
	data class ShowPurchaseFeatured(val packageId: String? = null) : MainNavAction()
	object ShowPurchaseOverview : MainNavAction()
	data class ShowHelp(val scope: Scope) : MainNavAction()
	data class ShowHelpArticle(val articleId: String) : MainNavAction()
	object ShowMailComposer : MainNavAction()
	object ShowSearch : MainNavAction()
	data class ShowSpeakerSelection(val contentType: LibraryTab, val itemId: String) : MainNavAction()
	data class OpenUri(val uri: String) : MainNavAction()
	object GoBack : MainNavAction()
	data class WentBack(val route: Route) : MainNavAction()
}
