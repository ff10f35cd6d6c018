/*
 * Bullet-point cell that puts the item's text into the bullet text view; animation comes from the
 * base holder.
 */
package app.cell

import android.view.View
import app.coach.ContentItem
import ui.binding.CellDialogBulletPointBinding

class TitleViewHolder(view: View) : AnimatedViewHolder<ContentItem.RichText.BulletPoint>(view) {

    private val binding = CellDialogBulletPointBinding.bind(view)

    override fun bindItem(item: ContentItem.RichText.BulletPoint) {
        binding.bulletText.text = item.text
    }
}
