/*
 * Shows a SearchListItem.ActiveFilters row by hosting a nested RecyclerView: the given layout
 * manager and FilterAdapter are attached once at construction, and each bind hands the item's
 * filters to that adapter.
 */
package app.filters

import androidx.recyclerview.widget.RecyclerView
import app.filters2.FilterAdapter
import de.raldarel.android.R
import librarysearch.SearchItemViewHolder
import librarysearch.SearchListItem
import ui.binding.ActiveFiltersBinding

class ActiveFiltersViewHolder(
    binding: ActiveFiltersBinding,
    layoutManager: RecyclerView.LayoutManager,
    private val adapter: FilterAdapter
) : SearchItemViewHolder<SearchListItem.ActiveFilters>(binding.root) {

    companion object ViewHolderConfig {
        val layoutRes = R.layout.cell_library_active_filters
    }

    /**
     * Done once in init because a view holder is reused across many binds; only the list contents
     * change per bind.
     */
    init {
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = adapter
    }

    override fun bind(item: SearchListItem.ActiveFilters) {
        adapter.submitList(item.filters)
    }
}
