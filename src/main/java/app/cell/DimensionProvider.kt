/*
 * Gives view holders a lazy pixel dimension, read from the item view's resources on first access.
 */
package app.cell

import androidx.annotation.DimenRes
import ui.list.ItemViewHolder

fun ItemViewHolder.dimenProvider(@DimenRes resId: Int) = lazyDimension(resId)

private fun ItemViewHolder.lazyDimension(@DimenRes resId: Int): Lazy<Float> {
    return lazy {
        itemView.resources.getDimension(resId)
    }
}
