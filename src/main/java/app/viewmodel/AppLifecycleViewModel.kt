/*
 * Bridges app lifecycle and navigation with the store: it exposes the current page, a go-back
 * signal and a logout signal as streams read from store state, and turns onPause, onResume and
 * wentBack calls into store actions, stamping the pause action with the clock's current time.
 */
package app.viewmodel

import app.Clock
import app.navigation.Route
import app.store.Store
import de.raldarel.android.redux.action.AppLifecycleAction
import de.raldarel.android.redux.action.MainNavAction
import io.reactivex.rxkotlin.Observables

class AppLifecycleViewModel(
    private val clock: Clock,
    private val store: Store
) : ViewModelBase() {
    val currentPage = store.observeState { it.mainNavState.currentPage }

    /**
     * Emits Unit each time the goBack flag is observed as true; false values emit nothing.
     */
    val navBarVisible = store.observeState { it.mainNavState.goBack }.filter { it }.map { Unit }

    /**
     * Emits only when a logout is requested while the route is a Coach route in default or
     * section mode. combineLatest re-checks whenever either input changes.
     */
    val logoutState = Observables.combineLatest(store.observeState { it.authState.requestLogout }, currentPage)
        .filter { (requestLogout, currentPage) ->
            requestLogout && currentPage.isLogoutRoute()
        }.map { Unit }

    fun onPause() {
        store.dispatch(AppLifecycleAction.OnPause(clock.timeMillis()))
    }

    fun onResume() {
        store.dispatch(AppLifecycleAction.OnResume)
    }

    fun wentBack(route: Route) {
        store.dispatch(MainNavAction.WentBack(route))
    }

    private fun Route.isLogoutRoute(): Boolean {
        return this is Route.Coach && (mode is Route.Coach.DrataRo.DefaultDrataRo || mode is Route.Coach.DrataRo.CoachSection)
    }
}
