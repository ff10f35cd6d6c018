package drataro

import app.navigation.Route
import app.navigation.Route.Coach.DrataRo.CoachSection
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
        .observeState { it.mainNavState.currentPage }
        .ofType(Route.Coach::class.java)
        .map {
            when (it.mode) {
                is DefaultDrataRo, is CoachSection -> ViewMode.Coach
                is TimelineDrataRo -> ViewMode.Timeline
            }
        }

    enum class ViewMode {
        Coach, Timeline
    }
}
