/*
 * Base holder for rows that bind one kind of LibraryItem onto their view.
 */
package library

import android.view.View

abstract class ItemViewHolder<T : LibraryItem>(view: View) : ui.list.ItemViewHolder(view) {

	abstract fun bind(item: T)
}
