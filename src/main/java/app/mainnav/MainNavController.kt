/*
 * Links the bottom navigation to the store. selectedButton maps the current page route to a tab,
 * and navigateTo dispatches the matching show action.
 */
package app.mainnav

import app.filterSome
import app.navigation.Route
import app.store.Store
import app.toOption
import app.viewmodel.ViewModelBase
import de.raldarel.android.redux.action.MainNavAction

class MainNavController(
    private val store: Store
) : ViewModelBase() {

    /**
     * Library detail and search also highlight the Library tab. Any other route maps to none and
     * is filtered out, so no new tab is emitted.
     */
    val selectedButton = store.select { state -> state.mainNavState.currentPage }
        .map { route ->
            when (route) {
                is Route.Library, is Route.LibraryDetail, is Route.Search -> MainNavButton.Library
                is Route.Coach -> MainNavButton.Coach
                is Route.Profile -> MainNavButton.Profile
                else -> null
            }.toOption()
        }
        .filterSome()

    fun navigateTo(mainNavButton: MainNavButton) {
        val mainNavAction: MainNavAction = when (mainNavButton) {
            MainNavButton.Library -> MainNavAction.ShowLibrary()
            // Coach always opens on the default DrataRo.
            MainNavButton.Coach -> MainNavAction.ShowCoach(Route.Coach.DrataRo.DefaultDrataRo)
            MainNavButton.Profile -> MainNavAction.ShowProfile
        }
        store.dispatch(mainNavAction)
    }

    enum class MainNavButton {
        Library,
        Coach,
        Profile,
    }
}
