package app.viewmodel

import app.Clock
import app.navigation.Route
import app.store.Store
import de.raldarel.android.redux.action.AppLifecycleAction
import de.raldarel.android.redux.action.MainNavAction
import kc.Observables

class AppLifecycleViewModel(
    private val clock: Clock,
    private val store: Store
) : ViewModelBase() {
    val currentPage = store.observeState { it.mainNavState.route }

    /**
     * Emits Unit for each true value. False values are dropped.
     */
    val navBarVisible = store.observeState { it.mainNavState.navBarVisible }.filter { it }.map { Unit }

    /**
     * Emits only when a logout is requested while the route is a Coach route in default or
     * section-2 mode. combineLatest re-checks whenever either input changes.
     */
    val logoutState = Observables.combineLatest(store.observeState { it.authState.logoutState }, currentPage)
        .filter { (requestLogout, currentPage) ->
            requestLogout && currentPage.isLogoutRoute()
        }.map { Unit }

    fun onPause() {
        // The pause action carries the clock time, while the resume action carries none.
        store.dispatchAction(AppLifecycleAction.OnPause(clock.timeMillis))
    }

    fun onResume() {
        store.dispatchAction(AppLifecycleAction.OnResume)
    }

    fun wentBack(route: Route) {
        store.dispatchAction(MainNavAction.WentBack(route))
    }

    private fun Route.isLogoutRoute(): Boolean {
        return this is Route.Coach && (mode is Route.Coach.DrataRo.DefaultDrataRo || mode is Route.Coach.DrataRo.CoachSection2)
    }
}
