// Stand-in for the carousel layout manager library (com.mig35:carousellayoutmanager), which Maven Central
// does not serve. It holds only what awards/CarouselLayouts calls: a straight list (no circle) whose
// children the zoom listener scales by their distance from the centre, and a scroll listener that brings
// the child nearest the centre to it once scrolling stops.
package com.mig35.carousellayoutmanager

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.sign

// LinearLayoutManager does not read its context.
class CarouselLayoutManager(orientation: Int, circleLayout: Boolean) :
    LinearLayoutManager(null, orientation, false) {

    private var postLayoutListener: CarouselZoomPostLayoutListener? = null

    fun setPostLayoutListener(listener: CarouselZoomPostLayoutListener) {
        postLayoutListener = listener
        requestLayout()
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        transformChildren()
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int =
        super.scrollVerticallyBy(dy, recycler, state).also { transformChildren() }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int =
        super.scrollHorizontallyBy(dx, recycler, state).also { transformChildren() }

    private fun transformChildren() {
        val listener = postLayoutListener ?: return
        (0 until childCount).mapNotNull(::getChildAt).forEach { child ->
            val size = if (orientation == RecyclerView.VERTICAL) child.height else child.width
            listener.transformChild(child, if (size == 0) 0f else centreOffset(child) / size)
        }
    }

    /**
     * Pixels from the list's centre to the child's centre, along the orientation.
     */
    internal fun centreOffset(child: View): Float =
        if (orientation == RecyclerView.VERTICAL) (getDecoratedTop(child) + getDecoratedBottom(child) - height) / 2f
        else (getDecoratedLeft(child) + getDecoratedRight(child) - width) / 2f

    companion object {
        const val VERTICAL = RecyclerView.VERTICAL
    }
}

/**
 * The centred child keeps its size; one child size away it shrinks to 1 / (1 + scaleMultiplier).
 */
class CarouselZoomPostLayoutListener(private val scaleMultiplier: Float) {
    fun transformChild(child: View, itemPositionToCenterDiff: Float) {
        val scale = 1f / (1f + scaleMultiplier * abs(itemPositionToCenterDiff))
        child.scaleX = scale
        child.scaleY = scale
    }
}

class CenterScrollListener : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        val manager = recyclerView.layoutManager as? CarouselLayoutManager ?: return
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return
        val nearest = (0 until manager.childCount).mapNotNull(manager::getChildAt)
            .minByOrNull { abs(manager.centreOffset(it)) } ?: return
        val offset = manager.centreOffset(nearest).toInt()
        // At either end the list cannot move further, so the child there stays off centre.
        if (manager.orientation == RecyclerView.VERTICAL) {
            if (recyclerView.canScrollVertically(offset.sign)) recyclerView.smoothScrollBy(0, offset)
        } else if (recyclerView.canScrollHorizontally(offset.sign)) recyclerView.smoothScrollBy(offset, 0)
    }
}
