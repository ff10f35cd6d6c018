/*
 * Shows a plain text item by copying its text into a view binding created once per holder.
 */
package app.cell

import android.view.View
import app.coach.ContentItem
import ui.binding.PlainTextViewBinding

class NormalTextViewHolder(view: View) : AnimatedViewHolder<ContentItem.RichText.NormalText>(view) {

    private val binding = PlainTextViewBinding.bind(view)

    override fun bindItem(item: ContentItem.RichText.NormalText) {
        binding.text.text = item.text
    }
}
