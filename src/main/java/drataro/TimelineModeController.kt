package drataro

import app.navigation.Route
import app.navigation.Route.Coach.DrataRo.AlternateDrataRo
import app.navigation.Route.Coach.DrataRo.DefaultDrataRo
import app.navigation.Route.Coach.DrataRo.TimelineDrataRo
import app.store.Store
import app.viewmodel.ViewModelBase

class TimelineModeController(
    store: Store
) : ViewModelBase() {

    /**
     * This is the same mapping as DrataRoController.modeState, but with its own ViewMode enum,
     * so keep both in step.
     */
    val modeState = store
        .observeState { it.mainNavState.route }
        .g0(Route.Coach::class.java)
        .Z {
            when (it.mode) {
                is DefaultDrataRo, is AlternateDrataRo -> ViewMode.Coach
                is TimelineDrataRo -> ViewMode.Timeline
            }
        }

    enum class ViewMode {
        Coach, Timeline
    }
}
