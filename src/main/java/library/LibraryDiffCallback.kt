/*
 * Lets ListAdapter diff library rows. Filters and the no-results hint match by type alone, topics
 * match by webId, and contents are compared with data-class equality.
 */
package library

import androidx.recyclerview.widget.DiffUtil

class LibraryDiffCallback : DiffUtil.ItemCallback<LibraryItem>() {

	override fun areContentsTheSame(oldItem: LibraryItem, newItem: LibraryItem): Boolean {
		return when (oldItem) {
			is LibraryItem.ActiveFilters -> oldItem == newItem
			is LibraryItem.Topic2 -> oldItem == newItem
			// NoResultsHint is a single object with no data, so its contents never differ.
			LibraryItem.NoResultsHint -> true
		}
	}

	override fun areItemsTheSame(oldItem: LibraryItem, newItem: LibraryItem): Boolean {
		return when (oldItem) {
			is LibraryItem.ActiveFilters -> newItem is LibraryItem.ActiveFilters
			is LibraryItem.Topic2 -> newItem is LibraryItem.Topic2 && oldItem.webId == newItem.webId
			is LibraryItem.NoResultsHint -> newItem is LibraryItem.NoResultsHint
		}
	}
}
