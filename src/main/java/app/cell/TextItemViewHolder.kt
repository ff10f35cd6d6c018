/*
 * Bold-text cell that copies the item's text into the bound text view; animation comes from the
 * base holder.
 */
package app.cell

import android.view.View
import app.coach.ContentItem
import ui.binding.TextViewBinding

class TextItemViewHolder(view: View) : AnimatedViewHolder<ContentItem.RichText.BoldText>(view) {

    private val binding = TextViewBinding.bind(view)

    override fun bindItem(item: ContentItem.RichText.BoldText) {
        binding.text.text = item.text
    }
}
