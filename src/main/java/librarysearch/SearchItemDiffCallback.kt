/*
 * Tells DiffUtil which search items are the same entry, and whether their content changed, using
 * data-class equality.
 */
package librarysearch

import androidx.recyclerview.widget.DiffUtil

class SearchItemDiffCallback : DiffUtil.ItemCallback<SearchListItem>() {
	override fun areContentsTheSame(oldItem: SearchListItem, newItem: SearchListItem): Boolean {
		return oldItem == newItem
	}

	override fun areItemsTheSame(oldItem: SearchListItem, newItem: SearchListItem): Boolean {
		// Hint and filter-row items match any item of the same type. Results match only with the
		// same type and aliasId, so an alias moving between active and inactive counts as a new
		// item.
		return when (oldItem) {
			is SearchListItem.ActiveFilters -> newItem is SearchListItem.ActiveFilters
			is SearchListItem.InitialHint -> newItem is SearchListItem.InitialHint
			is SearchListItem.NoResultsHint -> newItem is SearchListItem.NoResultsHint
			is SearchListItem.InactiveResult -> {
				if (newItem is SearchListItem.InactiveResult) {
					oldItem.aliasId == newItem.aliasId
				} else {
					false
				}
			}
			is SearchListItem.ActiveResult -> {
				if (newItem is SearchListItem.ActiveResult) {
					oldItem.aliasId == newItem.aliasId
				} else {
					false
				}
			}
		}
	}
}
