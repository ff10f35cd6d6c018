/*
 * Base row holder; each subclass binds one kind of SearchListItem.
 */
package librarysearch

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class SearchItemViewHolder<in T : SearchListItem>(view: View): RecyclerView.ViewHolder(view) {
    abstract fun bind(item: T)
}
