package drataro

import app.navigation.Route
import app.navigation.Route.Coach.DrataRo
import app.navigation.Route.Coach.DrataRo.AlternateDrataRo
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
        .observeState { it.mainNavState.route }
        .g0(Route.Coach::class.java)
        .Z {
            // Default and alternate modes both map to Coach. With no else branch, a new DrataRo
            // subtype must be mapped here to compile.
            when (it.mode) {
                is DefaultDrataRo, is AlternateDrataRo -> ViewMode.Coach
                is TimelineDrataRo -> ViewMode.Timeline
            }
        }

    val helpVisible = store.observeState { it.authState.isLoggedIn }
        .y()

    fun showCoach(mode: DrataRo) {
        store.dispatch(MainNavAction.ShowCoach(mode))
    }

    fun showHelp() {
        // A new scope is created from the store on every call and carried by the action.
        val scope = TabRouter.FACTORY.create(store)
        store.dispatch(MainNavAction.ShowHelp(scope))
    }

    enum class ViewMode {
        Coach, Timeline
    }
}
