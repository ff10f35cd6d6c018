/*
 * Renders SearchListItem lists in a RecyclerView. ListAdapter diffs each submitted list with
 * SearchItemDiffCallback. getItemViewType maps each item kind to its holder's layout resource id,
 * and onCreateViewHolder maps that id back to an inflated binding and holder. The three alias-id
 * callbacks are handed to the holders that raise them.
 */
package librarysearch

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.filters.ActiveFiltersViewHolder
import app.filters2.FilterAdapter
import library.search.NoResultsHintViewHolder
import library2.LibrarySearchHintViewHolder
import ui.binding.ActiveFiltersBinding
import ui.binding.ActiveSearchResultBinding
import ui.binding.InactiveSearchResultBinding
import ui.binding.InitialHintBinding
import ui.binding.NoResultsHintBinding

class SearchResultsAdapter(
		private val onActiveFilterClicked: (String) -> Unit,
		private val onActiveSearchResultClicked: (String) -> Unit,
		private val onInactiveSearchResultClicked: (String) -> Unit
) : ListAdapter<SearchListItem, SearchItemViewHolder<SearchListItem>>(SearchItemDiffCallback()) {

	override fun onBindViewHolder(viewHolder: SearchItemViewHolder<SearchListItem>, position: Int) {
		val item = getItem(position)
		viewHolder.bind(item)
	}

	/**
	 * Holders are declared for narrower item types, so the result is cast to a holder of
	 * SearchListItem. Only the kind-to-layout pairing in getItemViewType keeps each holder bound
	 * to items of its own kind.
	 */
	@Suppress("UNCHECKED_CAST")
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchItemViewHolder<SearchListItem> {
		val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
		return when (viewType) {
			// The active-filter row gets its own horizontal nested list, whose FilterAdapter
			// reports clicks through onActiveFilterClicked.
			ActiveFiltersViewHolder.layoutRes -> {
				val binding = ActiveFiltersBinding.inflate(inflater, parent, false)
				val filtersLayoutManager = LinearLayoutManager(parent.context, RecyclerView.HORIZONTAL, false)
				val filtersAdapter = FilterAdapter(onActiveFilterClicked)
				ActiveFiltersViewHolder(binding, filtersLayoutManager, filtersAdapter)
			}
			LibrarySearchHintViewHolder.LAYOUT_RES -> {
				val binding = InitialHintBinding.inflate(inflater, parent, false)
				LibrarySearchHintViewHolder(binding)
			}
			NoResultsHintViewHolder.layoutId -> {
				val binding = NoResultsHintBinding.inflate(inflater, parent, false)
				NoResultsHintViewHolder(binding)
			}
			InactiveSearchResultViewHolder.layoutRes -> {
				val binding = InactiveSearchResultBinding.inflate(inflater, parent, false)
				InactiveSearchResultViewHolder(binding, onInactiveSearchResultClicked)
			}
			ActiveSearchResultViewHolder.layoutRes -> {
				val binding = ActiveSearchResultBinding.inflate(inflater, parent, false)
				ActiveSearchResultViewHolder(binding, onActiveSearchResultClicked)
			}
			else -> error("Unexpected view type $viewType")
		} as SearchItemViewHolder<SearchListItem>
	}

	/**
	 * Layout ids serve as view type ids, so the five must be distinct for onCreateViewHolder to
	 * pick the right holder.
	 */
	override fun getItemViewType(position: Int): Int {
		val item = getItem(position)
		return when (item) {
			is SearchListItem.ActiveFilters -> ActiveFiltersViewHolder.layoutRes
			is SearchListItem.InitialHint -> LibrarySearchHintViewHolder.LAYOUT_RES
			is SearchListItem.NoResultsHint -> NoResultsHintViewHolder.layoutId
			is SearchListItem.InactiveResult -> InactiveSearchResultViewHolder.layoutRes
			is SearchListItem.ActiveResult -> ActiveSearchResultViewHolder.layoutRes
		}
	}
}
