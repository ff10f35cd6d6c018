/*
 * Shows the active library filters in a RecyclerView. Each row is inflated from
 * LibraryFilterBinding. Changed lists are diffed by FilterDiffCallback. FilterViewHolder shows the
 * filter name and passes the filter's aliasId to onActiveFilterClicked when the row is tapped.
 */
package app.filters2

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import librarysearch.SearchListItem
import ui.binding.LibraryFilterBinding

/** RecyclerView adapter that displays active library filters using [LibraryFilterBinding] view holders. */
class FilterAdapter(private val onActiveFilterClicked: (String) -> Unit) :
    ListAdapter<SearchListItem.ActiveFilters.Filter, FilterViewHolder>(FilterDiffCallback()) {

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        // The row gets the filter at this position in the list last submitted to the adapter.
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val layoutInflater =
            parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToParent is false because RecyclerView adds the row view to the parent itself.
        val binding = LibraryFilterBinding.inflate(layoutInflater, parent, false)
        return FilterViewHolder(binding, onActiveFilterClicked)
    }
}
