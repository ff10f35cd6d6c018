/*
 * View holder for the search list's no-results hint. It copies the item's header and body text
 * into the two bound text views, and layoutId names the cell layout to inflate for it.
 */
package library.search

import de.raldarel.android.R
import librarysearch.SearchItemViewHolder
import librarysearch.SearchListItem
import ui.binding.NoResultsHintBinding

class NoResultsHintViewHolder(private val binding: NoResultsHintBinding) :
    SearchItemViewHolder<SearchListItem.NoResultsHint>(binding.root) {

    companion object {
        val layoutId = R.layout.cell_library_search_no_results_hint
    }

    override fun bind(item: SearchListItem.NoResultsHint) {
        binding.headerText.text = item.headerText
        binding.bodyText.text = item.bodyText
    }
}
