/*
 * Maps the current main navigation route to the tab scope it belongs to, with NONE for any route
 * outside these tabs.
 */
package navigation

import app.navigation.Route
import app.state.Scope
import app.store.Store
import app.viewmodel.ViewModelBase

class TabRouter : ViewModelBase() {

    companion object Factory {
        fun tabFor(store: Store): Scope {
            val route = store.state.mainNavState.currentPage.value
            return if (route is Route.Library || route is Route.LibraryDetail) Scope.LIBRARY
            else if (route is Route.Coach) Scope.CHAT
            else if (route is Route.Profile) Scope.PROFILE
            else if (route is Route.PurchaseFeatured || route == Route.PurchaseOverview) Scope.PURCHASE
            else Scope.NONE
        }
    }
}
