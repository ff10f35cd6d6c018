/*
 * Builds the carousel pieces for the awards list: a vertical, non-reversed layout manager with a
 * zoom post-layout listener, and a centering scroll listener.
 */
package awards

import androidx.recyclerview.widget.RecyclerView
import com.mig35.carousellayoutmanager.CarouselLayoutManager
import com.mig35.carousellayoutmanager.CarouselZoomPostLayoutListener
import com.mig35.carousellayoutmanager.CenterScrollListener

class CarouselLayouts {

    fun createLayoutManager(): RecyclerView.LayoutManager {
        val postLayoutListener = CarouselZoomPostLayoutListener(0.2f)
        return CarouselLayoutManager(CarouselLayoutManager.VERTICAL, false).apply {
            setPostLayoutListener(postLayoutListener)
        }
    }

    /**
     * Returns a scroll listener rather than a decoration, so the caller registers it with
     * addOnScrollListener.
     */
    fun createItemDecoration(): RecyclerView.OnScrollListener {
        return CenterScrollListener()
    }

}
