/*
 * Shows a two-page ViewPager of overview and awards pages, each hosted in its own Conductor
 * router, next to a row of circle indicators. On inflation the controller adds one indicator per
 * page and marks page 0 selected. It then attaches the adapter and the page listener. Each page
 * change tells the presenter which tab was picked and selects only the matching indicator.
 */
package profilepager

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import app.extensions.inflate
import app.ui.base.BaseViewController
import awards.AwardsController
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.viewpager.RouterPagerAdapter
import de.raldarel.android.R
import overview.OverviewController

class ProfileTopPagerController(args: Bundle) :
    BaseViewController<ProfilePresenter>(
        args,
        R.layout.controller_profile_top_pager,
        ProfilePresenter::class
    ) {

    /**
     * Looked up on each access and rootView must be set, so use these only while the view exists.
     */
    private val pager get() = rootView!!.findViewById<ViewPager>(R.id.pager)
    private val pagerIndicator get() = rootView!!.findViewById<ViewGroup>(R.id.pagerIndicator)

    private val pagerAdapter = ProfilePagerAdapter(args, this)
    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            // Positions other than 0 and 1 send nothing to the presenter but still update the
            // indicators.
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
        // Calls the listener by hand for page 0, so the first indicator starts selected and the
        // presenter gets the first-tab action.
        pageListener.onPageSelected(0)
    }

    override fun onViewInflated(view: View) {
        addPageIndicators(pagerAdapter.count)
        pager.adapter = pagerAdapter
        pager.addOnPageChangeListener(pageListener)
    }

    override fun onViewUnbound(view: View) {
        // Detaching the adapter lets the pager drop its pages when the view goes away.
        pager.adapter = null
    }

    class ProfilePagerAdapter(private val args: Bundle, controller: ProfileTopPagerController) :
        RouterPagerAdapter(controller) {

        override fun configureRouter(router: Router, position: Int) {
            // A router that already has a root keeps it, so an existing page is not recreated.
            if (router.hasRootController()) {
                return
            }
            // Positions must match getCount(). Only 0 and 1 are valid, and anything else throws.
            val pagerController = when (position) {
                0 -> OverviewController(args)
                1 -> AwardsController(args)
                else -> error("Invalid position $position.")
            }
            router.setRoot(RouterTransaction.with(pagerController))
        }

        /**
         * The page count must stay in step with the cases in configureRouter().
         */
        override fun getCount(): Int = 2
    }
}
