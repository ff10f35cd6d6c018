/*
 * Turns a list of LibraryItem into rows whose layout resource id also serves as the view type.
 * onCreateViewHolder inflates that layout and picks the matching holder, and onBindViewHolder
 * binds the item. onViewRecycled saves the horizontal scroll state of nested rows before their
 * holder is reused, and onBindViewHolder restores it when the row is bound again. The filter row
 * uses a single slot and each topic uses a map entry keyed by webId, and a saved state is consumed
 * the first time it is restored.
 */
package library

import android.content.Context
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.coach.ui.CoachViewHolder
import de.raldarel.android.R
import app.extensions.inflate
import app.extensions.toUnit
import app.library.filters.FilterAdapter
import app.images.ImageLoader
import library.index.LibraryIndexAdapter
import noresults.NoResultsViewHolder
import ui.recycler.NestedListHolder

class LibraryAdapter(private val imageLoader: ImageLoader) : ListAdapter<LibraryItem, ItemViewHolder<in LibraryItem>>(LibraryDiffCallback()) {

	// Horizontal scroll positions of the nested lists, kept while their cells are recycled
	private var scrollState: Parcelable? = null
	/**
	 * Keyed by Topic2.webId, so each topic keeps its own position even when cells swap between
	 * topics.
	 */
	private val scrollStates = HashMap<String, Parcelable>()

	private fun createViewHolder(itemView: View): NestedListHolder {
		val layoutManager = createLayoutManager(itemView.context)
		val childrenAdapter = FilterAdapter()
		return NestedListHolder(itemView, layoutManager, childrenAdapter)
	}

	private fun createViewHolder2(itemView: View): CoachViewHolder {
		val layoutManager = createLayoutManager(itemView.context)
		val childrenAdapter = LibraryIndexAdapter(imageLoader)
		return CoachViewHolder(itemView, layoutManager, childrenAdapter)
	}

	private fun createViewHolder4(itemView: View): NoResultsViewHolder {
		return NoResultsViewHolder(itemView)
	}

	private fun createLayoutManager(context: Context): LinearLayoutManager {
		return LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
	}

	override fun onBindViewHolder(holder: ItemViewHolder<in LibraryItem>, position: Int) {
		val item = getItem(position)
		holder.bind(item)
		when (item) {
			is LibraryItem.ActiveFilters -> {
				// The cast holds only because onCreateViewHolder builds a NestedListHolder for the
				// ActiveFilters layout.
				val holder = holder as NestedListHolder
				scrollState?.let { scrollState ->
					this.scrollState = null
					// The slot is cleared first, so a later rebind that has no fresh save starts
					// from the position the layout manager already has.
					holder.layoutManager.onRestoreInstanceState(scrollState)
				}
			}
			is LibraryItem.Topic2 -> {
				val holder = holder as CoachViewHolder
				scrollStates[item.webId]?.let { scrollState ->
					scrollStates.remove(item.webId)
					holder.layoutManager.onRestoreInstanceState(scrollState)
				}
			}
			is LibraryItem.NoResultsHint -> {
			}
		}.toUnit()
	}

	/**
	 * viewType is the item's layout id from getItemViewType. Any layout not listed here throws,
	 * and the result is cast without a check to the adapter's holder type.
	 */
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<LibraryItem> {
		val view = parent.inflate(viewType)
		return when (viewType) {
			R.layout.cell_library_active_filters -> createViewHolder(view)
			R.layout.cell_library_index_topic -> createViewHolder2(view)
			R.layout.cell_library_index_no_results_hint -> createViewHolder4(view)
			else -> throw IllegalStateException("Unexpected view type $viewType")
		} as ItemViewHolder<LibraryItem>
	}

	override fun onViewRecycled(holder: ItemViewHolder<in LibraryItem>) {
		val position = holder.bindingAdapterPosition
		// The holder no longer maps to an item, for example after a removal, so there is no item
		// to key the saved state by.
		if (position == RecyclerView.NO_POSITION){
			return
		}

		// The item is looked up in the current list so the state is filed under the row that is on
		// screen now.
		val item = getItem(position)
		when (item){
			is LibraryItem.ActiveFilters -> {
				val holder = holder as NestedListHolder
				holder.layoutManager.onSaveInstanceState()?.let { scrollState ->
					this.scrollState = scrollState
				}
			}
			is LibraryItem.Topic2 ->{
				val holder = holder as CoachViewHolder
				holder.layoutManager.onSaveInstanceState()?.let { scrollState ->
					scrollStates[item.webId] = scrollState
				}
				// Drops this holder's selection before it is reused for another topic.
				holder.clearSelection()
			}
			LibraryItem.NoResultsHint -> {
			}
		}.toUnit()
	}

	/**
	 * Each LibraryItem subtype has a fixed layout, so every view type maps to exactly one holder
	 * kind.
	 */
	override fun getItemViewType(position: Int): Int {
		val item = getItem(position)
		return item.layoutRes
	}
}
