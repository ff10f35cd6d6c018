/*
 * Shows an InitialHint item in a search list by putting its body text into the binding's hint text
 * view.
 */
package library2

import de.raldarel.android.R
import librarysearch.SearchItemViewHolder
import librarysearch.SearchListItem.InitialHint
import ui.binding.InitialHintBinding

class LibrarySearchHintViewHolder(private val binding: InitialHintBinding) :
    SearchItemViewHolder<InitialHint>(binding.root) {
    override fun bind(item: InitialHint) {
        binding.hintText.setText(item.bodyText)
    }

    companion object {
        /**
         * Layout resource for the cell that this holder's binding inflates.
         */
        val LAYOUT_RES = R.layout.cell_library_search_initial_hint
    }
}
