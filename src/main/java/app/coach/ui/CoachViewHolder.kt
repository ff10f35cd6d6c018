/*
 * Shows a coach topic as a title above a nested RecyclerView whose layout manager and adapter are
 * passed in. The RecyclerView is wired once at construction, so bind and clearSelection only swap
 * the list held by the shared adapter.
 */
package app.coach.ui

import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import de.raldarel.android.R
import library.ItemViewHolder
import library.LibraryItem
import library.index.LibraryIndexAdapter
import library.index.card.ContentCardViewHolder

internal class CoachViewHolder(
    view: View, val layoutManager: LinearLayoutManager,
    private val adapter: LibraryIndexAdapter
) : ItemViewHolder<LibraryItem.Topic2>(view) {

    override fun bind(item: LibraryItem.Topic2) {
        containerView.findViewById<TextView>(R.id.coachTitle).text = item.title
        adapter.submitList(item.items)
    }

    fun clearSelection() {
        adapter.submitList(null)
    }

    /**
     * Declared above the init block because Kotlin runs initializers in order; placed after it,
     * the nested RecyclerView would receive a null animator.
     */
    private val itemAnimator = PayloadAwareItemAnimator()

    init {
        containerView.findViewById<RecyclerView>(R.id.chainsRecyclerView).apply {
            layoutManager = this@CoachViewHolder.layoutManager
            adapter = this@CoachViewHolder.adapter
            itemAnimator = this@CoachViewHolder.itemAnimator
        }
    }

    // Content cards are updated in place instead of being swapped for a new holder
    private class PayloadAwareItemAnimator : DefaultItemAnimator() {

        /**
         * Other holders keep the default rule, which reuses a holder only when the change carries
         * payloads.
         */
        override fun canReuseUpdatedViewHolder(viewHolder: RecyclerView.ViewHolder, payloads: MutableList<Any>): Boolean =
            viewHolder is ContentCardViewHolder ||
                    super.canReuseUpdatedViewHolder(viewHolder, payloads)

    }

}
