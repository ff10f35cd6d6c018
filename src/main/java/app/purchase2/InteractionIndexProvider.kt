/*
 * Turns each change of the current page route into a screen-view tracking event that carries a
 * running interaction index.
 */
package app.purchase2

import app.extensions.observeOnIo
import app.navigation.Route
import app.state.AppState
import app.state.Holder
import app.store.Store
import app.tracking.UserEvent
import io.reactivex.Observable
import java.util.concurrent.atomic.AtomicInteger

class InteractionIndexProvider(
    private val store: Store
) : StateProvider<UserEvent.AppScreenView> {

    override fun observe(): Observable<UserEvent.AppScreenView> {
        // Created once per observe() call, so each returned Observable counts from zero;
        // getAndIncrement gives the first event 0, then 1, 2 and so on.
        val interactionIndex = AtomicInteger(0)
        return store
            .observeState(RouteSelector)
            .observeOnIo()
            .distinctUntilChanged()
            .map { (toInteractionState(interactionIndex, it)) }
    }

    private fun toInteractionState(
        interactionIndex: AtomicInteger,
        route: Route
    ): UserEvent.AppScreenView = UserEvent.AppScreenView(route, interactionIndex.getAndIncrement())

    private object RouteSelector : (AppState) -> Holder<Route> {
        override fun invoke(it: AppState): Holder<Route> = it.mainNavState.currentPage
    }
}
