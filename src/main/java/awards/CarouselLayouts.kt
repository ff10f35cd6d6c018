package awards

import androidx.recyclerview.widget.RecyclerView
import com.mig35.carousellayoutmanager.CarouselLayoutManager
import com.mig35.carousellayoutmanager.a_2
import com.mig35.carousellayoutmanager.b_2

class CarouselLayouts {

    /**
     * Builds a new vertical carousel manager on each call, because a layout manager can be
     * attached to only one RecyclerView.
     */
    fun createLayoutManager(): RecyclerView.LayoutManager {
        val postLayoutListener = a_2(0.2f)
        return CarouselLayoutManager(CarouselLayoutManager.VERTICAL, false).apply {
            o2(postLayoutListener)
        }
    }

    fun createItemDecoration(): RecyclerView.u_2 {
        return b_2()
    }

}
