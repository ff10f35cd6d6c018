// Stand-in for Conductor's ViewPager adapter: Maven Central serves it only for the support library's
// ViewPager (conductor-support 2.1.5), not for androidx's. Each page is a child router of the host
// controller, placed in the ViewPager; configureRouter sets the page's controller.
package com.bluelinelabs.conductor.viewpager

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router

abstract class RouterPagerAdapter(private val host: Controller) : PagerAdapter() {

    abstract fun configureRouter(router: Router, position: Int)

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        host.getChildRouter(container, "page$position").also { configureRouter(it, position) }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        host.removeChildRouter(item as Router)
    }

    override fun isViewFromObject(view: View, item: Any): Boolean =
        (item as Router).backstack.any { it.controller().view === view }
}
