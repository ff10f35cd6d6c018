/*
 * Drives the bottom navigation bar of the main screen. Clicks on the mapped buttons go to
 * MainNavController, and its selectedButton stream is mapped back to menu item ids to highlight
 * the active tab. Inflation sets Coach as the first selection and wires the click listeners;
 * attaching subscribes to the stream through bindToLifecycle.
 */
package tabbar

import android.os.Bundle
import android.view.View
import app.extensions.bindToLifecycle
import app.mainnav.MainNavController
import app.resources.ViewIds
import app.ui.base.BaseViewController
import com.google.android.material.bottomnavigation.BottomNavigationView
import de.raldarel.android.R

class MainTabBarController(args: Bundle) : BaseViewController<MainNavController>(
    args, R.layout.controller_main_tab_bar, MainNavController::class) {

    /**
     * Links each nav button to its menu item id; getValue throws if the stream emits a button
     * missing from this map.
     */
    private val navButtonIds = mapOf(
            MainNavController.MainNavButton.Library to R.id.library,
            MainNavController.MainNavButton.Coach to R.id.coach,
            MainNavController.MainNavButton.Profile to R.id.profile
    )

    private fun onNavButtonClick(mainNavButton: MainNavController.MainNavButton, view: View) =
        viewModel.navigateTo(mainNavButton)

    override fun onViewAttached(view: View) {
        viewModel.selectedButton
                .map { navButtonIds.getValue(it) }
                .bindToLifecycle(this, { selectedId ->
                    rootView?.findViewById<BottomNavigationView>(ViewIds.bottomNavigation)!!
                            .selectedItemId = selectedId
                })
    }

    override fun onViewInflated(view: View) {
        // Coach stays highlighted until the view model's stream emits a selection.
        rootView?.findViewById<BottomNavigationView>(ViewIds.bottomNavigation)!!
                .selectedItemId = R.id.coach

        navButtonIds.forEach {(navButton, buttonId) ->
            view.findViewById<View>(buttonId)
                    .setOnClickListener { v -> onNavButtonClick(navButton, v) }
        }
    }
}
