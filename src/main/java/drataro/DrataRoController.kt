/*
 * Exposes streams derived from the store for a coach screen and dispatches navigation actions for
 * it. modeState watches the current page, keeps only Route.Coach pages and reduces their mode to a
 * two-value ViewMode. helpVisible follows the authentication flag. showCoach and showHelp each
 * dispatch one MainNavAction, and the help action is scoped to the tab that TabRouter derives from
 * the store.
 */
package drataro

import app.navigation.Route
import app.navigation.Route.Coach.DrataRo
import app.navigation.Route.Coach.DrataRo.CoachSection
import app.navigation.Route.Coach.DrataRo.DefaultDrataRo
import app.navigation.Route.Coach.DrataRo.TimelineDrataRo
import app.store.Store
import app.viewmodel.ViewModelBase
import de.raldarel.android.redux.action.MainNavAction
import navigation.TabRouter

class DrataRoController(
    private val store: Store
) : ViewModelBase() {

    val modeState = store
        .observeState { it.mainNavState.currentPage }
        .ofType(Route.Coach::class.java)
        .map {
            // Default and section modes both map to Coach. With no else branch, a new DrataRo
            // subtype must be mapped here to compile.
            when (it.mode) {
                is DefaultDrataRo, is CoachSection -> ViewMode.Coach
                is TimelineDrataRo -> ViewMode.Timeline
            }
        }

    /**
     * Emits only when the flag actually changes, not on every state update.
     */
    val helpVisible = store.observeState { it.authState.isAuthenticated }
        .distinctUntilChanged()

    fun showCoach(mode: DrataRo) {
        store.dispatch(MainNavAction.ShowCoach(mode))
    }

    fun showHelp() {
        val scope = TabRouter.tabFor(store)
        store.dispatch(MainNavAction.ShowHelp(scope))
    }

    enum class ViewMode {
        Coach, Timeline
    }
}
