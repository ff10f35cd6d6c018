package library

import android.view.View
import list.BaseViewHolder

abstract class ItemViewHolder<T : LibraryItem>(view: View) : BaseViewHolder(view) {

	/**
	 * Called on every bind, before LibraryAdapter restores any saved scroll state.
	 */
	abstract fun bind(item: T)
}
