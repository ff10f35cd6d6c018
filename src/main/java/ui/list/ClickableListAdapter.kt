/*
 * Adapter base for lists whose rows all use one layout and may share one click callback;
 * subclasses only implement bindItem.
 */
package ui.list

import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import app.ui.base.BaseViewController

abstract class ClickableListAdapter<T>(
    viewController: BaseViewController<*>,
    @LayoutRes private val layoutId: Int,
    private val clickListener: ((T) -> Unit)? = null
) : ObservableListAdapter<T, ItemViewHolder>(viewController) {

    abstract fun bindItem(item: T, holder: ItemViewHolder, position: Int)

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val itemView = inflateItemView(parent, layoutId)
        return ItemViewHolder(itemView)
    }

    final override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        bindItem(item, holder, position)
        // The listener is set again on each bind and captures the item at that moment, so a
        // recycled view reports its current item. Without a listener, rows get no click handler.
        clickListener?.also { listener ->
            holder.itemView.setOnClickListener { view -> handleItemClick(listener, item, view) }
        }
    }

    private fun handleItemClick(listener: (T) -> Unit, item: T, view: View) {
        listener(item)
    }
}
