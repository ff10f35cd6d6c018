/*
 * Shows a list of dialog cells. Each cell's layout id serves as its view type, so
 * DialogCell.createViewHolder builds the matching animated holder, and binding hands the holder
 * the cell's content item.
 */
package app.imagelist

import android.view.ViewGroup
import app.cell.AnimatedViewHolder
import app.coach.CoachViewModel
import app.coach.ContentItem
import app.dialog.DialogCell
import app.extensions.inflate
import app.images.ImageLoader
import app.ui.base.BaseViewController
import ui.list.ObservableListAdapter

class ImageListAdapter(
        viewController: BaseViewController<CoachViewModel>,
        private val imageLoader: ImageLoader
) : ObservableListAdapter<DialogCell, AnimatedViewHolder<ContentItem>>(viewController) {

    /**
     * The adapter's own list is cleared and refilled, so it holds copies of the elements rather
     * than the caller's list.
     */
    override fun setItems(items: List<DialogCell>) {
        this.items.run {
            clear()
            addAll(items)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnimatedViewHolder<ContentItem> =
            DialogCell.createViewHolder(viewType, parent.inflate(viewType), imageLoader)

    override fun onBindViewHolder(viewHolder: AnimatedViewHolder<ContentItem>, position: Int) {
        // Every bind marks the holder visible first, so a reused holder that was hidden still
        // shows its new content.
        viewHolder.setHidden(false)
        viewHolder.bind(items[position].item)
    }

    /**
     * The layout id is used as the view type, so DialogCell.createViewHolder receives the same id it must
     * build a holder for.
     */
    override fun getItemViewType(position: Int) = items[position].layoutId
}
