package profilepager

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import app.extensions.inflate
import app.ui.base.BaseViewController
import awards.AwardsController
import com.bluelinelabs.conductor.f_2
import com.bluelinelabs.conductor.g_2
import de.raldarel.android.R
import kotlinx.android.synthetic.main.controller_profile_top_pager.*
import overview.OverviewController

class ProfileTopPagerController(args: Bundle) :
    BaseViewController<ProfilePresenter>(
        args,
        R.layout.controller_profile_top_pager,
        ProfilePresenter::class
    ) {

    private val pagerAdapter = ProfilePagerAdapter(args, this)
    /**
     * This keeps exactly one indicator selected, matching the position. Positions other than 0 and
     * 1 dispatch no action.
     */
    private val pageListener = object : ViewPager.n_2() {
        override fun c(position: Int) {
            when (position) {
                0 -> viewModel.selectFirstTab()
                1 -> viewModel.selectSecondTab()
            }
            (0 until pagerIndicator.childCount)
                .forEach { index ->
                    pagerIndicator.getChildAt(index).isSelected = position == index
                }
        }
    }

    private fun addPageIndicators(count: Int) {
        (0 until count)
            .forEach {
                val indicator = pagerIndicator.inflate(R.layout.view_circle_indicator)
                pagerIndicator.addView(indicator)
            }
        // This runs after all indicators exist, so the first starts selected and the first-tab
        // action is dispatched.
        pageListener.c(0)
    }

    override fun onViewInflated(view: View) {
        // The indicator count comes from the adapter, so it always equals the page count of 2.
        addPageIndicators(pagerAdapter.d())
        pager.adapter = pagerAdapter
        pager.b(pageListener)
    }

    override fun onViewUnbound(view: View) {
        pager.adapter = null
    }

    class ProfilePagerAdapter(private val args: Bundle, controller: ProfileTopPagerController) :
        h1.a_2(controller) {

        override fun o(router: f_2, position: Int) {
            if (router.t()) {
                return
            }
            // Positions must match d(). Only 0 and 1 are valid, and anything else throws.
            val pagerController = when (position) {
                0 -> OverviewController(args)
                1 -> AwardsController(args)
                else -> error("Invalid position $position.")
            }
            router.a0(g_2.k(pagerController))
        }

        /**
         * The page count must stay in step with the cases in o().
         */
        override fun d(): Int = 2
    }
}
