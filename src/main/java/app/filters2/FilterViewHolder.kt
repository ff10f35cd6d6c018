package app.filters2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import librarysearch.SearchListItem
import ui.binding.LibraryFilterBinding

/** ViewHolder for a single active library filter. Displays the filter label and handles click events. */
class FilterViewHolder(
    private val binding: LibraryFilterBinding,
    private val onActiveFilterClicked: (String) -> Unit,
) : RecyclerView.ViewHolder(binding.root) {

    /** Binds [item] to the view, setting the label and click handler. */
    fun bind(item: SearchListItem.ActiveFilters.Filter) {
        binding.titleText.text = item.name
        // Reset on every bind, so a recycled row reports the id of the item it now shows rather
        // than its previous one.
        binding.root.setOnClickListener { onClick(item, it) }
    }

    /** Invoked when the filter is clicked; delegates to the [onActiveFilterClicked] callback. */
    private fun onClick(item: SearchListItem.ActiveFilters.Filter, view: View) {
        onActiveFilterClicked.invoke(item.aliasId)
    }
}
