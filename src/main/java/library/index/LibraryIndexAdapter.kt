/*
 * Shows topic items in a RecyclerView, using each item's layoutRes as its view type.
 * onCreateViewHolder maps that layout back to the matching card holder, and
 * PartnerProgramDiffCallback diffs submitted lists.
 */
package library.index

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter

import app.images.ImageLoader

import de.raldarel.android.R

import library.LibraryItem

import library.index.card.ContentCardViewHolder

import ui.binding.LibraryIndexContentCardBinding
import ui.binding.PartnerProgramCardBinding

class LibraryIndexAdapter(
    private val imageLoader: ImageLoader,
) : ListAdapter<LibraryItem.Topic2.TopicItem, BaseCardViewHolder<in LibraryItem.Topic2.TopicItem>>(
    PartnerProgramDiffCallback()
) {

    override fun onBindViewHolder(viewHolder: BaseCardViewHolder<in LibraryItem.Topic2.TopicItem>, position: Int) {
        val item = getItem(position)
        // The cast in onCreateViewHolder relies on the item at this position having the type the
        // holder was created for.
        viewHolder.bind(item)
    }

    // Each view holder only ever receives items of its own view type
    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseCardViewHolder<LibraryItem.Topic2.TopicItem> {
        // Throws IllegalStateException if the context provides no LayoutInflater.
        val layoutInflater = checkNotNull(ContextCompat.getSystemService(parent.context, LayoutInflater::class.java))
        // The view type is a layout resource id, and any layout not listed here fails with error.
        return when (viewType) {
            R.layout.cell_library_index_content_card -> {
                ContentCardViewHolder(
                    binding = LibraryIndexContentCardBinding.inflate(layoutInflater, parent, false),
                    imageLoader = imageLoader
                )
            }
            R.layout.cell_library_index_partner_program_card -> {
                PartnerProgramCardViewHolder(
                    binding = PartnerProgramCardBinding.inflate(layoutInflater, parent, false),
                    imageLoader = imageLoader
                )
            }
            else -> error("Unexpected view type $viewType")
        } as BaseCardViewHolder<LibraryItem.Topic2.TopicItem>
    }

    override fun getItemViewType(position: Int): Int {
        // Items whose classes share a layoutRes would share a holder type, so each layoutRes must
        // match exactly one card class.
        return getItem(position).layoutRes
    }
}
