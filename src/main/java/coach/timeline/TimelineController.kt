/*
 * Hosts the timeline list and keeps it scrolled to the today header. The adapter, layout manager
 * and data observer are set up when the view is inflated. The adapter starts following the view
 * model's cards on attach, and the observer is removed on detach. Each full data change triggers a
 * scroll.
 */
package coach.timeline

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseViewController
import de.raldarel.android.R

class TimelineController(args: Bundle) :
    BaseViewController<TimelineViewModel>(args, R.layout.controller_coach_timeline, TimelineViewModel::class) {

    private val observer = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            scrollToCurrentSection()
        }
    }

    lateinit var adapter: TimelineAdapter
    lateinit var layoutManager: LinearLayoutManager

    override fun onViewInflated(view: View) {
        adapter = TimelineAdapter(this, style, viewModel::onTimelineCardTap)
        layoutManager = LinearLayoutManager(hostContext)
        rootView!!.findViewById<RecyclerView>(R.id.c_timeline_recycler_view).layoutManager = layoutManager
        rootView!!.findViewById<RecyclerView>(R.id.c_timeline_recycler_view).adapter = adapter
        adapter.registerAdapterDataObserver(observer)
    }

    override fun onViewAttached(view: View) {
        adapter.bindObservable(viewModel.cards)
    }

    fun scrollToCurrentSection() {
        val recyclerView = rootView!!.findViewById<RecyclerView>(R.id.c_timeline_recycler_view)
        val (index, headerHeight) = adapter.computeHeaderOffset(recyclerView)
        // Scrolls only when more than two items come before the header, which also skips a missing
        // header at -1, and centres the header in the parent; e.g. a 1000 px parent and an 80 px
        // header give an offset of 460.
        if (index > 2) {
            val parent = recyclerView.parent as? View
            parent?.let {
                val parentHeight = it.height
                val offset = parentHeight / 2 - headerHeight / 2
                layoutManager.scrollToPositionWithOffset(index, offset)
            }

        }
    }

    override fun onViewDetached(view: View) {
        adapter.unregisterAdapterDataObserver(observer)
    }
}
