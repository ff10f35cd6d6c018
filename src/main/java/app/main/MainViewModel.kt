package app.main

import app.navigation.Route
import app.store.Store
import app.viewmodel.ViewModelBase
import io.reactivex.Observable

class MainViewModel(private val store: Store) : ViewModelBase() {

    /**
     * The bar shows with the routes the main controller hosts: the tabs and what opens inside them.
     */
    fun bottomBarVisibility(): Observable<Boolean> = store.observeState { it.mainNavState.currentPage }
        .map { route ->
            route is Route.Library || route is Route.LibraryDetail || route is Route.Coach ||
                route is Route.Profile || route is Route.Search
        }
        .distinctUntilChanged()
}
