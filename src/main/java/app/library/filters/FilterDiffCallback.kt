/*
 * Tells DiffUtil to match filters by id and to compare their contents with equals.
 */
package app.library.filters

import androidx.recyclerview.widget.DiffUtil
import library.LibraryItem.ActiveFilters

class FilterDiffCallback : DiffUtil.ItemCallback<ActiveFilters.Filter>() {
    /**
     * A matching id keeps the row in place, so it is rebound instead of being removed and
     * inserted.
     */
    override fun areItemsTheSame(oldItem: ActiveFilters.Filter, newItem: ActiveFilters.Filter): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: ActiveFilters.Filter, newItem: ActiveFilters.Filter): Boolean = oldItem == newItem
}
