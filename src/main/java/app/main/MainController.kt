package app.main

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.extensions.bindToLifecycle
import app.extensions.setMargins
import app.extensions.setVisible
import app.resources.ViewIds
import app.ui.base.BaseViewController
import de.raldarel.android.R
import tabbar.MainTabBarController

class MainController(args: Bundle) :
        BaseViewController<MainViewModel>(args, R.layout.controller_main, MainViewModel::class) {

    private val navBarHeight by lazyDimensionPixelSize(R.dimen.nav_bar_height)

    override fun onViewInflated(view: View) {
        // Assumes rootView is already set here; the tab bar is nested as a child controller inside
        // its container.
        val bottomBarContainer = rootView!!.findViewById<ViewGroup>(ViewIds.bottomBarContainer)
        pushChild(bottomBarContainer, MainTabBarController(args))
    }

    override fun onViewBound(view: View) {
        viewModel.bottomBarVisibility().bindToLifecycle(this) { hasBottomBar ->
            applyBottomBarVisibility(hasBottomBar)

            // The margin and the container visibility change together, so content is neither
            // covered by the bar nor left above an empty gap.
            with(rootView!!.findViewById<View>(ViewIds.bottomBarContainer)) {
                setVisible(hasBottomBar)
            }
        }
    }

    fun getMainContentLayout() = rootView?.findViewById<FrameLayout>(R.id.mainContentView)

    // Reserves space below the content for the bottom bar when it is shown
    private fun applyBottomBarVisibility(showBar: Boolean) {
        // If the layout is missing or its params are not FrameLayout params, nothing changes.
        // Shown gives navBarHeight, hidden gives 0.
        with(getMainContentLayout()?.layoutParams) {
            (this as? FrameLayout.LayoutParams)?.setMargins(bottomMargin = if (showBar) navBarHeight else 0)
        }
    }
}
