/*
 * Tells DiffUtil when two topic items are the same card and when their shown contents are equal.
 */
package library.index

import androidx.recyclerview.widget.DiffUtil

import library.LibraryItem

class PartnerProgramDiffCallback : DiffUtil.ItemCallback<LibraryItem.Topic2.TopicItem>() {
    override fun areContentsTheSame(oldItem: LibraryItem.Topic2.TopicItem, newItem: LibraryItem.Topic2.TopicItem): Boolean {
        // Relies on the equals implementation of the item types to detect changed contents.
        return oldItem == newItem
    }

    override fun areItemsTheSame(oldItem: LibraryItem.Topic2.TopicItem, newItem: LibraryItem.Topic2.TopicItem): Boolean {
        // Items match only when they are the same subclass with the same id, and content cards
        // must also share contentType. This when has no else branch, so it compiles only because
        // these two cases cover every TopicItem subtype, and any new subtype needs a branch here.
        return when (oldItem) {
            is LibraryItem.Topic2.TopicItem.ContentCard -> {
                when (newItem) {
                    is LibraryItem.Topic2.TopicItem.ContentCard -> {
                        oldItem.id == newItem.id && oldItem.contentType == newItem.contentType
                    }
                    else -> false
                }
            }
            is LibraryItem.Topic2.TopicItem.PartnerProgramCard -> {
                when (newItem) {
                    is LibraryItem.Topic2.TopicItem.PartnerProgramCard -> {
                        oldItem.id == newItem.id
                    }
                    else -> false
                }
            }
        }
    }
}
