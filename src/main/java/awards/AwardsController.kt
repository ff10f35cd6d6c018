/*
 * Hosts the awards page. onViewInflated sets up the badge RecyclerView as a carousel, and
 * onViewAttached then subscribes to the view model's badges and feeds each list to the adapter.
 */
package awards

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.extensions.bindToLifecycle
import app.resources.ViewIds
import app.ui.base.BaseViewController
import de.raldarel.android.R

class AwardsController(args: Bundle)
    : BaseViewController<AwardsViewModel>(args, R.layout.controller_profile_page_awards, AwardsViewModel::class) {

    private val adapter = AwardsAdapter(this)

    private fun observeBadges() {
        viewModel.badges.bindToLifecycle(this) { items ->
            adapter.setItems(items)
            // Scroll to the most recent badge
            if (items.isNotEmpty())
                // Badges arrive sorted ascending by daysCount, so position size - 1 holds the
                // highest threshold reached.
                rootView!!.findViewById<RecyclerView>(ViewIds.awardsRecyclerView).smoothScrollToPosition(items.size - 1)
        }
    }

    override fun onViewInflated(view: View) {
        val carouselLayouts = CarouselLayouts()
        rootView!!.findViewById<RecyclerView>(ViewIds.awardsRecyclerView).run {
            layoutManager = carouselLayouts.createLayoutManager()
            addOnScrollListener(carouselLayouts.createItemDecoration())
            setHasFixedSize(true)
            // The name is qualified with this@AwardsController because inside run a bare adapter
            // means the RecyclerView's own property.
            adapter = this@AwardsController.adapter
        }
    }

    override fun onViewAttached(view: View) = observeBadges()
}
