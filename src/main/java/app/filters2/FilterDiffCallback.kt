/*
 * Tells DiffUtil how to match filters across old and new lists. A filter is the same item when its
 * aliasId matches and unchanged when the two are equal.
 */
package app.filters2

import androidx.recyclerview.widget.DiffUtil
import librarysearch.SearchListItem

/** DiffUtil callback for comparing [SearchListItem.ActiveFilters.Filter] items in the filter list. */
class FilterDiffCallback : DiffUtil.ItemCallback<SearchListItem.ActiveFilters.Filter>() {

    /**
     * Checked only for pairs that areItemsTheSame accepted. A false result makes that row rebind.
     */
    override fun areContentsTheSame(
        oldItem: SearchListItem.ActiveFilters.Filter,
        newItem: SearchListItem.ActiveFilters.Filter,
    ): Boolean = oldItem == newItem

    override fun areItemsTheSame(
        oldItem: SearchListItem.ActiveFilters.Filter,
        newItem: SearchListItem.ActiveFilters.Filter,
    ): Boolean = oldItem.aliasId == newItem.aliasId
}
