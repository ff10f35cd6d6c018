/*
 * Holds a row that contains its own RecyclerView of filters. The layout manager and adapter are
 * attached once in init, and each bind only submits the item's filter list to that same adapter,
 * so rebinding reuses the inner list instead of rebuilding it.
 */
package ui.recycler

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.library.filters.FilterAdapter
import app.resources.ViewIds
import library.ItemViewHolder
import library.LibraryItem

class NestedListHolder(
        view: View,
        val layoutManager: LinearLayoutManager,
        private val adapter: FilterAdapter
) : ItemViewHolder<LibraryItem.ActiveFilters>(view) {

    init {
        containerView.findViewById<RecyclerView>(ViewIds.filtersList).layoutManager = layoutManager
        containerView.findViewById<RecyclerView>(ViewIds.filtersList).adapter = adapter
    }

    override fun bind(item: LibraryItem.ActiveFilters) {
        adapter.submitList(item.filters)
    }
}
