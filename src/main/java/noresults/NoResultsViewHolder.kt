package noresults

import android.view.View
import library.ItemViewHolder
import library.LibraryItem

/**
 * The hint below the active filters when no content carries them; its text is in the layout.
 */
class NoResultsViewHolder(view: View) : ItemViewHolder<LibraryItem.NoResultsHint>(view) {

    override fun bind(item: LibraryItem.NoResultsHint) {
    }
}
