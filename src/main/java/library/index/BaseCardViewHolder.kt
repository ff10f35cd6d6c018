/*
 * Base holder for library index cards, where each subclass binds one topic item type.
 */
package library.index

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import library.LibraryItem

abstract class BaseCardViewHolder<T : LibraryItem.Topic2.TopicItem>(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(item: T)
}
