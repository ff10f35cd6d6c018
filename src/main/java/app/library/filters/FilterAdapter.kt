/*
 * Shows the active filters in a RecyclerView: each row is inflated from cell_library_filter and
 * filled by FilterViewHolder, and FilterDiffCallback decides which rows change when a new list is
 * submitted.
 */
package app.library.filters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import de.raldarel.android.R
import library.LibraryItem.ActiveFilters

/**
 * An adapter for lists of [ActiveFilters.Filter]
 */
class FilterAdapter : ListAdapter<ActiveFilters.Filter, FilterViewHolder>(FilterDiffCallback()) {

    override fun onBindViewHolder(viewHolder: FilterViewHolder, position: Int) = viewHolder.bind(getItem(position))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        return parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE).let {
            val inflater = it as LayoutInflater
            // Passing false lets RecyclerView attach the row itself, while parent still supplies
            // its layout params.
            val view = inflater.inflate(R.layout.cell_library_filter, parent, false)
            FilterViewHolder(view)
        }
    }
}
